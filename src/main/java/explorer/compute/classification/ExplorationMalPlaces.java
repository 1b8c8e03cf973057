/*
 * Runs 40 cross-validation folds of a density-based two-level classifier and prints the pooled
 * accuracy. The constructor loads each fold's marking from files named after nom and builds a
 * global projected view. It splits object indexes into test and training sets, calls apprendre and
 * then tester. apprendre groups the projected training points with OutilsCalculMalPlaces and
 * builds one local view per non-empty group. tester sends a point to the local view of its densest
 * group when that density reaches densiteMax, and otherwise classifies it in the global view.
 */
package explorer.compute.classification;

import explorer.batch.Test;
import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.tools.OutilsCalculMalPlaces;
import explorer.compute.tools.OutilsStatistiques;
import explorer.data.Common;
import explorer.data.SourceAttrVal;

/**
 * Methode de test dans leurs groupes mal plac√©s
 * 
 * 
 */
public class ExplorationMalPlaces extends AbstractExploration {

  /**
   * Rebuilt by apprendre for each fold; its group numbers stay aligned with visuLocales indexes.
   */
  public OutilsCalculMalPlaces ocmp;
  /**
   * Used twice: as the isPresCluster threshold when filling local views, and as the minimum
   * density for a test point to be classified locally.
   */
  public static float densiteMax = 0.1f;

  /**
   * Constructeur
   * 
   * @param common
   * @param src
   * @param dims
   * @param nom
   */
  public ExplorationMalPlaces(Common common, SourceAttrVal src, int[] dims, String nom) {
    parent = common;
    this.src = src;
    this.dims = dims;
    this.resultatClassification = new boolean[40][];

    for (int nbCrop = 0; nbCrop < 40; nbCrop++) {
      if (nbCrop == 10) {
        int i = 0;
        i++;
      }
      // The fold files are looked up under the caller-supplied prefix nom, numbered 1 to 40.
      int[] cross = Test.loadGen(dd.getNbDescrObjects(), nom + ".CV_" + (nbCrop + 1));

      visuGlobale = PMFactory.getSingleton().createPMAV(src, numeroMethode);
      visuGlobale.setCrossValidation(cross, 1);
      visuGlobale.calculer();
      visuGlobale.initialiserDataProjected(dims);

      int cptTest = 0;
      for (int i = 0; i < dd.getNbDescrObjects(); i++) {
        if (cross[i] == 1) {
          cptTest++;
        }
      }

      indiceTest = new int[cptTest];
      indiceAppr = new int[dd.getNbDescrObjects() - cptTest];

      cptTest = 0;
      int cptApp = 0;
      // Objects marked 1 become test indexes and the rest training indexes, both in ascending
      // order, which decouperSousVisualisation relies on.
      for (int i = 0; i < dd.getNbDescrObjects(); i++) {
        if (cross[i] == 1) {
          indiceTest[cptTest] = i;
          cptTest++;
        } else {
          indiceAppr[cptApp] = i;
          cptApp++;
        }
      }

      // Apprentissage
      apprendre(dims);

      // Tester
      boolean[] testLocal = tester(dims);
      resultatClassification[nbCrop] = testLocal;
    }
    genererStatistiques();
  }

  /**
   * active dans la visualisation locale du groupe les points d'apprentissage proches de ce groupe
   * 
   * @param numeroGroupe
   */
  public void decouperSousVisualisation(int numeroGroupe) {
    // Pairs row i of the active projected points with indiceAppr[i], then disables every object
    // inactive in the global view.
    float[][] pointsVisuGlobale = visuGlobale.getDataProjectedActifs();
    for (int i = 0; i < pointsVisuGlobale.length; i++) {
      visuLocales[numeroGroupe].setActivite(indiceAppr[i],
          ocmp.isPresCluster(pointsVisuGlobale[i], densiteMax, numeroGroupe));
    }
    for (int i = 0; i < dd.getNbDescrObjects(); i++) {
      if (!visuGlobale.estActif(i)) {
        visuLocales[numeroGroupe].setActivite(i, false);
      }
    }
  }

  /**
   * apprend ce qu'il faut afin de creer les sous visualisations
   */
  public void apprendre(int[] dims) {

    // Groups come from this fold's projected training points and classes. An empty group is
    // removed from both visuLocales and ocmp, and i-- revisits the slot so the shifted group is
    // still built.
    this.ocmp = new OutilsCalculMalPlaces(visuGlobale.getDataProjectedActifs(),
        visuGlobale.classeActifs());
    visuLocales = new PMAttrVal[ocmp.nbGroupes()];

    // creation des sous-visu
    for (int i = 0; i < visuLocales.length; i++) {
      // Definition de la nouvelle visualisation
      visuLocales[i] = PMFactory.getSingleton().createPMAV(src, numeroMethode);
      // points actifs
      decouperSousVisualisation(i);

      // projection
      if (visuLocales[i].getNbActifs() == 0) {
        supprimerVisuLocale(i);
        ocmp.supprimerGroupe(i);
        i--;
      } else {
        visuLocales[i].calculer();
        visuLocales[i].initialiserDataProjected(dims);
      }
    }
  }

  /**
   * classe les donnees de test
   * 
   * @param dims
   * @return resultat de classification de chaque point de test
   */
  public boolean[] tester(int[] dims) {
    // One boolean per test object, in indiceTest order, from the inherited tester(int, int[]).
    boolean[] results = new boolean[indiceTest.length];
    for (int i = 0; i < indiceTest.length; i++) {
      results[i] = tester(indiceTest[i], dims);
    }

    return results;

  }

  @Override
  public int tester(float[] pointEspaceInitial) {

    // projection dans la visualisation globale
    float[] point = visuGlobale.projection(pointEspaceInitial, dims);

    // chercher la meilleur densite
    int meilleurGroupe = -1;
    // Starting at 0 means only groups with a positive density can be chosen.
    float meilleureDensite = 0f;
    for (int groupe = 0; groupe < ocmp.nbGroupes(); groupe++) {
      if (ocmp.densite(point, groupe) > meilleureDensite) {
        meilleurGroupe = groupe;
        meilleureDensite = ocmp.densite(point, groupe);
      }
    }

    // si aucun groupe n'est trouve
    if (meilleureDensite < densiteMax) {
      int classe = dd.getClassIndice(visuGlobale.numeroPlusProcheActif(point));
      return classe;
    }

    // projection sur la visualisation locale
    point = visuLocales[meilleurGroupe].projection(pointEspaceInitial, dims);
    // classe dans le groupe
    int classe = dd.getClassIndice(visuLocales[meilleurGroupe].numeroPlusProcheActif(visuLocales[meilleurGroupe]
        .projection(pointEspaceInitial, dims)));
    return classe;

  }

  @Override
  public void genererStatistiques() {

    // Percentage of true entries over all 40 folds; 0 stands in the column where ExplorationKNN
    // prints its neighbour count.
    float pourcentageBienPlace = OutilsStatistiques.pourcentageVrai(resultatClassification);

    System.out.println(" " + pourcentageBienPlace + " " + numeroMethode + " " + 0);
  }

  public void supprimerVisuLocale(int i) {
    // Copies every entry except i into an array one shorter, keeping order; i must be a valid
    // index.
    PMAttrVal[] newVisuLocales = new PMAttrVal[visuLocales.length - 1];
    for (int j = 0; j < i; j++) {
      newVisuLocales[j] = visuLocales[j];
    }
    for (int j = i + 1; j < newVisuLocales.length + 1; j++) {
      newVisuLocales[j - 1] = visuLocales[j];
    }
    visuLocales = newVisuLocales;

  }

}
