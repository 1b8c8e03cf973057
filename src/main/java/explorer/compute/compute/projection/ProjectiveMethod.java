/*
 * Base class for projection methods that place the objects of a Source in a reduced coordinate
 * space. Subclasses do the actual computing. They fill dataProjected, dataProjected3D,
 * centreGravite and ed, and they implement projection() and getNbDimensions(). This class only
 * reads those values. It keeps a per-object activity flag, with nbActifs held in step with it by
 * setActivite, and restricts most measures to active objects. From the subclass's results it
 * derives total, between-class and within-class variance, the Dunn index, several distances and
 * explained-variance percentages.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;

import explorer.data.DataManager;

import javax.swing.JPanel;

import renroza.compute.tools.OutilsAlgebre;
import renroza.data.DescriptionData;
import renroza.data.Source;
import renroza.display3D.Display;
import renroza.international.Messages;

public abstract class ProjectiveMethod {

	/**
	 * Class information comes from the DataManager singleton at construction and supplies
	 * classe(), getNbClasses() and isClassAttrGiven().
	 */
	protected DescriptionData dd = DataManager.getSingleton().getCompAttr();

	protected float[][] dataProjected3D;

	protected float[][] dataProjected;

	protected float[] moyennes;

	/**
	 * Rows 0 to nbClasses-1 are read as class centres and row nbClasses as the overall centre, so
	 * the array needs nbClasses+1 rows.
	 */
	protected float[][] centreGravite;

	protected EigenvalueDecomposition ed;

	protected Source src;

	protected int nbObjects;

	protected int nbTermes;

	protected Display display;

	protected JPanel viewPanel;

	/**
	 * Invariant: nbActifs equals the number of true entries; change entries only through
	 * setActivite.
	 */
	protected boolean[] actifs;

	protected boolean[] crossVal;

	protected int nbActifs;

	protected int type;
	
	private String id;

	public int getType() {
		return type;
	}
	

	public String getId() {
		return id;
	}
	

	public void setId(String id) {
		this.id = id;
	}
	

	public abstract void calculer();
	
	public abstract float[][] creerProjection3D(int[] dims);

	public abstract void retourPremiereProjection3D(int[] dims);

	public abstract void creerProjection();

	public abstract float[] projection(float[] vect, int[] dims);

	public abstract float[] projection(int i, int[] dims);

	public abstract float[] getPointVariable(int obj, int[] dims);

	public abstract float[] getAxisProjection(int abcisseRank);

	public abstract int getNbDimensions();

	public void setParameterValue(int indice, int valeur) {
	}

	public void setParameterValue(int indice, float valeur) {
	}

	public Source getSource() {
		return src;
	}

	/**
	 * The result has exactly nbActifs rows, so this depends on that counter being in step. The
	 * rows are the same arrays as in dataProjected, not copies.
	 */
	public float[][] getDataProjectedActifs() {
		float[][] res = new float[nbActifs][];
		int cpt = 0;
		int i;
		for (i = 0; i < dataProjected.length; i++) {
			if (estActif(i)) {
				res[cpt] = dataProjected[i];
				cpt++;
			}
		}
		return res;
	}

	/**
	 * This constructor leaves src and actifs unset, so activity and variance methods need the
	 * other constructor or a subclass that fills them.
	 */
	public ProjectiveMethod() {
		moyennes = null;
		dataProjected = null;
		dataProjected3D = null;
		centreGravite = null;
		display = null;
		viewPanel = null;
		ed = null;
	}

	public ProjectiveMethod(Source src, int type) {
		this.src = src;
		this.type = type;
		nbObjects = src.getNbObjects();
		// Every object starts active.
		nbActifs = nbObjects;
		actifs = new boolean[nbObjects];
		for (int i = 0; i < nbObjects; i++) {
			actifs[i] = true;
		}
	}

	/**
	 * The counter moves only when the flag really changes, so repeated calls with the same value
	 * leave it unchanged. For example, deactivating object 3 twice lowers nbActifs once.
	 */
	public void setActivite(int i, boolean activation) {
		if (actifs[i] && !activation) {
			nbActifs--;
		} else if (!actifs[i] && activation) {
			nbActifs++;
		}
		actifs[i] = activation;
	}

	public int getNbActifs() {
		return nbActifs;
	}

	public int getNbObjets() {
		return nbObjects;
	}

	/**
	 * Class indices of the active objects, in object order, matching the rows of
	 * getDataProjectedActifs.
	 */
	public int[] classeActifs() {
		int[] res = new int[nbActifs];
		int i;
		int actifRank = 0;
		for (i = 0; i < nbObjects; i++) {
			if (estActif(i)) {
				res[actifRank] = classe(i);
				actifRank++;
			}
		}
		return res;
	}

	public int classe(int i) {
		return dd.getClassIndice(i);
	}

	/**
	 * Mean squared distance from each active object's projection to the projected overall centre,
	 * counting only the first dims.length coordinates. With no active object this is 0/0, giving
	 * NaN.
	 */
	public float varianceTotale(int[] dims) {
		float som = 0;
		float dist, d;
		float[] centre = projection(
				centreGravite[DataManager.getSingleton().getCompAttr().getNbClasses()],
				dims);
		float[] proj;
		int i, j;
		for (i = 0; i < nbObjects; i++) {
			if (!actifs[i])
				continue;
			proj = projection(i, dims);
			dist = 0;
			for (j = 0; j < dims.length; j++) {
				dist += (centre[j] - proj[j]) * (centre[j] - proj[j]);
			}
			d = dist;
			som += d;
		}
		return som / (1.f * nbActifs);
	}

	/**
	 * Each class centre's squared distance to the overall centre is weighted by the class's number
	 * of active objects. Example: classes with 3 and 1 active objects and squared distances 1 and
	 * 9 give (3*1 + 1*9)/4 = 3.
	 */
	public float varianceInter(int[] dims) {
		float som = 0;
		float dist, d;
		int n = dd.getNbClasses();
		int[] repart = new int[n];
		float[] centre = projection(centreGravite[n], dims);
		int i, j;
		for (i = 0; i < n; i++) {
			repart[i] = 0;
		}
		for (i = 0; i < nbObjects; i++) {
			if (actifs[i]) {
				repart[dd.getClassIndice(i)]++;
			}
		}
		float[] centrei;
		for (i = 0; i < n; i++) {
			centrei = projection(centreGravite[i], dims);
			dist = 0;
			for (j = 0; j < dims.length; j++) {
				dist += (centre[j] - centrei[j]) * (centre[j] - centrei[j]);
			}
			d = dist;
			som += d * (1.f * repart[i]);
		}
		return som / (1.f * nbActifs);
	}

	/**
	 * Each active object contributes its squared distance to its own class centre. The per-class
	 * sums are added and divided by the total number of active objects, not per class.
	 */
	public float varianceIntra(int[] dims) {
		int n = dd.getNbClasses();
		float[] som = new float[n];
		float[][] centres = new float[n][];
		float s = 0;
		int i, j, k;
		for (i = 0; i < n; i++) {
			som[i] = 0;
		}
		for (i = 0; i < n; i++) {
			centres[i] = projection(
					centreGravite[i],
					dims);
		}
		float dist, d;
		float[] proj;
		for (i = 0; i < nbObjects; i++) {
			if (actifs[i]) {
				k = dd.getClassIndice(i);
				proj = projection(i, dims);
				dist = 0;
				for (j = 0; j < dims.length; j++) {
					dist += (centres[k][j] - proj[j]) * (centres[k][j] - proj[j]);
				}
				d = dist;
				som[k] += d;
			}
		}
		for (i = 0; i < n; i++) {
			s += som[i];
		}
		return s / (1.f * nbActifs);
	}

	/**
	 * This returns -1 without a class attribute and 0 before any 3D projection exists. Otherwise
	 * it divides the smallest distance between objects of different classes by the largest
	 * distance within one class, over all objects, active or not. If no pair crosses classes,
	 * minDist keeps its start value of 1000000. If no pair shares a class, maxDiam stays 0 and
	 * float division yields Infinity.
	 */
	public float getDunnIndice() {
		if (DataManager.getSingleton().getCompAttr().isClassAttrGiven()) {
			float d, maxDiam = 0;
			float minDist = 1000000;
			if (dataProjected3D == null)
				return 0;
			for (int i = 0; i < dataProjected3D.length; i++) {
				for (int j = i + 1; j < dataProjected3D.length; j++) {
					d = distance3D(i, j);
					if (classe(i) == classe(j)) {
						if (d > maxDiam)
							maxDiam = d;
					} else {
						if (d < minDist)
							minDist = d;
					}
				}
			}
			return minDist / maxDiam;
		}
		return -1.f;
	}

	/**
	 * Euclidean distance over the first N projected coordinates. If N exceeds a row's length, the
	 * exception ends the loop and the partial sum computed so far is used.
	 */
	public float distanceND(int i, int j, int N) {
		float d = 0;
		try {
			for (int k = 0; k < N; k++)
				d += (dataProjected[i][k] - dataProjected[j][k])
						* (dataProjected[i][k] - dataProjected[j][k]);
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return (float) Math.sqrt(d);
	}

	public abstract float getDistance(int i, int j);

	/**
	 * If a row has fewer than three coordinates, the exception leaves d at 0 and the distance
	 * returned is 0.
	 */
	public float distance3D(int i, int j) {
		float d = 0;
		try {
			d = (dataProjected3D[i][0] - dataProjected3D[j][0])
					* (dataProjected3D[i][0] - dataProjected3D[j][0])
					+ (dataProjected3D[i][1] - dataProjected3D[j][1])
					* (dataProjected3D[i][1] - dataProjected3D[j][1])
					+ (dataProjected3D[i][2] - dataProjected3D[j][2])
					* (dataProjected3D[i][2] - dataProjected3D[j][2]);
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
		return (float) Math.sqrt(d);
	}

	public float distProjected(int i, int j, int nb, float[][] data) {
		float d = 0;
		for (int n = 0; n < nb; n++)
			d += (data[i][n] - data[j][n]) * (data[i][n] - data[j][n]);
		return (float) Math.sqrt(d);
	}

	// Distance from coordPtExterieur to the line through coordPtDroite with direction vectDroite
	public float distanceDroite(float[] coordPtExterieur, float[] vectDroite,
			float[] coordPtDroite) {
		// The law of cosines gives m, the signed length of the projection of (X - P) onto the
		// direction. The foot of the perpendicular is P + v*m/|v|. Example: P=(0,0), v=(2,0),
		// X=(1,1) gives d1=2, d2=d3=√2 and m=(4+2-2)/4=1. The foot is then (1,0) and the distance
		// is 1. vectDroite must be nonzero, because d1 is a divisor.
		float res;
		float[] autrePtDroite = new float[coordPtDroite.length];
		int i;

		for (i = 0; i < coordPtDroite.length; i++) {
			autrePtDroite[i] = coordPtDroite[i] + vectDroite[i];
		}

		float[] resVect = new float[coordPtDroite.length];
		float d1 = OutilsAlgebre.distance(coordPtDroite, autrePtDroite);
		float d2 = OutilsAlgebre.distance(autrePtDroite, coordPtExterieur);
		float d3 = OutilsAlgebre.distance(coordPtDroite, coordPtExterieur);
		float m = (d1 * d1 + d3 * d3 - d2 * d2) / (2.f * d1);
		for (i = 0; i < coordPtDroite.length; i++) {
			resVect[i] = coordPtDroite[i] + (autrePtDroite[i] - coordPtDroite[i])
					* m / d1;
		}

		res = 0.f;
		for (i = 0; i < coordPtDroite.length; i++) {
			res += (resVect[i] - coordPtExterieur[i])
					* (resVect[i] - coordPtExterieur[i]);
		}
		return (float) Math.sqrt(res);
	}

	public boolean estActif(int i) {
		return actifs[i];
	}

	/**
	 * Share, in percent, of the sum of the first getNbDimensions() eigenvalues carried by the
	 * three chosen axes. Negative indices are skipped, as is -1 from StandardProjection. Example:
	 * eigenvalues 5, 3, 2 with axes {0,1,-1} give 80. axes needs at least three entries.
	 */
	public float varExpliq(int[] axes) {
		int nbterme = getNbDimensions();
		if (ed == null)
			return 0.0f;
		double[] iv = ed.getRealEigenvalues();
		double somtot = 0;
		double somex = 0.0;
		int i;
		int taille = nbterme;
		for (i = 0; i < taille; i++)
			somtot += iv[i];
		somex = 0;
		for (i = 0; i < 3; i++) {
			if (axes[i] >= 0)
				somex += iv[axes[i]];
		}
		Double dd = new Double(somex * 100.0 / somtot);
		return dd.floatValue();
	}

	/**
	 * Cumulative explained-variance percentages. Example: eigenvalues 5, 3, 2 give 50, 80, 100.
	 */
	public float[] getVarEx() {
		if (ed == null)
			return null;
		double[] iv = ed.getRealEigenvalues();
		double somtot = 0.0;
		int i;
		int nbDim = getNbDimensions();
		for (i = 0; i < nbDim; i++)
			somtot += iv[i];
		float somex[] = new float[nbDim];
		somex[0] = (float) iv[0];
		for (i = 1; i < nbDim; i++)
			somex[i] = somex[i - 1] + (float) iv[i];
		for (i = 0; i < nbDim; i++) {
			somex[i] = (float) (somex[i] * (100.0 / somtot));
		}
		return somex;
	}

	public EigenvalueDecomposition getED() {
		return ed;
	}

	public float[][] getDataProjected3D() {
		return dataProjected3D;
	}

	public float[] getMoyennes() {
		return moyennes;
	}

	/**
	 * At least one object must be active, because the first loop searches for the first active
	 * index as the starting candidate. The scan then keeps the closest active row. Because the
	 * test uses a strict <, the lower index wins a tie.
	 */
	public int numeroPlusProcheActif(float[] point) {
		int max = 0;
		boolean trouve = false;
		while (!trouve) {
			if (actifs[max]) {
				trouve = true;
			} else {
				max++;
			}
		}
		for (int i = 1; i < dataProjected.length; i++)
			if ((OutilsAlgebre.distance(dataProjected[i], point) < OutilsAlgebre
					.distance(dataProjected[max], point))
					&& (actifs[i]))
				max = i;
		return max;
	}

	/**
	 * Shows the localized name of the method type, looked up through PMFactory.
	 */
	public String toString() {
		return Messages.getString(PMFactory.getSingleton().getTypeName(type));
	}

}
