/*
 * Computes an ISOMAP kernel from the data rows, or from a distance matrix if one was set. It first
 * builds a graph linking each point to its nbVoisin nearest points. Dijkstra then gives geodesic
 * distances through that graph, and a double-centred matrix of those distances supplies the kernel
 * values. If the graph is disconnected, createGraphVoisin3 adds the shortest original-distance
 * link between two unreachable points and the geodesics are recomputed, until the graph is
 * connected. The result is built lazily by k or getScalaireMatrix and cached in matriceScalaire
 * until setNbVoisin clears it.
 */
package explorer.compute.kernels;

public class ISOMAP extends Kernel{
	
	private int nbVoisin = 3;
	
	private float[][] matriceScalaire = null;
	/**
	 * Neighbour graph kept for getProjections: -1 means no link, any other value is the original
	 * distance.
	 */
	private float[][] voisin = null;
	
	public ISOMAP(){}
	
	public ISOMAP(int nbVoisin){
		this.nbVoisin = nbVoisin;
	}
	
	public void setNbVoisin(int nbVoisin){
		this.nbVoisin = nbVoisin;
		matriceScalaire = null;
	}
	
	private float[][] createGraphVoisin(float[][] distance) {
		float[][] matriceGraph = new float[nbObjets][nbObjets];
		float[] dist = new float[nbObjets];
        int[] index = new int[nbObjets];
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				matriceGraph[i][j] = -1;
			}
		}
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				dist[j] = distance[i][j];
				index[j] = j;
			}
			// Sorting dist moves index along with it, so index[j] is the point at rank j. For row
			// distances [0,5,1,3] and nbVoisin 2, the ranks give points 0,2,3,1, and the links go
			// to 2 and 3, skipping i itself.
			quicksort(dist,index,0,nbObjets-1);
			int k=0;
			for(int j=0; j<nbObjets&&k<nbVoisin; j++){
				if(index[j]!=i){
					matriceGraph[i][index[j]] = dist[j];
					k++;
				}
			}
		}
		
		return matriceGraph;
	}
	
	private float[][] createGraphVoisin2(float[][] distance) {
		float[][] matriceGraph = new float[nbObjets][nbObjets];
		float[] dist = new float[nbObjets];
        int[] index = new int[nbObjets];
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				matriceGraph[i][j] = voisin[i][j];
			}
		}
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				if(distance[i][j] == Float.POSITIVE_INFINITY){
					dist[j] = matriceDistanceBase[i][j];
				}
				else{
					dist[j] = Float.POSITIVE_INFINITY;
				}
				index[j] = j;
			}
			quicksort(dist,index,0,nbObjets-1);
			int k=0;
			for(int j=0; j<nbObjets; j++){
				if(index[j]!=i&&k<1){
					matriceGraph[i][index[j]] = dist[j];
					k++;
				}
			}
		}
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				if(voisin[i][j] != -1){
					matriceGraph[i][j] = voisin[i][j];
				}
			}
		}
		
		return matriceGraph;
	}
	
	private void createGraphVoisin3(float[][] distance, float[][] voisin) {
		float mini = -1;
		int imin = 0;
		int jmin = 0;
		float dd = Float.POSITIVE_INFINITY;
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				if(distance[i][j] == Float.POSITIVE_INFINITY){
					dd = matriceDistanceBase[i][j];
					if(mini == -1 || dd < mini){
						mini = dd;
						imin = i;
						jmin = j;
					}
				}
			}
		}
		// Setting one direction is enough, since Dijkstra.createData turns each non -1 entry into
		// an undirected edge.
		voisin[imin][jmin] = mini;
	}
	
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
			moyLigne[i] /= distance.length;
		}
		moy /= distance.length*distance.length;
		
		float[][] matrice = new float[distance.length][distance.length];
		for(int i=0; i<distance.length; i++){
			for(int j=i; j<distance.length; j++){
				float val = distance[i][j];
				// Double centring: for two points at distance 2, both row terms and the grand term
				// are -1. The diagonal becomes 1 and the off-diagonal -1, the inner products of
				// points at +1 and -1.
				matrice[i][j] = -(val*val)/2 -moyLigne[i]-moyLigne[j] +moy;
				matrice[j][i] = matrice[i][j];
			}
		}
		
		return matrice;
	}
	
	private void createISOMAP(){
		float[][] distanceISOMAP = null;
		if(matriceDistanceBase==null){
			createMatrixDistanceBase();
		}
		voisin = createGraphVoisin(matriceDistanceBase);
		distanceISOMAP = Dijkstra.createMatriceDistance(voisin);
		// Each pass links two points that were unreachable from each other, merging two
		// components, so at most nbObjets-1 passes are needed.
		while(!Dijkstra.isComplet(voisin)){
			createGraphVoisin3(distanceISOMAP,voisin);
			distanceISOMAP = Dijkstra.createMatriceDistance(voisin);
		}
		matriceScalaire = createScalaireMatrix(distanceISOMAP);
	}
	
	private void createMatrixDistanceBase() {
		matriceDistanceBase = new float[nbObjets][nbObjets];
		for(int i=0; i<nbObjets; i++){
			for(int j=0; j<nbObjets; j++){
				matriceDistanceBase[i][j] = Kernel.distance(data[i], data[j]);
			}
		}
	}
	
	/**
	 * Built on first call and kept until setNbVoisin; later changes to data are not picked up.
	 */
	@Override
	public float k(int x1, int x2) {
		if(matriceScalaire == null){
			createISOMAP();
		}
		return matriceScalaire[x1][x2];
	}
	
	public double[][] getScalaireMatrix(){
		if(matriceScalaire == null){
			createISOMAP();
		}
		double[][] matriceDouble = new double[matriceScalaire.length][matriceScalaire.length];
		for(int i=0; i<matriceScalaire.length; i++){
			for(int j=0; j<matriceScalaire.length; j++){
				matriceDouble[i][j] = matriceScalaire[i][j];
			}
		}
		return matriceDouble;
	}
	
	public boolean[][] getProjections(){
		boolean[][] res = null;
		if(voisin!=null){
			res = new boolean[voisin.length][voisin.length];
			for(int i=0; i<voisin.length; i++){
				for(int j=0; j<voisin.length; j++){
					// true marks a neighbour link; the result is null until the graph has been
					// built.
					res[i][j] = (voisin[i][j]>=0);
				}
			}
			return res;
		}
		return res;
	}
}
