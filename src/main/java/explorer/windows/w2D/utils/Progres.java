/*
 * Progress bar that repaints synchronously on the calling thread after each change. An on flag
 * gates setString and setValue, so updates between turnOff and the next turnOn are ignored.
 */
package explorer.windows.w2D.utils;

import javax.swing.JProgressBar;

public class Progres extends JProgressBar {
	private static final long serialVersionUID = 1L;
	private boolean on = true;

	public Progres() {
		
	}
	
	public void turnOn(final String s, final int val) {
		on = true;
		setMinimum(0);
		setMaximum(val);
		setString(s);
		setStringPainted(true);
		// paintImmediately paints now instead of queueing a repaint. The 1000x1000 area covers the
		// whole bar at usual sizes.
		paintImmediately(0, 0, 1000, 1000);
	}
	
	public void turnOff() {
		setString("");
		setValue(0);
		setIndeterminate(false);
		paintImmediately(0, 0, 1000, 1000);
		// on is cleared last so the reset text and value above still get through the gated
		// setters.
		on = false;
	}

	@Override
	public void setString(final String s) {
		if (on)
			super.setString(s);
	}
	
	@Override
	public void setValue(final int n) {
		if (on) {
			super.setValue(n);
			paintImmediately(0, 0, 1000, 1000);
		}
	}

	public void reDraw() {
		paintImmediately(0, 0, 1000, 1000);
	}
	
	/**
	 * This does not set on, so after turnOff the text is dropped by setString while the bar still
	 * switches to indeterminate.
	 */
	public void inconnu(final String s) {
		setIndeterminate(true);
		setString(s);
		setStringPainted(true);
		paintImmediately(0, 0, 1000, 1000);
	}
}
