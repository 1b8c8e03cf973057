/*
 * Builds an attribute-by-attribute scatter matrix from the differences between each active point
 * and its near neighbours of other classes, optionally minus a weighted share of its same-class
 * neighbours, and stores its eigen-decomposition in ed. calculer must run before any projection
 * method, since they all read ed.getV2 as a matrix whose columns are axes in attribute space.
 * Coordinates are plain dot products of a point with an eigenvector column; only getPointVariable
 * scales by the square root of an eigenvalue.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.data.Common;
import explorer.data.SourceAttrVal;

/**
 * Projection built from the scatter of the differences between each active point and its nearest neighbours of another class.
 */
public class PMKNNPCA extends PMAttrVal {
	@Override
	public void retourPremiereProjection3D(int[] axes) {
		
	}
	/**
	 * The index setParameterValue accepts for knn; any other index is ignored.
	 */
	public static int param_knn = 0;
	/**
	 * The rank passed to valeurRangK to set the neighbour distance threshold; the default is 1.
	 */
	protected float knn = 1;
	protected float knnDiff; // weight of the same-class neighbour terms subtracted from the matrix
	private boolean aff = false;

	public PMKNNPCA(SourceAttrVal src) {
		super(src, PMFactory.ACPkNN);
		knnDiff = 0f;

	}
	public PMKNNPCA(SourceAttrVal src, float f, boolean b) {
		super(src, PMFactory.ACPkNN);
		knnDiff = f;

		this.aff = b;
	}
	public void setKnnDiff(float knnDiff) {
		this.knnDiff = knnDiff;
	}
	public float getKnnDiff() {
		return knnDiff;
	}
	@Override
	public int getNbDimensions() {
		return nbTermes;
	}
	@Override
	public void setParameterValue(int indice, float valeur) {
		if (indice == param_knn) 
			knn = valeur;
	}

	@Override
	public void calculer() {

		initDataOrigine();
		condition.condition(dataOrigine);

		calculerMoyennes();
		
		double[][] matrice = new double[nbTermes][nbTermes];
		
		String anomalie = "";
		float[][] distance = null;
		// pairwise distances are cached only for small data sets
		if (nbObjects < 1000) {
			distance = new float[nbObjects][nbObjects];
			for(int n=0;n<nbObjects;n++) {
				for(int m=n+1;m<nbObjects;m++) {
					if (actifs[n] && actifs[m]) {
						distance[n][m] = distpts(n,m,nbTermes);
						distance[m][n] = distance[n][m];
					}
				}
			}
		}
		matrice = new double[nbTermes][nbTermes];

		for(int i=0;i<nbTermes;i++) 
			for(int j=i;j<nbTermes;j++) 
				matrice[i][j] = 0.0;
		int cpt = 0;
		float[] d1 = new float[nbObjects];
		for(int n=0;n<nbObjects;n++) {
			if (actifs[n]) {
				// d1 marks the point itself and inactive points with -1, so the d1[m]>0 tests
				// below skip them; a point at distance 0 is skipped as well.
				for(int i=0;i<nbObjects;i++)
					if (i!=n && actifs[i])
						if (distance==null)
							d1[i] = distpts(n,i,nbTermes);
						else
							d1[i] = distance[i][n];
					else
						d1[i] = -1;

				// valrk is the distance threshold returned for rank knn; each qualifying point
				// with d1 at most valrk counts as a neighbour.
				float valrk = valeurRangK(d1, knn);
				boolean intrus = false;
				for(int m=0;m<nbObjects;m++) {
					// Worked example in 2 attributes: a difference of (1,2) to an other-class
					// neighbour adds 1, 2 and 4 to the upper-triangle cells (0,0), (0,1) and
					// (1,1).
					if (m!=n && dd.getClassIndice(n) !=dd.getClassIndice(m) && actifs[m] && d1[m]>0 && d1[m] <= valrk) {
						cpt++;
						intrus = true; 
					
						for(int i=0;i<nbTermes;i++)
							for(int j=i;j<nbTermes;j++)
								matrice[i][j] += (dataOrigine[n][j]-dataOrigine[m][j]) * (dataOrigine[n][i] - dataOrigine[m][i]);
					}
				}
				// Same-class neighbours are subtracted only for points that had at least one
				// other-class neighbour. With knnDiff 0.5 and a same-class difference of (1,0),
				// cell (0,0) drops by 0.5. The subtraction can leave the matrix with negative
				// eigenvalues.
				if (knnDiff > 0 && intrus) {
					for(int m=0;m<nbObjects;m++) {
						if (m!=n && dd.getClassIndice(n) == dd.getClassIndice(m) && actifs[m] && d1[m]>0 && d1[m] <= valrk) {
							cpt++;
							for(int i=0;i<nbTermes;i++)
								for(int j=i;j<nbTermes;j++) {
									matrice[i][j] -= knnDiff*(dataOrigine[n][j]-dataOrigine[m][j]) * (dataOrigine[n][i] - dataOrigine[m][i]);
								}
							
						}
					}
				}
			}
		}
	
		// Only the upper triangle was accumulated; it is divided by the active count and mirrored
		// here.
		for(int i=0;i<nbTermes;i++) 
			for(int j=i;j<nbTermes;j++) {
				matrice[i][j] = matrice[i][j] / (1.0f*nbActifs);
				matrice[j][i] = matrice[i][j];
			}
		if (! anomalie.equals(""))
			System.out.println("Anomalies d'\ufffdtiquetage:\n"+anomalie);
		Matrix M =  new Matrix(matrice);
		// This holds only when M(0,0) is NaN, since every comparison with NaN is false.
		if (! (M.get(0,0) > 0) && ! (M.get(0,0) <=0))
			System.out.println("NaN m");
		ed = new EigenvalueDecomposition(M,Common.getSingleton());
	}
	@Override
	public void creerProjection() {
		
		int i,j,k;
		int ind = 0;
		double[][] vp = ed.getV2();

		dataProjected = new float[nbObjects][getNbDimensions()];

		for(i=0;i<nbObjects;i++) {
			for(j=0;j<getNbDimensions();j++) {

				float ss = 0.0f;
				for(k=0;k<nbTermes;k++) {
					
					ss+= vp[k][j] * dataOrigine[i][k];
				}
				
				dataProjected[i][j] = ss;
			
				
			}
			ind++;
		}

	}

	@Override
	public float[] projection(int rank, int[] dims) {
		double[][] vp = ed.getV2();

		float[] res = new float[dims.length];

		for(int j=0;j<dims.length;j++) {
			float ss = 0.0f;
			for(int k=0;k<nbTermes;k++) {
				ss+= vp[k][dims[j]] * dataOrigine[rank][k];
			}
			res[j] = ss;
		}
		return res;
	}
	@Override
	public float[] projection(float[] coord, int[] dims) {
		double[][] vp = ed.getV2();

		float[] res = new float[dims.length];

		for(int j=0;j<dims.length;j++) {
			float ss = 0.0f;
			for(int k=0;k<nbTermes;k++) {
				ss+= vp[k][dims[j]] * coord[k];
			}
			res[j] = ss;
		}
		return res;
	}
	@Override
	public float[] getAxisProjection(int rank) {
		float[] axisProj = new float[nbObjects];
		double[][] vp = ed.getV2();
		for(int i=0;i<nbObjects;i++)  {
			axisProj[i] = 0;
			for(int k=0;k<nbTermes;k++)
				axisProj[i]  += vp[k][rank] * dataOrigine[i][k];
		}
		return axisProj;
	}

	@Override
	public float[] getPointVariable(int var, int[] dims) {
		double[][] vp = ed.getV2();
		double[] iv = ed.getRealEigenvalues();
		float[] res = new float[dims.length];
		int i,j;

		for(i=0;i<dims.length;i++) 
			res[i] = 0.0f;
		for(j=0;j<dims.length;j++) {
			// A negative eigenvalue, possible when knnDiff > 0, makes Math.sqrt return NaN for
			// that axis.
			res[j] = (float)(res[j] + Math.sqrt(iv[dims[j]]) * vp[var][dims[j]]);
		}

		return res;
	}

	protected float distpts(int i, int j, int nb) {
		float d;
		float som = 0.0f;
		for(int n=0;n<nb;n++) {
			som += (dataOrigine[i][n]-dataOrigine[j][n])*(dataOrigine[i][n]-dataOrigine[j][n]);
		}
		// Euclidean distance over the first nb attributes; the points (0,0) and (3,4) give 5.
		d = som;
		d = (float)Math.sqrt(d);
		return d;
	}


	
	/**
	 * Sets the aff flag.
	 * @param aff The aff to set.
	 */
	public void setAff(boolean aff) {
		this.aff = aff;
	}
	/**
	 * @return Returns the aff.
	 */
	public boolean isAff() {
		return aff;
	}

}
