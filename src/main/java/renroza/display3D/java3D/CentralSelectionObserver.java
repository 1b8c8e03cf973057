/*
 * Notified by CentralSelection.broadcast through onSelectionChange; selectionStateChanged takes an
 * object index.
 */
package renroza.display3D.java3D;

public interface CentralSelectionObserver {

	void selectionStateChanged(int i);

	void onSelectionChange();
	
}
