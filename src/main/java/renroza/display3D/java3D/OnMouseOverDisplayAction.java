/*
 * Replays a mouse-over for the stored object index on the given Display.
 */
package renroza.display3D.java3D;

import renroza.display3D.Display;

public class OnMouseOverDisplayAction extends DisplayAction {
	
	public OnMouseOverDisplayAction(int r) {
		super(r);
	}

	public void execute(Display disp) {
		disp.onMouseOver(objectIndex);
	}

}
