/*
 * Callback for reporting that the item at an index became selected or deselected.
 */
package explorer.windows.w2D.utils;

public interface SelectionListener {
	public void setSelected(int indice, boolean selected);
}
