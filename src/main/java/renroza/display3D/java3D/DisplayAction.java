/*
 * Command carrying an object index, which each subclass's execute applies to a Display.
 */
package renroza.display3D.java3D;

import renroza.display3D.Display;

public abstract class DisplayAction {

	protected int objectIndex;

	public DisplayAction(int r) {
		objectIndex = r;
	}

	public abstract void execute(Display disp);
	
}
