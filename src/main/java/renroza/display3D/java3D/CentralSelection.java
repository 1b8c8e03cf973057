/*
 * Shared selection flags, one per object, held by a singleton. setObjectList must run before
 * flipState, isSelected or getSelectIndices, since the array starts null. flipState toggles a
 * flag, records the index and tells every other registered observer. reset drops the array and the
 * observers so that a new size can be set.
 */
package renroza.display3D.java3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CentralSelection {

	private boolean[] selectStates;
	private int lastUse;

	private List<CentralSelectionObserver> callbacks;

	private static CentralSelection singleton;

	static {
		singleton = new CentralSelection();
	}

	public static CentralSelection getSingleton() {
		return singleton;
	}

	public void setObjectList(int nbo) {
		// Allocates only when no array exists; a later call with another count is ignored until
		// reset.
		if (selectStates == null) {
			selectStates = new boolean[nbo];
			Arrays.fill(selectStates, false);
		}
	}

	public CentralSelection() {
		callbacks = new ArrayList<>();
	}


	/**
	 * Inverse l'état de sélection d'un objet
	 * 
	 * @param index
	 *            index de l'objet dont on veut changer l'état
	 * @param modified
	 *            cb a qui l'on veut cacher les infos
	 */
	public void flipState(int index, CentralSelectionObserver modified) {
		selectStates[index] = !selectStates[index];
		lastUse = index;
		broadcast(modified);
	}

	
	public boolean isSelected(int index) {
		return selectStates[index];
	}
	
	public void reference(CentralSelectionObserver cb) {
		callbacks.add(cb);
	}

	public void dereference(CentralSelectionObserver cb) {
		callbacks.remove(cb);
	}

	private void broadcast(CentralSelectionObserver modifier) {
		for (CentralSelectionObserver cb : callbacks) {
			if (cb != modifier) {
				cb.onSelectionChange();
			}
		}
	}

	/**
	 * Returns the live array, so writes through it change state without notifying observers.
	 */
	public boolean[] getSelectStates() {
		return selectStates;
	}

	/**
	 * Counts the true flags, then collects their positions in order. For {false,true,false,true}
	 * the result is {1,3}, and scanning stops at the last true flag.
	 */
	public int[] getSelectIndices() {
		int nbtrue = 0;
		for ( int i = 0; i < selectStates.length; i++) {
			if (selectStates[i]) {
				nbtrue++;
			}
		}
		
		int[] tabtrue = new int[nbtrue];
		int cpttrue = 0;
		int cptall = 0;
		while (cpttrue < nbtrue) {
			if (selectStates[cptall]) {
				tabtrue[cpttrue] = cptall;
				cpttrue++;
			}
			cptall++;
		}
		return tabtrue;
	}
	
	public int getLastUse() {
		return this.lastUse;
	}

	public void reset() {
		this.selectStates = null;
		this.lastUse = -1;
		callbacks.clear();
	}
}
