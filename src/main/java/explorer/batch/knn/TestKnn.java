/*
 * Sweeps odd neighbour counts for a kNN-based projection, writes the per-setting scores into a
 * CentralResult, and later prints them at a chosen level of detail. Data and options arrive
 * through a constructor or setParameters, run does the sweep, and affiche reads back the entries
 * run wrote. affiche must rebuild exactly the same key strings, so any change to the key text has
 * to be made in both places. The knnMin and knnDiff setters and run are synchronized on the
 * instance, so a setter called during a sweep waits until the sweep ends.
 */
package explorer.batch.knn;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMKNNPCA;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.PrintStream;

public class TestKnn implements InterfaceTestKnn {

	private PMKNNPCA kacp;
	private int nbAttACP;
	private SourceAttrVal dt;
	private boolean centrage;
	private int normalisation;
	private String name;
	/**
	 * Exclusive upper bound of the sweep: with knnMin 1, j takes the values 1, 3, 5, 7 and 9.
	 */
	private int knnMax = 11;
	/**
	 * Selects the branch of affiche: 2 prints every neighbour count, 1 prints the summary entries,
	 * and 0 prints the average and spread of the summary Taux and Time.
	 */
	private int detailAff = 0;
    /**
     * Passed to PMFactory for every projection built in run, and also written into every result
     * key.
     */
    private float knnDiff = 0;
    private int knnMin = 1;
	
	public TestKnn(SourceAttrVal _dt, boolean _centrage,
			int _normalisation, String _name) {
		dt = _dt;
		// Number of dimensions taken from the data; it sets how many per-dimension rows run writes
		// for each neighbour count.
		nbAttACP = dt.getNbAttACP();
		centrage=_centrage;
		normalisation=_normalisation;
		name = _name; 
		knnDiff=0;
		
	}
	
	public TestKnn(SourceAttrVal _dt, boolean _centrage,
			int _normalisation, String _name,float diff) {
		dt = _dt;
		nbAttACP = dt.getNbAttACP();
		centrage=_centrage;
		normalisation=_normalisation;
		name = _name; 
		knnDiff=diff;
	}
	
	/**
	 * Leaves every field at its default with no data, so setParameters has to supply the data
	 * before run can use it.
	 */
	public TestKnn(){
		
	}
	
	public void setParameters(SourceAttrVal _dt, boolean _centrage,
			int _normalisation, String _name, float diff) {
		dt = _dt;
		nbAttACP = dt.getNbAttACP();
		centrage=_centrage;
		normalisation=_normalisation;
		name = _name; 
		knnDiff=diff;
	}
	
	/**
     * Accesseur en lecture du paramètre knnMin
     * @return la valeur de knnMin
     */
    public int getKnnMin(){
    	return knnMin;
    }
    
    /**
     * Accesseur en ecriture du paramètre knnMin
     * @param knnMin la nouvelle valeur du paramètre
     */
    public synchronized void setKnnMin(int knnMin){
    	this.knnMin=knnMin;
    }
	
	/**
     * Accesseur en lecture du paramètre knnDiff
     * @return la valeur de knnDiff
     */
    public float getKnnDiff(){
    	return knnDiff;
    }
    
    /**
     * Accesseur en ecriture du paramètre knnDiff
     * @param knnDiff la nouvelle valeur du paramètre
     */
    public synchronized void setKnnDiff(float knnDiff){
    	this.knnDiff=knnDiff;
    }
	
	//Lancer cette méthode dans un thread
	public synchronized CentralResult run(int[] cross, int nbg, boolean affichage, int knn) {
        // Timing starts before the first iteration, so the reported time covers the whole sweep,
        // not a single neighbour count.
        long begin = System.currentTimeMillis();
        long end=0;
        float time=0;
        // The -1 sentinel makes the first iteration become the best one, even when its training
        // rate is 0.
        float tauxM = -1;
        float tauxT = 0;
        int errM = 0;
		CentralResult resultats = new CentralResult();
		//ACP knn
		
		for (int j = knnMin; j < knnMax; j += 2) {
			// A new conditioning and a new projection are built on each pass, so no fitted state
			// carries over from one neighbour count to the next.
			Conditioning c = ConditioningFactory.createConditioning(normalisation, centrage);
			kacp = PMFactory.getSingleton().createPMKNNPCA(dt, c, knnDiff);
			kacp.setAff(false);
			if (kacp.isAff())
			System.out.print("knnACP ");
			// The current odd count j is set as the neighbour parameter, as a float, before the
			// projection is computed.
			kacp.setParameterValue(PMKNNPCA.param_knn, j * 1.0f);
			// Fixed order: cross-validation setup, then calculer, then creerProjection, then test
			// with the same j; the rates and variances read below come from this sequence.
			kacp.setCrossValidation(cross, nbg);
			kacp.calculer();
			kacp.creerProjection();
			if (kacp.isAff())
			System.out.print(j + " ");
			kacp.test(cross, nbg, false, j);
			float[] ve = kacp.getVarEx();
			end = System.currentTimeMillis();
			for (int i = 0; i < nbAttACP; i++) {
				// The key combines name, j, dimension i, knnDiff, knn and knnMin; knn takes part
				// in the keys only and does not change the computation.
				resultats.addResult("knn" + name + "-" + j + " (" + i+")" + "knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "Taux", kacp.getTauxCorrect(i));
				resultats.addResult("knn" + name + "-" + j + " (" + i+")" + "knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "VarEx", ve[i]);
				resultats.addResult("knn" + name + "-" + j + " (" + i+")" + "knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "VarInter", kacp.getVarianceInter(i));
				resultats.addResult("knn" + name + "-" + j + " (" + i+")" + "knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "VarIntra", kacp.getVarianceIntra(i));
			}
			// Per-count summary keys omit the dimension index; affiche looks them up with this
			// same text.
			resultats.addResult("knn" + name + "-" + j+"knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "AutoDim", kacp.getNbDimAutoDim());
			float errA = kacp.getTauxCorrectAppAutoDim();
			resultats.addResult("knn" + name + "-" + j+"knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "TauxApp", errA);
			float errT = kacp.getTauxCorrectTestAutoDim();
			resultats.addResult("knn" + name + "-" + j+"knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "TauxTest", errT);
			// The best count is chosen on the training rate only; because the test is strictly
			// greater, a tie keeps the earlier, smaller j. For example, training rates 0.80, 0.85,
			// 0.85 at j 1, 3, 5 give bestW 3 and the test rate measured at j 3.
			if (tauxM == -1 || errA > tauxM) {
				errM = j;
				tauxM = errA;
				tauxT = errT;
			}
			
		}
        // If the loop never runs (knnMin of 11 or more), end stays 0, so Time, bestW and Taux are
        // all 0. Otherwise milliseconds become seconds, for example 2500 gives 2.5.
        if ( end != 0) time = (end - begin)/(float)1000;
		resultats.addResult("knn" + name + "knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "bestW", errM);
		resultats.addResult("knn" + name + "knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "Taux", tauxT);
		resultats.addResult("knn" + name + "knndiff ="+knnDiff+"knn "+knn+" KnnMin : "+knnMin, "Time", time);
		return resultats;
	}
    
    

	//Lancer cette méthode dans le thread principal
	public void affiche(CentralResult res,PrintStream psout,int verbose, int k, float knd,int kmin){
    	ResultDisplay resultats = new ResultDisplay(res, psout, verbose);
        resultats.afficherln("-------------------------------------------------------", psout, verbose);
        if (detailAff==2) {
        	resultats.afficherln("knn " + name + ":  (knnMax=" + knnMax+", knnDiff="+knd+")", psout, verbose);
        	// Walks odd j from 1, while kmin only enters the key text; run wrote entries for every
        	// j of this loop only when its knnMin was 1.
        	for (int j = 1; j < knnMax; j += 2) {
        		resultats.afficherln("knn="+j+" :   ", psout, verbose);
        		for (int i = 0; i < nbAttACP; i++) {
        			resultats.afficheMethodeType("knn" + name + "-" + j + " (" + i+")" + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Taux");
        		}
        		resultats.afficheMethodeType("knn" + name + "-" + j+"knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "AutoDim");
    			resultats.afficheMethodeType("knn" + name + "-" + j+"knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "TauxApp");
    			resultats.afficheMethodeType("knn" + name + "-" + j+"knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "TauxTest");
    			resultats.afficherln(psout, verbose);
        	}
        	resultats.afficheMethodeType("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "bestW");
    		resultats.afficheMethodeType("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Taux");
        }
        else if (detailAff==1) {
        	resultats.afficherln("knn " + name + ":  (knnMax=" + knnMax+", knnDiff="+knd+")", psout, verbose);
        	resultats.afficheMethodeType("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "bestW");
    		resultats.afficheMethodeType("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Taux");
    		resultats.afficheMethodeType("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Time");
        } 
        else if (detailAff==0) {
        	resultats.afficher("knn " + name + ":  (knnMax=" + knnMax+", knnDiff="+knd+")", psout, verbose);
        	// Average and standard spread of the summary Taux entries collected under this key,
        	// which can come from several merged runs.
        	String out = resultats.formatFloat(resultats.getMoyenne("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Taux"));
        	out += " +/- " + resultats.formatFloat(resultats.getEcartType("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Taux"));       	
        	resultats.afficherln(out,psout, verbose);
        	out = "Training time : " + resultats.formatFloat(resultats.getMoyenne("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Time"));
        	out += " +/- " + resultats.formatFloat(resultats.getEcartType("knn" + name + "knndiff ="+knd+"knn "+k+" KnnMin : "+kmin, "Time"));
        	resultats.afficherln(out,psout, verbose);
        } 
	}
    	

}
