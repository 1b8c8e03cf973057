/*
 * Builds a linear discriminant projection of the class-labelled rows in dataOrigine and projects
 * points onto its axes. calculer takes the sum of products of the active rows (T) and inverts it
 * with a Gauss-Jordan routine. It then builds a class-weighted matrix of centred barycentres (C)
 * and eigen-decomposes the small nbClasses-square matrix C^T T^-1 C. The projection methods lazily
 * turn those eigenvectors into unit-length attribute-space axes, cached in vecteurPND, and take
 * dot products with data rows or with given coordinates. Each calculer call clears the cache, so
 * axes always come from the latest decomposition.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.data.Common;
import explorer.data.SourceAttrVal;

public class PMLDA extends PMAttrVal {

	/**
	 * T^-1 C, nbTermes by nbClasses, filled by calculer and reused to map the small eigenvectors
	 * back into attribute space.
	 */
	private double[][] invTC;

	/**
	 * One unit-length row of nbTermes weights per discriminant axis; null means it must be rebuilt
	 * from ed before any projection.
	 */
	private double[][] vecteurPND;

	public void retourPremiereProjection3D(int[] axes) {

	}


	public PMLDA(SourceAttrVal src) {
		super(src, PMFactory.LDA);
	}

	public int getNbDimensions() {
		// One axis fewer than there are classes: 3 classes give 2 axes.
		return dd.getNbClasses() - 1;
	}

	/**
	 * Prints m transposed: l is its row count and c its column count, so each printed line is one
	 * column of m.
	 */
	public void afficheMat(double[][] m, int l, int c) {
		for (int i = 0; i < c; i++) {
			for (int j = 0; j < l; j++) {
				System.out.print("  " + m[j][i]);
			}
			System.out.println("  ");
		}
	}

	public void calculer() {

		initDataOrigine();

		condition.condition(dataOrigine);

		calculerMoyennes();
		int i, j, k, q;
		float som;

		// T is symmetric, so only j >= i is summed and mirrored; the sum runs over active rows,
		// but the divisor is nbObjects, the count of all rows.
		double[][] matriceT = new double[nbTermes][nbTermes];
		for (i = 0; i < nbTermes; i++) {
			for (j = i; j < nbTermes; j++) {
				som = 0;
				for (k = 0; k < nbObjects; k++) {
					if (actifs[k]) {
						som = som + dataOrigine[k][i] * dataOrigine[k][j];
					}
				}
				som = som / (1.0f * nbObjects);
				matriceT[i][j] = 1.0 * som;
				matriceT[j][i] = 1.0 * som;
			}
		}
		double[][] inverseT = inversion(matriceT, nbTermes);

		int nbClasses = dd.getNbClasses();
		int nbCl[] = new int[nbClasses];
		for (i = 0; i < nbClasses; i++) {
			nbCl[i] = 0;
		}

		double[][] barycentres = new double[nbTermes][nbClasses];
		for (i = 0; i < nbTermes; i++) {
			for (j = 0; j < nbClasses; j++) {
				barycentres[i][j] = 0.0;
			}
		}
		// classe(k) must lie in [0, nbClasses); a class with no active row is later divided by
		// zero and gets NaN barycentres.
		for (k = 0; k < nbObjects; k++) {

			if (actifs[k]) {
				int classe = classe(k);
				nbCl[classe]++;
				for (i = 0; i < nbTermes; i++) {
					barycentres[i][classe] += dataOrigine[k][i];
				}
			}
		}
		for (k = 0; k < nbClasses; k++) {
			for (i = 0; i < nbTermes; i++) {
				barycentres[i][k] = barycentres[i][k] / (1.0 * nbCl[k]);
			}
		}
		double[][] matriceC = new double[nbTermes][nbClasses];
		for (k = 0; k < nbClasses; k++) {
			// Weight is the square root of the class share: a class holding 20 of 80 objects gets
			// sqrt(0.25) = 0.5.
			float poids = (float) Math.sqrt((1.0 * nbCl[k])
					/ (1.0f * nbObjects));
			for (i = 0; i < nbTermes; i++) {
				matriceC[i][k] = poids * (barycentres[i][k] - moyennes[i]);
			}
		}
		invTC = new double[nbTermes][nbClasses];
		for (i = 0; i < nbTermes; i++) {
			for (k = 0; k < nbClasses; k++) {
				invTC[i][k] = 0.0;
				for (j = 0; j < nbTermes; j++) {
					invTC[i][k] += inverseT[i][j] * matriceC[j][k];
				}
			}
		}
		// Decomposing this nbClasses-square matrix instead of an nbTermes-square one keeps the
		// eigenproblem small; calculerVecteurPropreNonDual maps its eigenvectors back.
		double[][] matrice = new double[nbClasses][nbClasses];
		for (q = 0; q < nbClasses; q++)
			for (k = 0; k < nbClasses; k++) {
				matrice[q][k] = 0.0;
				for (j = 0; j < nbTermes; j++) {
					matrice[q][k] += matriceC[j][q] * invTC[j][k];
				}
			}
		Matrix M = new Matrix(matrice);
		ed = new EigenvalueDecomposition(M, Common.getSingleton());
		// Forces the next projection call to rebuild the axes from the new decomposition.
		vecteurPND = null;

		initialiserDataProjected();
	}

	private void calculerVecteurPropreNonDual() {
		int nbClasses = dd.getNbClasses();
		int i, j, k;
		// Axis i is invTC times column i of this array, scaled to unit length. Only the first
		// getNbDimensions() columns are used, in the order the decomposition returns them.
		double[][] vp = ed.getV2();
		vecteurPND = new double[getNbDimensions()][nbTermes];

		double[] iv = ed.getRealEigenvalues();
		double somex, norm;
		norm = 0;
		for (i = 0; i < getNbDimensions(); i++) {
			// Eigenvalues within 0.001 of zero give an all-zero axis, so every projection on it is
			// 0.
			if (iv[i] > 0.001f || iv[i] < -0.001f) {
				norm = 0;
				for (j = 0; j < nbTermes; j++) {
					somex = 0;
					for (k = 0; k < nbClasses; k++) {
						somex += invTC[j][k] * vp[k][i];
					}
					norm += somex * somex;
					vecteurPND[i][j] = somex;
				}
				// Each component is divided by the square root of the sum of the squares of the
				// components.
				for (j = 0; j < nbTermes; j++) {
					vecteurPND[i][j] = vecteurPND[i][j] / Math.sqrt(norm);
				}
			} else {
				for (j = 0; j < nbTermes; j++) {
					vecteurPND[i][j] = 0.0;
				}
			}
		}
	}

	public float[][] creerProjection3D(int[] axes) {
		int ind = 0;
		// Only active objects get a row, packed in order, so row ind differs from object index i
		// once any earlier object is inactive.
		dataProjected3D = new float[nbActifs][3];

		if (vecteurPND == null) {
			calculerVecteurPropreNonDual();
		}

		for (int i = 0; i < nbObjects; i++) {
			if (actifs[i]) {
				for (int j = 0; j < 3; j++) {
					float ss = 0.0f;
					// Axis numbers outside [0, getNbDimensions()) give a coordinate of 0: with 3
					// classes, axes {0, 1, 5} give z = 0 for every point.
					if (axes[j] >= 0 && axes[j] < getNbDimensions()) {
						for (int k = 0; k < nbTermes; k++) {
							ss += vecteurPND[axes[j]][k] * dataOrigine[i][k];
						}
					}
					dataProjected3D[ind][j] = ss;
				}
				ind++;
			}
		}
		return dataProjected3D;

	}

	public void creerProjection() {
		int i, j, k;
		float ss;
		// Unlike the 3D version, every object is projected whether active or not, and row i is
		// object i.
		dataProjected = new float[nbObjects][getNbDimensions()];

		if (vecteurPND == null) {
			calculerVecteurPropreNonDual();
		}

		for (i = 0; i < nbObjects; i++) {
			for (j = 0; j < getNbDimensions(); j++) {
				ss = 0.0f;
				for (k = 0; k < nbTermes; k++) {
					ss = (float) (ss + (vecteurPND[j][k] * dataOrigine[i][k]));
				}
				dataProjected[i][j] = ss;
			}
		}

	}

	public float[] getAxisProjection(int rank) {
		int i, k;
		float[] axisProj = new float[nbObjects];
		if (vecteurPND == null) {
			calculerVecteurPropreNonDual();
		}
		for (i = 0; i < nbObjects; i++) {
			axisProj[i] = 0.0f;
			for (k = 0; k < nbTermes; k++) {
				// rank must be below getNbDimensions(), or the axis lookup goes out of bounds.
				axisProj[i] += vecteurPND[rank][k] * dataOrigine[i][k];
			}
		}
		return axisProj;
	}

	public float[] projection(int rank, int[] dims) {
		int nbDimReal = getNbDimensions();
		if (vecteurPND == null) {
			calculerVecteurPropreNonDual();
		}
		float[] res = new float[dims.length];
		int j, k;
		float ss;
		for (j = 0; j < dims.length; j++) {
			// The test is on the position j, not on dims[j]: with 3 classes, dims {1, 0, 1} yields
			// 0 as its third entry, while each dims[j] at a lower position must be a valid axis.
			if (j < nbDimReal) {
				ss = 0.0f;
				for (k = 0; k < nbTermes; k++) {
					ss += vecteurPND[dims[j]][k] * dataOrigine[rank][k];
				}
				res[j] = ss;
			} else {
				res[j] = 0.0f;
			}
		}
		return res;
	}

	public float[] projection(float[] coord, int[] dims) {
		int nbDimReal = getNbDimensions();
		if (vecteurPND == null) {
			calculerVecteurPropreNonDual();
		}
		float[] res = new float[dims.length];
		int j, k;
		float ss;
		for (j = 0; j < dims.length; j++) {
			if (j < nbDimReal) {
				ss = 0.0f;
				for (k = 0; k < nbTermes; k++) {
					// coord is a point given by the caller rather than a dataset row, and needs at
					// least nbTermes values.
					ss += vecteurPND[dims[j]][k] * coord[k];
				}
				res[j] = ss;
			} else {
				res[j] = 0.0f;
			}
		}
		return res;
	}

	public float[] getPointVariable(int var, int[] dims) {
		// Reads the small eigenproblem directly, so var indexes a row of the nbClasses-sized
		// eigenvector array; a negative eigenvalue makes Math.sqrt return NaN.
		double[][] vp = ed.getV2();
		double[] iv = ed.getRealEigenvalues();
		float[] res = new float[dims.length];
		for (int j = 0; j < dims.length; j++) {
			res[j] = 0.0f;
		}
		for (int j = 0; j < dims.length; j++) {
			res[j] = res[j]
					+ (float) (Math.sqrt(iv[dims[j]]) * vp[var][dims[j]]);
		}
		return res;
	}

	/**
	 * Flat matrices here are column-major: element (i, j) sits at i + j * dim.
	 */
	private void identite(double[] mat, int dim) {
		for (int i = 0; i < dim; i++) {
			for (int j = 0; j < dim; j++) {
				if (i == j)
					mat[i + j * dim] = 1;
				else
					mat[i + j * dim] = 0;
			}
		}
	}

	private void copie_matriceR(double[] mat1, double[] mat2, int dim) {
		for (int i = 0; i < dim; i++) {
			for (int j = 0; j < dim; j++) {
				mat2[i + j * dim] = mat1[i + j * dim];
			}
		}
	}

	/**
	 * Gauss-Jordan inversion: row operations reduce a copy of mat1 to the identity while the same
	 * operations turn mat2, started as the identity, into the inverse; mat1 is left unchanged.
	 */
	private void gaussR(double[] mat1, double[] mat2, int dim) {
		double temp[] = new double[dim * dim];
		int c = 0, k = 0, l = 0;
		copie_matriceR(mat1, temp, dim);
		double a = 0, b = 0;
		identite(mat2, dim);
		for (k = 0; k < dim; k++) {
			a = temp[k + k * dim];
			c = 0;
			// near-zero pivot: add the following rows until it becomes usable
			while ((a < 0.000000001f) && (a > -0.000000001f) && (k + c < dim - 1)) {
				// Each pass adds the next row down (k+1, then k+2, ...) into row k of both
				// matrices; the loop stops at the last row even if the pivot is still near zero.
				c++;
				for (int q = 0; q < dim; q++) {
					temp[k + q * dim] = temp[k + q * dim]
							+ temp[k + c + q * dim];
					mat2[k + q * dim] = mat2[k + q * dim] + mat2[k + c + q
							* dim];
				}
				a = temp[k + k * dim];
			}
			// Scales the pivot row so the pivot becomes 1.
			for (l = 0; l < dim; l++) {
				temp[k + l * dim] = temp[k + l * dim] / a;
				mat2[k + l * dim] = mat2[k + l * dim] / a;
			}
			// Subtracts b times the pivot row from every other row, clearing column k outside the
			// pivot.
			for (int i = 0; i < dim; i++) {
				b = temp[i + k * dim];
				if (i != k)
					for (int j = 0; j < dim; j++) {
						temp[i + j * dim] = temp[i + j * dim]
								- (b * (temp[k + j * dim]));
						mat2[i + j * dim] = mat2[i + j * dim]
								- (b * (mat2[k + j * dim]));
					}
			}
		}
	}

	private double[] recopie1(double[][] mat, int dim) {
		double M[] = new double[dim * dim];
		for (int i = 0; i < dim; i++) {
			for (int j = 0; j < dim; j++) {
				M[i + j * dim] = mat[i][j];
			}
		}
		return M;
	}

	private double[][] recopie2(double[] M, int dim) {
		double mat[][] = new double[dim][dim];
		for (int i = 0; i < dim; i++) {
			for (int j = 0; j < dim; j++) {
				mat[i][j] = M[i + j * dim];
			}
		}
		return mat;
	}

	/**
	 * Returns a new array and leaves uneMat untouched; dim must not exceed uneMat's size.
	 */
	public double[][] inversion(double[][] uneMat, int dim) {
		double mat1[] = recopie1(uneMat, dim);
		double mat2[] = new double[dim * dim];
		gaussR(mat1, mat2, dim);
		return recopie2(mat2, dim);
	}
}
