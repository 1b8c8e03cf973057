/*
 * Computes a locally linear embedding kernel: it finds each point's nbVoisin nearest points and
 * derives their local Gram matrix from the double-centred distance matrix. It then solves for
 * reconstruction weights that sum to one and forms the kernel W + Wᵀ − WᵀW. Distances come from
 * the data rows unless a distance matrix was set. The result is built lazily by k or
 * getScalaireMatrix and cached in matriceNoyau until setNbVoisin clears it.
 */
package explorer.compute.kernels;

import Jama.LUDecomposition;
import Jama.Matrix;

public class LLE extends Kernel{

	private float[][] matriceNoyau = null;
	
	private float[][] matriceScalaireBase = null;
	
	private int nbVoisin = 3;
	/**
	 * Added to the diagonal of a singular local Gram matrix so that it can be inverted.
	 */
	private float epsilon = (float) 0.1;
	
	public LLE(int nbVoisin){
		this.nbVoisin = nbVoisin;
	}
	
	public void setNbVoisin(int nbVoisin){
		this.nbVoisin = nbVoisin;
		matriceNoyau = null;
	}
	
	/**
	 * Same double centring as in ISOMAP: entries are centred inner products of the points.
	 */
	private static float[][] createScalaireMatrix(float[][] distance){
		float moy = 0;
		float[] moyLigne = new float[distance.length];
		for(int i=0; i<distance.length; i++){
			moyLigne[i] = 0;
			for(int j=0; j<distance.length; j++){
				if(i!=j){
					float val = distance[i][j];
					moy -= (val*val)/2;
					moyLigne[i] -= (val*val)/2;
				}
			}
			moyLigne[i] /= (float)distance.length;
		}
		moy /= (float)(distance.length*distance.length);
		
		float[][] matrice = new float[distance.length][distance.length];
		for(int i=0; i<distance.length; i++){
			for(int j=i; j<distance.length; j++){
				float val = distance[i][j];
				matrice[i][j] = -(val*val)/2-moyLigne[i]-moyLigne[j]+moy;
				matrice[j][i] = matrice[i][j];
			}
		}
		
		return matrice;
	}
	
	/**
	 * Skips the point itself in the sorted order. nbVoisin must stay below nbObjets.
	 */
	private int[][] searchVoisin(float[][] distance) {
		int[][] indexVoisin = new int[nbObjets][nbVoisin];
		float[] dist = new float[nbObjets];
        int[] index = new int[nbObjets];
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				dist[j] = distance[i][j];
				index[j] = j;
			}
			quicksort(dist,index,0,nbObjets-1);
			int n = 0;
			for(int j=0; n<nbVoisin; j++){
				if(index[j]!=i){
					indexVoisin[i][n++] = index[j];
				}
			}
		}
		
		return indexVoisin;
	}
	
	private void createLLE(){
		if(matriceDistanceBase==null){
			createMatrixDistanceBase();
		}
		matriceScalaireBase = createScalaireMatrix(matriceDistanceBase);
		int[][] indexVoisin = searchVoisin(matriceDistanceBase);
		
		float[][] W = new float[nbObjets][nbObjets];
		// G is reused for every x; all of its entries are overwritten each time.
		Matrix G = new Matrix(nbVoisin,nbVoisin);
		Matrix ident = Matrix.identity(nbVoisin, nbVoisin);
		ident = ident.times(epsilon);
		
		for(int x=0; x<nbObjets; x++){
			for(int i=0; i<nbVoisin; i++){
				for(int j=0; j<nbVoisin; j++){
					// Entry i,j is the inner product of x minus neighbour i with x minus neighbour
					// j, read from the centred inner products, so no coordinates are needed.
					float somme = matriceScalaireBase[x][x] - matriceScalaireBase[x][indexVoisin[x][j]]
							- matriceScalaireBase[indexVoisin[x][i]][x] + matriceScalaireBase[indexVoisin[x][i]][indexVoisin[x][j]];
					G.set(i, j, somme);
				}
			}
			LUDecomposition test = new LUDecomposition(G);
			Matrix G1;
			
			if(test.isNonsingular()){
				G1 = G.inverse();
			}
			else{
				G = G.plus(ident);
				G1 = G.inverse();
			}
			Matrix w = new Matrix(nbVoisin,1,0.0);
			Matrix un = new Matrix(nbVoisin,1,1.0);
			// Solving G w = 1 and dividing by the sum gives weights that sum to one; a solution
			// [2,1] becomes 2/3 and 1/3.
			w = G1.times(un);
			float somme3 = 0;
			for(int i=0; i<nbVoisin; i++){
				somme3 += w.get(i, 0);
			}
			// Row x of W is zero except at the columns of its neighbours.
			for(int i=0; i<nbObjets; i++){
				W[x][i] = 0;
				for(int j=0; j<nbVoisin; j++){
					if(indexVoisin[x][j]==i){
						W[x][i] = (float)w.get(j, 0)/somme3;
					}
				}
			}
		}
		System.out.println("");
		matriceNoyau = new float[nbObjets][nbObjets];
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				float somme = 0;
				for(int k=0; k<nbObjets; k++){
					somme += W[k][i] * W[k][j];
				}
				// This equals I − (I−W)ᵀ(I−W).
				matriceNoyau[i][j] = (W[i][j]+W[j][i]-somme);
			}
		}
	}
	
	private void createMatrixDistanceBase() {
		matriceDistanceBase = new float[nbObjets][nbObjets];
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				matriceDistanceBase[i][j] = Kernel.distance(data[i], data[j]);
			}
		}
	}
	
	public double[][] getScalaireMatrix(){
		if(matriceNoyau == null){
			createLLE();
		}
		double[][] matriceDouble = new double[matriceNoyau.length][matriceNoyau.length];
		for(int i=0; i<matriceNoyau.length; i++){
			for(int j=0; j<matriceNoyau.length; j++){
				matriceDouble[i][j] = matriceNoyau[i][j];
			}
		}
		return matriceDouble;
	}

	/**
	 * Built on first call and kept until setNbVoisin.
	 */
	@Override
	public float k(int x1, int x2) {
		if(matriceNoyau == null){
			createLLE();
		}
		return matriceNoyau[x1][x2];
	}
}
