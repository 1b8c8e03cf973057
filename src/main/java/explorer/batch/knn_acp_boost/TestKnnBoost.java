/*
 * Sweeps k values for the boosted KNN-PCA projection model, records each model's scores in a
 * CentralResult, and prints those scores at a chosen level of detail. The data, conditioning
 * options, knnDiff and T come from a constructor or from setParameters, and knnMin and knnDiff can
 * be changed later through the synchronized setters. run builds, trains and tests a fresh model
 * for each odd step of k with the given cross-validation folds, and stores every score under a
 * text key built from name, k, knnDiff, knn and knnMin. affiche rebuilds the same keys, so its k,
 * knd and kmin arguments must equal the knn, knnDiff and knnMin used in run.
 */
package explorer.batch.knn_acp_boost;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMKNNPCA_Boosting;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.PrintStream;
import java.rmi.RemoteException;

/**Cette classe tests les differentes k-projections.
 * 
 */
public class TestKnnBoost implements InterfaceTestKnnBoost{
	/**
	 * Model for the current k; each pass of the loop in run replaces it, so after run it holds the
	 * model for the last k tried.
	 */
	private PMKNNPCA_Boosting kacp;

    /**
     * Number of projection axes, read from the data; it bounds the per-axis loop in run, so the
     * array from getVarEx must have at least this many entries.
     */
    private int nbAttACP;

	private SourceAttrVal dt;

	private boolean centrage;

	private int normalisation;

	private String name;

    /**
     * Exclusive upper bound of the k sweep; with knnMin 1 and a step of 2, run tries k = 1, 3, 5,
     * 7 and 9.
     */
    private int knnMax = 11;

	/**
	 * Display level for affiche: 2 prints per-k detail, 1 prints the best-k summary with time, and
	 * 0 prints Taux and Time as +/- pairs.
	 */
	private int detailAff = 0;
	
	private float knnDiff=0;
	
	private int knnMin = 1;

	/**
	 * Passed as the second argument of calculer for every k.
	 */
	private int T;

	/**Constructeur.
	 * 
	 * @param _dt Donnees brutes.
	 * @param _centrage Vrai si on centre les donnees.
	 * @param _normalisation Type de normalisation appliquee sur les donnees.
	 * @param _name Nom des donnees.
	 * @param t Valeur de T.
	 */
	public TestKnnBoost(SourceAttrVal _dt, boolean _centrage, int _normalisation, String _name, int t){
		dt = _dt;
        nbAttACP = dt.getNbAttACP();
		centrage = _centrage;
		normalisation = _normalisation;
		name = _name;
		knnDiff=0;
		T=t;
	}
	
	public TestKnnBoost(SourceAttrVal _dt, boolean _centrage, int _normalisation, String _name, float diff, int t){
		dt = _dt;
        nbAttACP = dt.getNbAttACP();
		centrage = _centrage;
		normalisation = _normalisation;
		name = _name;
		knnDiff=diff;
		T=t;
	}


	/**
	 * Leaves dt null and nbAttACP at 0, so setParameters must be called before run;
	 * TestKnnBoostRemote builds its instance this way.
	 */
	public TestKnnBoost(){
	}
	
	/**
	 * Unlike the knnMin and knnDiff setters, this does not wait for a running sweep; it also
	 * reloads nbAttACP from the new data.
	 */
	public void setParameters(SourceAttrVal _dt, boolean _centrage, int _normalisation, String _name, float diff, int t) throws RemoteException{
		dt = _dt;
        nbAttACP = dt.getNbAttACP();
		centrage = _centrage;
		normalisation = _normalisation;
		name = _name;
		knnDiff=diff;
		T=t;	
	}
	
	public int getKnnMin(){
		return knnMin;
	}

	/**Methode permettant de mettre a jour knnMin.
	 * 
	 * @param knnMin Pour knnMin.
	 */
	public synchronized void setKnnMin(int knnMin) {
		this.knnMin = knnMin;
	}
	
	public float getKnnDiff(){
		return knnDiff;
	}

	/**Methode permettant de mettre a jour knnDiff.
	 * 
	 * @param knnDiff Pour knnDiff.
	 */
	public synchronized void setKnnDiff(float knnDiff) {
		this.knnDiff = knnDiff; 
	}


	/**Methode permettant de lancer l'ensemble des tests pour l'ensemble des projections.
	 * 
	 * @param cross Pliage pour le cross-validation. 
	 * @param nbg Nombre de groupes pour le cross-validation.
	 * @param affichage Non utilise.
	 * @param knn knn utilise pour la K-projections. 
	 */
	public synchronized CentralResult run( int[] cross, int nbg, boolean affichage, int knn) {

		// The measured time covers model building and testing up to the last k's getVarEx call,
		// and is reported in seconds.
		long begin = System.currentTimeMillis();
		long end = 0; 
		float time = 0;


		// -1 means no k has been kept yet, so the first k is always taken as the best.
		float tauxM = -1;
		float tauxT = 0;

		int errM = 0;


		CentralResult resultats = new CentralResult();

		// The step of 2 keeps k odd when knnMin is odd; if knnMin is 11 or more the loop does not
		// run, and the summary reports bestW 0, Taux 0 and Time 0.
		for (int j = knnMin; j < knnMax; j+=2) {

            // A new conditioning and a new model are made for every k, so no state carries over
            // from the previous k.
            Conditioning c = ConditioningFactory.createConditioning(this.normalisation, this.centrage);
            kacp = PMFactory.getSingleton().createPMKNNPCA_Boosting(dt, c, knnDiff);
			kacp.setAff(false);
            if(kacp.isAff())
                System.out.print("knnACPBoost ");
            
            // The folds must be set before calculer and test.
            kacp.setCrossValidation(cross, nbg);


            /*************Initialisation et creation des projections********************/
            kacp.calculer(null, T, 0, j);
            /*************************************************************************/

            kacp.creerProjection();

            if(kacp.isAff())
                System.out.print(j + " "); 

            /**************************Tests des differentes projections************************/

            kacp.test(cross, nbg, false, j);

            float[] ve = kacp.getVarEx();
			end = System.currentTimeMillis();


			for (int i = 0; i<nbAttACP; i++)    
			{
				// Per-axis keys add "-k (i)"; for name "d", k 3, axis 0, knnDiff 0.5, knn 5 and
				// knnMin 1 the key is "knnBoostd-3 (0)knndiff =0.5knn 5 KnnMin : 1".
				resultats.addResult("knnBoost" + name + "-" + j + " (" + i + ")" + "knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
						"Taux", kacp.getTauxCorrect(i));
				resultats.addResult("knnBoost" + name + "-" + j + " (" + i + ")" + "knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
						"VarEx", ve[i]);

				resultats.addResult("knnBoost" + name + "-" + j + " (" + i + ")" + "knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
						"VarInter", kacp.getVarianceInter(i));
				resultats.addResult("knnBoost" + name + "-" + j + " (" + i + ")" + "knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
						"VarIntra", kacp.getVarianceIntra(i));
			}


			// Per-k keys drop the axis part; they hold the automatically chosen dimension and the
			// training and test rates at that dimension.
			resultats.addResult("knnBoost" + name + "-" + j +
					"knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
					"AutoDim", kacp.getNbDimAutoDim());

			float errA = kacp.getTauxCorrectAppAutoDim();
			resultats.addResult("knnBoost" + name + "-" + j + 
					"knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
					"TauxApp",
					errA);
			float errT = kacp.getTauxCorrectTestAutoDim();
			resultats.addResult("knnBoost" + name + "-" + j + 
					"knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
					"TauxTest", errT);

			// The best k is the one with the highest training rate; the strict > keeps the smaller
			// k on a tie, and that k's test rate becomes the reported Taux.
			if (tauxM == -1 || errA > tauxM)
			{
				errM = j;
				tauxM = errA;
				tauxT = errT;
			}
		}


		if (end!=0)
			time = (float) (end - begin)/1000;


		// Summary keys have no k part; display levels 1 and 0 read only these.
		resultats.addResult("knnBoost" + name + "knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
				"bestW" ,
				errM);
		resultats.addResult("knnBoost" + name + "knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
				"Taux", 
				tauxT);
		resultats.addResult("knnBoost" + name + "knndiff =" + knnDiff + "knn " + knn + " KnnMin : " + knnMin , 
				"Time",
				time);

		return resultats;
	}

	/**Methode permettant l'affichage des resultats.
	 * 
	 * @param res Resultats a afficher.
	 * @param psout Stream de reference pour l'affichage.
	 * @param verbose Niveau de verbosite.
	 * @param k knn utilise dans les cles des resultats.
	 * @param knd knnDiff utilise dans les cles des resultats.
	 * @param kmin knnMin utilise dans les cles des resultats.
	 */
	public void affiche(CentralResult res, PrintStream psout, int verbose, int k, float knd, int kmin){


		// Every lookup below must rebuild a key exactly as run wrote it, spacing included, or no
		// entry is found.
		ResultDisplay resultats = new ResultDisplay(res, psout, verbose);

		resultats.afficherln( "-------------------------------------------------------", psout, verbose);

		if (detailAff == 2)
		{
			resultats.afficherln("knnBoost " + name + ":  (knnMax=" + knnMax + ", knnDiff=" + knd + ")", psout, verbose);


			// Walks k from 1 in steps of 2, so it finds per-k entries only for odd k below knnMax.
			for (int j = 1; j < knnMax; j+=2) {
				resultats.afficherln("knn=" + j + " :   ", psout, verbose);

				for (int i = 0; i<nbAttACP; i++)
					resultats.afficheMethodeType("knnBoost" + name + "-" + j + " (" + i + ")" + "knndiff =" + knd + "knn " + k + " KnnMin : " + kmin , 
					"Taux");

				resultats.afficheMethodeType("knnBoost" + name + "-" + j +
						"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
						"AutoDim");
				resultats.afficheMethodeType("knnBoost" + name + "-" + j +
						"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin,
						"TauxApp");
				resultats.afficheMethodeType("knnBoost" + name + "-" + j +
						"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
						"TauxTest");


				resultats.afficherln( psout, verbose);
			}
			resultats.afficheMethodeType("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"bestW");
			resultats.afficheMethodeType("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"Taux");

		}
		else if (detailAff == 1)
		{
			resultats.afficherln("knnBoost " + name + ":  (knnMax=" + knnMax + ", knnDiff=" + knd + ")", psout, verbose);

			resultats.afficheMethodeType("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"bestW");
			resultats.afficheMethodeType("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"Taux");
			resultats.afficheMethodeType("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"Time");
		}
		else if (detailAff == 0)
		{
			resultats.afficher("knn " + name + ":  (knnMax=" + knnMax + 
					", knnDiff=" + knd + ")", psout, verbose);

			// Level 0 prints one line for Taux and one for Time, each as getMoyenne +/-
			// getEcartType of the summary key.
			String out = resultats.formatFloat(resultats.getMoyenne("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"Taux"));
			out += " +/- " + resultats.formatFloat(resultats.getEcartType("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"Taux"));
			resultats.afficherln(out, psout, verbose);
			
			out = "Training time : " + resultats.formatFloat(resultats.getMoyenne("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"Time"));
			out += " +/- " + resultats.formatFloat(resultats.getEcartType("knnBoost" + name + 
					"knndiff =" + knd + "knn " + k + " KnnMin : " + kmin, 
					"Time"));
			resultats.afficherln(out, psout, verbose);

		}

	}

	/**
	 * run reads T at each calculer call, so a change applies from the next sweep.
	 */
	public void setT(int t) {
		T = t;
	}

	public int getT() {
		return T;
	}
	
}
