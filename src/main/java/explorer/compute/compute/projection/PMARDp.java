/*
 * Builds a linear projection from labelled data. calculer conditions the rows and sums weighted
 * outer products of the differences between active objects of different classes. When ARDpDiff is
 * positive it also subtracts a scaled sum for same-class pairs. It then averages by the number of
 * active objects and diagonalises the result. The eigenvectors, read from ed.getV2() as columns,
 * feed every projection method: each coordinate is the dot product of a row of dataOrigine, or of
 * given coordinates, with one column. calculer must run before any projection method, since they
 * all read ed.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.data.Common;
import explorer.data.SourceAttrVal;

public class PMARDp extends PMAttrVal{

    public void retourPremiereProjection3D(int[] dims) { } //non effectue

    /**
     * Index that setParameterValue matches to sigma; any other index leaves the parameters
     * unchanged.
     */
    public static int param_sigma = 0;

    protected float sigma; //exposant de ponderation par la distance (0 : pas de ponderation)
    protected float ARDpDiff; //poids des couples de meme classe (0 : ignores)

    protected boolean aff=false; //pour debugage uniquement

    public boolean isAff() {
        return aff;
    }

    public void setAff(boolean aff) {
        this.aff = aff;
    }

    /**
     * An ARDpDiff of 0 means pairs of the same class add nothing to the matrix.
     */
    public PMARDp(SourceAttrVal src) {
        super(src, PMFactory.ARDp);
        ARDpDiff=0;
    }

    public PMARDp(SourceAttrVal src, float diff) {
        super(src, PMFactory.ARDp);
        ARDpDiff = diff;
    }

    /**
     * Returns nbTermes, so creerProjection keeps as many axes as there are attributes.
     */
    public int getNbDimensions() {
        return nbTermes;
    }

    public void setParameterValue(int indice, float valeur) {
        if (indice == param_sigma) {
            sigma = valeur;
        }
    }

    public void setDiff(float diff) {
        // ARDpDiff n'est fixe que par le constructeur
    }

    public void setSigma(float s) {
        sigma = s;
    }

    public float getSigma() {
        return sigma;
    }

    public void calculer() {
        initDataOrigine();

        condition.condition(dataOrigine);

        calculerMoyennes();

        double[][] matrice = new double[nbTermes][nbTermes];
        String anomalie = "";
        float[][] distance = null;

        // Matrice de distances en memoire seulement pour moins de 1000 points

        if (nbObjects < 1000) {
            // The cache is filled only when sigma is non-zero, and only for active pairs of
            // different classes. Larger sets recompute each distance inside the main loop instead
            // of holding nbObjects squared floats.
            distance = new float[nbObjects][nbObjects];
            if (sigma != 0) {
                for (int n = 0; n < nbObjects; n++) {
                    for (int m = n + 1; m < nbObjects; m++) {
                        if (dd.getClassIndice(n) != dd.getClassIndice(m) && actifs[n] && actifs[m]) {
                            distance[n][m] = distpts(n, m, nbTermes); // remplissage de la matrice de distances
                            distance[m][n] = distance[n][m]; // duplication de la diagonale
                        }
                    }
                }
            }
        }
        matrice = new double[nbTermes][nbTermes];
        int i;
        for (i = 0; i < nbTermes; i++) {
            for (int j = i; j < nbTermes; j++) {
                matrice[i][j] = 0;
            }
        }
        // Only the upper triangle j >= i is accumulated here; it is mirrored after averaging.
        for (int n = 0; n < nbObjects; n++) {
            for (int m = n + 1; m < nbObjects; m++) {
                if (dd.getClassIndice(n) != dd.getClassIndice(m) && actifs[n] && actifs[m]) {
                    float w = 1;
                    // With sigma 0 every pair weighs 1; otherwise w is the distance to the power
                    // -2·sigma. For example, sigma 0.5 and distance 4 give w = 0.25, so close
                    // pairs weigh more.
                    if (sigma != 0) {
                        if (distance != null) {
                            w = distance[n][m];
                        } else {
                            w = distpts(n, m, nbTermes);
                        }
                        // A zero distance would give an infinite power, so it is replaced by 1.
                        if (w == 0) {
                            w = 1;
                        }
                        w = (float) Math.pow(w, -(sigma * 2f));
                    }
                    for (i = 0; i < nbTermes; i++) {
                        for (int j = i; j < nbTermes; j++) {
                            matrice[i][j] += w * (dataOrigine[n][j] - dataOrigine[m][j]) * (dataOrigine[n][i] - dataOrigine[m][i]);
                        }
                    }
                } else if (ARDpDiff > 0 && actifs[n] && actifs[m]) {
                    // Same-class pair: the same weighting applies, but the term is scaled by
                    // ARDpDiff and subtracted, so directions along which members of one class
                    // differ lose weight.
                    float w = 1;
                    if (sigma != 0) {
                        if (distance != null) {
                            w = distance[n][m];
                        } else {
                            w = distpts(n, m, nbTermes);
                        }
                        if (w == 0) {
                            w = 1;
                        }
                        w = (float) Math.pow(w, -(sigma * 2f));
                    }
                    for (i = 0; i < nbTermes; i++) {
                        for (int j = i; j < nbTermes; j++) {
                            matrice[i][j] -= ARDpDiff * w * (dataOrigine[n][j] - dataOrigine[m][j]) * (dataOrigine[n][i] - dataOrigine[m][i]);
                        }
                    }
                }
            }
        }
        // Divides by nbActifs, not by the number of pairs. Each upper entry is copied below the
        // diagonal so the matrix handed to EigenvalueDecomposition is symmetric.
        for (i = 0; i < nbTermes; i++) {
            for (int j = i; j < nbTermes; j++) {
                matrice[i][j] = matrice[i][j] / (1f * nbActifs);
                matrice[j][i] = matrice[i][j];
            }
        }

        if (!anomalie.equals("")) {
            System.out.println("Anomalies d'\ufffdtiquetage:\n" + anomalie);
        }
        Matrix M = new Matrix(matrice);
        ed = new EigenvalueDecomposition(M, Common.getSingleton());

        initialiserDataProjected();
    }

    /*
     * Projection de tous les objets sur tous les axes.
     */

    public void creerProjection() {
        // Each column j of vp is one axis; the coordinate is the dot product of that column with
        // the object's conditioned row.
        double[][] vp = ed.getV2();
        dataProjected = new float[nbObjects][getNbDimensions()];
        for (int i = 0; i < nbObjects; i++) {
            for (int j = 0; j < getNbDimensions(); j++) {
                float ss = 0;
                for (int k = 0; k < nbTermes; k++) {
                    ss = (float) (ss + vp[k][j] * dataOrigine[i][k]);
                }
                dataProjected[i][j] = ss;
            }
        }
    }

	/*
         * Projection des objets sur l'axe de rang 'rank'.
	 */

    public float[] getAxisProjection(int rank) {
        // Same dot product as creerProjection, for column rank only; rank must be below nbTermes.
        float[] axisProj = new float[nbObjects];
        double[][] vp = ed.getV2();
        // Determination de la projection.
        for (int i = 0; i < nbObjects; i++) {
            axisProj[i] = 0f;
            for (int k = 0; k < nbTermes; k++) {
                axisProj[i] = (float) (axisProj[i] + vp[k][rank] * dataOrigine[i][k]);
            }
        }
        return axisProj;
    }

    /*
     * Projection du point 'rank' dans les dimensions dims.
	 */

    public float[] projection(int rank, int[] dims) {
        double[][] vp = ed.getV2();
        float[] res = new float[dims.length];
        for (int j = 0; j < dims.length; j++) {
            float ss = 0;
            for (int k = 0; k < nbTermes; k++) {
                // dims picks columns of vp, so the result has one coordinate per entry of dims, in
                // that order.
                ss = (float) (ss + vp[k][dims[j]] * dataOrigine[rank][k]);
            }
            res[j] = ss;
        }
        return res;
    }

    /*
    * Projection d'un point non present defini par ses composantes dans les dimensions dims.
	*/
    public float[] projection(float[] coord, int[] dims) {
        double[][] vp = ed.getV2();

        float[] res = new float[dims.length];
        for (int j = 0; j < dims.length; j++) {
            float ss = 0;
            for (int k = 0; k < nbTermes; k++) {
                // coord must hold at least nbTermes values laid out like the rows of dataOrigine;
                // no conditioning is applied to them here.
                ss = (float) (ss + vp[k][dims[j]] * coord[k]);
            }
            res[j] = ss;
        }
        return res;
    }

    /*
     * Projection de la variable var dans les dimensions dims. Termes pondérés
	 * par l'inertie des vecteurs normés associés.
	 */

    public float[] getPointVariable(int var, int[] dims) {
        double[][] vp = ed.getV2();
        double[] iv = ed.getRealEigenvalues();
        float[] res = new float[dims.length];
        int j;
        for (j = 0; j < dims.length; j++) {
            res[j] = 0;
        }
        for (j = 0; j < dims.length; j++) {
            // Scales each loading by the square root of its eigenvalue; a negative eigenvalue
            // makes Math.sqrt return NaN.
            res[j] = (float) (res[j] + Math.sqrt(iv[dims[j]]) * vp[var][dims[j]]);
        }
        return res;
    }

    private float distpts(int i, int j, int nb) {
        float som = 0;

        // Euclidean distance over the first nb attributes, accumulated in float.
        for (int n = 0; n < nb; n++) {
            som = som + (dataOrigine[i][n] - dataOrigine[j][n]) * (dataOrigine[i][n] - dataOrigine[j][n]);
        }
        double d = som;

        d = Math.sqrt(d);
        return (float) d;
    }
}
