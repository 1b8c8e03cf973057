package renroza.display3D.java3D.tools;

/**
 * Local translation and scaling coordinate compared to the global displayed window.
 *
 */
public class LocalCoord {
	
	/** Minimum scaling for one coordinate axe */
	public static float minscaling= 0;

	/** Length used when Display equal to 1 unary */
	public static final float UNIT_LENGTH = 500.0f;
	
	/** Minimum value of the geometrical model */
	private float xMin;

	private float yMin;

	private float zMin;
	/** Scaling value of the geometrical model compared to the global unit of the display. */
	private float xScale;

	private float yScale;

	private float zScale;

	/** Max scaling of the geometrical model compared to the global unit of the display. */
	private float mx;

	private float my;

	private float mz;

	private boolean normalize = false;

	private boolean centre = false;
	
	private boolean fake = false;

	/**
	 * Creation of fake local coordinate.
	 */
	public LocalCoord() {
		fake = true;
	}

	public LocalCoord(float[][] tab3D, boolean normalize, boolean centre) {
		setLocCoord(tab3D, normalize, centre);
	}
	
	/**
	 * Calculate local coordinate vector
	 * @param tab3D 3D Global coordinate tab
	 * @return Local vector
	 */
	public float[][] getLocCoord(final float[][] tab3D) {
		// An empty array gives an empty result. Each row is converted on its own, so a null row
		// throws.
		int nbPt = tab3D.length;
		float[][] lc = new float[nbPt][];
		for (int i = 0; i < nbPt; i++) {
			lc[i] = getLocCoord(tab3D[i]);
		}
		return lc;
	}

	/**
	 * Calculate the global coordinate of one point
	 * @param localCoord Local 3D coordinate
	 * @return Global vector
	 */
	public float[] getCoordGlobal(final float[] localCoord) {
		// Only the first three entries are read. The copy leaves the caller's array untouched.
		float[] coordGlobal = new float[3];
		for (int i = 0; i < 3; i++) {
			coordGlobal[i] = localCoord[i];
		}
		// This undoes getLocCoord step by step in reverse order, so both methods must change
		// together.
		if (!fake) {
			coordGlobal[0] /= UNIT_LENGTH;
			coordGlobal[1] /= UNIT_LENGTH;
			coordGlobal[2] /= UNIT_LENGTH;
			if (!normalize) { // Fixed scaling
				// With xScale 10 and mx 20 this divides by 0.5, undoing the 0.5 applied in
				// getLocCoord.
				coordGlobal[0] /= xScale / mx;
				coordGlobal[1] /= yScale / my;
				coordGlobal[2] /= zScale / mz;
			}
			if (centre) {
				coordGlobal[0] = (coordGlobal[0] + 0.5f) * xScale + xMin;
				coordGlobal[1] = (coordGlobal[1] + 0.5f) * yScale + yMin;
				coordGlobal[2] = (coordGlobal[2] + 0.5f) * zScale + zMin;
			} else {
				// No min offset is added here, matching getLocCoord, which divides without
				// subtracting one.
				coordGlobal[0] *= xScale;
				coordGlobal[1] *= yScale;
				coordGlobal[2] *= zScale;
			}
			// mx, my, mz => Factor for size display
		}
		return coordGlobal;
	}

	/**
	 * Calculate the local coordinate of one global point
	 * @param pt Global 3D vector
	 * @return Local 3D vector
	 */
	public float[] getLocCoord(final float[] pt) {
		float[] lc = new float[3];
		// A fake instance maps each point to itself.
		if (fake) {
			for (int i = 0; i < 3; i++) {
				lc[i] = pt[i];
			}
			return lc;
		}
		// Centred, each axis maps its range onto -0.5..0.5. Example: x in 2..12 gives xScale 10,
		// so pt 12 becomes 0.5 and then 250 after UNIT_LENGTH.
		if (centre) {
			lc[0] = (pt[0] - xMin) / xScale - .5f; 
			lc[1] = (pt[1] - yMin) / yScale - .5f; 
			lc[2] = (pt[2] - zMin) / zScale - .5f; 
		} else {
			lc[0] = pt[0] / xScale; 
			lc[1] = pt[1] / yScale; 
			lc[2] = pt[2] / zScale; 
		}
		if (!normalize) { // Fixed scaling
			lc[0] *= xScale / mx; 
			lc[1] *= yScale / my; 
			lc[2] *= zScale / mz; 
			// mx, my, mz => Factor for size display
		}
		lc[0] *= UNIT_LENGTH;
		lc[1] *= UNIT_LENGTH; 
		lc[2] *= UNIT_LENGTH; 
		return lc;
	}

	/**
	 * tab must hold at least one row, or this throws. Each row needs an index axe.
	 */
	private float getMin(float[][] tab, int axe) {
		int nbelem = tab.length;
		float min = tab[0][axe];
		for (int i = 1; i < nbelem; i++) {
			if (tab[i][axe] < min)
				min = tab[i][axe];
		}
		return min;
	}

	private float getMax(float[][] tab, int axe) {
		int nbelem = tab.length;
		float max = tab[0][axe];
		for (int i = 1; i < nbelem; i++) {
			if (tab[i][axe] > max)
				max = tab[i][axe];
		}
		return max;
	}

	/**
	 * Creation of local coordinate .
	 * @param tab3D
	 * @param normalize
	 * @param centre
	 */
	private void setLocCoord(float[][] tab3D, boolean normalize, boolean centre) {
		this.normalize = normalize;
		this.centre = centre;
		this.xMin = getMin(tab3D, 0);
		float xMax = getMax(tab3D, 0);
		this.yMin = getMin(tab3D, 1);
		float yMax = getMax(tab3D, 1);
		this.zMin = getMin(tab3D, 2);
		float zMax = getMax(tab3D, 2);
		// Uncentred, the range is widened to include 0 so the origin stays in place. x values 3..7
		// give min 0 and max 7.
		if (!centre) {
			if (xMax < 0) {
				xMax = 0;
			}
			if (yMax < 0) {
				yMax = 0;
			}
			if (zMax < 0) {
				zMax = 0;
			}
			if (xMin > 0) {
				xMin = 0;
			}
			if (yMin > 0) {
				yMin = 0;
			}
			if (zMin > 0) {
				zMin = 0;
			}
		}
		this.xScale = xMax - xMin;
		// If every point shares this coordinate, the span is 0. Using 1 then avoids a division by
		// zero. minscaling is static, so changing it affects every instance built afterwards.
		if (xScale <= minscaling) {
			xScale = 1.0f;
		}
		this.yScale = yMax - yMin;
		if (yScale <= minscaling) {
			yScale = 1.0f;
		}
		this.zScale = zMax - zMin;
		if (zScale <= minscaling) {
			zScale = 1.0f;
		}
		if (normalize) {
			this.mx = xScale;
			this.my = yScale;
			this.mz = zScale;
		} else {
			this.mx = xScale;
			if (yScale > mx) {
				this.mx = yScale;
			}
			if (zScale > mx) {
				this.mx = zScale;
			}
			this.my = this.mz = this.mx;
		}
	}
}
