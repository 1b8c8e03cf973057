package explorer.batch.ardp_boost;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.compute.compute.projection.PMARDp_Boosting;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.PrintStream;

/**
 * TestARDpBoost, une classe pour réaliser les expérimentations sur les projections Explorer
 *
 */

public class TestARDpBoost implements InterfaceTestARDpBoost {

	/**
	 * la méthode pour classifier les données après projection ainsi que 
	 * les données après projection complète
	 */
	private PMARDp_Boosting ardp;
	/**
	 * le nombre d'attributs dans la surface factorielle
	 */
	private int nbAttACP;
	/**
	 * le Source contenant l'ensemble des données
	 */
	private  SourceAttrVal src;
	/**
	 * définit si on souhaite que les données soient initialement centrées.
	 */
	private boolean centrage;
	/**
	 * définit si on souhaite que les données soient initialement normalisée (réduite).<br>
	 * 0:aucune
	 * 1: méthode du zscore<br>
	 * 2: méthode du maxmin<br>
	 */
	private int normalisation;
	/**
	 * le nom de la base de données pour l'utiliser dans l'affichage.
	 */
	private String name;
	/**
	 * précise le niveau de détail des affichages (0 correspondant à rien de plus, 1 à un affichage des résultats finaux et 2 à un affichage des résultats intermédiaires.
	 */
	private int detailAff=0;
	/**
	 * précise la différence avec le varEx d'ACP minimale des projections considérées
	 */
	private float ardpDiff;
	/**
	 * précise la valeur d'approximation minimale des projections stockées
	 */
	private int sigmaMin=0;
	/**
	 * précise la valeur d'approximation maximale des projections stockées
	 */
	private int sigmaMax=10;
	/**
	 * l'horizon d'ARDpBoost
	 */
	private int T;
	/**
	 * le constructeur
	 * @param src : le Source contenant les données
	 * @param _centrage : précise si on souhaite que les données soit centrées ou non 
	 * @param _normalisation : précise si on souhaite que les données soient normalisée (réduite), et le type de la réduction (methode de zscore)
	 * @param _name : nom de la base de données
	 * @param t : l'horizon d'ARDpBoost
	 */
	public  TestARDpBoost (SourceAttrVal src, boolean _centrage, int _normalisation, String _name, int t) {
		// nbAttACP is read from src once, here, so src must not be null and later changes to its
		// attribute count are not seen.
		this.src=src;
		this.nbAttACP=src.getNbAttACP();
		this.centrage=_centrage;
		this.normalisation=_normalisation;
		this.name=_name;
		// This form starts with no allowed varEx difference between ACP and ARDpBoost.
		ardpDiff=0;
		T=t;
	}
	/**
	 * le constructeur
	 * @param src : le Source contenant les données
	 * @param _centrage : précise si on souhaite que les données soit centrées ou non 
	 * @param _normalisation : précise si on souhaite que les données soient normalisée (réduite), et le type de la réduction (methode de zscore)
	 * @param _name : nom de la base de données
	 * @param diff : la différence maximale de qualité entre les projections ACP et ARDPBoost
	 * @param t : l'horizon d'ARDpBoost
	 */
	public  TestARDpBoost (SourceAttrVal src, boolean _centrage, int _normalisation, String _name, float diff, int t){
		this.src=src;
		this.nbAttACP=src.getNbAttACP();
		this.centrage=_centrage;
		this.normalisation=_normalisation;
		this.name=_name;
		ardpDiff=diff;
		T=t;
	}

	/**
	 * le construcuteur par défaut
	 *
	 */
	public TestARDpBoost(){

	}

	/**
	 * Replaces every setting except sigmaMin. It must be called before run when the default
	 * constructor was used, since that leaves src null and nbAttACP at 0. Being synchronized, it
	 * waits for a running run to finish.
	 */
	@Override
	public synchronized void setParameters(SourceAttrVal src,
			boolean _centrage, int _normalisation, String _name, float diff, int t)
	{
		this.src=src;
		this.nbAttACP=src.getNbAttACP();
		this.centrage=_centrage;
		this.normalisation=_normalisation;
		this.name=_name;
		this.ardpDiff=diff;
		T=t;
	}

	@Override
	public int getSigmaMin(){
		return this.sigmaMin;
	}

	@Override
	public int getT(){
		return this.T;
	}

	@Override
	public void setT(int t){
		this.T=t;
	}

	@Override
	public synchronized void setSigmaMin(int wmin){
		this.sigmaMin=wmin;
	}
	
	@Override
	public float getArdpDiff(){
		return this.ardpDiff;
	}

	@Override
	public synchronized void setArdpDiff(float ardpMin){
		this.ardpDiff=ardpMin;

	}

	/**
	 * Runs one full ARDpBoost cross-validation for each approximation value j in [sigmaMin,
	 * sigmaMax), so sigmaMin 3 gives j = 3..9. If sigmaMin is 10 or more nothing runs, and the
	 * summary holds bestW 0, Taux 0 and Time 0.
	 */
	@Override
	public synchronized CentralResult run (int[] cross,int nbg,boolean affichage,int knn) {		
		long begin=System.currentTimeMillis();
		long end=0;
		float tauxM=-1;
		float tauxT=0;
		int errM=0;
		CentralResult resultats=new CentralResult();

		for (int j=sigmaMin;j<sigmaMax;j++){
			// A fresh conditioning and projection is built for each j, so no state carries over
			// from one approximation value to the next.
			Conditioning c=ConditioningFactory.createConditioning(normalisation,centrage);
			ardp= PMFactory.getSingleton().createPMARDp_Boosting(src,c,ardpDiff);
			// Progress printing is forced on, so the isAff checks below always print.
			ardp.setAff(true);

			if (ardp.isAff())	System.out.print("ARDpBoost  ");
			ardp.setK(knn);
			ardp.setCrossValidation(cross,nbg);
			// j is passed as the approximation value, converted to float.
			ardp.calculer(null,T,0,j*1.0f);
			if (ardp.isAff())	{
				System.out.print(j+" ");
			}
			ardp.test(cross,nbg,false);
			
			// ve must hold at least nbAttACP entries.
			float [] ve = ardp.getVarEx();
			// This is overwritten on each pass, so after the loop it marks the end of the last
			// test and Time covers every j.
			end=System.currentTimeMillis();

			for (int i=0;i<nbAttACP;i++){
				// These keys must match the ones rebuilt in affiche character for character,
				// including the float text of ardpDiff, or lookups there find nothing.
				resultats.addResult("ardpBoost"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"Taux",ardp.getTauxCorrect(i));
				resultats.addResult("ardpBoost"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"VarEx",ve[i]);
				resultats.addResult("ardpBoost"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"VarInter",ardp.getVarianceInter(i));
				resultats.addResult("ardpBoost"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"VarIntra",ardp.getVarianceIntra(i));
			}
			resultats.addResult("ardpBoost"+name+"-"+j+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"AutoDim",ardp.getNbDimAutoDim());
			float errA=ardp.getTauxCorrectAppAutoDim();
			resultats.addResult("ardpBoost"+name+"-"+j+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"TauxApp", errA);
			float errT=ardp.getTauxCorrectTestAutoDim();
			resultats.addResult("ardpBoost"+name+"-"+j+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"TauxTest", errT);
			// -1 means no best yet, so the first j always wins, and strict > keeps the earliest j
			// on ties. The best j is chosen by its training rate, and the test rate of that same j
			// is reported.
			if ((tauxM==-1)||(errA>tauxM)){
				errM=j;
				tauxM=errA;
				tauxT=errT;
			}
		}
		//-- Temps
		float time=0;
		// Milliseconds become seconds, so 2500 ms gives 2.5.
		if (end!=0)		time= (end-begin)/1000.0f;

		//ajout des résultats synthétiques
		resultats.addResult("ardpBoost"+name+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"bestW",errM);
		resultats.addResult("ardpBoost"+name+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"Taux", tauxT);
		resultats.addResult("ardpBoost"+name+"ardpDiff"+ardpDiff+"knn"+knn+"SigmaMin"+sigmaMin,"Time", time);
		return resultats;
	}

	/**
	 * Procedure d'affichage des resultats d'ARDPBoost
	 * @param res les resultats centralises
	 * @param psout l'endroit ou l'on affiche les resultats
	 * @param echo le niveau de detail de l'affichage
	 * @param knn nombre de plus proche voisins utilise pour obtenir la base
	 * @param ardp l'ecart maximale de difference de qualité de representation entre la meilleur projection VS celle donne par l'ACP
	 * @param sigmin la valeur d'approximation minimale utilise pendant l'experiementation
	 */
	public void affiche(CentralResult res,PrintStream psout,int echo,int knn,float ardp,int sigmin) {

		// ardp and sigmin must equal the ardpDiff and sigmaMin used in run, since the keys are
		// rebuilt from them. Level 2 lists each w, level 1 prints the summary, and level 0 prints
		// the mean +/- standard deviation of Taux and Time.
		ResultDisplay resultats=new ResultDisplay(res,psout,echo);
		resultats.afficherln("-------------------------------------------------------",psout,echo);
		if (detailAff==2){
			resultats.afficherln("ARDpBoost "+name+":  (ARDpDiff="+ardp+")",psout,echo);
			for (int j=0;j<sigmaMax;j++){
				resultats.afficherln("w="+j+" :   ",psout,echo);
				for (int i=0;i<nbAttACP;i++){
					resultats.afficheMethodeType("ardpBoost"+name+"-"+j+" ("+i+")"+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux");
				}
				resultats.afficheMethodeType("ardpBoost"+name+"-"+j+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"AutoDim");
				resultats.afficheMethodeType("ardpBoost"+name+"-"+j+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"TauxApp");
				resultats.afficheMethodeType("ardpBoost"+name+"-"+j+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"TauxTest");
				resultats.afficherln(psout,echo);

			}

			//ajout des résultats synthétiques
			resultats.afficheMethodeType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"bestW");
			resultats.afficheMethodeType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux");
			resultats.afficheMethodeType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time");
		} else 	if (detailAff==1){
			resultats.afficherln("ARDpBoost "+name+":  (ARDpDiff="+ardp+")",psout,echo);
			//ajout des résultats synthétiques
			resultats.afficheMethodeType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"bestW");
			resultats.afficheMethodeType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux");
			resultats.afficheMethodeType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time");
		}
		else if (detailAff==0){
			resultats.afficher("ARDpBoost "+name+":  (ARDpDiff="+ardp+")",psout,echo);
			String out =resultats.formatFloat(resultats.getMoyenne("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux"));
			out+=" +/- "+resultats.formatFloat(resultats.getEcartType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Taux"));
			resultats.afficherln(out,psout,echo);
			out="Training time : "+resultats.formatFloat(resultats.getMoyenne("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time"));
			out+=" +/- "+resultats.formatFloat(resultats.getEcartType("ardpBoost"+name+"ardpDiff"+ardp+"knn"+knn+"SigmaMin"+sigmin,"Time"));
			resultats.afficherln(out,psout,echo);
		}
	}


}
