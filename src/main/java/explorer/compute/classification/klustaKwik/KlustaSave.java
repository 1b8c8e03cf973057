package explorer.compute.classification.klustaKwik;

import java.util.Vector;

/**
 * State kept from the best-scoring run. KlustaKwik reads nBestClustersAlive from it after the
 * search.
 */
public class KlustaSave {
	/*extend stuff saved with best value*/
	Vector<float[]> 			pChol;		
	Vector<float[]> 			pBestChol;
	int				nDims;
	Vector<Float>	dataMin=new Vector<Float>(100),
	dataMax=new Vector<Float>(100); /*range of values for each*/
	Vector<Integer> BestAliveIndex=new Vector<Integer>(100); /*keep track of best out of still alive*/
	int 			nDimsBest,
	nBestClustersAlive;
	float	BestWeight[],		
	BestMean[],
	BestScoreSave;
	int		cEStepCallsLast,		/*call numbers for debugging*/
	cEStepCallsSave;
	double	bestCov[]=new double[nDims];
}
