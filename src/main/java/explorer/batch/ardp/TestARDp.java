package explorer.batch.ardp;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.compute.compute.projection.PMARDp;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.PrintStream;

/**
 * Cette classe implémente un test pour l'ARDp qui sera à son tour exécuté
 * soit en local, soit en mode distribué.
 */
public class TestARDp  implements InterfaceTestARDp{
	
	/**
	 * l'ARDp (ou l'ACP)
	 */
	private PMARDp ardp;
	
	/**
	 * le nombre de valeurs propres de la matrice de variance-covariance
	 */
	private int nbAttACP;
	
	/**
	 * L'échantillon d'apprentissage
	 */
	private SourceAttrVal src;
	
	/**
	 * est-ce que les données seront centrée ou nom
	 */
	private boolean centrage;
	
	/**
	 * This is passed with centrage to ConditioningFactory for each sigma in run.
	 */
	private int normalisation;
	/**
	 * Le nom de l'ARDp.
	 * Servira à identifier les résultats dans CentralResult
	 */
	private String name;
	
	/**
	 * Le sigma max du test
	 */
	private int sigmaMax = 10;
	
	/**
	 * niveau d'affichage des résultats
	 * Si vaut "0" alors affichage de la moyenne 
	 * 			des résultats +  écart-type
	 * Si vaut "1" alors affichage d'un de sigma détaillé
	 * Si vaut "2" alors affichage détailé selon tous les sigma
	 */
	private int detailAff = 0;
	

	/**
	 * écart minimal entre deux valeurs propres successives pour le calcul
	 * de l'ARDp
	 */
	private float ardpDiff;
	
	/**
	 * sigma min du test
	 */
	private int sigmaMin = 0;
	
	
	/**
	 * Constructeur de la classe
	 * @param src l'échantillon à tester
	 * @param _centrage est-ce qu'il faut centrer les données
	 * @param _normalisation le type de normalisation à appliquer
	 * @param _name le nom à donner à l'ARDp
	 */
	public TestARDp(SourceAttrVal src, boolean _centrage, int _normalisation, String _name){
		this.src = src;
		nbAttACP = src.getNbAttACP();
		centrage = _centrage;
		normalisation = _normalisation;
		name = _name;	
		// This constructor sets the eigenvalue gap to 0.
		ardpDiff = 0;
	}
	
	/**
	 * Constructeur de la classe
	 * @param src l'échantillon à tester
	 * @param _centrage est-ce qu'il faut centrer les données
	 * @param _normalisation le type de normalisation à appliquer
	 * @param _name le nom à donner à l'ARDp
	 * @param diff l'écart minimal entre deux valeurs propres successives pour
	 * l'ARDp
	 */
	public TestARDp(SourceAttrVal src, boolean _centrage, int _normalisation, String _name, float diff){
		this.src = src;
		nbAttACP = src.getNbAttACP();
		centrage = _centrage;
		normalisation = _normalisation;
		name = _name;	
		ardpDiff = diff;
	}
	
	/**
	 * Constructeur de la classe
	 * Doit être utilisé avec la méthode setParameters obligatoirement
	 */
	public TestARDp(){	
	}

	/**
	 * Only stores the settings. The ARDp projection is rebuilt for every sigma inside run.
	 */
	@Override
	public synchronized void setParameters(SourceAttrVal src, boolean _centrage, int _normalisation, String _name,float diff){
		this.src = src;
		nbAttACP = src.getNbAttACP();
		centrage = _centrage;
		normalisation = _normalisation;
		name = _name;
		ardpDiff=diff;
	}
	

	@Override
	public int getSigmaMin() {
		return sigmaMin;
	}

	@Override
	public synchronized void setSigmaMin(int sigmaMin) {
		this.sigmaMin = sigmaMin;
	}

	@Override
	public float getArdpDiff() {
		return ardpDiff;
	}

	@Override
	public synchronized void setArdpDiff(float ardpDiff) {
		this.ardpDiff = ardpDiff;
	}

	
	/**
	 * Lance le test de l'ARDp sur l'échantillon fourni
	 */
	public synchronized CentralResult run(int[] cross, int nbg, boolean affichage, int knn){
		// One timer covers the whole sigma sweep, not a single sigma.
		long begin = System.currentTimeMillis();
		
		long end = 0;
		
		// -1 means no sigma has been scored yet, so the first iteration is always kept as the
		// best.
		float tauxM=-1;
		float tauxT=0;
		int errM=0;
		
		CentralResult resultats = new CentralResult();


		// Sigma takes the integers sigmaMin to sigmaMax-1, e.g. 0 to 9. If sigmaMin is 10 or more
		// the loop is skipped, and bestW, Taux and Time are stored as 0.
		for(int j=sigmaMin;j<sigmaMax;j++){
						
			// A new conditioning and projection for each sigma keep results from an earlier sigma
			// out of this one.
			Conditioning c = ConditioningFactory.createConditioning(normalisation,centrage);
			ardp = PMFactory.getSingleton().createPMARDp(src, c, ardpDiff);
			
			
			// Display is turned off before the isAff checks below.
			ardp.setAff(false);
			if(ardp.isAff()) System.out.print("ARDp  ");
			// The loop index becomes sigma, e.g. j=3 gives 3.0.
			ardp.setParameterValue(PMARDp.param_sigma, j*1.f);
				
			ardp.setCrossValidation(cross, nbg);			
			ardp.calculer();
			ardp.creerProjection();
			
			if(ardp.isAff())System.out.print(j+" ");
			
			// The test always runs with display off, whatever affichage was passed.
			ardp.test(cross,nbg,false,knn);
			
			float[] ve = ardp.getVarEx();
			// end is overwritten on each pass, so it marks the end of the last sigma.
			end=System.currentTimeMillis();
					
				
			for(int i=0;i<nbAttACP;i++){
				// Key example: name "Red", j=3, i=1, ardpDiff 0.5, knn 3, sigmaMin 0 gives
				// "ardpRed-3 (1)ardpDiff0.5knn3SigmaMin0". The float prints with a decimal, so a
				// gap of 0 gives "0.0".
				resultats.addResult("ardp"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"Taux", ardp.getTauxCorrect(i));
				resultats.addResult("ardp"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"VarEx", ve[i]);
				resultats.addResult("ardp"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"VarInter", ardp.getVarianceInter(i));
				resultats.addResult("ardp"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"VarIntra", ardp.getVarianceIntra(i));
			}	
	
			resultats.addResult("ardp"+name+"-"+j+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"AutoDim", ardp.getNbDimAutoDim());
			float errA = ardp.getTauxCorrectAppAutoDim();
			resultats.addResult("ardp"+name+"-"+j+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"TauxApp", errA);
			
			float errT = ardp.getTauxCorrectTestAutoDim();
			resultats.addResult("ardp"+name+"-"+j+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"TauxTest",errT);
			
			// Keeps the sigma with the highest training rate. The strict comparison keeps the
			// earliest sigma on ties. The reported Taux is the test rate at that sigma.
			if((tauxM==-1)||(errA>tauxM)){
				errM=j;
				tauxM=errA;
				tauxT=errT;
			}
		}
		
		float time=0;		
		// end is still 0 only when no sigma ran, and time then stays 0.
		if(end!=0)
			time = (end-begin)/1000.f;
		
		// Summary keys have no sigma index. bestW is the chosen sigma value.
		resultats.addResult("ardp"+name+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"bestW", errM);
		resultats.addResult("ardp"+name+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"Taux", tauxT);
		resultats.addResult("ardp"+name+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"Time", time);
		return resultats;
	}

	
	/**
	 * Affiche les résultats du test de l'ARDp dans le flux psout
	 * 
	 * @param res l'objet de type CentralResult contenant les résultats
	 * @param psout le flux ou seront affichées les résultats
	 * @param verbose le verbose (i.e. le niveau d'affichage)
	 * @param knn le paramètre knn utilisé pour la classification
	 * par algorithme des knn
	 * @param ardp la valeur de l'écart minimal entre deux valeurs propres
	 * utilisée lors du test
	 * @param sigmin la valeur de Sigma min utilisée lors du test
	 */
	public void affiche(CentralResult res, PrintStream psout, int verbose, int knn,float ardp,int sigmin){
	
		// ardp and sigmin must equal the ardpDiff and sigmaMin used in run, as floats, or none of
		// the keys built here will match.
		ResultDisplay resultats = new ResultDisplay(res, psout, verbose);
		resultats.afficherln("-------------------------------------------------------", psout,verbose);
		
		//Affichage détaillé
		if(detailAff==2){
			resultats.afficherln("ARDp "+name+":  (ARDpDiff="+ardp+")",psout,verbose);
			// This loop starts at 0, so sigmas below the run's sigmaMin have no stored results.
			for(int j=0;j<sigmaMax;j++){
				resultats.afficherln("w="+j+" :   ",psout,verbose);
				for(int i=0;i<nbAttACP;i++)
					resultats.afficheMethodeType("ardp"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux");

				resultats.afficheMethodeType("ardp"+name+"-"+j+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"AutoDim");
				resultats.afficheMethodeType("ardp"+name+"-"+j+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"TauxApp");
				resultats.afficheMethodeType("ardp"+name+"-"+j+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"TauxTest");
				resultats.afficherln(psout,verbose);
			}
			resultats.afficheMethodeType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"bestW");
			resultats.afficheMethodeType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux");
			resultats.afficheMethodeType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time");		
			return;
		}
		
		//Affichage détaillé avec sélection seuil optimal
		if(detailAff==1){
			resultats.afficherln("ARDp "+name+":  (ARDpDiff="+ardp+")",psout,verbose);
			resultats.afficheMethodeType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"bestW");
			resultats.afficheMethodeType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux");
			resultats.afficheMethodeType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time");
			return;
		}
		
		//Affichage résumé Moyenne +/- écart-type
		if(detailAff==0){
			resultats.afficher("ARDp "+name+":  (ARDpDiff="+ardp+")",psout,verbose);
		
			String out;
					
			out=resultats.formatFloat(resultats.getMoyenne("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux"));
			out+=" +/- ";
			out+=resultats.formatFloat(resultats.getEcartType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux"));
	
		
			resultats.afficherln(out,psout,verbose);


			out = "Training time : ";
			out +=resultats.formatFloat(resultats.getMoyenne("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time"));
			out+=" +/- ";
			out +=resultats.formatFloat(resultats.getEcartType("ardp"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time"));
			resultats.afficherln(out,psout,verbose);
			return;
		}
	}	
}
