package explorer.batch.acp;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMPCA;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.PrintStream;

/**
 * Runs a PCA test on one sample and returns its scores in a CentralResult. With the empty
 * constructor, setParameters must be called before run or affiche, because acp and name stay null
 * until then.
 */
public class TestACP implements InterfaceTestACP{
	
	/**
	 * L'ACP d'élection
	 */
	private PMPCA acp;

	/**
	 * le nombre de valeurs propres de la matrice de variance-covariance
	 */
	private int nbAttACP;
	
	/**
	 * Le nom de l'ACP, servira pour identifier les résultats
	 */
	private String name;
	
	/**
	 * niveau d'affichage des résultats
	 * Si vaut 0 alors affichage de la moyenne 
	 * 		 	des résultats +  écart-type
	 * Si vaut 1 alors affichage détaillé
	 */
	private int detailAff=0;
		
	/**
	 * Constructeur de la classe TestACP
	 * @param src l'échantillon à appliquer l'ACP
	 * @param centrage est-ce que l'on doit également centrer les données ?
	 * @param normalisation le type de normalisation à faire
	 * @param _name de type "Red" si l'ACP centre réduit, "Brut" sinon
	 */
	public TestACP(SourceAttrVal src, boolean centrage, int normalisation, String _name){
		setParameters(src, centrage, normalisation, _name);
	}
	
	/**
	 * Constructeur vide
	 * Doit être utilisé avec la méthode setParameters impérativement
	 */
	public TestACP(){
		
	}
	
	

	@Override
	public synchronized void setParameters(SourceAttrVal src, boolean centrage, int normalisation, String _name){
		// run and affiche both loop over this count, so getVarEx and the per-component getters
		// must hold at least nbAttACP entries.
		nbAttACP = src.getNbAttACP();
		// Each call builds a new PMPCA, which replaces the previous projection and its results.
		acp = PMFactory.getSingleton().createPMPCA(src, ConditioningFactory.createConditioning(normalisation,centrage));		
		name=_name;
	}


	
	/**
	 * Lance l'ACP + test de l'ACP
	 */
	public synchronized CentralResult run(int[] cross, int nbg, boolean affichage, int knn){
		
		// The time covers cross-validation setup, computation, projection and test. run is
		// synchronized because all of these use the single acp field.
		long begin = System.currentTimeMillis();
		
		CentralResult resultats = new CentralResult();

		// The split is set before calculer so that the computation uses the same folds as the test
		// below.
		acp.setCrossValidation(cross,nbg);

		//Calcul de l'ACP		
		acp.calculer();
		acp.creerProjection();
		
		// Only the names "Brut" and "Red" print a label; any other name prints nothing but still
		// keys the results.
		if(name.equals("Brut"))
			System.out.print("ACPnr  ");
		if(name.equals("Red"))
			System.out.print("ACP ");
		
		acp.test(cross,nbg,affichage,knn);
		
		//Récupération des résultats
		float[] ve = acp.getVarEx();
		long end = 	System.currentTimeMillis();
		// Milliseconds become seconds, e.g. 2500 ms gives 2.5.
		float time = (end-begin)/1000.f;
		
		for(int i=0;i<nbAttACP;i++){
			// Per-component key, e.g. name "Red", i=2, knn=3 gives "acpRed(2)knn3". affiche
			// rebuilds these keys, so both formats must stay identical.
			resultats.addResult("acp"+ name+ "("+ i + ")" + "knn" + knn,"Taux", acp.getTauxCorrect(i));
			resultats.addResult("acp"+ name+ "("+ i + ")" + "knn" + knn,"VarEx", ve[i]);
			resultats.addResult("acp"+ name+ "("+ i + ")" + "knn" + knn,"VarInter", acp.getVarianceInter(i));
			resultats.addResult("acp"+ name+ "("+ i + ")" + "knn" + knn,"VarIntra", acp.getVarianceIntra(i));
		}	
		// Summary keys have no component index, e.g. "acpRedknn3".
		resultats.addResult("acp"+ name+ "knn" + knn, "AutoDim", acp.getNbDimAutoDim());
		resultats.addResult("acp"+ name+ "knn" + knn, "TauxApp", acp.getTauxCorrectAppAutoDim());
		resultats.addResult("acp"+ name+ "knn" + knn, "TauxTest", acp.getTauxCorrectTestAutoDim());
		resultats.addResult("acp"+ name+ "knn" + knn, "Time", time);
		return resultats;
	}
	
	
	/**
	 * Affiche les résultats du test de l'ACP dans le flux psout
	 * 
	 * @param res l'objet de type CentralResult contenant les résultats
	 * @param psout le flux ou seront affichées les résultats
	 * @param verbose le verbose (i.e. le niveau d'affichage)
	 * @param knn le paramètre knn utilisé pour la classification
	 * par algorithme des knn
	 */
	public void affiche(CentralResult res, PrintStream psout, int verbose, int knn){

		// Every lookup below must use the same name and knn as run, or it will not match the
		// stored keys.
		ResultDisplay resultats = new ResultDisplay(res, psout, verbose);
		resultats.afficherln("-------------------------------------------------------", psout,verbose);
		
		//Affichage précis par composante de l'ACP
		if(detailAff==1){
			if (name.equals("Brut"))
				resultats.afficherln("Knn = " + knn + " ACP non centrée, non réduite :",psout,verbose);
			if(name.equals("Red"))
				resultats.afficherln("Knn = " + knn + " ACP centrée, réduite :",psout,verbose);
	 		resultats.afficher(" Taux : ",psout,verbose);
	 		for(int i=0;i<nbAttACP;i++)
	 			resultats.afficheMoyenne("acp"+ name+ "("+ i + ")" + "knn" + knn,"Taux");
	 		
	 		resultats.afficherln(psout,verbose);
	 		resultats.afficheMethodeType("acp"+ name + "knn" + knn, "AutoDim");
	 		resultats.afficheMethodeType("acp"+ name + "knn" + knn, "TauxApp");
	 		resultats.afficheMethodeType("acp"+ name + "knn" + knn, "TauxTest");
	 		resultats.afficheMethodeType("acp"+ name + "knn" + knn, "Time");
	 		resultats.afficherln(psout,verbose);
	 		return;
		}
		//Affichage résumé Moyenne +/- écart-type
		String out;
		
		if (name.equals("Brut"))
			resultats.afficher("Knn = " + knn + " ACP non centree, non réduite :",psout,verbose);
		if(name.equals("Red"))
			resultats.afficher("Knn = " + knn + " ACP centree, réduite :",psout,verbose);
	
		// This prints test-rate mean and standard deviation, followed by training-rate mean and
		// deviation in parentheses.
		out=resultats.formatFloat(resultats.getMoyenne("acp"+ name + "knn" + knn, "TauxTest"));
		out+=" +/- ";
		out+=resultats.formatFloat(resultats.getEcartType("acp"+ name + "knn" + knn, "TauxTest"));
	
		out+="  ( ";
		out+=resultats.formatFloat(resultats.getMoyenne("acp"+ name + "knn" + knn, "TauxApp"));
		out+=" +/- ";
		out+=resultats.formatFloat(resultats.getEcartType("acp"+ name + "knn" + knn, "TauxApp"));
		out+=" )";
		resultats.afficherln(out,psout,verbose);
	
		out = "Training time : ";
		out += resultats.formatFloat(resultats.getMoyenne("acp"+ name + "knn" + knn, "Time"));
		out += " +/- ";
		out += resultats.formatFloat(resultats.getEcartType("acp" + name + "knn" + knn, "Time"));
	
		resultats.afficherln(out,psout , verbose);
	}
}
