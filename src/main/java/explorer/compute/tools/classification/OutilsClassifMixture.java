/*
 * Clusters the points of the current 3D window with KlustaKwik, stores each point's cluster as the
 * AUTO_KMEANS column and draws one ellipsoid per cluster. activate switches between drawing and
 * removing the ellipsoids. setF3D swaps the window and resets the selection and display state.
 * setDensiteMinimale works on the covariance of the selected cluster, using the fields KlustaKwik
 * fills.
 */
package explorer.compute.tools.classification;

import explorer.compute.classification.klustaKwik.KlustaKwik;
import explorer.data.DataManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.GaussianMixtureView;

import java.util.List;

import renroza.compute.tools.OutilsAlgebre;
import renroza.compute.tools.OutilsTableaux;
import renroza.data.DescriptionData;

public class OutilsClassifMixture extends ClassifTool {

    private GaussianMixtureView view = null;
    private KlustaKwik kk;

    /**
     * Index of the selected ellipse; -1, as set by reinitialiser, means none is selected.
     */
    int numeroSelectionne;
    int nbClusters;
    boolean ellipsesAffichees = false;
    boolean afficher = false;
    float[] densiteParEllipse;
    float[] maximum;

    /**
     * Taken once from the DataManager singleton at construction; each afficherMixture run replaces
     * its AUTO_KMEANS column.
     */
    private DescriptionData dd = DataManager.getSingleton().getCompAttr();

    /** Constructeur.
     *
     */
    public OutilsClassifMixture() {

        name = "Outils Classe";

        reinitialiser();
    }

    // Connexions
    // ----------

    @Override
    public void setView(ClassificationView view) {
        if (view instanceof GaussianMixtureView) {
            this.view = (GaussianMixtureView) view;
        }
    }

    @Override
    public void activate(final boolean flag) {
        if (flag) {
            afficherMixture();
        } else {
            effacerMixture();
        }
    }

    /** Changement de fenêtre 3D
    *
    */
    public void setF3D(DisplayExplorer f) {
        f3d = f;
        reinitialiser();
    }

    // Initialisation
    // --------------

    private void reinitialiser() {
        numeroSelectionne = -1;
        nbClusters = -1;
        ellipsesAffichees = false;
        afficher = false;
    }

    // Actions
    // -------

    /** Efface les ellipses du mélange de distributions.
     *
     */
    public void effacerMixture() {
        if (f3d != null) {
            f3d.removeClusterEllipsoids();
        }
    }

    /** Affiche les ellipses du mélange de distribution.
     *
     */
    public void afficherMixture() {
        if (f3d != null) {

            // Removing the previous ellipsoids first keeps repeated calls from stacking drawings.
            effacerMixture();
            ellipsesAffichees = true;

            f3d.getProjection().getCoordinates();

            float[][] points = f3d.getPoints();
            final int nbPoints = points.length;
            final int nbDim = points[0].length;

            // Calcul de la valeur absolue maximale des coordonnées
            float[] maxs = new float[nbDim]; // initialisé à zéro
            for (float[] point : points) {
                for (int i = 0; i < nbDim; i++) {
                    if (maxs[i] < Math.abs(point[i])) {
                        maxs[i] = Math.abs(point[i]);
                    }
                }
            }

            float max = 0;
            for (float elem : maxs) {
                max = Math.max(max, elem);
            }

            // Nuage normalisé
            float[][] reda = new float[points.length][3];
            for (int i = 0; i < points.length; i++) {
                reda[i] = new float[] {
                    points[i][0] / max, points[i][1] / max, points[i][2]
                            / max };
            }

            // KlustaKwik
            kk = new KlustaKwik();
            kk.Klusta(reda);

            final float[][][] pointsParClusters = kk.pointsParCluster;
            nbClusters = pointsParClusters.length;

            // dimensionnalisation
            final int[][] byCluster = kk.getClusters();
            // Multiplies the cluster points back by the same max so the ellipsoids are drawn at
            // the window's scale.
            for (int cptClust = 0; cptClust < nbClusters; cptClust++) {
                for (int cptPoint = 0; cptPoint < pointsParClusters[cptClust].length; cptPoint++) {
                    for (int cptDim = 0; cptDim < nbDim; cptDim++) {
                        pointsParClusters[cptClust][cptPoint][cptDim] *= max;
                    }
                }
            }

            // Dropping the column before adding it lets a new run replace the previous
            // classification rather than add a second column.
            dd.dropColumn("AUTO_KMEANS");
            final int[] res = new int[nbPoints];
            int numCluster = 0;
            // Each point index listed in cluster k gets label k, in the order getClusters returns
            // the clusters; e.g. clusters {0, 2} and {1} give res = [0, 1, 0]. A point listed in
            // no cluster keeps label 0.
            for (int[] cluster : byCluster) {
                for (final int element : cluster) {
                    res[element] = numCluster;
                }
                numCluster++;
            }
            List<Object> classes = listClasses(nbClusters, nbPoints);
            final float[] fres = completeClassif(res, nbClusters);
            dd.addColumn(fres, classes, "AUTO_KMEANS");
            DataManager.getSingleton().setClassAttribute("AUTO_KMEANS");
            DataManager.getSingleton().setColorAttribute("AUTO_KMEANS");

            // on trace les clusters

            for (int i = 0; i < pointsParClusters.length; i++) {
                f3d.addClusterEllipsoid(pointsParClusters[i], i);
            }
        }
    }

    public void choisirEllipseSuivante() {
    }

    public void choisirEllipsePrecedente() {
    }

    /** Changement de la densité minimale.
     *
     * @param densite Densité minimale de l'ellipse sélectionnée.
     */
    public void setDensiteMinimale(float densite) {

        // The density is stored before the check, so it is kept even when the method returns
        // because it exceeds the selected ellipse's maximum; the selected index must be a valid
        // position in both arrays.
        densiteParEllipse[numeroSelectionne] = densite;
        float max = maximum[numeroSelectionne];

        if (max < densite) {
            return;
        }

        float[][] sigma = OutilsTableaux.doubleToFloat(kk.clusterCovariance[numeroSelectionne]
                .getArray());
        float[] x1 = OutilsAlgebre.mainAxesCovariance(kk.clusterCovariance[numeroSelectionne])[0];
        float[] x2 = OutilsAlgebre.mainAxesCovariance(kk.clusterCovariance[numeroSelectionne])[1];
        OutilsAlgebre.distanceDensityMultinormal(sigma, x1, densite);
        OutilsAlgebre.distanceDensityMultinormal(sigma, x2, densite);

        max = maximum[numeroSelectionne];

    }

    /**
     * True once afficherMixture has run with a 3D window; effacerMixture leaves it set, only
     * reinitialiser clears it.
     */
    public boolean isEllipsesTracees() {
        return ellipsesAffichees;
    }

}
