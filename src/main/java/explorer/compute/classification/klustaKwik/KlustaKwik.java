/*
 * Groups points by running a KK model repeatedly with starting group counts from MinClusters to
 * MaxClusters, and keeps the class labels of the run with the lowest score. Klusta then turns
 * those labels into lists of point indices per group, gathers each group's point rows, and derives
 * each group's barycentre and variance-covariance matrix. The four public result arrays share one
 * group index: clustersReindexes is built first, every later step reads from it, and
 * supprimerGroupe keeps the arrays aligned. kSv is handed to KK and carries the saved best state
 * across runs.
 */
package explorer.compute.classification.klustaKwik;

import Jama.Matrix;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import renroza.compute.tools.OutilsAlgebre;
import renroza.compute.tools.OutilsTableaux;

/**
 * <b>KlustaKwik</b> est un algorithme permettant de regrouper des points en un nombre de groupe déterminé automatiquement
 * grâce à un algorithme d'auto apprentissage qui prend en compte des nombres de groupes selon un intervalle donné.
 */

public class KlustaKwik 
{
	/**
	 * Starting best score, so the first run scoring under it fills BestClass.
	 */
	static final float HugeScore = 1E32F; /*large score to initialise to*/
	/* OPTIONS */
	/* Less common options (don't allow individual specification) */
	static final int ElecNo = 1;
	/**
	 * Inclusive range of starting group counts tried by Klusta: 2 through 10 gives nine runs while
	 * nStarts is 1.
	 */
	static final int MinClusters = 2;
	static final int MaxClusters = 10;
    static final int MaxPossibleClusters = 100;
    static final int nStarts = 1;			
    static final int RandomSeed = 1;			
    static final char Debug = '0';
    static final int Verbose = 1;				
    static final int DistDump = 0;
	static final float DistThresh = (float) Math.log(1000.0);
    static final int FullStepEvery = 10;	
    static final float ChangedThresh = 0.05f;	
    static final char Log = 1;  			
    static final char Screen = 1; 
    static final int MaxIter = 500;
    static final int SplitEvery = 50;
    int nClass;
	static final float PenaltyMix = 0;  
	KlustaSave kSv = new KlustaSave();
	boolean fSaveModel = true;
	//pour réindexer à la fin
	public int[][] clustersReindexes;
	public float[][] centreCluster;
	public float[][][] pointsParCluster;
	public Matrix[] clusterCovariance;
	
	
	
	
	/**
	 * Cette methode va classer la matrice donnee en paramètre
	 * @param dav matrice de float contenant les points a classer
	 */
	public void Klusta(float [][] dav)
	{
		float			Score, BestScore;
		int				i;
		int				p;	
		
		//general list, inits
	    kSv.BestAliveIndex=new Vector<Integer>(100); 
	    BestScore= HugeScore; kSv.BestScoreSave=BestScore;
	
		try {
	        KK K1= new KK(kSv);			
	        K1.penaltyMix=PenaltyMix;
	        //Chargement des points en mémoire
	        K1.LoadData(dav);
	        kSv.BestWeight=new float[100];			
	        kSv.BestMean=new float[100*K1.nDims];
	
			K1.nStartingClusters=MinClusters;
			while (K1.nStartingClusters<=MaxClusters)
			{//do at least once
				for (i=0; i<nStarts; i++)
				{
					Score= K1.CEM(true);
					// A lower score is better, and labels are copied to BestClass only on
					// improvement, so BestClass holds the labels of the best run so far.
					if (Score<BestScore)
					{
						BestScore=Score;
						// SaveBestMeans runs only when the score beats the one saved in kSv, which
						// KK also holds.
						if (BestScore<kSv.BestScoreSave)
						{
							K1.SaveBestMeans();
							kSv.BestScoreSave=BestScore;
						}
						//copy data
						for (p=0; p<K1.nPoints; p++) K1.BestClass[p]=K1.Class[p];
					}
				}
				K1.nStartingClusters++;
			}
			
			// Order matters: reindexer fills clustersReindexes, which trierPointsParCluster reads,
			// and the centre and covariance steps read pointsParCluster.
			reindexer(K1);
			trierPointsParCluster(dav);
			calculerCentres();
			calculerCovariances();
			this.nClass = pointsParCluster.length;
			
			
		} catch (Exception e) {
			// Checked exceptions from KK are rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
     }  
	
    public KlustaSave getkSv() {
		return kSv;
	}

	private void reindexer(KK K1)
    {
    	int i =0;
    	
    	// With at most one live group saved, every point goes into a single group 0 that lists
    	// indices 0 to nPoints-1.
    	if (kSv.nBestClustersAlive<=1)
    	{
    		clustersReindexes =  new int[1][K1.nPoints];
    		for(i = 0; i < clustersReindexes[0].length;i++)
    			clustersReindexes[0][i] = i; 
    		
    		return;
    	}
    	
    	
    	
	    int max = 0;
	    // Collects the distinct labels of BestClass in order of first appearance; the linear
	    // search makes this cost points times groups.
	    LinkedList<Integer> nbClusters = new LinkedList<Integer>();
	    for(i = 0; i < K1.BestClass.length; i++)
	    {
	    	boolean trouve = false;
	
	    	
	    	 int j = 0;
	    	for(; j < nbClusters.size() && !trouve;j++)
	    	    trouve = nbClusters.get(j)==K1.BestClass[i];
	    	if (!trouve)
	    		nbClusters.add(K1.BestClass[i]);
	    }
	    
	    kSv.nBestClustersAlive = nbClusters.size();
	    int[] indexToCluster = new int[nbClusters.size()];
	    for(i = 0; i < nbClusters.size(); i++)
	    {
	    	indexToCluster[i] = nbClusters.get(i);
	    	if (max < indexToCluster[i])
	    		max = indexToCluster[i];
	    } 
	    
	    // Inverse map from raw label to new group number. Example: BestClass {3,1,3,0} gives
	    // indexToCluster {3,1,0}, clusterToIndex {2,1,0,0} (label 2 never occurs and is never
	    // looked up), and groups {0,2}, {1}, {3}.
	    int[] clusterToIndex = new int[max+1];
	    for(i = 0; i <= max; i++)
	    {
	       for(int j = 0; j < indexToCluster.length;j++)
	    	if (indexToCluster[j] == i)
	    	   clusterToIndex[i] = j;
	    
	    }
	
	    //création des listes 
	    LinkedList[] l = new LinkedList[nbClusters.size()];
	    for(i = 0; i < l.length; i++)
	    	l[i] = new LinkedList();
	
	    for(i = 0; i < K1.BestClass.length; i++)
	    	{
	    	if (K1.BestClass[i] >= clusterToIndex.length)
	    		System.out.println("aa");
	    	if (clusterToIndex[K1.BestClass[i]] >=l.length)
	    		System.out.println("aa");
	    	// Points are appended in input order, so each group's index list is ascending.
	    	l[clusterToIndex[K1.BestClass[i]]].add(i);
	    	}
	
	    //conversions
	    Object[][] res = new Object[nbClusters.size()][];
	    for(i = 0; i < l.length; i++)
	    	res[i] = l[i].toArray();
	
	      
	    clustersReindexes =  new int[nbClusters.size()][];
	    for(i = 0; i < res.length; i++)
	    {    
	    	clustersReindexes[i] = new int[res[i].length];
	    	for(int j = 0; j < clustersReindexes[i].length; j++)
	    	    clustersReindexes[i][j] = (Integer)res[i][j];
	    }
    }
    
	public int[] clusterParPoint()
	{
		// Returns the index list of group 0 only; in the single-group case this is every point
		// index.
		return clustersReindexes[0];
		
	}

	public int[][] getClusters()
	{
		
		return clustersReindexes;
	}

	/**
	 * Linear search over all groups; returns -1 for an index that is in no group, for example
	 * after supprimerGroupe removed its group.
	 */
	public int clusterDuPoint(int i)
	{
		for (int j = 0; j < clustersReindexes.length ;j++)
			for (int k = 0; k < clustersReindexes[j].length; k++)
			{
				if (clustersReindexes[j][k] == i)
					return j;
			}
		return -1;
	}
	
	
	/**
	 * Cette méthode va redetacher les points parmi les clusters et les placer dans une matrice réordonnée
	 * selon leur numéro du cluster.
	 * i.e. les instances du cluster 0 seront placées au début de la matrice suivies des instances du cluster 1...
	 * 
	 * @param points les points a repartir
	 */
	private void trierPointsParCluster(float[][]  points)
	{
		float[][] f =  points;
		pointsParCluster = new float[clustersReindexes.length][][];
		for (int i = 0; i < clustersReindexes.length;i++)
		{
			float[][]  pointsClusterI = new float[clustersReindexes[i].length][];
			for (int j = 0; j < clustersReindexes[i].length ;j++)
				pointsClusterI[j]  = f[clustersReindexes[i][j]];
			
			pointsParCluster[i] = pointsClusterI;
		}
		
	}
	
	private void calculerCentres()
	{
		centreCluster = new float[clustersReindexes.length][];
		for (int i = 0; i < clustersReindexes.length;i++)
			centreCluster[i] = OutilsAlgebre.barycenter(pointsParCluster[i]);
	}
	
	private void calculerCovariances()
	{
		clusterCovariance = new Matrix[clustersReindexes.length];
		for (int i = 0; i < clustersReindexes.length;i++)
			clusterCovariance[i] = new Matrix(OutilsAlgebre.varianceCovariance(pointsParCluster[i]));
	}
	
	public void supprimerGroupe(int numeroGroupe)
	{
		// All four group arrays are indexed by group number, so each drops the same row to stay
		// aligned.
		clusterCovariance = OutilsTableaux.dropRow(numeroGroupe, clusterCovariance);
		centreCluster = OutilsTableaux.dropRow(numeroGroupe, centreCluster);
		pointsParCluster = OutilsTableaux.dropRow(numeroGroupe, pointsParCluster);
		clustersReindexes = OutilsTableaux.dropRow(numeroGroupe, clustersReindexes);
	}
	
	public static void main(String[] args) 
	{
		KlustaKwik k = new KlustaKwik();
		// Builds three blobs of 80, 80 and 40 points in 3D. Each coordinate is ±0.5 plus up to
		// 0.1, times 100, which gives values from 50 to 60 or from -50 to -40.
		float[][] set = new float[200][];
		Random random = new Random();
		float factor = 100f;
		for(int i =0; i < 80; i++)
			set[i] =  new float[] {(0.5f+random.nextFloat()/10)*factor,(0.5f+random.nextFloat()/10)*factor,(0.5f+random.nextFloat()/10)*factor};
		for(int i =80; i < 160; i++)
			set[i] =  new float[] {(-0.5f+random.nextFloat()/10)*factor,(0.5f+random.nextFloat()/10)*factor,(0.5f+random.nextFloat()/10)*factor};
		for(int i =160; i < 200; i++)
			set[i] =  new float[] {(0.5f+random.nextFloat()/10)*factor,(-0.5f+random.nextFloat()/10)*factor,(-0.5f+random.nextFloat()/10)*factor};
		
		int nbp = set.length;
		int nbDim = set[0].length;
		float[] maxs = new float[nbDim];
		for(float[] point : set)
			for(int i = 0; i < nbDim; i++)
				if (maxs[i] < Math.abs(point[i]))
					maxs[i] = Math.abs(point[i]);
		// Finds the single largest absolute coordinate over all dimensions; dividing by it keeps
		// every value in [-1, 1] and preserves the shapes, e.g. 55 becomes about 0.92 when the
		// maximum is 60.
		float max = 0;
		for(float elem : maxs)
			max = Math.max(max,elem);
		
		float[][] redset = new float[set.length][3];
		for(int i = 0; i < set.length; i++)
			redset[i] = new float[] {set[i][0]/max,set[i][1]/max,set[i][2]/max};
		
		

		k.Klusta(redset);
		
		float[][][] pointsParClusters = k.pointsParCluster;
		int nbClusters = pointsParClusters.length;
		System.out.println(nbClusters);
	}
}
