/*
 * Stores 3D points as float triples. The array constructor copies the first three values of each
 * input row, and size returns the count set by the constructor.
 */
package renroza.data;

public class Coordinates {
	public float[][] tab3D = null;
	protected int nbpoints;

	/**
	 * Public constructor
	 */
	public Coordinates() {
		// tab3D stays null here, so getValue fails until tab3D is assigned.
		nbpoints = 0;
	}

	/**
	 * Public constructor
	 */
	public Coordinates(int nbobjets) {
		tab3D = new float[nbobjets][3];
		nbpoints = nbobjets;
	}

	public Coordinates(float[][] tt) {
		nbpoints = tt.length;
		tab3D = new float[nbpoints][3];
		for (int i = 0; i < nbpoints; i++) {
			tab3D[i][0] = tt[i][0];
			tab3D[i][1] = tt[i][1];
			tab3D[i][2] = tt[i][2];
		}
	}

	public int size() {
		return nbpoints;
	}

	public float getValue(int i, int j) {
		return tab3D[i][j];
	}

}
