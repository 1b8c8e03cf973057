package explorer.compute.compute.projection;

import explorer.compute.compute.constraints.Constraints;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.data.SourceAttrVal;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import renroza.compute.tools.OutilsAlgebre;

/**
 * <p/>
 * Title : PMAttrVal.java
 * </p>
 * <p/>
 * Description : <p>Classe abstraite de m&eacute;thode de projection utilisant des donn&eacute;es de type
 * SourceAttrVal.</p>
 */

public abstract class PMAttrVal
    extends ProjectiveMethod {

    /** Donnees initiales */
    protected float[][] dataOrigine = null;

    /** Indice des objets de base */
    protected int[] indiceApp;

    /** Indices des objets tests */
    protected int[] indiceTest;

    /** Nombre d'objet de base */
    protected int nbapp;

    /** Nombre d'objet tests */
    protected int nbtest;

    /** Dimension optimale obtenue avec autodim par test */
    protected int nbDimAutoDim;

    /** Taux de bonne classification en apprentissage pour la dimension optimale obtenue par autoDim */
    protected float tauxCorrectAppAutoDim;

    /** Taux de bonne classification en test pour la dimension optimale obtenue par autoDim */
    protected float tauxCorrectTestAutoDim;

    /** Taux de bonne classification par dimension (o&ugrave; la dimension est la longuer du tableau) */
    protected float[] tauxCorrect;

    /** Tableau contenant les variances inter par dimensions */
    protected float[] varInter;

    /** Tableau contenant les variances intra par dimensions */
    protected float[] varIntra;

    /** Variable mémorisant les axes projetés en 3d */
    protected int[] currentAxes = null;

    protected Conditioning condition;

    /**
     * Initialisation du nombre de termes
     *
     * @param s SourceAttrVal
     * @param type int
     */
    public PMAttrVal(SourceAttrVal s, int type) {
        super(s, type);
        nbTermes = s.getNbAttACP();

    }

    /* (non-Javadoc)
     * @see explorer.compute.compute.projection.ProjectiveMethod#creerProjection3D(int[])
     */
    @Override
    public float[][] creerProjection3D(int[] axes) {
    	// Each entry of axes picks an eigenvector column of ed.getV2(), and -1 gives a zero
    	// coordinate. Only active objects are written, packed in order, so row ind is the ind-th
    	// active object rather than object i. For example, actifs = {true, false, true} puts
    	// objects 0 and 2 in rows 0 and 1. nbActifs must equal the number of true entries, and
    	// axes.length must not exceed 3.
    	int ind = 0, i, j, k ;
    	double [][] pv = ed.getV2(); // Vecteurs propres de dimensions N = nombre d'axes totaux
    	dataProjected3D = new float[nbActifs][3];
    	
		for (i = 0 ; i < nbObjects ; i ++) {
			if (actifs[i]){
				for (j = 0 ; j < axes.length ; j ++) {
					int col = axes[j];
					
					if (col != -1){
						// Projection sur un vecteur propre (une composante)
						float ss = 0f;
						// The coordinate is the dot product of the object's original attributes
						// with eigenvector column col, over the first nbTermes rows.
						for (k = 0 ; k < nbTermes ; k ++) ss += pv[k][col] * dataOrigine[i][k];
						dataProjected3D[ind][j] = ss;
					}
					else 
						dataProjected3D[ind][j] = 0.0f;
					
				}
				
				ind ++;
			}
		}
		// The array is stored by reference, not copied.
		currentAxes = axes;
    	return dataProjected3D;
    	
    }

    /**
     * Création de la projection en 3 dimensions pour une matrice de dimension <em>nombre de dimension sources x 3</em>
     *
     * @param matrix float[][]
     * @return float[][]
     */
    public float[][] creerProjection3D(float[][] matrix) {

    	// Récupération des vecteurs propres et initialisation de la matrice de projection
        double[][] pv = ed.getV2();
        System.out.println(pv.length + " " + pv[0].length);
        System.out.println(dataProjected3D.length + " " + dataProjected3D[0].length);
        System.out.println(matrix.length + " " + matrix[0].length);
        // matrix[c][i] is the weight of eigenvector i on screen axis c (as the dimensions travel
        // panel gives it), so projmat = pv (nl x ni) times the transpose of matrix (nc x ni).
        // Each object is then projected as dataOrigine[obj] . projmat, over all nbObjects
        // including inactive ones. The result is a local array; the field dataProjected3D is
        // left unchanged.
        final int nl = pv.length;
        final int nc = matrix.length;
        final int ni = matrix[0].length;
        float [][] projmat = new float [nl][nc];

        // Produit matriciel
        for (int l = 0; l < nl; l ++)
            for (int c = 0; c < nc; c ++)
                for (int i = 0; i < ni; i  ++)
                    projmat[l][c] += pv[l][i] * matrix[c][i];

        // Calcul de la projection en 3 dimensions
        float[][] dataProjected3D = new float[nbObjects][nc];
        for (int numobj = 0; numobj < nbObjects; numobj ++)
            for (int c = 0; c < nc; c ++)
                for (int l = 0; l < nbTermes; l ++)
                    dataProjected3D[numobj][c] += projmat[l][c] * dataOrigine[numobj][l];

        return dataProjected3D;

    }



    /**
     * Demande de retour à la projection principale
     */
    @Override
    public void retourPremiereProjection3D(int[] axes) {};

    /**
     * Modification de la projection par les interactions réalisées utilisée dans l'analyse interactive par redéfinition
     *
     * @param axes int[]
     * @param ListeInteractions Vector
     */
    public void modificationProjection(int[] axes, Vector<String> ListeInteractions) {}

    /**
     * Modification de la projection par les interactions réalisées utilisée dans l'analyse interactive par redéfinition
     *
     * @param c Constraints
     */
    public void modificationProjection(Constraints c) {}

    /**
     *
     * @param rank int
     * @param dims int[]
     * @return float[]
     */
    @Override
    public float[] projection(int rank, int[] dims) {
        return null;
    }

    /**
     *
     * @param coord float[]
     * @param dims int[]
     * @return float[]
     */
    @Override
    public float[] projection(float[] coord, int[] dims) {
        return null;
    }

    /**
     * getPointVariable
     *
     * @param var int
     * @param dims int[]
     * @return float[]
     */
    @Override
    public float[] getPointVariable(int var, int[] dims) {
        return null;
    }

    /**
     * This is the number of source attributes, which is also the highest dimension count that test
     * and autoDim try.
     */
    @Override
    public int getNbDimensions() {
        return nbTermes;
    }

    /**
     * Renvoie la distance entre deux points avec les données d'origine
     *
     * @param a int
     * @param b int
     * @return float
     */
    @Override
    public float getDistance(int a, int b) {

        // Euclidean distance on the original attributes, independent of any projection and of
        // actifs.
        double dist = 0;
        for (int i = 0; i < nbTermes; i++) {
            dist += (dataOrigine[a][i] - dataOrigine[b][i]) *
                (dataOrigine[a][i] - dataOrigine[b][i]);
        }
        return (float) Math.sqrt(dist);

    }



    /**
     * Affectation du conditionnement
     * @param c Conditioning
     */
    public void setConditionning(Conditioning c) {
        this.condition = c;
    }

    /**
     * Accesseur au conditionnement
     * @return Conditioning
     */
    public Conditioning getConditionning() {
        return condition;
    }

    /**
         * Calcule le centre de gravit&eacute; pour chaque classe et pour toutes les classes donc au total on a nbClasse+1
         */
        public void calculerCentreGravite() {

            // Row k accumulates class k and row n all classes, summing active objects only.
            // getClassIndice must lie in [0, n). A class of size 0 gives 0/0 and therefore NaN in
            // float.
            int n = dd.getNbClasses();
            centreGravite = new float[n + 1][nbTermes];
            for (int i = 0; i < nbObjects; i++) {
                if (actifs[i]) {
                    int k = dd.getClassIndice(i);
                    for (int j = 0; j < nbTermes; j++) {
                        centreGravite[k][j] += dataOrigine[i][j];
                        centreGravite[n][j] += dataOrigine[i][j];
                    }
                }
            }
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < nbTermes; j++) {

                    centreGravite[i][j] = centreGravite[i][j] / (1.0f * dd.getClassSize(i));
                }
            }
            for (int j = 0; j < nbTermes; j++) {
                // The overall row is divided by the number of active objects.
                centreGravite[n][j] = centreGravite[n][j] /(1.0f* nbActifs);
            }

        }

        /**
         * Accesseur au centre de gravit&eacute;
         *
         * @return float[][]
         */
        public float[][] getCentreGravite() {
            // This recomputes on every call, so the result follows the current actifs.
            calculerCentreGravite();
            return centreGravite;
        }




    /**
     * Returns the distance used as the neighbour radius for the k-nearest-neighbour vote. k is
     * truncated to int and must be at least 1, because rang[0] is read. Entries <= 0 are never
     * taken, which is how callers exclude the object itself (-1). The result is -1 when no entry
     * is positive.
     */
    public float valeurRangK(float[] dist, float k) {


    int kk = (int)k ,n = 0,j; ;
     float valmax = -1;
      int[] rang = new int[kk];

        for (int i = 0; i < kk; i ++) rang[i] = -1;
    	for (int i = 0 ; i < dist.length ; i ++)
     if (dist[i] > 0 && (dist[i] < valmax || valmax == -1))
    	 {
    			for (j = 0; rang[j] != -1 && j < n && j < kk && dist[i] > dist[rang[j]] ;j++);
    			if (j < kk)
    				{
    					if (j != n)
    						{
    							if (rang[kk-1] == - 1) n ++;
    							for (int r  = kk - 1  ; r> j; r --) rang[r] = rang[r-1];
    							rang[j] = i;
    							if (rang[kk-1] != -1)valmax = dist[rang[kk-1]];
    						}
    					else
    						{
    							rang[j]=i ;;
    							n++;
    							if (n == kk) valmax = dist[i];
    						}
    				}

         }

          return n > 0 ? dist[rang[n-1]] : valmax;


}

/**
* setCrossValidation
*
* @param cross int[]
* @param lot int
*/
public void setCrossValidation(int[] cross, int lot) {

 // Objects whose fold cross[i] differs from lot become active, as training objects, and fold lot
 // is held out. Example: cross = {0,1,0,2}, lot = 0 gives actifs = {false,true,false,true},
 // nbActifs = 2, indiceApp = {1,3}, indiceTest = {0,2}. cross must have at least nbObjects
 // entries.
 crossVal = new boolean[nbObjects];

 if (actifs == null) {
     actifs = new boolean[nbObjects];
 }
 nbActifs = 0;
 for (int i = 0; i < nbObjects; i++) {
     crossVal[i] = (cross[i] != lot);
     actifs[i] = crossVal[i];
     if (actifs[i]) {
         nbActifs++;
     }
 }
 setRepartTestApp(cross, lot, nbObjects);
}

/**
 * Fills nbapp, nbtest and both index arrays in increasing object order, over the first n objects
 * only.
 */
private void setRepartTestApp(int[] cross, int IndiceTest, int n) {
 int rankApp = 0, rankTest = 0;

 nbapp = 0;
 for (int i = 0; i < n; i++) {
     if (cross[i] != IndiceTest) {
         nbapp++;
     }

 }
 nbtest = n - nbapp;

 indiceApp = new int[nbapp];
 indiceTest = new int[nbtest];

 for (int i = 0; i < n; i++) {
     if (cross[i] != IndiceTest) {
         indiceApp[rankApp++] = i;
     } else {
         indiceTest[rankTest++] = i;
     }
 }

}


/**
* Crée le tableau des taux récap lors des tests
* tauxCorrect[i] : Pourcentage de bonne classification pour les objets tests avec i+1 dimension
*
* @param cross int[]
* @param nbg int
* @param affichage boolean
* @param knn int
*/
public void test(int cross[], int nbg, boolean affichage, int knn) {
	// targetDim -1 means every dimension count from 1 to getNbDimensions().
	test(cross, nbg, affichage, knn, -1);
}

/**
 * Cree le tableau des taux recap lors des tests
 * @param cross
 * @param nbg
 * @param affichage
 * @param knn
 * @param targetDim Si différent de -1, la dimension du test est limitée à cette valeur
 */
public void test (int cross[],int nbg , boolean affichage,int knn, int targetDim)
{

 int nbelem, j;
 nbelem = dd.getNbDescrObjects();
 Random rand = new Random();

 // indiceApp and indiceTest must be built before the distance loop below reads them.
 setRepartTestApp(cross, nbg, nbelem);

 boolean[] act = new boolean[nbObjects];
 for (int i = 0; i < nbObjects; i++) {
     act[i] = (cross[i] != nbg);
 }
 calculerCentreGravite();

 if (dataProjected == null) {
     creerProjection();
 }

 // Leave-one-out on the training objects sets nbDimAutoDim, which is read at the end of this
 // method.
 autoDim(knn, act, dataProjected);

 float taux = 0;

 // These arrays are sized for all dimensions even when targetDim restricts the range; entries not
 // tested stay 0.
 tauxCorrect = new float[getNbDimensions()];
 varIntra = new float[getNbDimensions()];
 varInter = new float[getNbDimensions()];

 final float[] d1 = new float[nbapp];
 final int[] distrib = new int[dd.getNbClasses()];

 int i;
 
 //Détermine la plage de test : si targetDim = -1, on calcule les résultats sur tous 
 //les nombres de dimensions. Sinon on calcule uniquement le résultat en présence de target dimensions
 int borneInf, borneSup;
 if (targetDim == -1) {
	 borneInf = 1;
	 borneSup = getNbDimensions();
 }
 else {
	 borneInf = targetDim;
	 borneSup = targetDim;
 }
 
 // nbdims uses the leading dimensions 0 to nbdims-1 of dataProjected.
 for (int nbdims = borneInf;
          nbdims <= borneSup;nbdims++)
     {
         int d[] = new int[nbdims];
         for (i = 0; i < nbdims; i ++) d[i] = i;

         varInter[nbdims-1] = varianceInter(d);
     varIntra[nbdims-1] = varianceIntra(d);
     taux = 0;

     for (i = 0; i < nbtest; i ++) {
         for (j = 0; j < nbapp; j ++)
         {
             d1[j] = distProjected(indiceApp[j],indiceTest[i],nbdims,dataProjected);

         }

      // Every training object within the k-th distance votes for its class, so ties at the radius
      // can admit more than knn voters.
      float valrk = valeurRangK(d1,knn);
      for (j = 0; j < dd.getNbClasses(); j ++) distrib[j] = 0;
         for (j = 0; j < nbapp; j ++)
        	 if (d1[j] <= valrk) distrib[dd.getClassIndice(indiceApp[j])] ++;

      int maxCl= distrib[0];

      for (j = 0; j < dd.getNbClasses(); j ++)
       if (distrib[j] > maxCl)
      	maxCl = distrib[j];

       int nbMax= 0, cl = 0;
       for (j = 0; j < dd.getNbClasses(); j ++)
      if (distrib[j] == maxCl)
     	 {
     		nbMax++;
     		cl = j;
     	 }

       // If several classes tie for the most votes, the larger class wins. Remaining ties are
       // broken at random, so rates can differ between runs.
       if (nbMax > 1)
     	{
     		int tailleMax = 0;

     		for (j = 0; j < dd.getNbClasses(); j ++) if (distrib[j] == maxCl && tailleMax < dd.getClassSize(j)) tailleMax = dd.getClassSize(j);

     		nbMax = 0;cl= 0;
     		for (j = 0; j < dd.getNbClasses(); j ++) if (distrib[j] == maxCl && tailleMax == dd.getClassSize(j))
     		 {
     			      	 		nbMax ++;
     			      	 		cl = j;
     			      	 }
     		if (nbMax > 1)
     		 {
     			  // nbMax becomes r in [0, nbMax), and the loop stops on the (r+1)-th tied class.
     			  // Example: with classes 1 and 3 tied and r = 1, cl is 3.
     			  nbMax = rand.nextInt(nbMax);
     			  cl = 0;
     			  j = 0;
     	while (nbMax >= 0)
     		 {
     		 if (distrib[j] == maxCl && tailleMax == dd.getClassSize(j))
     			 {
     			 	cl = j;
     			 	nbMax --;
     				 }
     			j ++;
     		 	}

     		}
     	}

      if (cl == dd.getClassIndice(indiceTest[i])) taux++;
     }

     // Percentage of test objects classified correctly; with nbtest 0 this is 0/0, giving NaN.
     taux = taux / nbtest * 100.0f;
     tauxCorrect[nbdims-1] = taux;

    if (affichage) System.out.print((int)taux+" ");
 }

 // This relies on nbDimAutoDim being at least 1, meaning autoDim found at least one correct
 // classification.
 tauxCorrectTestAutoDim = tauxCorrect[getNbDimAutoDim() - 1];
}


/**
* D&eacute;termine un taux de bonne classification en apprentissage
* et d&eacute;termine la dimension pour laquelle on a le maximum.
* @param knn int
* @param actifs boolean[]
* @param data float[][]
*/
public void autoDim(int knn, boolean[] actifs, float[][] data) {

 // Leave-one-out kNN over the active objects for each count of leading dimensions, keeping the
 // count with the most correct votes.
 int tauxMax = 0, nbDimMax = 0, nbAct;
 int taux = 0, j;
 float valrk;

 float[] d1 = new float[nbObjects];
 int[] distrib = new int[dd.getNbClasses()];

 Random rand = new Random();

 for (int nbdims = 1; nbdims <= getNbDimensions(); nbdims++) {
     taux = 0;
     for (int i = 0; i < nbObjects; i++) {
         if (actifs[i]) {
             for (j = 0; j < nbObjects; j++) {
                 if (i != j && actifs[j]) {
                     d1[j] = distProjected(i, j, nbdims, data);
                 } else {
                     // The object's own slot gets -1 so that valeurRangK skips it.
                     d1[i] = -1;
                 }
             }
             valrk = valeurRangK(d1, knn);
             for (j = 0; j < dd.getNbClasses(); j++) {
                 distrib[j] = 0;
             }
             for (j = 0; j < nbObjects; j++) {
            	 // The object itself and inactive objects never vote.
            	 if (d1[j] <= valrk  && j != i  && actifs[j])
            		 
            		 distrib[dd.getClassIndice(j)]++;
             }
             int maxCl = distrib[0];
             for (j = 0; j < dd.getNbClasses(); j++)
                 if (distrib[j] > maxCl) {
                     maxCl = distrib[j];
                 }

             int nbMax = 0, cl = 0;
             for (j = 0; j < dd.getNbClasses(); j++)
                 if (distrib[j] == maxCl) {
                     nbMax++;
                     cl = j;
                 }

             if (nbMax > 1) {
                 int tailleMax = 0;

                 for (j = 0; j < dd.getNbClasses(); j++) {
                     if (distrib[j] == maxCl &&
                         tailleMax < dd.getClassSize(j)) {
                         tailleMax = dd.getClassSize(j);
                     }
                 }

                 nbMax = 0;
                 cl = 0;
                 for (j = 0; j < dd.getNbClasses(); j++) {
                     if (distrib[j] == maxCl &&
                         tailleMax == dd.getClassSize(j)) {
                         nbMax++;
                         cl = j;
                     }
                 }

                 if (nbMax > 1) {
                     nbMax = rand.nextInt(nbMax);
                     cl = 0;
                     j = 0;
                     while (nbMax >= 0) {
                         if (distrib[j] == maxCl &&
                             tailleMax == dd.getClassSize(j)) {
                             cl = j;
                             nbMax--;
                         }
                         j++;
                     }

                 }
             }
             if (cl == dd.getClassIndice(i)) {
                 taux++;
             }

     }
     }

     // The strict comparison keeps the smallest dimension count on ties.
     if (taux > tauxMax) {
         tauxMax = taux;
         nbDimMax = nbdims;
     }

 }

 nbAct = 0;
 for (int i = 0; i < nbObjects; i++) {
     if (actifs[i]) {
         nbAct++;
     }
 }
 nbDimAutoDim = nbDimMax;
 // Percentage of active objects; with no active object this is 0/0, giving NaN.
 tauxCorrectAppAutoDim = 100.0f * (1.0f * tauxMax) / (1.0f * nbAct);

}


/**
* Renvoie le nombre de dimension optimal obtenu par leave one out  dans autoDim()
* @return int
*/
public int getNbDimAutoDim() {
 return nbDimAutoDim;
}

/**
* Renvoie le taux de bonne classification en apprentissage par la technique de leave one out
* pour la dimension optimale obtenu par autoDim()
* @return float
*/
public float getTauxCorrectAppAutoDim() {
 return (tauxCorrectAppAutoDim);
}

/**
* Renvoie le taux de bonne classification en test pour la meilleure dimension obtenu par autoDim()
* Ne marche que si une validation a été effectuée auparavant par la méthode test
* @return float
*/
public float getTauxCorrectTestAutoDim() {
 return (tauxCorrectTestAutoDim);
}

/**
 * Index i is the dimension count minus 1, filled by test.
 */
public float getTauxCorrect (int i)
{
 return tauxCorrect[i];
}

public float getVarianceInter (int i)
{
 return varInter[i];
}

public float getVarianceIntra (int i)
{
 return varIntra[i];
}

/**
* errorLeaveOneOut teste sur un ensemble actifs quel est le taux de bonne classification
* @param knn int le  nombre de voisins
* @param actifs boolean[]Les données actives
* @return float
*/
public float errorLeaveOneOut(int knn, boolean[] actifs, float[][] data) {

 // Same vote and tie rules as autoDim, but always over all dimensions. Returns the fraction of
 // active objects classified correctly, from 0 to 1 rather than a percentage.
 int taux = 0;
 float valrk;

 float[] d1 = new float[nbObjects];
 int[] distrib = new int[dd.getNbClasses()];

 Random rand = new Random();

 taux = 0;
 for (int i = 0; i < nbObjects; i++)
   if (actifs[i])
 {
     for (int j = 0; j < nbObjects; j++)
       if (i != j && actifs[j]) d1[j] = distProjected(i, j, getNbDimensions(), data);
     else d1[i] = -1;
     valrk = valeurRangK(d1, knn);
     for (int j = 0; j < dd.getNbClasses(); j++) distrib[j] = 0;
     for (int j = 0; j < nbObjects; j++)
       if (d1[j] <= valrk  && j != i  && actifs[j])

             distrib[dd.getClassIndice(j)]++;

     int maxCl = distrib[0];
     for (int j = 0; j < dd.getNbClasses(); j++)
       if (distrib[j] > maxCl) maxCl = distrib[j];

     int nbMax = 0, cl = 0;
     for (int j = 0; j < dd.getNbClasses(); j++)
       if (distrib[j] == maxCl) {
         nbMax++;
         cl = j;
     }

     if (nbMax > 1) {
       int tailleMax = 0;

       for (int j = 0; j < dd.getNbClasses(); j++)
         if (distrib[j] == maxCl && tailleMax < dd.getClassSize(j))
           tailleMax = dd.getClassSize(j);

       nbMax = 0;
       cl = 0;
       for (int j = 0; j < dd.getNbClasses(); j++) {
         if (distrib[j] == maxCl &&
             tailleMax == dd.getClassSize(j)) {
           nbMax++;
           cl = j;
         }
       }
       if (nbMax > 1) {
         nbMax = rand.nextInt(nbMax);
         cl = 0;
         int j = 0;
         while (nbMax >= 0) {

           if (distrib[j] == maxCl && tailleMax == dd.getClassSize(j)) {
             cl = j;
             nbMax--;
           }
           j++;
         }
       }

     }

     if (cl == dd.getClassIndice(i)) taux++;
 }
 int nbAct = 0;
 for (int i = 0; i < nbObjects; i++)
     if (actifs[i]) nbAct++;

  return ((float)taux)/((float)nbAct);
}
 
/**
 * Renvoie un tableau contenant les objet test mal positionnés
 * A la case [i][0] se trouve l'objet test mal placé
 * a la case [i][1] se trouve le plus proche voisin dans les objets d'apprentissage
 */
public int[][] voisinMalPlace(int[] cross, int nbg){
	// One-nearest-neighbour check in the full projection: each test object whose closest training
	// object has another class is reported as the pair {test, neighbour}.
	LinkedList<Integer[]> res = new LinkedList<Integer[]>();
	int rankApp = 0, rankTest = 0, nbelem, nbapp =0, j,nbMalPlace = 0;
	nbelem = dd.getNbDescrObjects();
	int nbtest = 0;
	for (int i = 0; i < nbelem; i++) {
		if (estActif(i)) {
			if (cross[i] != nbg) {
				nbapp++;
			} else {
				nbtest++;
			}
		}
	}
	int[] indiceApp = new int[nbapp];
	int[] indiceTest = new int[nbtest];
	
	for (int i = 0; i < nbelem; i++) {
		// Only active objects enter either index array.
		if (estActif(i)) {
			if (cross[i] != nbg) {
				indiceApp[rankApp++] = i;
			} else {
				indiceTest[rankTest++] = i;
			}
		}
	}
	calculerCentreGravite();
	final int nbdims = getNbDimensions();
	int[] dims = new int[nbdims];
	for (int i = 0; i < nbdims; i++) {
		dims[i] = i;
	}
	float[][] appACP = new float[nbapp][nbdims];
	for (int i = 0; i < nbapp; i++) {
		appACP[i] = projection(indiceApp[i], dims);
	}
	float [] test = new float[3];
	for (int i = 0; i < nbtest; i++) {
		test = projection(indiceTest[i], dims);
		// At least one training object is required, since appACP[0] is read.
		double distMin = OutilsAlgebre.distance(appACP[0], test);
		int min = 0;
		for (j = 1 ; j < nbapp ; j++ ){
			double dist = OutilsAlgebre.distance(appACP[j], test);
			// The strict comparison keeps the lowest training rank on equal distances.
			if (dist < distMin) {
		         distMin = dist;
		         min=j;
			}
		}
		if (dd.getClassIndice(indiceApp[min]) != dd.getClassIndice(indiceTest[i])){
			Integer[] aux = {indiceTest[i], indiceApp[min]};
			nbMalPlace ++;
			res.add(aux);
		}
		
	}
	int [][] integ = new int[nbMalPlace][2];
	for (int i = 0 ; i < nbMalPlace ; i ++){
		integ[i][0] = (res.get(i))[0];
		integ[i][1] = (res.get(i))[1];
	}
	return integ;
}

/**
 * i is a rank in indiceApp from the last setCrossValidation or test call, not an object index.
 */
public int getAppClasse(int i) {
	return dd.getClassIndice(indiceApp[i]);
}


/**
*R&eacute;cup&egrave;re toutes les donn&eacute;es correctement disponibles
*/
protected void initDataOrigine() {

 // Indexed [object][attribute] and read straight from the source. Projections, distances and
 // centres of gravity all read it, so it must be filled before them.
 dataOrigine = new float[nbObjects][nbTermes];
 for (int i = 0; i < nbTermes; i++)
   for (int j = 0; j < nbObjects; j++)
     dataOrigine[j][i] =
         ( (SourceAttrVal) src).getAttrValue(j, i);
}

public void calculerMoyennes() {
 moyennes = new float[nbTermes];
 float som = 0;

 for (int i = 0; i < nbTermes; i++) {
     som = 0;
     for (int k = 0; k < nbObjects; k++) {

         if (actifs[k]) {
             som += dataOrigine[k][i];
         }
     }
     moyennes[i] = som / nbActifs;
 }
}

/**
* Renvoie le tableau des distances au point origine
* pour les indices d'objets donn&eacute;s en param&egrave;tre.
* @param indices int[]
* @return float[]
*/
private float[] distOrigine(int[] indices) {

 double som = 0.0;
 int nbterme = ( (SourceAttrVal) src).getNbAttACP();
 int nbeffectif = indices.length;

 final float[] tab = new float[nbeffectif];
 for (int i = 0; i < nbeffectif; i++) {
     som = 0;

     for (int j = 0; j < nbterme; j++) {
         som += dataOrigine[indices[i]][j] * dataOrigine[indices[i]][j];
     }
     tab[i] = (float) Math.sqrt(som);
 }
 return tab;
}

/**
* Donne les données conditionnées pour les données en entrée, i est l'indice de la données
*
* @param i int
* @return float[]
*/
public float[] getNormalizedValues(int i) {
	// condition must be set through setConditionning first.
	return condition.getConditionedValue(( (SourceAttrVal) src).
			getAttrValues(i));
}

/**
* Distances au point origine des données conditionnées, celles que la projection utilise
*/
public float[] distOrigineNormalisee() {
	float[] tab = new float[nbObjects];
	for (int i = 0; i < nbObjects; i++)
		tab[i] = OutilsAlgebre.length(getNormalizedValues(i));
	return tab;
}

/**
* Initialisation du tableau associ&eacute; &agrave; dataProjected, c&acirc;d dimension identiques &agrave; celle ou appel&eacute;e
* @param dims int[] Ensemble des dimensions &agrave; consid&eacute;rer
*/
public void initialiserDataProjected(int[] dims) {

	// Rows come from the raw source values, not dataOrigine, and their length is whatever
	// projection returns for dims.
	dataProjected = new float[nbObjects][];
	for (int i = 0 ; i < nbObjects ; i ++)
	    dataProjected[i] = projection(((SourceAttrVal) src).getAttrValues(i), dims);
	
}
/**
* Initialisation du tableau associé &agrave; dataProjected, c&acirc;d dimension identiques &agrave; celle où appelé
*/
public void initialiserDataProjected() {
	
	int[] dims = new int[getNbDimensions()];
	for (int i = 0; i< dims.length; i++) dims[i] = i;
	initialiserDataProjected(dims);
}

}
