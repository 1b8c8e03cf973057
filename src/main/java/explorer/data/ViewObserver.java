/*
 * Callback that ViewManager uses whenever a view becomes active; the view may be null.
 */
package explorer.data;

import explorer.windows.w2D.utils.GView;

public interface ViewObserver {
	public void activeViewChanged(GView gv);
}
