package renroza.display3D.javafx;

import renroza.display3D.Display;

/**
 * Simple controller for popup menu actions
 */
public class GeneralPopUpMenuController {
	/**
	 * Every action forwards to this display and adds no checks of its own.
	 */
	private Display display;
	
	public GeneralPopUpMenuController(Display display) {
		this.display = display;
	}
	
	/**
	 * Action on label : display or hide labels
	 * @param idx
	 */
	public void displayLabel(int idx) {
		display.switchLabel(idx);
	}
	
	public void displayAllLabels() {
		display.setLabelsVisible(true);
	}
	
	public void hideAllLabels() {
		display.setLabelsVisible(false);
	}
	
	public void displayPicture(int idx) {
		display.showHidePicture(idx);
	}
	
	/**
	 * Begin a flat selection.
	 */
	public void flatSel() {
		display.beginFlatSelection(); 
	}
	
	public void labelSel() {
		display.switchLabels(false);
	}
	
	public void unSelect() {
		display.selectAll(false);
	}
}
