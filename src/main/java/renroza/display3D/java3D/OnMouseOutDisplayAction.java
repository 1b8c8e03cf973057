/*
 * Replays a mouse-out for the stored object index on the given Display.
 */
package renroza.display3D.java3D;

import renroza.display3D.Display;

public class OnMouseOutDisplayAction extends DisplayAction {
	
	
	public OnMouseOutDisplayAction(int r) {
		super(r);
	}

	public void execute(Display disp) {
		disp.onMouseOut(objectIndex);
	}
	
}
