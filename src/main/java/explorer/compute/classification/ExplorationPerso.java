/*
 * Runs 40 cross-validation folds of the same density-based two-level classifier as the
 * group-density variant. It also records, for every test point, whether it was classified in a
 * local group view or in the global view. tester(int[]) sets numeroCropEnCours and
 * numeroPointEnCours before each point is classified, and tester(float[]) writes its routing
 * choice into estDansGroupe at those indexes. After all folds,
 * genererPourcentagesGroupesBienPlaces splits each fold's results by that flag so that
 * genererStatistiques can print overall, in-group, out-of-group and in-group-rate percentages.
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
public class ExplorationPerso extends AbstractExploration {

  public OutilsCalculMalPlaces ocmp;
  /**
   * Per fold, one flag per test point in indiceTest order: true when tester(float[]) used a local
   * view.
   */
  public boolean[][] estDansGroupe;
  public static float densiteMax = 0.1f;
  // resultats de classification des points classes dans un groupe
  public boolean[][] groupeBienPlace;
  // resultats de classification des points classes dans la visualisation globale
  public boolean[][] generalBienPlace;
  /**
   * Fold and test-point position that tester(float[]) uses to write into estDansGroupe; they are
   * set by the constructor and tester(int[]) before each call.
   */
  int numeroCropEnCours;
  int numeroPointEnCours;

  /**
   * Constructeur
   * 
   * @param common
   * @param src
   * @param dims
   */
  public ExplorationPerso(Common common, SourceAttrVal src, int[] dims) {
    System.out.println("Exploration perso");
    parent = common;
    this.src = src;
    this.dims = dims;
    this.resultatClassification = new boolean[40][];
    // All four arrays hold one row per fold; rows of estDansGroupe and resultatClassification have
    // equal length because both are sized by indiceTest.length.
    this.estDansGroupe = new boolean[40][];
    this.groupeBienPlace = new boolean[40][];
    this.generalBienPlace = new boolean[40][];

    for (int nbCrop = 0; nbCrop < 40; nbCrop++) {
      if (nbCrop == 10) {
        int i = 0;
        i++;
      }
      // An entry of 1 marks a test object; other values mark training objects.
      int[] cross = Test.loadGen(dd.getNbDescrObjects(), "tests.CV_" + (nbCrop + 1));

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
      numeroCropEnCours = nbCrop;
      // numeroCropEnCours must be set before tester, which allocates and fills estDansGroupe at
      // this fold's row.
      apprendre(dims);

      // Tester
      boolean[] testLocal = tester(dims);
      resultatClassification[nbCrop] = testLocal;
    }
    genererPourcentagesGroupesBienPlaces();
    genererStatistiques();
  }

  /**
   * active dans la visualisation locale du groupe les points d'apprentissage proches de ce groupe
   * 
   * @param numeroGroupe
   */
  public void decouperSousVisualisation(int numeroGroupe) {
    // Pairs row i of the active projected points with indiceAppr[i], which relies on both
    // following ascending object order, then disables every object inactive in the global view.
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
   * Must run after all 40 folds and before genererStatistiques, which reads the arrays filled
   * here. For each fold it counts in-group points to size the two rows, then copies results in
   * order. Example: estDansGroupe [T,F,T] with results [T,T,F] gives groupeBienPlace [T,F] and
   * generalBienPlace [T].
   */
  public void genererPourcentagesGroupesBienPlaces() {
    for (int i = 0; i < 40; i++) {
      int cpt = 0;
      for (int j = 0; j < estDansGroupe[i].length; j++) {
        if (estDansGroupe[i][j]) {
          cpt++;
        }
      }

      generalBienPlace[i] = new boolean[estDansGroupe[i].length - cpt];
      groupeBienPlace[i] = new boolean[cpt];

      int cptGroupe = 0;
      int cptGeneral = 0;

      for (int j = 0; j < estDansGroupe[i].length; j++) {
        if (estDansGroupe[i][j]) {
          groupeBienPlace[i][cptGroupe] = this.resultatClassification[i][j];
          cptGroupe++;
        } else {
          generalBienPlace[i][cptGeneral] = this.resultatClassification[i][j];
          cptGeneral++;
        }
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
    boolean[] results = new boolean[indiceTest.length];

    // This row is allocated before the loop so tester(float[]) can write one flag per test point.
    estDansGroupe[numeroCropEnCours] = new boolean[indiceTest.length];

    for (int i = 0; i < indiceTest.length; i++) {

      // Records the position inside indiceTest, not the object index, because estDansGroupe rows
      // are indexed by that position.
      numeroPointEnCours = i;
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
    // Starting at 0 lets only positive densities win; with no such group, the density stays 0 and
    // the check below falls back to the global view.
    float meilleureDensite = 0f;
    for (int groupe = 0; groupe < ocmp.nbGroupes(); groupe++) {
      if (ocmp.densite(point, groupe) > meilleureDensite) {
        meilleurGroupe = groupe;
        meilleureDensite = ocmp.densite(point, groupe);
      }
    }

    // si point n'est pas dans un groupe

    if (meilleureDensite < densiteMax) {
      // Classification in the global view is recorded as false in estDansGroupe.
      int classe = dd.getClassIndice(visuGlobale.numeroPlusProcheActif(point));
      estDansGroupe[numeroCropEnCours][numeroPointEnCours] = false;
      return classe;
    }

    // projection sur la visualisation locale
    point = visuLocales[meilleurGroupe].projection(pointEspaceInitial, dims);
    // classe dans le groupe
    int classe = dd.getClassIndice(visuLocales[meilleurGroupe].numeroPlusProcheActif(visuLocales[meilleurGroupe]
        .projection(pointEspaceInitial, dims)));
    // Classification in the local view of the densest group is recorded as true. Example:
    // densities 0.05 and 0.2 select group 1, since 0.2 ≥ 0.1.
    estDansGroupe[numeroCropEnCours][numeroPointEnCours] = true;
    return classe;

  }

  @Override
  public void genererStatistiques() {

    // Each figure is the percentage of true entries across all folds. The in-group and
    // out-of-group figures give the accuracy of each route, and pourcentageDansGroupe gives how
    // often the local route was taken.
    float pourentageGroupeBienPlace = OutilsStatistiques.pourcentageVrai(groupeBienPlace);
    float pourentageGeneralBienPlace = OutilsStatistiques.pourcentageVrai(generalBienPlace);
    float pourcentageDansGroupe = OutilsStatistiques.pourcentageVrai(estDansGroupe);
    float pourcentageBienPlace = OutilsStatistiques.pourcentageVrai(resultatClassification);

    System.out.println(" " + pourcentageBienPlace + " " + numeroMethode + " " + 0
        + " pourcentag dans les groupes " + pourcentageDansGroupe + " general bien place "
        + pourentageGeneralBienPlace + " groupe bien place : " + pourentageGroupeBienPlace);

  }

  public void supprimerVisuLocale(int i) {
    // Copies every entry except i into an array one shorter, keeping order.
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
