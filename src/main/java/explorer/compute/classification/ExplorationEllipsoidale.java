/*
 * Evaluates a local nearest-neighbour classifier over 40 cross-validation splits, all run from the
 * constructor. Each split computes a global projection set up with that split. Every test object
 * is then classified by selecting the training points whose projections lie in an axis-aligned
 * ellipsoid around it, recomputing a projection on just those points, and taking the class of the
 * nearest active one. When there are too few neighbours, the class comes from the nearest point in
 * the global projection. The static settings nbMinProcheVoisins, distanceMax and numeroMethode are
 * shared by all instances and must be set before construction.
 */
package explorer.compute.classification;

import explorer.batch.Test;
import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.tools.OutilsStatistiques;
import explorer.data.Common;
import explorer.data.SourceAttrVal;

import renroza.compute.tools.OutilsAlgebre;

public class ExplorationEllipsoidale extends AbstractExploration {
    int nbClasse = 0;
    int nbTotal = 0;
    public static int nbMinProcheVoisins;
    public static float distanceMax;

    public ExplorationEllipsoidale(Common c, SourceAttrVal src, int[] dims,
                                   String nom) {
        parent = c;
        this.src = src;
        this.dims = dims;
        resultatClassification = new boolean[40][];
        for (int nbCrop = 0; nbCrop < 40; nbCrop++) {
            if (nbCrop == 10) {
                int i = 0;
                i++;
            }
            // Loads the splits nom + ".CV_1" through ".CV_40"; an entry of 1 marks a test object,
            // and any other value a training object.
            int[] cross = Test.loadGen(dd.getNbDescrObjects(), nom + ".CV_"
                    + (nbCrop + 1));
            visuGlobale = PMFactory.getSingleton().createPMAV(src, numeroMethode );
            visuGlobale.setCrossValidation(cross, 1);
            visuGlobale.calculer();
            visuGlobale.initialiserDataProjected(dims);
            int cptTest = 0;
            // Two passes: the first counts test objects to size the arrays, and the second fills
            // both arrays in ascending object order.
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
            apprendre(dims);
            boolean[] testLocal = tester(dims);
            resultatClassification[nbCrop] = testLocal;

        }
        genererStatistiques();
    }
    public PMAttrVal decouperSousVisualisation(float[] point) {
        float[][] pointsVisuGlobale = visuGlobale.getDataProjectedActifs();

        PMAttrVal pm =  PMFactory.getSingleton().createPMAV(src, numeroMethode );

        // Test objects are switched off so the local view is built only from training objects.
        for (int i = 0; i < indiceTest.length; i++) {
            pm.setActivite(indiceTest[i], false);
        }
        float[] longueursEllipse = new float[dims.length];
        for (int i = 0; i < dims.length; i++) {
            float[] dimLocale = new float[dims.length];
            dimLocale[i] = 1;
            // Each half-length is distanceMax times the mean distance to the centre along that
            // unit axis; for example, 2 times 0.5 gives 1.
            longueursEllipse[i] = distanceMax
                    * OutilsAlgebre.meanDistanceToCenterAlongAxes(pointsVisuGlobale,
                    dimLocale);
        }
        for (int i = 0; i < pointsVisuGlobale.length; i++) {
            // Pairs the i-th active projected point with indiceAppr[i], so the active points must
            // be exactly the training objects in ascending order.
            pm.setActivite(indiceAppr[i],
                    OutilsAlgebre.isInEllipsoid(pointsVisuGlobale[i], point,
                            longueursEllipse));
        }

        return pm;
    }

    public void apprendre(int[] dims) {
        // Modele Local, ne fait rien
    }

    /**
     * For each element of test base, return true if class is good else false
     *
     * @param dims
     * @return
     */
    public boolean[] tester(int[] dims) {
        boolean[] b = new boolean[indiceTest.length];
        for (int i = 0; i < indiceTest.length; i++) {
            b[i] = tester(indiceTest[i], dims);
        }
        return b;
    }

    /**
     * @param pointEspaceInitial
     * @return classe du point
     */
    public int tester(float[] pointEspaceInitial) {

        float[] point = visuGlobale.projection(pointEspaceInitial, dims);

        PMAttrVal visuLocale = decouperSousVisualisation(point);
        // nbTotal counts every query, and nbClasse counts those answered by a local projection.
        nbTotal++;
        // With nbMinProcheVoisins at 5, a neighbourhood of 5 or fewer active objects still uses
        // the global projection.
        if (visuLocale.getNbActifs() <= nbMinProcheVoisins) {
            return  dd.getClassIndice(visuGlobale.numeroPlusProcheActif(point));
        }
        nbClasse++;

        visuLocale.calculer();
        visuLocale.initialiserDataProjected(dims);

        return dd.getClassIndice(
                visuLocale.numeroPlusProcheActif(visuLocale.projection(
                pointEspaceInitial, dims)));

    }


    @Override
    public void genererStatistiques() {
        float pourcentageBienPlace = OutilsStatistiques
                .pourcentageVrai(resultatClassification);
        System.out.println(" " + pourcentageBienPlace + " " + numeroMethode
                + " " + nbMinProcheVoisins);
    }

    /**
     * Le tableau de visualisation local i est vire
     *
     * @param i
     */
    public void supprimerVisuLocale(int i) {
        // Builds a copy one shorter without entry i; for length 4 and i = 1 it keeps entries 0, 2
        // and 3. i must lie within the array.
        PMAttrVal[] pm = new PMAttrVal[visuLocales.length - 1];
        for (int j = 0; j < i; j++) {
            pm[j] = visuLocales[j];
        }
        for (int j = i + 1; j < pm.length + 1; j++) {
            pm[j - 1] = visuLocales[j];
        }
        visuLocales = pm;

    }

}
