/*
 * Classical multidimensional scaling over a distance source. calculer turns the pairwise distances
 * into a double-centred inner-product matrix, or takes that matrix from a kernel if setKernel was
 * called first, and stores its eigen-decomposition in ed. creerProjection, creerProjection3D and
 * getAxisProjection read ed and scale each eigenvector column by the square root of its eigenvalue
 * to give object coordinates. calculer must run before those methods and before getDistance, which
 * reads matrice.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.compute.kernels.Kernel;
import explorer.data.Common;
import explorer.data.SourceDist;

/**
 * 
 * Projective method for MDS
 * 
 * 
 *
 */

public class PMMDS extends ProjectiveMethod {

	/**
	 * Inner-product matrix, one row and column per object; getDistance recovers distances from it.
	 */
	private double matrice[][];
	protected Kernel noyau;
	
	public PMMDS(SourceDist src) {
		super(src, PMFactory.MDS);		
		this.src = src;
		nbTermes = 3;
	}

        
	/**
	 * Double centring: each cell becomes -d²/2 minus both row means of -d²/2 plus their grand
	 * mean. For two objects at distance 2, each off-diagonal -d²/2 is -2, so each row mean is -1
	 * and the grand mean is -4/4 = -1. That gives B01 = -2+1+1-1 = -1, and B00 = 1 if
	 * getValue(0,0) is 0.
	 */
	public void calculer() {
		if(noyau == null){
			
			
			//calcul de Si
			float moy = 0;
			float moyLigne[] = new float[nbObjects];
			
			for (int i = 0; i < nbObjects; i++) {
				boolean oki = true;
				if (oki) {
					moyLigne[i] = 0;
					for (int j = 0; j < nbObjects; j++)
						if (i != j) {
							boolean okj = true;
							if (okj) {
								float val = ((SourceDist) src).getValue(i, j);
								moy -= val * val / 2.0f;
								moyLigne[i] -= val * val / 2.0f;
							}
						}
					// The sum skips the diagonal but is still divided by all nbObjects.
					moyLigne[i] /= nbObjects;
				}
			}
			moy /= (float) (nbObjects * nbObjects);
			matrice = new double[nbObjects][nbObjects];
			for (int i = 0; i < nbObjects; i++) {
				// Only the upper triangle is visited. A complete source fills the lower cell from
				// getValue(j,i), so asymmetric distances keep both directions; otherwise the cell
				// is mirrored.
				for (int j = i; j < nbObjects; j++) { // matrice symetrique
					float val = ((SourceDist) src).getValue(i, j);
					matrice[i][j] = -val * val / 2 - moyLigne[i] - moyLigne[j] + moy;
					if (((SourceDist) src).isComplete()) {
						val = ((SourceDist) src).getValue(j, i);
						matrice[j][i] = -val * val / 2 - moyLigne[i] - moyLigne[j] + moy;
						
					} else
						matrice[j][i] = matrice[i][j];				
				}
			}
		} else {
			// The kernel receives the whole distance matrix and supplies its own inner-product
			// matrix in place of the centring above.
			noyau.setMatriceDistance(((SourceDist)src).getMatrix());
			matrice = noyau.getScalaireMatrix();
		}
		
		Matrix M = new Matrix(matrice);
		ed = new EigenvalueDecomposition(M, Common.getSingleton());

	}

	/**
	 * axes picks which eigen-columns become x, y and z, and the method returns null unless exactly
	 * three are given. Results go into both dataProjected3D and dataProjected.
	 */
	public float[][] creerProjection3D(int[] axes) {
		int nbtot = src.getNbObjects(), nbeffectif;
		
		
		double[] iv = ed.getRealEigenvalues();
		double[][] vp = ed.getV2();
		double[] v = new double[3];
		nbeffectif = nbtot;

		if (axes.length != 3)
			return null;
		
		// Caps the loop at the number of eigenvalues, so with fewer than three objects the
		// remaining columns stay 0.
		int nbind = Math.min(3, iv.length);
		
		for (int j = 0; j < nbind; j++)
			v[j] = Math.sqrt(iv[axes[j]]);
		
		dataProjected3D = new float[nbeffectif][3];
		for (int i = 0; i < nbeffectif; i++)
			for (int j  = 0; j < nbind; j++) {
				dataProjected3D[i][j] = (float) (v[j] * vp[i][axes[j]]);
			}
		dataProjected = dataProjected3D;
		return dataProjected3D;
	}

	public void retourPremiereProjection3D(int[] axes) {		
	}
	
	/**
	 * Same scaling as creerProjection3D, with axes fixed at columns 0, 1 and 2 in ed's order.
	 */
	public void creerProjection() {
		int nbtot = src.getNbObjects(), nbeffectif;
		
		
		double[] iv = ed.getRealEigenvalues();
		double[][] vp = ed.getV2();
		double[] v;
		nbeffectif = nbtot;
	
		int nbind = Math.min(3, iv.length);
		v = new double[3];
		for (int j = 0; j < nbind; j++)
			v[j] = Math.sqrt(iv[j]);
		
		dataProjected3D = new float[nbeffectif][3];
		for (int i = 0; i < nbeffectif; i++)
			for (int j  = 0; j < nbind; j++) {
				float ss = 0;
				ss = (float) (v[j] * vp[i][j]);
				dataProjected3D[i][j] = ss;
			}
		dataProjected = dataProjected3D;
		
	}
	
	public float[] getAxisProjection(int rank) {
		
		float[] axisProj = new float[nbObjects];
		double[] iv = ed.getRealEigenvalues();
		double[][] vp = ed.getV2();
		double v = 0;
		 
		v = Math.sqrt(iv[rank]);
		for (int i = 0; i < nbObjects; i++)  {
			axisProj[i] = (float) (v * vp[i][rank]);
		}
		
		return axisProj;
		
		
	}
	
	public float[] projection(int rank, int[] dims) {
		return null;
	}

	public float[] projection(float[] coord, int[] dims) {
		return null;
	}

	public float[] getPointVariable(int var, int[] dims) {
		return null;
	}

	public int getNbDimensions() {
		return 3;
	}

	/**
	 * Uses |a-b|² = Baa + Bbb - 2Bab. It is clamped at 0 so a slightly negative rounding result
	 * does not reach sqrt. With the two-object matrix above, 1+1+2 = 4 gives 2.
	 */
	public float getDistance(int a, int b) {
		return (float) Math.sqrt(Math.max(0, matrice[a][a] + matrice[b][b] - 2 * matrice[a][b]));
	}

	/**
	 * Takes effect only at the next calculer call.
	 */
	public void setKernel(Kernel k) {
		noyau = k;
	}

}
