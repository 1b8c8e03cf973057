/*
 * Runs 40 cross-validation folds of a classifier that skips any learning step and builds a local
 * view around each test point instead. For each fold the constructor builds a global projected
 * view and splits object indexes into test and training sets. tester then activates the training
 * points that lie within distanceMax of the projected test point. If more than nbMinProcheVoisins
 * of them are active, the point is classified in a freshly computed local view; otherwise it is
 * classified in the global view. The pooled accuracy is printed at the end.
 */
package explorer.compute.classification;

import explorer.batch.Test;
import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.tools.OutilsStatistiques;
import explorer.data.Common;
import explorer.data.SourceAttrVal;

import renroza.compute.tools.OutilsAlgebre;

public class ExplorationSpherique extends AbstractExploration {

  /**
   * Counters updated by tester(float[]): nbTotal counts each point tested and nbClasse counts
   * those classified locally. They are never reset between folds.
   */
  int nbClasse = 0;
  int nbTotal = 0;
  /**
   * Static and 0 unless set elsewhere; a local view is used only when its active count is strictly
   * greater than this value.
   */
  public static int nbMinProcheVoisins;
  /**
   * Static radius in the global projected space; a training point is kept only when its distance
   * is strictly smaller, so a value of 0 keeps none.
   */
  public static float distanceMax;

  /**
   * Constructeur
   * 
   * @param common
   * @param src
   * @param dims
   * @param nom
   */
  public ExplorationSpherique(Common common, SourceAttrVal src, int[] dims, String nom) {
    parent = common;
    this.src = src;
    this.dims = dims;
    this.resultatClassification = new boolean[40][];

    for (int nbCrop = 0; nbCrop < 40; nbCrop++) {
      if (nbCrop == 10) {
        int i = 0;
        i++;
      }
      // Fold files are named from the prefix nom, numbered 1 to 40.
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

      // Test and training indexes are filled in ascending object order, the order
      // decouperSousVisualisation assumes when it pairs rows with indiceAppr.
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
   * renvoie une visualisation locale formee des points d'apprentissage proches du point
   * 
   * @param point
   * @return la visualisation locale
   */
  public PMAttrVal decouperSousVisualisation(float[] point) {

    float[][] pointsVisuGlobale = visuGlobale.getDataProjectedActifs();
    PMAttrVal visuLocale = PMFactory.getSingleton().createPMAV(src, numeroMethode);
    // Test objects are switched off first, so only training points can be active in the returned
    // view.
    for (int i = 0; i < indiceTest.length; i++) {
      visuLocale.setActivite(indiceTest[i], false);
    }
    // Row i of the global view's active points is paired with training index indiceAppr[i], and
    // each one is activated only within distanceMax of point.
    for (int i = 0; i < pointsVisuGlobale.length; i++) {
      visuLocale.setActivite(indiceAppr[i],
          OutilsAlgebre.distance(pointsVisuGlobale[i], point) < distanceMax);
    }
    return visuLocale;
  }

  /**
   * aucun apprentissage : les visualisations locales sont creees au moment du test
   */
  public void apprendre(int[] dims) {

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
    // Each test point gets a new local view, built in the global projected space.
    PMAttrVal visuLocale = decouperSousVisualisation(point);
    nbTotal++;
    // Example: with nbMinProcheVoisins = 3, a point with 3 training points within distanceMax is
    // classified globally, while one with 4 is classified locally.
    if (visuLocale.getNbActifs() <= nbMinProcheVoisins) {
      // classe dans vis global
      return dd.getClassIndice(visuGlobale.numeroPlusProcheActif(point));
    } else {

      nbClasse++;

      // classe dans vis local
      visuLocale.calculer();
      // The local view must be computed and projected before projection and numeroPlusProcheActif
      // are used on it.
      visuLocale.initialiserDataProjected(dims);
      // classe dans le groupe
      return dd.getClassIndice(visuLocale.numeroPlusProcheActif(visuLocale.projection(pointEspaceInitial, dims)));
    }

  }

  @Override
  public void genererStatistiques() {

    // Percentage of true entries over all 40 folds, printed with nbMinProcheVoisins as the
    // parameter column.
    float pourcentageBienPlace = OutilsStatistiques.pourcentageVrai(resultatClassification);
    System.out.println(" " + pourcentageBienPlace + " " + numeroMethode + " " + nbMinProcheVoisins);
  }

  public void supprimerVisuLocale(int i) {
    // Copies every entry except i into an array one shorter, keeping order; visuLocales must be
    // non-null with i as a valid index.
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
