package explorer.compute.tools;

import explorer.compute.classification.klustaKwik.KlustaKwik;
import explorer.data.Common;

import java.util.LinkedList;

import renroza.compute.tools.OutilsAlgebre;
import renroza.compute.tools.OutilsTableaux;

/**
 * Finds the points whose nearest neighbour, or the majority of their k neighbours, has a different
 * class. It then groups those points with KlustaKwik. When no point is misplaced, kk stays null
 * and only nbPointsMalPlaces, nbGroupes and groupesCoherents may be called.
 */
public class OutilsCalculMalPlaces {

	/*-----Attributs-----*/
	// Le common
	private Common			parent;

	// Calcul des groupes de points mal placés par Clustering
	KlustaKwik				kk;

	// Numéro des points mal placés
	int[]					numeroPointsMalPlaces;
	// Numéro des points de destination des points mal placés
	int[]					numeroDestPointsMalPlaces;

	/*-----Constructeurs-----*/
	public OutilsCalculMalPlaces(float[][] points, int[] classes) {
		this(points, classes, 1);
	}

	public OutilsCalculMalPlaces(float[][] points, int[] classes, int k) {
		// res[0] holds the misplaced point indices and res[1] their destinations. Both have the
		// same length and are matched by position.
		int[][] res = pointsMalPlaces(points, classes, k);
		numeroPointsMalPlaces = res[0];
		numeroDestPointsMalPlaces = res[1];
		// S'il n'y a pas de points mal placés, alors ce qui suit est inutile
		if (numeroPointsMalPlaces.length == 0) return;
		kk = new KlustaKwik();
		float[][] pointsMalPlaces = new float[numeroPointsMalPlaces.length][];
		for (int i = 0; i < res[0].length; i++) {
			// Row i refers to the same array as the point numeroPointsMalPlaces[i]. A cluster
			// index i therefore maps back through getNumeroPointMalPlace(i).
			pointsMalPlaces[i] = points[numeroPointsMalPlaces[i]];
		}
		kk.Klusta(pointsMalPlaces);
	}

	/**
	 * @return nb de pts mal placés
	 */
	public int nbPointsMalPlaces() {
		return numeroPointsMalPlaces.length;
	}

	/**
	 * @return le numéro du point parmi l'ensemble des points
	 */
	public int getNumeroPointMalPlace(int i) {
		return numeroPointsMalPlaces[i];
	}

	/**
	 * @return le numéro du point de destination d'un point mal placé parmi
	 *         l'ensemble des points
	 */
	public int getNumeroPointDestinationMalPlace(int i) {
		return numeroDestPointsMalPlaces[i];
	}

	/**
	 * @return les numéros des points mal placés appartenant au groupe
	 *         numeroCluster
	 */
	public int[] getNumeroPointsDuCluster(int numeroCluster) {
		// Two passes, counting and then filling, keep the order of the misplaced points. This
		// needs groupesCoherents() to be true.
		int cpt = 0;
		// Calcul de la taille du résultat
		for (int i = 0; i < nbPointsMalPlaces(); i++) {
			if (kk.clusterDuPoint(i) == numeroCluster) cpt++;
		}
		int[] res = new int[cpt];
		// Remplissage du résultat
		cpt = 0;
		for (int i = 0; i < nbPointsMalPlaces(); i++) {
			if (kk.clusterDuPoint(i) == numeroCluster) {
				res[cpt] = getNumeroPointMalPlace(i);
				cpt++;
			}
		}
		return res;
	}

	/**
	 * @return le nombre de groupes de points mal placés
	 */
	public int nbGroupes() {
		// Gives 0 when no clustering ran or when no centres exist.
		if (groupesCoherents() && kk.centreCluster != null) return kk.centreCluster.length;
		return 0;
	}

	public boolean groupesCoherents() {
		if (kk != null) return true;
		return false;
	}

	/**
	 * @return la densité au centre du groupe numéro i
	 */
	public float getMaximumCluster(int i) {
		// The density is evaluated at the centre itself, which gives the peak value of that
		// cluster.
		return OutilsAlgebre.probDensityMultinormal(kk.centreCluster[i], kk.centreCluster[i], OutilsTableaux.doubleToFloat(kk.clusterCovariance[i].getArray()));
	}

	/**
	 * @return le nombre de points du groupe numéro i
	 */
	public int nbPointsGroupe(int i) {
		return kk.clustersReindexes[i].length;
	}

	/**
	 * @return true si la densité du point pt pour le groupe numeroCluster
	 *         dépasse densiteMax
	 */
	public boolean isPresCluster(float[] pt, float densiteMax, int numeroCluster) {
		float[] centre = kk.centreCluster[numeroCluster];
		float proba = OutilsAlgebre.probDensityMultinormal(pt, centre, OutilsTableaux.doubleToFloat(kk.clusterCovariance[numeroCluster].getArray()));
		// The comparison is strict, so a density equal to densiteMax gives false.
		if (proba > densiteMax) return true;
		return false;
	}

	// axe doit être l'un des axes principaux de la matrice de covariance
	public float densiteToDistance(float densite, float[] axe, int numeroCluster) {
		float[][] sigma = OutilsTableaux.doubleToFloat(kk.clusterCovariance[numeroCluster].getArray());
		return OutilsAlgebre.distanceDensityMultinormal(sigma, axe, densite);
	}

	// Renvoie les directions de la meilleure ellipse qui correspond a
	// l'ensemble de cette classe
	public float[][] axesPrincipaux(int numeroCluster) {
		return OutilsAlgebre.mainAxesCovariance(kk.clusterCovariance[numeroCluster]);
	}

	// Renvoie la densite d'un point par rapport a un cluster
	public float densite(float[] point, int groupe) {
		return OutilsAlgebre.probDensityMultinormal(point, kk.centreCluster[groupe], OutilsTableaux.doubleToFloat(kk.clusterCovariance[groupe].getArray()));
	}

	public void supprimerGroupe(int numeroAEffacer) {
		kk.supprimerGroupe(numeroAEffacer);
	}

	public static int[][] pointsMalPlaces(float[][] points, int[] classe) {
		// A length mismatch is only printed and processing continues.
		if (classe.length != points.length) System.out.println("OutilsCalculs.voisins : MalPlaces mauvais tableau");
		LinkedList<Integer> dep = new LinkedList<Integer>();
		LinkedList<Integer> dest = new LinkedList<Integer>();
		for (int i = 0; i < points.length; i++) {
			int ppp = OutilsAlgebre.indexNN(points, i);
			if (classe[i] != classe[ppp]) {
				dep.add(i);
				dest.add(ppp);
			}
		}

		// Both lists always get the same number of entries. For example, if points 3 and 7 are
		// misplaced with neighbours 5 and 2, the result is {{3,7},{5,2}}.
		Integer[][] r = new Integer[2][dep.size()];
		dep.toArray(r[0]);
		dest.toArray(r[1]);
		int[][] res = new int[2][r[0].length];
		for (int i = 0; i < res.length; i++) {
			for (int j = 0; j < res[i].length; j++) {
				res[i][j] = r[i][j];
			}
		}
		return res;
	}

	public static int[][] pointsMalPlaces(float[][] points, int[] classe, int k) {
		// With k = 1 the single nearest neighbour decides, so the simpler version is used.
		if (k == 1)
		/* Optimisation si on a seulement le voisin le plus proche */
			return pointsMalPlaces(points, classe);
		if (classe.length != points.length) System.out.println("OutilsCalculs.voisins : MalPlaces mauvais tableau");
		LinkedList<Integer> dep = new LinkedList<Integer>();
		LinkedList<Integer> dest = new LinkedList<Integer>();
		for (int i = 0; i < points.length; i++) {
			// On calcule les indices des plus proches voisins
			int[] ppp = OutilsAlgebre.kNearestNeighbors(k, i, points);
			// On compte le nombre de voisins de chaque classe
			int[] classeV = new int[classe.length];
			for (int j = 0; j < classeV.length; j++) {
				classeV[j] = 0;
			}
			for (int j : ppp)
				classeV[classe[j]]++;
			// On cherche maintenant quelle classe est la plus représentée chez
			// les voisins
			int max = 0;
			// Because the test is strict, a tie goes to the lowest class label. With no neighbours
			// the majority class is 0.
			int classePpv = 0;
			for (int j = 0; j < classeV.length; j++) {
				if (classeV[j] > max) {
					max = classeV[j];
					classePpv = j;
				}
			}
			if (classe[i] != classePpv) {
				dep.add(i);
				// The destination is the first index returned by kNearestNeighbors, whatever its
				// class.
				dest.add(ppp[0]);
			}
		}

		Integer[][] r = new Integer[2][dep.size()];
		dep.toArray(r[0]);
		dest.toArray(r[1]);
		int[][] res = new int[2][r[0].length];
		for (int i = 0; i < res.length; i++) {
			for (int j = 0; j < res[i].length; j++) {
				res[i][j] = r[i][j];
			}
		}
		return res;
	}

	public boolean isMalPlace(int num) {
		return OutilsTableaux.isIn(numeroPointsMalPlaces, num);
	}
}
