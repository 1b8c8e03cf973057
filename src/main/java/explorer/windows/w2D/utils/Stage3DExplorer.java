/*
 * JavaFX stage that shows a SceneJFX under a title built from the source name. It can add a border
 * around the root BorderPane, and it registers a focus listener after positioning. Window
 * positions cascade from static state shared by every instance. The first window anchors just
 * right of the lateral panel. Each later window steps 30 pixels down and right, and after ten
 * steps the cascade returns to the anchor.
 */
package explorer.windows.w2D.utils;

import explorer.data.Common;

import javafx.beans.value.ChangeListener;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.CornerRadii;

import renroza.display3D.javafx.SceneJFX;
import renroza.international.Messages;
import renroza.w2d.Stage3D;

public class Stage3DExplorer extends Stage3D {

	private static final int STEP_SIZE = 30;
	private static final int NB_MAX_STEP = 10;
	private static int xMin;
	private static int yMin;
	/**
	 * -1 means no window has been positioned yet, so the anchor is still unread.
	 */
	private static int nbOffset = -1;

	public Stage3DExplorer(SceneJFX jp3d, String sourceName, boolean withBorder,
			ChangeListener<Boolean> listener) {
		super(jp3d, Messages.getString("f3d_title") + " : " + sourceName);
		setScene(jp3d.getScene());

		if (withBorder) {
			((BorderPane) getScene().getRoot()).setBorder(new Border(new BorderStroke(HASFOCUS,
					BorderStrokeStyle.SOLID, CornerRadii.EMPTY, bw)));
		}
		setXY();
		focusedProperty().addListener(listener);
	}

	// Cascades successive windows to the right of the lateral panel
	private void setXY() {
		if(nbOffset == -1) {
			final Lateral lat = Common.getSingleton().getLateral();
			// The anchor is read only once, so later moves of the lateral panel do not shift newer
			// windows.
			xMin = lat.getX()+lat.getWidth();
			yMin = lat.getY();
			nbOffset = 0;
		}
		else {
			// Offsets run 0 to 9 and then wrap. For example, the tenth window has offset 9 and
			// sits at xMin + 270, and the eleventh returns to offset 0.
			nbOffset =(nbOffset+1)%NB_MAX_STEP;
		}
		int xOffset = xMin + nbOffset * STEP_SIZE;
		int yOffset = yMin + nbOffset * STEP_SIZE;
		setX(xOffset);
		setY(yOffset);		
	}

}
