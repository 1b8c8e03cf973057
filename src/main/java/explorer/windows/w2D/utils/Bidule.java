/*
 * Mouse adapter whose click handler only defers to MouseAdapter's empty default.
 */
package explorer.windows.w2D.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Bidule extends MouseAdapter {
	public Bidule() {}

	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
	}
}
