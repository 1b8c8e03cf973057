/*
 * Principal component analysis in dual form. calculer builds an object-by-object matrix, either of
 * centred inner products or of kernel values when a Kernel is set, and stores its
 * eigen-decomposition in the inherited field ed. Every projection method reads ed, so calculer
 * must run first. Without a kernel, each axis is mapped back to attribute space as a sum of the
 * stored rows weighted by eigenvector entries and divided by the square root of its eigenvalue; a
 * point is then projected by a dot product with that axis. With a kernel, coordinates come
 * straight from eigenvector entries scaled by the square root of the eigenvalue.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.compute.kernels.Kernel;
import explorer.data.Common;
import explorer.data.SourceAttrVal;

public class PMDualPCA extends PMAttrVal {
	/**
	 * When null, calculer uses plain centred inner products. When set, kernel.k supplies the
	 * matrix entries, and creerProjection3D and creerProjection switch to eigenvector-based
	 * coordinates.
	 */
	Kernel kernel = null;
	public void setKernel(Kernel kernel) {
		this.kernel = kernel;
	}
	@Override
	public void retourPremiereProjection3D(int[] axes) {
		
	}
	public PMDualPCA(SourceAttrVal src) {
		super(src, PMFactory.ACPDual);
		
	}

	/**
	 * The decomposed matrix has one row per object, so there are as many axes as objects, not as
	 * attributes.
	 */
	@Override
	public int getNbDimensions() {	
		return nbObjects;
	}

	@Override
	public void calculer() {

		initDataOrigine();
		condition.condition(dataOrigine);
		calculerMoyennes();
		if (kernel != null) {
			// The means and the conditioned data are handed over before the loop below calls
			// kernel.k.
			kernel.setMoyennes(moyennes);
			kernel.setData(dataOrigine);
		}
		float som;
		// Only the upper triangle is computed and then mirrored, so for 3 objects that is 6 of the
		// 9 entries. Each entry is divided by nbObjects, so a summed product of 6 over 3 objects
		// gives 2. The sum is accumulated in a float.
		double[][] matrice = new double[nbObjects][nbObjects];
		for(int n=0;n<nbObjects;n++) {
			for(int m=n;m<nbObjects;m++) {
				if (kernel == null) {
					som = 0;
					for(int k=0;k<nbTermes;k++)
						som += (dataOrigine[n][k]-moyennes[k]) * (dataOrigine[m][k]-moyennes[k]);
				} else {
					som = kernel.k(n, m);
				}
				som /= (1f*nbObjects);
				matrice[n][m] = 1*som;
				matrice[m][n] = matrice[n][m];
			}
		}
		Matrix M = new Matrix(matrice);
		ed = new EigenvalueDecomposition(M,Common.getSingleton());

	}

	@Override
	public float[] projection(int rank, int[] dims) {
		int nbterme = ((SourceAttrVal)src).getNbAttACP();


		double[] iv = ed.getRealEigenvalues();
		double[][] vp = ed.getV2();
		float[] res = new float[dims.length];
		
		// Row j is the attribute-space axis for dims[j]: the eigenvector entries weight each
		// stored row, and the sum is divided by the square root of that axis's eigenvalue.
		double[][] vecteur = new double[dims.length][nbterme];
		for(int j=0;j<dims.length;j++) {
			for(int i=0;i<nbterme;i++) {
				double somx = 0.0;
				for(int k=0;k<dataOrigine.length;k++)
					somx += vp[k][dims[j]] * dataOrigine[k][i];
				vecteur[j][i] = somx / Math.sqrt(iv[dims[j]]);
			}
		}


		// Each coordinate is the dot product of stored row rank with the mapped-back axis; the
		// overload taking coordinates repeats these steps for an outside point.
		for(int i=0;i<dims.length;i++) {
			float ss = 0.0f;
			for(int j=0;j<nbterme;j++) {
				ss += vecteur[i][j] * dataOrigine[rank][j];

			}
			res[i] = ss;
		}
		return res;
		
	}
	/**
	 * Compute the projection of a point defined by its coordinates at the different dimensions, on the subspace spanned by dimensions given by dims. 
	 */
	@Override
	public float[] projection(float[] coord, int[] dims) {
		int nbterme = ((SourceAttrVal)src).getNbAttACP();


		double[] iv = ed.getRealEigenvalues();
		double[][] vp = ed.getV2();
		float[] res = new float[dims.length];
		double[][] vecteur = new double[dims.length][nbterme];
		for(int j=0;j<dims.length;j++) {
			for(int i=0;i<nbterme;i++) {
				double somx = 0.0;
				for(int k=0;k<dataOrigine.length;k++)
					somx += vp[k][dims[j]] * dataOrigine[k][i];
				vecteur[j][i] = somx / Math.sqrt(iv[dims[j]]);
			}
		}


		for(int i=0;i<dims.length;i++) {
			float ss = 0.0f;
			for(int j=0;j<nbterme;j++) {
				ss += vecteur[i][j] * coord[j];

			}
			res[i] = ss;
		}
		return res;
	}
	@Override
	public float[] getPointVariable(int var, int[] dims) {
		int nbterme = ((SourceAttrVal)src).getNbAttACP();


		double[] iv = ed.getRealEigenvalues();
		double[][] vp = ed.getV2();
		float[] res = new float[dims.length];
		double[][] vecteur = new double[dims.length][nbterme];
		for(int j=0;j<dims.length;j++) {
			for(int i=0;i<nbterme;i++) {
				double somx = 0.0;
				for(int k=0;k<dataOrigine.length;k++)
					somx += vp[k][dims[j]] * dataOrigine[k][i];
				vecteur[j][i] = somx / Math.sqrt(iv[dims[j]]);
			}
		}

		for(int i=0;i<dims.length;i++)
			res[i] = 0.0f;
		// Multiplying by the square root of the eigenvalue cancels the division above, so res[i]
		// reduces to the sum over objects of vp[k][dims[i]] times dataOrigine[k][var].
		for(int i=0;i<dims.length;i++) {
			res[i] += Math.sqrt(iv[dims[i]]) * vecteur[i][var];
		}
		return res;
	}
	private void projectionKernel(int[] axes) {
		double[] iv = ed.getRealEigenvalues();
		double[][] vp = ed.getV2();
		double[] v = new double[3];

		int i,j,ind = 0;
		// When fewer than three eigenvalues exist, only that many columns are filled; with two,
		// column 2 of each row keeps its default 0. axes must hold at least nbind entries.
		int nbind = Math.min(3, iv.length);
		for(j=0;j<nbind;j++)
			v[j] = Math.sqrt(iv[axes[j]]);
		// Rows are packed: only active objects get a row, in their original order, and ind tracks
		// the next free row.
		dataProjected3D = new float[nbActifs][3];
		for(i=0;i<nbObjects;i++) {
			if (!actifs[i])
				continue;
			for(j=0;j<nbind;j++) {
				float ss = 0.0f;
				ss = (float)(v[j] * vp[i][axes[j]]);
				dataProjected3D[ind][j] = ss;
			}
			ind++;
		}
		
	}
	@Override
	public float[][] creerProjection3D(int[] axes) {

		if (kernel == null) {
			int i,j,k;
			int ind = 0;
			double[][] vp = ed.getV2();
			dataProjected3D = new float[nbActifs][3];


			double[] iv = ed.getRealEigenvalues();
			double[][] vecteur = new double[3][nbTermes];
			for(i=0;i<3;i++) {
				for(j=0;j<nbTermes;j++) {
					double somx = 0.0;
					// Inactive objects are left out of both the axis sums and the output rows.
					for(k=0;k<nbObjects;k++) {
						if (actifs[k])
							somx += vp[k][axes[i]] * dataOrigine[k][j];
					}
					vecteur[i][j] = somx / Math.sqrt(iv[axes[i]]);
				}
			} 

			for(i=0;i<nbObjects;i++) {
				if (!actifs[i]) 
					continue;
				for(j=0;j<3;j++) {
					float ss = 0.0f;
					for(k=0;k<nbTermes;k++) {
						ss += vecteur[j][k] * dataOrigine[i][k];

					}
					dataProjected3D[ind][j] = ss;
				}
				ind++;
			}
		} else {
			projectionKernel(axes);
		}
		return dataProjected3D;
	}
	@Override
	public void creerProjection() {
		int i,j,k;
		int ind = 0;
		double[][] vp = ed.getV2();
		// Each object gets a row, active or not, but only active objects contribute to the axes.
		dataProjected = new float[nbObjects][getNbDimensions()];


		double[] iv = ed.getRealEigenvalues();
		double[][] vecteur = new double[getNbDimensions()][nbTermes];

		for(i=0;i<getNbDimensions();i++) {
			
			for(j=0;j<nbTermes;j++) {
				double somx = 0.0;
				for(k=0;k<nbObjects;k++) {
					if (actifs[k])
						somx += vp[k][i] * dataOrigine[k][j];
				}
				vecteur[i][j] = somx / Math.sqrt(iv[i]);
			}
		} 

		for(i=0;i<nbObjects;i++) {
			for(j=0;j<getNbDimensions();j++) {

				float ss = 0.0f;
				for(k=0;k<nbTermes;k++) {
					ss += vecteur[j][k] * dataOrigine[i][k];

				}
				// With a kernel, ss is replaced by the square root of eigenvalue j times the
				// object's eigenvector entry.
				dataProjected[i][j] = kernel == null ? ss : (float)(Math.sqrt(iv[j]) * vp[i][j]);


			}
			ind++;
		}

	}

	/**
	 * Return the coordinates on the <code>rank</code>th axis for all the records used in the computing of this projection. 
	 * @param rank index of the axis
	 */
	@Override
	public float[] getAxisProjection(int rank) {
		float[] axisProj = new float[nbObjects];
		double[][] vp = ed.getV2();
		double[] iv = ed.getRealEigenvalues();
		double[] vecteur = new double[nbTermes];
		int i,j,k;
		for(j=0;j<nbTermes;j++) {
			double s = 0.0;
			for(k=0;k<nbObjects;k++)
				if (actifs[k]) 
					s += vp[k][rank] * dataOrigine[k][j];
			vecteur[j] = s / Math.sqrt(iv[rank]);
		}
		// Unlike creerProjection3D, every object, active or not, receives a coordinate here;
		// axisProj starts at zero from array creation.
		for(i=0;i<nbObjects;i++)
			for(k=0;k<nbTermes;k++) 
				axisProj[i] += vecteur[k] * dataOrigine[i][k];

		return axisProj;
	}
	
}
