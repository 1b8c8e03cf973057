/*
 * Runs 40 cross-validation folds of a two-level nearest-neighbour classifier and prints the pooled
 * accuracy. For each fold the constructor loads a test/training marking, builds and projects a
 * global view, and splits object indexes into indiceTest and indiceAppr. apprendre then groups the
 * projected training points with OutilsCalculMalPlaces and builds one local view per non-empty
 * group. tester classifies a point in the global view unless one of its nbVoisinsTest nearest
 * neighbours is flagged by isMalPlace; in that case it uses the local view of the densest group.
 * ocmp and visuLocales are rebuilt every fold, so apprendre must run before tester.
 */
package explorer.compute.classification;

import explorer.batch.Test;
import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.tools.OutilsCalculMalPlaces;
import explorer.data.Common;
import explorer.data.SourceAttrVal;

import renroza.compute.tools.OutilsAlgebre;

/**
 * Methode de test dans leurs groupes mal plac√©s
 * 
 * 
 */
public class ExplorationKNN extends AbstractExploration {

  /**
   * Number of nearest neighbours inspected in tester(float[]); static, so shared by every
   * instance, and printed with the result line.
   */
  public static int nbVoisinsTest = 5;
  public OutilsCalculMalPlaces ocmp;

  /**
   * Threshold passed to isPresCluster when deciding which training points join a group's local
   * view.
   */
  public static float densiteMax = 0.1f;

  /**
   * Constructeur
   * 
   * @param common
   * @param src
   * @param dims
   */
  public ExplorationKNN(Common common, SourceAttrVal src,
      int[] dims) {
    parent = common;
    this.src = src;
    this.dims = dims;
    // One row per fold; the bound 40 must match the loop here and the loop in genererStatistiques,
    // which reads every row.
    this.resultatClassification = new boolean[40][];

    for (int nbCrop = 0; nbCrop < 40; nbCrop++) {
      if (nbCrop == 10) {
        int i = 0;
        i++;
      }
      // An entry of 1 marks a test object; any other value marks a training object. The fold files
      // are numbered 1 to 40.
      int[] cross = Test.loadGen(dd.getNbDescrObjects(), "tests.CV_" + (nbCrop + 1));

      visuGlobale = PMFactory.getSingleton().createPMAV(src, numeroMethode);
      visuGlobale.setCrossValidation(cross, 1);
      visuGlobale.calculer();
      visuGlobale.initialiserDataProjected(dims);

      int cptTest = 0;
      // The first pass counts test objects to size both arrays; the second fills them in ascending
      // object order. Example: cross = [1,0,0,1] gives indiceTest = [0,3] and indiceAppr = [1,2].
      for (int i = 0; i < dd.getNbDescrObjects(); i++) {
        if (cross[i] == 1) {
          cptTest++;
        }
      }

      indiceTest = new int[cptTest];
      indiceAppr = new int[dd.getNbDescrObjects() - cptTest];

      cptTest = 0;
      int cptApp = 0;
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
    // Row i of the active projected points is paired with indiceAppr[i], so these rows must follow
    // the ascending order in which indiceAppr was filled.
    float[][] pointsVisuGlobale = visuGlobale.getDataProjectedActifs();
    for (int i = 0; i < pointsVisuGlobale.length; i++) {
      visuLocales[numeroGroupe].setActivite(indiceAppr[i],
          ocmp.isPresCluster(pointsVisuGlobale[i], densiteMax, numeroGroupe));
    }
    // Switches off every object that is inactive in the global view, so no local view includes it,
    // whatever state it had after creation.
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

    // Groups are computed from this fold's active projected points and their classes; the previous
    // fold's ocmp is discarded.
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
        // Removing the empty group from both visuLocales and ocmp keeps index i pointing at the
        // same group in each. The i-- revisits the slot, which now holds the next group. Example:
        // with 3 groups and group 1 empty, old group 2 becomes group 1 and is built on the next
        // pass.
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
    // One boolean per test object, in indiceTest order, as returned by the inherited tester(int,
    // int[]).
    boolean[] results = new boolean[indiceTest.length];
    for (int i = 0; i < indiceTest.length; i++) {
      results[i] = tester(indiceTest[i], dims);
    }

    return results;

  }

  @Override
  public int tester(float[] pointATester) {
    // projection dans la visualisation globale
    float[] point = visuGlobale.projection(pointATester, dims);

    // detection bon ou mal placee
    int[] ppv = OutilsAlgebre.kNearestNeighbors(nbVoisinsTest, point,
        visuGlobale.getDataProjectedActifs());
    boolean trouve = false;
    for (int i = 0; i < ppv.length && !trouve; i++) {
      if (ocmp.isMalPlace(ppv[i])) {
        trouve = true;
      }
    }
    // si point bien classee
    if (!trouve) {
      // With no flagged neighbour, the class of the nearest active point in the global view is
      // returned.
      return dd.getClassIndice(visuGlobale.numeroPlusProcheActif(point));
    }

    // si point mal classe
    int meilleurGroupe = -1;
    // Starting at -1 lets any group with a density above -1 win, so meilleurGroupe stays -1 only
    // when no group scores higher, for instance when every group was removed.
    float meilleureDensite = -1f;
    for (int groupe = 0; groupe < ocmp.nbGroupes(); groupe++) {
      if (ocmp.densite(point, groupe) > meilleureDensite) {
        meilleurGroupe = groupe;
        meilleureDensite = ocmp.densite(point, groupe);
      }
    }

    if (meilleurGroupe == -1) {
      return dd.getClassIndice(visuGlobale.numeroPlusProcheActif(point));
    }

    // projection sur la visualisation locale
    point = visuLocales[meilleurGroupe].projection(pointATester, dims);
    // classe dans le groupe
    int classe = dd.getClassIndice(visuLocales[meilleurGroupe].numeroPlusProcheActif(point));
    classe = dd.getClassIndice(visuLocales[meilleurGroupe].numeroPlusProcheActif(visuLocales[meilleurGroupe]
        .projection(pointATester, dims)));
    return classe;

  }

  @Override
  public void genererStatistiques() {
    // Pools all 40 folds: percentage = 100 × correct / total. Example: 150 true out of 200 prints
    // 75.0. If no fold has a test object, the float division 0/0 prints NaN.
    int nbBienPlace = 0;
    int total = 0;
    for (int i = 0; i < 40; i++) {
      for (int j = 0; j < resultatClassification[i].length; j++) {
        if (resultatClassification[i][j]) {
          nbBienPlace++;
        }
      }
      total = total + resultatClassification[i].length;
    }

    System.out.println(" " + (((float) 100 * nbBienPlace) / (float) total) + " " + numeroMethode
        + " " + nbVoisinsTest);
  }

  public void supprimerVisuLocale(int i) {
    // Builds an array one shorter and copies every entry except i, keeping order. Example: length
    // 4 with i = 1 gives [v0, v2, v3].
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
