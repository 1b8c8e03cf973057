/*
 * Calls showHidePictureLocal, rather than showHidePicture, for the stored object index on the
 * given Display.
 */
package renroza.display3D.java3D;

import renroza.display3D.Display;

public class ShowHidePictureDisplayAction extends DisplayAction {
	
	public ShowHidePictureDisplayAction(int r) {
		super(r);
	}

	public void execute(Display disp) {
		disp.showHidePictureLocal(objectIndex);
	}

}
