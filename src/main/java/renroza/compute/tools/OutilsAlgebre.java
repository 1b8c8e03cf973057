package renroza.compute.tools;

import Jama.Matrix;

/**
 * 
 *         Regroupe les outils de géométrie et d'algèbre matricielle
 * 
 */

public class OutilsAlgebre
{

	public static final int ANG_RADIAN = 1;
	public static final int ANG_DEGREE = 0;

	/**
	 * 
	 * r > 0 ; 0 < psy < PI
	 * 
	 * @param f
	 * @param unit
	 *            (1-Radian/0-Degre)
	 * @return
	 */
	public static float[] vectorToAngle(float[] f, final int unit)
	{
		// Indexation de f[]
		final float x = f[2];
		final float y = f[0];
		final float z = f[1];

		final float[] res = new float[3];
		final double r = Math.sqrt(f[0] * f[0] + f[1] * f[1] + f[2] * f[2]);
		final float psy = (float) Math.acos(z / (float) r);
		// asin only covers [-PI/2, PI/2], so the branch below moves points with negative x into
		// the other half-turn.
		float theta = (float) Math.asin(y / Math.sqrt(x * x + y * y));
		if (x < 0)
		{
			theta = (float) Math.PI - theta;
		}

		res[1] = theta;
		res[0] = psy;

		// When x and y are both zero, asin gets 0/0, which is NaN, so the azimuth is reset to 0.
		if ((x == 0) && (y == 0))
		{
			res[1] = 0;
		}

		if (unit == OutilsAlgebre.ANG_DEGREE)
		{
			// This is 180/PI, about 57.2958; for example, PI/2 radians becomes 90.
			final float conv = 360 / ((float) Math.PI * 2);
			res[0] *= conv;
			res[1] *= conv;
		}

		return (res);
	}

	/**
	 * Mesure la distance au centre de gravité le long des axes principaux Ceci
	 * ne dit rien sur l'objet
	 * 
	 * @param setOfPoints
	 * @param lineVector
	 * @return
	 */
	public static float meanDistanceToCenterAlongAxes(
			float[][] setOfPoints,
			float[] lineVector)
	{
		return (meanDistanceToPointAlongAxes(setOfPoints, lineVector,
				barycenter(setOfPoints)));
	}

	/**
	 * Mesure la distance au centre de gravité le long des axes principaux Ceci
	 * ne dit rien sur l'objet
	 * 
	 * @param ensemblePoints
	 * @param vectDroite
	 * @return
	 */
	public static float meanDistancePlusVarianceSqrtToCenterAlongAxes(
			float[][] ensemblePoints,
			float[] vectDroite)
	{
		return (meanDistancePlusVarianceSqrtToPointAlongAxes(ensemblePoints,
				vectDroite, barycenter(ensemblePoints)));
	}

	/**
	 * Normalise les données pour la composante x, y et z La distance est
	 * conservée dans l'unité donnée
	 * 
	 * @param data
	 * @return
	 */
	public static float[][] normalize(float[][] data)
	{
		final float[] centre = barycenter(data);
		for (int i = 0; i < data.length; i++)
		{
			OutilsTableaux.substractArrays(data[i], centre);
		}
		for (int i = 0; i < data[0].length; i++)
		{
			// The column mean, taken before the shift, as after it each mean is zero.
			OutilsTableaux.multiplyByScalar(data, i,
					1.0f / centre[i]);
		}

		return (data);
	}

	/**
	 * Rapporte la moyenne des distance le long de vecteurPrincipal mesurées au
	 * point situé au coordonnees
	 * 
	 * @param ensemblePoints
	 * @param vectDroite
	 * @param coordonnees
	 * @return
	 */
	public static float meanDistanceToPointAlongAxes(
			float[][] ensemblePoints,
			float[] vectDroite,
			float[] coordonnees)
	{
		float total = 0.0f;
		float moyenne = 0.0f;
		int nbIndiv = 0;
		// Somme des distances
		final int nbObjets = ensemblePoints.length;

		for (int i = 0; i < nbObjets; i++)
		{
			final double courant = OutilsAlgebre.distanceToLine(
					ensemblePoints[i], vectDroite, coordonnees);
			moyenne += courant;
			total += courant * courant;
			nbIndiv++;
		}

		// An empty set gives 0/0, which is NaN.
		return (moyenne / nbIndiv);
	}

	/**
	 * Rapporte la moyenne des distance le long de vecteurPrincipal mesurées au
	 * point situé au coordonnees
	 * 
	 * @param ensemblePoints
	 * @param vectDroite
	 * @param coordonnees
	 * @return
	 */
	public static float meanDistancePlusVarianceSqrtToPointAlongAxes(
			float[][] ensemblePoints,
			float[] vectDroite,
			float[] coordonnees)
	{
		float total = 0.0f;
		float moyenne = 0.0f;
		int nbIndiv = 0;
		// Somme des distances
		final int nbObjets = ensemblePoints.length;

		for (int i = 0; i < nbObjets; i++)
		{
			final double courant = OutilsAlgebre.distanceToLine(
					ensemblePoints[i], vectDroite, coordonnees);
			moyenne += courant;
			total += courant * courant;
			nbIndiv++;
		}

		// Mean plus root mean square. For distances 3 and 4 this gives 3.5 + sqrt(12.5), which is
		// about 7.04.
		return ((float) (moyenne / nbIndiv + Math.sqrt(total / nbIndiv)));
	}

	/**
	 * Rows must be at least as long as row 0, and the array must not be empty. For example, (0,0)
	 * and (2,4) give (1,2).
	 */
	public static float[] barycenter(float[][] ensemblePoints)
	{
		final float[] res = new float[ensemblePoints[0].length];
		for (int i = 0; i < ensemblePoints.length; i++)
		{
			for (int j = 0; j < ensemblePoints[i].length; j++)
			{
				res[j] += ensemblePoints[i][j];
			}
		}
		for (int j = 0; j < ensemblePoints[0].length; j++)
		{
			res[j] /= ensemblePoints.length;
		}
		return (res);
	}

	/**
	 * Calcule la distance d'un point par rapport à une droite
	 * 
	 * @param coordPtExterieur
	 * @param vectDroite
	 *            Vecteur directeur de la droite
	 * @param coordPtDroite
	 */
	public static float distanceToLine(
			float[] coordPtExterieur,
			float[] vectDroite,
			float[] coordPtDroite)
	{

		// Generation de l'autre point de la droite
		final float[] autrePtDroite = new float[coordPtDroite.length];
		for (int i = 0; i < coordPtDroite.length; i++)
		{
			autrePtDroite[i] = coordPtDroite[i] + vectDroite[i];
		}

		final float[] resVect = new float[coordPtDroite.length];

		final float d1 = OutilsAlgebre.distance(coordPtDroite, autrePtDroite);
		final float d2 = OutilsAlgebre.distance(autrePtDroite,
				coordPtExterieur);
		final float d3 = OutilsAlgebre
				.distance(coordPtDroite, coordPtExterieur);

		// A zero direction vector defines no line, and it would make the division below 0/0.
		if (d1 == 0)
		{
			return (0);
		}

		// By the law of cosines, m is the signed position of the perpendicular foot along the
		// line, measured from coordPtDroite.
		final float m = (d1 * d1 + d3 * d3 - d2 * d2) / (2 * d1);

		for (int i = 0; i < coordPtDroite.length; i++)
		{
			resVect[i] = coordPtDroite[i] + (autrePtDroite[i] - coordPtDroite[i])
					* m / d1;
		}

		float res = 0;
		for (int i = 0; i < coordPtDroite.length; i++)
		{
			res += (resVect[i] - coordPtExterieur[i])
					* (resVect[i] - coordPtExterieur[i]);
		}

		// Rounding can make res slightly larger than d3 squared, and this test keeps sqrt away
		// from a negative argument.
		if (res < d3 * d3)
		{
			return ((float) Math.sqrt((double) d3 * d3 - res));
		}
		else
		{
			return (0);
		}
	}

	/**
	 * Distance du point pC à la droite passant par pA et pB, par le produit
	 * vectoriel
	 * 
	 * @param pA
	 * @param pB
	 * @param pC
	 * @return
	 */
	public static double distanceToABLine(float[] pA, float[] pB, float[] pC)
	{
		final float[] vectBC = new float[]
		{ pB[0] - pA[0], pB[1] - pA[1], pB[2] - pA[2] };
		final float[] vectBA = new float[]
		{ pC[0] - pA[0], pC[1] - pA[1], pC[2] - pA[2] };
		final float[] prodVec = new float[]
		{ vectBC[1] * vectBA[2] - vectBC[2] * vectBA[1],
				vectBC[2] * vectBA[0] - vectBC[0] * vectBA[2],
				vectBC[0] * vectBA[1] - vectBC[1] * vectBA[0] };

		return (Math.sqrt(prodVec[0] * prodVec[0] + prodVec[1] * prodVec[1]
				+ prodVec[2] * prodVec[2])
				/ Math.sqrt(vectBC[0] * vectBC[0] + vectBC[1] * vectBC[1]
						+ vectBC[2] * vectBC[2]));
	}

	/**
	 * p2 must be at least as long as p1.
	 */
	public static float distance(float[] p1, float[] p2)
	{
		float res = 0;
		for (int i = 0; i < p1.length; i++)
		{
			res += (p1[i] - p2[i]) * (p1[i] - p2[i]);
		}
		return ((float) Math.sqrt(res));
	}

	public static float length(float[] v1)
	{
		final float[] centre = new float[v1.length];
		return (distance(v1, centre));
	}

	public static double length(double[] v1)
	{
		return (OutilsAlgebre.length(OutilsTableaux.doubleToFloat(v1)));
	}

	/**
	 * Calcule la matrice de variance covariance des points (division par le
	 * nombre de points) Ne tient pas compte de la matrice des poids
	 * 
	 * @param ensemblePoints
	 * @return
	 */
	public static double[][] varianceCovariance(float[][] ensemblePoints)
	{
		final float[] centre = OutilsAlgebre.barycenter(ensemblePoints);
		final int nbObjets = ensemblePoints.length;
		final int nbTermes = ensemblePoints[0].length;

		final double[][] matrice = new double[nbTermes][nbTermes];
		for (int i = 0; i < nbTermes; i++)
		{
			for (int j = i; j < nbTermes; j++)
			{
				float som = 0;
				for (int k = 0; k < nbObjets; k++)
				{
					som += (ensemblePoints[k][i] - centre[i])
							* (ensemblePoints[k][j] - centre[j]);
				}
				som /= 1 * nbObjets;

				matrice[i][j] = 1 * som;
				matrice[j][i] = 1 * som;
			}
		}
		return (matrice);
	}

	/**
	 * Donne une approximation de l'ACP
	 * 
	 * @param ensemblePoints
	 * @return
	 */
	public static float[][] mainAxes(float[][] ensemblePoints)
	{
		final Matrix M = new Matrix(varianceCovariance(ensemblePoints));
		return (OutilsAlgebre.mainAxesCovariance(M));
	}

	/**
	 * Calcule les vecteurs principaux des axes à partir de la matrice de
	 * covariance
	 * 
	 * @param M
	 * @return
	 */
	public static float[][] mainAxesCovariance(Matrix M)
	{
		// Rows of the result are the columns of this matrix, so the loop below needs it to be
		// square.
		final float[][] f = OutilsTableaux.doubleToFloat(M.eig().getV2());
		final float[][] f2 = new float[f.length][f[0].length];
		for (int i = 0; i < f.length; i++)
		{
			for (int j = 0; j < f[0].length; j++)
			{
				f2[i][j] = f[j][i];
			}
		}
		return (f2);
	}

	/**
	 * Distance à laquelle la densité d'une distribution multinormale centrée
	 * vaut c Le logarithme évite les problèmes d'arrondi des trop petits
	 * nombres Attention : matrice symétrique definie positive
	 */
	public static double distanceDensityMultinormal(
			Matrix sigma,
			Matrix x,
			double c)
	{
		// Dimension de la matrice Sigma
		final double p = sigma.getRowDimension();

		// p is a double, so p/2 is not truncated for odd dimensions.
		final double k = 1 / (Math.pow(2 * Math.PI, p / 2) * Math.pow(
				sigma.det(), 0.5));
		final Matrix inverseSigma = sigma.inverse();

		final Matrix xTransp = x.transpose();

		final Matrix total = xTransp.times(inverseSigma.times(x));
		final double matrixProduct = total.get(0, 0);

		final double log = Math.log(k / c);
		return (Math.sqrt(2 * log / matrixProduct));
	}

	/**
	 * Densité d'une distribution multinormale en x Si sigma n'est pas
	 * inversible, renvoie une très grande valeur (0 si sigma est nulle et x
	 * différent de mu)
	 * 
	 * @param x
	 * @param mu
	 * @param sigma
	 * @return
	 */
	public static float probDensityMultinormal(
			Matrix x,
			Matrix mu,
			Matrix sigma)
	{

		final int p = mu.getRowDimension();

		// Gestion de la distribution réduite à un point
		// Si la matrice n'est composée que de 0
		// Alors la densité en x est très grande si x est égal à mu, 0 sinon
		try
		{
			// This is a probe: a singular sigma makes Jama's inverse throw, which sends control to
			// the degenerate case below.
			sigma.inverse();
		}
		catch (final Exception e)
		{
			boolean matriceNulle = true;
			for (int i = 0; i < sigma.getRowDimension(); i++)
			{
				for (int j = 0; j < sigma.getColumnDimension(); j++)
				{
					if (sigma.get(i, j) != 0)
					{
						matriceNulle = false;
					}
				}
			}
			if (matriceNulle)
			{
				for (int ligne = 0; ligne < x.getRowDimension(); ligne++)
				{
					// Equality is exact; any difference at all gives density 0.
					if (x.get(ligne, 0) == mu.get(ligne, 0))
					{

					}
					else
					{
						return (0);
					}
				}
				// 1e32f is returned in place of an infinite density.
				return (1e32f);
			}

			return (1e32f);
		}
		final Matrix inverseSigma = sigma.inverse();

		final Matrix xMinusMu = x.minus(mu);
		final Matrix xMinusMuTransp = xMinusMu.transpose();

		final Matrix total = xMinusMuTransp.times(inverseSigma.times(xMinusMu));

		final double valeurExp = Math.exp(-total.get(0, 0) / (1 * 2));

		// 2.0 keeps p/2 fractional for odd p. In one dimension with sigma 1 and x equal to mu, the
		// result is 1/sqrt(2*PI), about 0.399.
		final double sousFraction = Math.pow(2 * Math.PI, p / 2.0)
				* Math.pow(sigma.det(), 0.5);

		return ((float) (valeurExp / sousFraction));
	}

	/**
	 * Distance correspondant à une densité
	 * 
	 * @param sigma
	 * @param x
	 * @param densite
	 * @return
	 */
	public static float distanceDensityMultinormal(
			float[][] sigma,
			float[] x,
			float densite)
	{
		final Matrix sigm = new Matrix(OutilsTableaux.floatToDouble(sigma));

		final double[] aux = OutilsTableaux.floatToDouble(x);
		// The column vector is n x 1, as the product x' Sigma^-1 x requires.
		final double[][] aux2 = new double[aux.length][1];
		for (int i = 0; i < aux.length; i++)
		{
			aux2[i][0] = aux[i];
		}

		final Matrix x2 = new Matrix(aux2);

		return ((float) OutilsAlgebre.distanceDensityMultinormal(sigm, x2, densite));
	}

	public static float probDensityMultinormal(
			float[] x,
			float[] mu,
			float[][] sigma)
	{
		final Matrix MSigma = new Matrix(OutilsTableaux.floatToDouble(sigma));
		return (OutilsAlgebre.probDensityMultinormal(x, mu, MSigma));
	}

	public static float probDensityMultinormal(
			float[] x,
			float[] mu,
			Matrix sigma)
	{
		// Jama packs the values column by column with x.length rows, which gives an n x 1 column
		// vector.
		final Matrix Mx = new Matrix(OutilsTableaux.floatToDouble(x), x.length);
		final Matrix Mmu = new Matrix(OutilsTableaux.floatToDouble(mu),
				mu.length);
		return (probDensityMultinormal(Mx, Mmu, sigma));
	}

	/**
	 * This excludes ptTest itself and needs at least two points. On equal distances, the earlier
	 * index is kept.
	 */
	public static int indexNN(float[][] points, int ptTest)
	{
		int min = 0;
		if (ptTest == 0)
		{
			min = 1;
		}
		float dMin = OutilsAlgebre.distance(points[min], points[ptTest]);
		for (int i = 1; i < ptTest; i++)
		{
			if ((i == 84) && (ptTest == 106))
			{
				int j = 1;
				j++;
			}

			if (dMin > OutilsAlgebre.distance(points[i], points[ptTest]))
			{
				dMin = OutilsAlgebre.distance(points[i], points[ptTest]);
				min = i;
			}
		}
		for (int i = ptTest + 1; i < points.length; i++)
		{
			if (dMin > OutilsAlgebre.distance(points[i], points[ptTest]))
			{
				dMin = OutilsAlgebre.distance(points[i], points[ptTest]);
				min = i;
			}
		}

		return (min);
	}

	/**
	 * Renvoie les indexes des K plus proches voisins On exclue du résultat
	 * l'élément passé en deuxième paramètre
	 * 
	 * @param k
	 * @param point
	 * @param setOfPoints
	 * @return
	 */
	public static int[] kNearestNeighbors(
			int k,
			int point,
			float[][] setOfPoints)
	{
		// One extra neighbour is requested and the entry for point itself is dropped; if point is
		// not among them, the last entry is dropped. An empty set makes the length negative, which
		// throws.
		final int[] resincl = OutilsAlgebre.kNearestNeighbors(k + 1,
				setOfPoints[point], setOfPoints);
		final int[] res = new int[resincl.length - 1];
		int j = 0;
		for (int i = 0; (i < resincl.length) && (j < res.length); i++)
		{
			if (resincl[i] != point)
			{
				res[j++] = resincl[i];
			}
		}
		return (res);
	}

	/**
	 * Renvoie les indexes des K plus proches voisins Résultat classé dans
	 * l'ordre croissant de distance, le critère de rapprochement de
	 * distance est utilisé Renvoie un int[] d'index avec
	 * index = -1 si un point n'a pas été trouvé
	 * 
	 * @param k
	 * @param point
	 * @param setOfPoints
	 * @return
	 */
	public static int[] kNearestNeighbors(
			int k,
			float[] point,
			float[][] setOfPoints)
	{
		// The result size is min(k, number of points); a negative k throws.
		final int szres;
		if (k > setOfPoints.length)
		{
			szres = setOfPoints.length;
		}
		else
		{
			szres = k;
		}

		final int[] res = new int[szres];
		final float[] resdist = new float[szres];
		for (int i = 0; i < szres; i++)
		{
			res[i] = -1;
			// Distances are never negative, so -1 marks an empty slot. Because szres never exceeds
			// the number of points, every slot is filled by the end.
			resdist[i] = -1; // réponse impossible
		}

		for (int i = 0; i < setOfPoints.length; i++)
		{
			final float dist = OutilsAlgebre.distance(setOfPoints[i], point);
			int rank = 0;
			// On insère le résultat si et seulement si il est éligible aux
			// voisins, ie s'il est plus proche qu'un autre dans les résultats
			while ((rank < szres) && (resdist[rank] != -1)
					&& (resdist[rank] < dist))
			{
				rank++;
			}
			if (rank < szres) // Place trouvée, tout se décale à partir de là
			{

				for (int end = szres - 1; end > rank; end--)
				{
					resdist[end] = resdist[end - 1];
					res[end] = res[end - 1];
				}

				resdist[rank] = dist;
				res[rank] = i;
			}
		}

		return (res);
	}

	/**
	 * Caractérise l'appartenance d'un point à un ellipsoide À noter parametres
	 * est le vecteur des demis axes
	 * 
	 * @param point
	 * @param centre
	 * @param parametresEllipse
	 * @return
	 */
	public static boolean isInEllipsoid(
			float[] point,
			float[] centre,
			float[] parametresEllipse)
	{
		// Only the first parametresEllipse.length coordinates are tested, and the boundary counts
		// as inside. Semi-axes (2,1) with an offset of (1,0.5) give 0.25+0.25=0.5, which is
		// inside.
		float somme = 0;
		for (int i = 0; i < parametresEllipse.length; i++)
		{
			somme += (point[i] - centre[i]) * (point[i] - centre[i])
					/ (parametresEllipse[i] * parametresEllipse[i]);
		}
		if (somme <= 1)
		{
			return (true);
		}
		return (false);
	}

	/**
	 * Caractérise l'appartenance d'un point à un ellipsoide En donnant les
	 * vecteurs principaux de l'ellipsoide de sorte que la distance au centre
	 * soit la longueur du vecteur
	 * 
	 * @param point
	 * @param centre
	 * @param vecteursPrincipauxEllipse
	 * @return
	 */
	public static boolean isInEllipsoid(
			float[] point,
			float[] centre,
			float[][] vecteursPrincipauxEllipse)
	{
		float somme = 0;
		for (int i = 0; i < vecteursPrincipauxEllipse.length; i++)
		{
			// d is the coordinate of point along axis i, measured from centre.
			float d = 0;
			for (int j = 0; j < centre.length; j++)
			{
				d += (point[j] - centre[j]) * vecteursPrincipauxEllipse[i][j];
			}
			d /= OutilsAlgebre.length(vecteursPrincipauxEllipse[i]);
			somme += d * d
					/ (OutilsAlgebre.length(vecteursPrincipauxEllipse[i]) * OutilsAlgebre
							.length(vecteursPrincipauxEllipse[i]));
		}
		if (somme <= 1)
		{
			return (true);
		}
		return (false);
	}
}
