/*
 * Runs an iterated, boosting-style variant of the parent projection. Each round does the
 * following: it labels each active object as well or badly classified by a vote among its k
 * nearest neighbours, turns the weighted error into a confidence, reweights the objects, builds
 * pair weights from those weights and current distances, and diagonalises a weighted scatter
 * matrix of pair differences. Round 0 works on dataOrigine; later rounds measure and project
 * dataProjected, so each projection is applied on top of the previous one. y, confiance, D, w and
 * dataProjected pass from step to step, so calculY, calculPoids and calculProjection must run in
 * that order.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.data.Common;
import explorer.data.SourceAttrVal;

import java.util.Random;

/**
 *  Projection ARDp avec Boosting
 *  k : nombre de voisins
 *  T : nombre d'iterations de l'algo Boosting
 *  y : -1 si l'objet est bien classe par ses k voisins, 1 sinon, 0 si inactif
 *  D : distribution ponderee
 *  w : poids des couples d'objets pour la projection
 *
 *  pour chaque etape t
 * 		calculer y[i]
 * 		calculer le taux d'erreur pondere et la confiance
 * 		calculer le nouveau D(t)
 *          calculer w(t)[i][j] en fonction de D(t)
 * 		diagonaliser et creer le plan de projection
 */
public class PMARDp_Boosting extends PMARDp {

    /**
     * Scatter matrix of the current round, NbDims by NbDims.
     */
    private double[][] M;
    /**
     * Per-object boosting weight; active entries sum to 1 after each reweighting, inactive ones
     * stay 0.
     */
    private double[] D;
    /**
     * Symmetric pair weights, rebuilt by calculPoids each round.
     */
    private double[][] w;
    private double confiance;
    /**
     * Sum over rounds of confiance times V·Vᵗ, where V is that round's eigenvector matrix.
     */
    private Matrix L ;
    /**
     * Number of coordinates used for distances and projection; it must not exceed nbTermes, the
     * width of dataOrigine and of a newly allocated dataProjected.
     */
    private int NbDims;
    // pour le debuggage
    private int tMax = 0;
    /**
     * Together with tMax, records the round in which the most objects were well classified.
     */
    private int tBoost = 0;

    // Parametres
    private int k;
    private int[] y;
    /**
     * Number of consecutive rounds whose weighted error lay strictly between 0.49 and 0.51; any
     * other round resets it to 0.
     */
    private int cpt= 0;
    public int getCpt() {
        return cpt;
    }

    public PMARDp_Boosting(SourceAttrVal donnees,float ardpDiff) {
        super(donnees, ardpDiff);
    }

    public PMARDp_Boosting(SourceAttrVal donnees) {
        super(donnees);
        this.ARDpDiff=0;
    }

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k=k;
    }

    private int T;

    public int getT() {
        return T;
    }

    public void setT(int t) {
        T = t;
    }

    /**
     * Starts with equal weight 1/nbActifs on each active object, e.g. 0.25 each for four active
     * objects.
     */
    private void initPoids(){
	        D = new double[nbObjects];
	        int i;
	        for (i = 0; i < nbObjects; i++) {
	            if (actifs[i]) {
	                D[i] = 1. / (double)nbActifs;
	            }
	        }
    }

    private void calculPoids(int t) {
	        //Calcul des poids D(t)[i] en fonction de y(t)[i] et de la confiance
	        double som=0;

	        //Calcul des poids D(t)[i]
	        int a;
	        for (a = 0; a < nbObjects; a++) {
	            if (actifs[a]) {
	                // For active objects y is ±1, so |y| is 1: badly classified objects are
	                // multiplied by e^confiance, well classified ones by e^-confiance. With
	                // confiance 0.55 and weight 0.25 they become about 0.43 and 0.14 before
	                // normalisation.
	                double exp = Math.exp((double) y[a] * confiance);
	                D[a] = Math.abs(y[a]) * (D[a] * exp);
	            }
	        }
	        som =0;
	        for (a = 0; a < nbObjects; a++) {
	            if (actifs[a]) {
	                som += D[a];
	            }
	        }
	        // Rescales the active weights so they sum to 1 again.
	        for (a = 0; a < nbObjects; a++) {
	            if (actifs[a]) {
	                D[a] = D[a] / (double) som;
	            }
	        }
	        //Calcul des distances ponderees pour la nouvelle projection
	        w = new double[nbObjects][nbObjects];
	        for (a = 0; a < nbObjects; a++) {
	            if (actifs[a]) {
	                  // Well-classified objects (y = -1) get weight D. Badly classified ones get
	                  // -D·ARDpDiff, or 0 when ARDpDiff is not positive.
	                  double aux = -(double)y[a]*D[a];
	                if (y[a] == 1) {
	                    //faiblir l'importance des proches voisins
	                    if (ARDpDiff > 0)
	                        aux *= ARDpDiff;
	                    else
	                        aux = 0.;
	                } else if (y[a] == -1) {
	                    aux = D[a];
	                }
	                // Only b >= a is visited and the value is mirrored, so each pair's weight
	                // comes from the aux of its lower-indexed object.
	                for (int b = a; b < nbObjects; b++) {
	                    if (actifs[b]) {
	                        double delta;
	                        if (t == 0)
	                            delta = distProjected(a, b, NbDims,dataOrigine);
	                        else
	                           delta = distProjected(a, b, NbDims,dataProjected);
	                        // The weight is aux divided by distance^sigma. When sigma is 0, the
	                        // distance is 0, or a equals b, the entry keeps the 0 of the new
	                        // array.
	                        if (sigma != 0) {
	                            if ((delta != 0) && (a != b))
	                                w[a][b] = aux / (double) Math.pow(delta, sigma);
	                        }
	                        w[b][a] = w[a][b];
	                    }
	                }
	            }
	        }
    }

    /**
     * Votes a class for each active object among its nearest active neighbours in the current
     * space, then sets y, the weighted error and confiance from the votes.
     */
    private synchronized void calculY(int t) {
        double taux = 0.;
        int nbBon=0;
        float d1[] = new float[nbObjects];
        int distrib[] = new int[dd.getNbClasses()];
        int cl[] = new int[nbObjects];
        //pour tirage aleatoire
        Random rand= new Random();

        //reperer les objets mal classes par leurs k voisins
        y = new int[nbObjects];
        int i;
        for (i = 0; i < nbObjects; i++) {
            if (actifs[i]) {
                int j;
                for (j = 0; j < nbObjects; j++) {
                    if ((i != j) && (actifs[j])) {
                        // Round 0 measures the conditioned data; later rounds measure the previous
                        // projection.
                        if (t == 0)
                            d1[j] = distProjected(i, j, NbDims, dataOrigine);
                        else
                            d1[j] = distProjected(i, j, NbDims, dataProjected);
                    } else
                        d1[i] = -1;
                }
                // Voters are all active objects at distance at most this value, so ties at the
                // boundary can add more than k voters.
                float valrk = valeurRangK(d1, k);
                for (j = 0; j < dd.getNbClasses(); j++)
                    distrib[j] = 0;
                for (j = 0; j < nbObjects; j++) {
                    if ((d1[j] <= valrk) && (j != i) && (actifs[j])) {
                        int indice = dd.getClassIndice(j);
                        distrib[indice]++;
                    }
                }
                // recherche de la classe ou on se trouve
                int maxi;
                // The majority class wins; on a tie, the largest class by dd.getClassSize wins,
                // and a remaining tie is broken at random.
                maxi = distrib[0];
                for (j = 0; j < dd.getNbClasses(); j++) {
                    if (distrib[j] > maxi)
                        maxi = distrib[j];
                }
                //recherche des classes ayant le max
                int nbMax = 0;
                cl[i] = 0;
                for (j = 0; j < dd.getNbClasses(); j++) {
                    if (distrib[j] == maxi) {
                        nbMax++;
                        cl[i] = j;
                    }
                }
                if (nbMax > 1) {
                    //choisir la classe de taille max
                    int tailleMax = 0;
                    for (j = 0; j < dd.getNbClasses(); j++) {
                        if ((distrib[j] == maxi) && (tailleMax < dd.getClassSize(j)))
                            tailleMax = dd.getClassSize(j);
                    }
                    nbMax = 0;
                    cl[i] = 0;
                    for (j = 0; j < dd.getNbClasses(); j++) {
                        if ((distrib[j] == maxi) && (tailleMax == dd.getClassSize(j))) {
                            nbMax++;
                            cl[i] = j;
                        }

                    }
                    if (nbMax > 1) {
                        //on choisit au hasard
                        nbMax = rand.nextInt(nbMax);
                        // nbMax now holds a draw from 0 to nbMax-1; the loop stops after the
                        // (draw+1)-th tied class, e.g. draw 1 among three tied classes picks the
                        // second.
                        cl[i] = 0;
                        j = 0;
                        while (nbMax >= 0) {
                            if ((distrib[j] == maxi) && (tailleMax == dd.getClassSize(j))) {
                                cl[i] = j;
                                nbMax--;
                            }
                            j++;
                        }
                    }
                }
                // remplissage de y
                if (cl[i] == dd.getClassIndice(i)) {
                    y[i] = -1;
                    nbBon++;
                } else
                    y[i] = 1;
            } else
                y[i] = 0;
        }
        // The error is the summed D of active objects whose voted class differs from their own, so
        // it lies between 0 and 1.
        taux = calculTauxPoids(cl, dd.getClassIndices());
        if (aff)
            System.out.println("Nombre de bonnes valeurs : " + nbBon);

        //stockage des infos max
        if (nbBon > tMax) {
            tMax = nbBon;
            tBoost = t;
        }
        //compte les iterations consecutives avec un taux proche de 0,50
        if ((taux < 0.51) && (taux > 0.49))
            cpt++;
        else
            cpt = 0;
        // An error of 0 gives 0, so the weights stay, 1 gives -infinity and 0.5 gives 0. For
        // example, 0.25 gives ln 3 ≈ 1.10, so confiance ≈ 0.55.
        double log = (taux > 0) ? Math.log((1. - taux) / taux) : 0;
        if (aff)
            System.out.println("log = " + log);

        confiance = 0.5 * log;
        if (aff)
            System.out.println("conf = " + confiance);
    }

    private double calculTauxPoids(int c1[],int c2[]){
        double taux = 0.;
        for (int i = 0; i < nbObjects; i++) {
            if((actifs[i])&&(c1[i] != c2[i]))
                taux += D[i];
        }
        if(aff)
            System.out.println("Taux = " + taux);
        return taux;
    }

    private synchronized void calculProjection(int t, Common parent) {

        M = new double[NbDims][NbDims];
        int i, j, n, m;
        // initialisation de M
        for (n = 0; n < NbDims; n++) {
            for (m = 0; m < NbDims; m++) {
                M[n][m] = 0.;
            }
        }
        //calcul de M(a) i.e la matrice de projection
        for (i = 0; i < nbObjects; i++) {
            // Every ordered pair i != j is visited, so with symmetric w each unordered pair
            // contributes twice; only m >= n is accumulated, then mirrored.
            if (actifs[i]) {
                for (j = 0; j < nbObjects; j++) {
                    if ((i != j) && (actifs[j])) {
                        for (n = 0; n < NbDims; n++) {
                            for (m = n; m < NbDims; m++) {
                                double a;
                                // Round 0 uses dataOrigine differences; later rounds use the
                                // previous round's projection.
                                if (t == 0) {

                                    a = (dataOrigine[i][m] - dataOrigine[j][m]) * (dataOrigine[i][n] - dataOrigine[j][n]);
                                    M[n][m] += w[i][j] * a;
                                 } else {
                                    a = (dataProjected[i][m] - dataProjected[j][m]) * (dataProjected[i][n] - dataProjected[j][n]);
                                    M[n][m] += w[i][j] * a;
                                }
                            }
                        }
                    }
                }
            }
        }
        //symetrisation
        for (i = 0; i < NbDims; i++) {
            for (j = i; j < NbDims; j++) {
                M[j][i] = M[i][j];
            }
        }
        //diagonalisation
        Matrix Mt = new Matrix(M);
        ed = new EigenvalueDecomposition(Mt,parent);

        // dataProjected is replaced here, and the next round's calculY and calculPoids read it.
        creerProjection(  t );
        //calcul de la matrice de combinaison des plans de projection
        double[][] vp = ed.getV2();
        // The first round starts L; later rounds add their scaled V·Vᵗ to it.
        if (L == null) {
            L = new Matrix(vp);
            L = (Matrix) L.times(L.transpose());
            L = (Matrix) L.times(confiance);
        } else {
            Matrix Lt = new Matrix(vp);
            Lt = (Matrix) Lt.times(Lt.transpose());
            L =(Matrix) L.plus(Lt.times(confiance));
        }

    }

    /**
     * Runs T rounds with sigma set to Sig; nbdi 0 means all nbTermes attributes are used. Nothing
     * is computed when nbt is 0 or negative.
     */
    public synchronized void calculer(Common parent,int nbt,int nbdi,float Sig) {
        //initialisation
        T=nbt;
        sigma=Sig;
        if (T > 0) {
            //Initialisation
            if (aff)
                System.out.println("t = 1");
            initDataOrigine();
            initPoids();
            if (nbdi == 0)
                NbDims = nbTermes;
            else
                NbDims = nbdi;
            //conditionnement
            condition.condition(dataOrigine);
            calculerMoyennes();
            //operation de l'algo
            calculY(0);
            calculPoids(0);
            calculProjection(0, parent);
            for (int t = 1; t < T; t++) {
                if (aff)
                    System.out.println("t = " + (t + 1));
                // Each later round reconditions dataOrigine and recomputes the means before
                // voting, and then works on the projection left by round t-1.
                condition.condition(dataOrigine);
                calculerMoyennes();
                calculY(t);
                calculPoids(t);
                calculProjection(t, parent);
            }
        if (aff) {
            System.out.println("Nombre bonne valeur maximum : " + tMax + " nombre d'essai pour l'max " +
                               tBoost);
        }
        }

    }

    /**
     * Reloads the data and centre of gravity, then delegates with the neighbour count k and -1 as
     * last argument.
     */
    public synchronized void test(int cross[], int nbg, boolean affichage) {
        initDataOrigine();
        calculerCentreGravite();
        test(cross,nbg,affichage,k,-1);
    }

    public synchronized void creerProjection( int t) {
        double[][] vp = ed.getV2();

        for (int i = 0; i < nbObjects; i++) {
            // Later rounds project the previous coordinates. The row is cloned first because its
            // entries are overwritten column by column while later columns still need the old
            // values.
            float[] ligne = (t == 0) ? null : dataProjected[i].clone();
            for (int j = 0; j < NbDims; j++) {
                float ss = 0;
                for (int k = 0; k < NbDims; k++) {
                    if (t == 0)
                        ss = ss + (float) vp[k][j] * dataOrigine[i][k];
                    else
                        ss = ss + (float) vp[k][j] * ligne[k];
                }
                // Allocated on first use with nbTermes columns; only the first NbDims are written
                // here.
                if (dataProjected == null)
                    dataProjected = new float[nbObjects][nbTermes];
                dataProjected[i][j] = ss;
            }
        }
    }
}
