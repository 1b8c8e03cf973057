/*
 * Adds a multiclass column index array and an on/off flag to the dataset parameters. Each setter
 * notifies observers with its own code, DP_MULTI_CHANGE or DP_MULTI_ACTIVATE, so listeners can
 * tell which one changed. reset also clears the array.
 */
package explorer.data;

import renroza.data.DatasetParams;

public class DatasetParamsExplorer extends DatasetParams {
	
	public final static int DP_MULTI_CHANGE = 32;
	public final static int DP_MULTI_ACTIVATE = 64;
	
	private boolean active = false;
	private int[] multiclass = null;
	

	
	public void activateMultiClass(boolean b) {
		active = b;
		setChanged();
		notifyObservers(DP_MULTI_ACTIVATE);
	}
	
	public boolean isMultiClassActive() {
		return active;
	}
	
	public void setMulticlass(final int[] multiclass) {
		this.multiclass = multiclass;
		setChanged();
		notifyObservers(DP_MULTI_CHANGE);
	}
	
	public int[] getMulticlass() {
		return multiclass;
	}
	
	public boolean isMulticlass() {
		if (multiclass != null)
			return true;
		return false;
	}

	public void reset() {
		super.reset();
		// Goes through the setter, so a reset also sends DP_MULTI_CHANGE.
		this.setMulticlass(null);
	}
	

	
}
