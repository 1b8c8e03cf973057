/*
 * Compares neighbourhoods in original and projected data whose rows index the same points,
 * returning one triple {point, original neighbour, projected neighbour} per disagreeing point. It
 * holds no state.
 */
package explorer.compute.tools;

import java.util.ArrayList;
import java.util.List;

import renroza.compute.tools.OutilsAlgebre;

public class OutilsCalculDistorsions {
	public OutilsCalculDistorsions() {
		super();
	}


	/**
	 * Strict test: point 4 whose nearest neighbour is 7 originally and 2 in the projection yields
	 * {4,7,2}. Empty input gives an array with no rows.
	 */
	public int[][] getNNErrors(float[][] orig, float[][] proj) {
		List<int[]> errorTriples = new ArrayList<int[]>();
		int nbpt = orig.length;
		for (int rank = 0; rank < nbpt; rank++) {
			int pppO = OutilsAlgebre.indexNN(orig, rank);
			int pppP = OutilsAlgebre.indexNN(proj, rank);
			if (pppO != pppP) {
				int[] triple = { rank, pppO, pppP };
				errorTriples.add(triple);
			}

		}
		int[][] errorsTab = new int[errorTriples.size()][3];
		errorTriples.toArray(errorsTab);
		return errorsTab;
	}

	/**
	 * Looser test: an error only when the projected nearest neighbour is outside the k original
	 * neighbours; the triple's middle entry is the first of those.
	 */
	public int[][] getKNNErrors(float[][] orig, float[][] proj,int k) {
		List<int[]> errorTriples = new ArrayList<int[]>();
		int nbpt = orig.length;
		for (int rank = 0; rank < nbpt; rank++) {
			int[] pppO = OutilsAlgebre.kNearestNeighbors(k, rank, orig);
			int pppP = OutilsAlgebre.indexNN(proj, rank);
			if (!in(pppO,pppP)) {
				int[] triple = { rank, pppO[0], pppP };
				errorTriples.add(triple);
			}

		}
		int[][] errorsTab = new int[errorTriples.size()][3];
		errorTriples.toArray(errorsTab);
		return errorsTab;
	}
	
	/**
	 * Linear scan of tab for elem.
	 */
	private boolean in(int[] tab, int elem) {
		for( int val : tab) {
			if(elem==val) return true;
		}
		return false;
	}
	

}
