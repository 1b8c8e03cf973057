package explorer.compute.classification;

import explorer.batch.Test;
import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMFactory;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;

import renroza.data.DescriptionData;

public class PlusProcheVoisin {

	// Paramètre d'instance
	public Common parent;
	
	// Ensemble de frames d'apprentissage / de test
	public int[] indiceAppr;
	public int[] indiceTest;
	// Espace des cartes de similitude
	public PMAttrVal espaceGlobal;
	
	public int[] cross;
	int numeroMethode;
	// Stat d'apprentissage
	public boolean[][] resultatGlobal;
	/**
	 * The field initializer runs before the constructor body, so dd is ready when resultatGlobal
	 * is sized.
	 */
	protected DescriptionData dd = DataManager.getSingleton().getCompAttr();

	/**
	 * Suite de tests.
	 *
	 */
	// Instance	
	public PlusProcheVoisin(Common c, SourceAttrVal src, int[] dims, int numeroMethode, String nom) {
		parent = c;

		this.numeroMethode = numeroMethode;
		
		// There are 40 folds, read from nom + ".CV_1" to ".CV_40". Each row is later replaced by
		// that fold's test results, whose length is the number of tested elements.
		resultatGlobal = new boolean[40][dd.getNbDescrObjects()];
		// 1. Boucle de cross validation...
		for (int nbCrop = 0; nbCrop < 40; nbCrop ++) {
			// Le jeu d'apprentissage
			cross = Test.loadGen(dd.getNbDescrObjects(), nom+".CV_"+(nbCrop+1));
			// Espace testé ...
			espaceGlobal = PMFactory.getSingleton().createPMAV(src, numeroMethode);
			
			espaceGlobal.setCrossValidation(cross, 1);
			espaceGlobal.calculer();

			espaceGlobal.initialiserDataProjected(dims);
			// A. Déterminer les indices d'apprentissage et de test dans les deux tableaux globaux en fonction du tableau de CV
			// Dimensionnement
			int cptTest = 0;
			// indiceTest
			for (int i = 0; i < dd.getNbDescrObjects(); i++) {
				// A cross value of 1 marks a test element and any other value marks training. The
				// count is taken first so both arrays are sized exactly.
				if (cross[i] == 1) 
					cptTest++;
			}
	
			indiceTest = new int[cptTest];
			indiceAppr = new int[dd.getNbDescrObjects() - cptTest];
			// Remplissage
			cptTest = 0;
			int cptApp = 0;
			for (int i = 0; i < dd.getNbDescrObjects(); i++) {
				if (cross[i] == 1)  {// test tous les 1 et appr les autres
					indiceTest[cptTest] = i;
					cptTest++;
				}
				else {
					indiceAppr[cptApp] = i;	
					cptApp++;
				}
			}
			
			// B. Appel de l'algo d'apprentissage
			apprendre(dims);
	
			// C. Suite de test ...
			boolean[] testLocal;
			testLocal = tester(dims);
	
			resultatGlobal[nbCrop] = testLocal;
		}
	
		// D. Affichage résultat. On générère les valeurs pour la table de résultat.
		genererStatistiques();
		
	}

	/**
	 * Méthode d'apprentissage, plus proche voisin...
	 */
	public void apprendre(int[] dims){
	}
	
	/**
	 * Procédure de test.
	 * @return
	 */
	public boolean[] tester(int[] dims){
		boolean[] b = new boolean[indiceTest.length];
		for (int i = 0; i < indiceTest.length; i++) {
			b[i] = tester(indiceTest[i], dims);		
		}
		
		return b;
	}

	/**
	 * Teste si le plus proche voisin actif du point projeté
	 * appartient à la même classe que le point.
	 */
	public boolean tester(int numero, int[] dims) {
		float[] point = espaceGlobal.projection(((SourceAttrVal) espaceGlobal.getSource()).getAttrValues(numero), dims);
		
		int meilleurGroupe = -1;
		float meilleureDensite = 0f; // Min possible
		
		// The result is true when the nearest active element to the projected point has the same
		// class.
		int classe = dd.getClassIndice(espaceGlobal.numeroPlusProcheActif(point));
		
		if (dd.getClassIndice(numero) == classe) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Affiche le pourcentage d'éléments bien placés sur l'ensemble des passes.
	 */
	public void genererStatistiques() {
		int nbBienPlace = 0;
		int total = 0;
		// Each row's own length is used, so the rate covers tested elements only. With no tests at
		// all, the float division prints NaN.
		for (int i = 0; i < 40; i++) {
			for (int j = 0; j < resultatGlobal[i].length; j++) {
				if (resultatGlobal[i][j]) {
					nbBienPlace++;
				}
			}
			total += resultatGlobal[i].length;
		}
		// The output line reads: 0, the percentage, -method number, 0.
		System.out.println("0 "+ (100.0f * nbBienPlace / total) +" -"+numeroMethode+" "+0);
	}
}
