package explorer.compute.classification.klustaKwik;

import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

/**
 * Classification-EM sur un mélange de gaussiennes à covariance pleine, chaque covariance étant
 * gardée sous forme de Cholesky (triangulaire inférieure, rangée par lignes, dans kSv.pChol).
 * Chaque point appartient à un seul cluster. Les clusters trop petits ou qui ne paient pas leur
 * pénalité sont supprimés et, en mode récursif, chaque cluster est périodiquement essayé en deux.
 * Le score vaut -log vraisemblance + pénalité (AIC si penaltyMix vaut 0, BIC s'il vaut 1) :
 * plus il est petit, meilleur est le modèle.
 */
public class KK
{
	/**
	 * Variance ajoutée à la diagonale (écart type de 1% de l'étendue de chaque dimension) : un cluster
	 * plat garde une covariance inversible et quelques points presque alignés ne font pas un cluster.
	 */
	private static final double Eps = 1e-4;
	private static final double Log2Pi = Math.log(2*Math.PI);
	private static final int P = KlustaKwik.MaxPossibleClusters;

	float	penaltyMix;
	int		nDims, nStartingClusters, nPoints;
	/** Numéro de cluster (>= 0) de chaque point : meilleur passage (rempli par KlustaKwik) et passage courant. */
	int[]	BestClass, Class;

	private final KlustaSave kSv;
	private final Random rnd;
	private float[][] data;				/* points normalisés dans [0,1], data[point][dim] */
	private int[] Class2;				/* second meilleur cluster de chaque point */
	private boolean[] alive = new boolean[P];
	private int nAlive;
	private double[] weight = new double[P];
	private float[][] mean = new float[P][];
	private float[][] logP = new float[P][];	/* -log(poids*densité), [cluster][point] */

	public KK(KlustaSave s)
	{
		this(s, new Random(KlustaKwik.RandomSeed));
	}

	private KK(KlustaSave s, Random r)
	{
		kSv = s;
		rnd = r;
		kSv.pChol = new Vector<float[]>(P);
		kSv.pChol.setSize(P);
	}

	/** Sous-problème (essai de coupure) sur des points déjà normalisés. */
	private KK(float[][] d, KK parent)
	{
		this(new KlustaSave(), parent.rnd);
		penaltyMix = parent.penaltyMix;
		setData(d);
	}

	private void setData(float[][] d)
	{
		data = d;
		nPoints = d.length;
		nDims = nPoints>0 ? d[0].length : 0;
		kSv.nDims = nDims;
		Class = new int[nPoints];
		Class2 = new int[nPoints];
		BestClass = new int[nPoints];
	}

	/**
	 * Copie les points en ramenant chaque dimension à [0,1]. Les bornes d'origine sont gardées
	 * dans kSv.dataMin et kSv.dataMax ; une dimension constante est seulement décalée.
	 */
	void LoadData(float[][] dav)
	{
		int n = dav.length, dim = n>0 ? dav[0].length : 0;
		float[][] d = new float[n][dim];
		kSv.dataMin.clear();
		kSv.dataMax.clear();
		for (int j=0; j<dim; j++)
		{
			float min = Float.POSITIVE_INFINITY, max = Float.NEGATIVE_INFINITY;
			for (float[] x : dav) { min = Math.min(min, x[j]); max = Math.max(max, x[j]); }
			float range = max>min ? max-min : 1;
			for (int p=0; p<n; p++) d[p][j] = (dav[p][j]-min)/range;
			kSv.dataMin.add(min);
			kSv.dataMax.add(max);
		}
		setData(d);
	}

	/**
	 * Un passage complet : nStartingClusters centres tirés parmi les points, puis itérations
	 * jusqu'à stabilité. Renvoie le score final (plus petit = meilleur).
	 */
	float CEM(boolean recurse)
	{
		Arrays.fill(alive, false);
		nAlive = 0;
		if (nPoints==0) return 0;
		int k = Math.max(1, Math.min(nStartingClusters, Math.min(nPoints, P)));
		// Centres tirés parmi les points, chacun avec une probabilité proportionnelle au carré de sa
		// distance aux centres déjà choisis ; chaque point rejoint ensuite le centre le plus proche.
		double[] d2 = new double[nPoints];
		Arrays.fill(d2, Double.MAX_VALUE);
		int centre = rnd.nextInt(nPoints);
		for (int c=0; c<k; c++)
		{
			alive[c] = true;
			double total = 0;
			for (int p=0; p<nPoints; p++)
			{
				double e2 = 0;
				for (int j=0; j<nDims; j++) e2 += (data[p][j]-data[centre][j])*(data[p][j]-data[centre][j]);
				if (e2<d2[p]) { d2[p] = e2; Class[p] = c; }
				total += d2[p];
			}
			double r = rnd.nextDouble()*total;
			for (int p=0; p<nPoints && r>=0; p++) { centre = p; r -= d2[p]; }
		}
		nAlive = k;
		return run(recurse);
	}

	private float run(boolean recurse)
	{
		boolean full = true;
		for (int iter=1; iter<=KlustaKwik.MaxIter; iter++)
		{
			if (MStep()) full = true;
			int changed = EStep(full);
			if (ConsiderDeletion()) { full = true; continue; }
			boolean converged = full && changed==0;
			if (recurse && (converged || iter%KlustaKwik.SplitEvery==0) && TrySplits()) { full = true; continue; }
			if (converged) break;
			// Les pas partiels ne recalculent que les clusters proches de chaque point.
			full = changed==0 || changed>KlustaKwik.ChangedThresh*nPoints || iter%KlustaKwik.FullStepEvery==0;
		}
		MStep();
		EStep(true);
		return Score();
	}

	/**
	 * Poids, moyennes et Cholesky des covariances. Les clusters d'au plus nDims points disparaissent,
	 * sauf le plus gros. Renvoie vrai si un cluster a disparu.
	 */
	private boolean MStep()
	{
		int D = nDims;
		int[] n = new int[P];
		for (int p=0; p<nPoints; p++) n[Class[p]]++;
		int biggest = 0;
		for (int c=1; c<P; c++) if (n[c]>n[biggest]) biggest = c;
		boolean killed = false;
		double[][] s = new double[P][], ss = new double[P][];
		for (int c=0; c<P; c++)
		{
			if (!alive[c]) continue;
			if (c!=biggest && n[c]<=D) { alive[c] = false; nAlive--; killed = true; continue; }
			s[c] = new double[D];
			ss[c] = new double[D*D];
		}
		for (int p=0; p<nPoints; p++)
			if (s[Class[p]]!=null)
				for (int j=0; j<D; j++) s[Class[p]][j] += data[p][j];
		for (int c=0; c<P; c++)
		{
			if (s[c]==null) continue;
			mean[c] = new float[D];
			for (int j=0; j<D; j++) mean[c][j] = (float) (s[c][j]/n[c]);
			weight[c] = n[c]/(double) nPoints;
		}
		double[] e = new double[D];
		for (int p=0; p<nPoints; p++)
		{
			int c = Class[p];
			if (ss[c]==null) continue;
			for (int i=0; i<D; i++)
			{
				e[i] = data[p][i]-mean[c][i];
				for (int j=0; j<=i; j++) ss[c][i*D+j] += e[i]*e[j];
			}
		}
		for (int c=0; c<P; c++)
		{
			if (ss[c]==null) continue;
			float[] L = null;
			for (double reg=Eps; L==null; reg*=10)
			{
				double[] cov = new double[D*D];
				for (int k=0; k<D*D; k++) cov[k] = ss[c][k]/n[c];
				for (int i=0; i<D; i++) cov[i*D+i] += reg;
				L = Cholesky(cov, D);
			}
			kSv.pChol.set(c, L);
		}
		return killed;
	}

	/** Cholesky de la partie inférieure de a (D x D par lignes) ; null si a n'est pas définie positive. */
	private static float[] Cholesky(double[] a, int D)
	{
		double[] L = new double[D*D];
		for (int i=0; i<D; i++)
			for (int j=0; j<=i; j++)
			{
				double sum = a[i*D+j];
				for (int k=0; k<j; k++) sum -= L[i*D+k]*L[j*D+k];
				if (i!=j) L[i*D+j] = sum/L[j*D+j];
				else if (sum>0) L[i*D+i] = Math.sqrt(sum);
				else return null;
			}
		float[] f = new float[D*D];
		for (int k=0; k<D*D; k++) f[k] = (float) L[k];
		return f;
	}

	/**
	 * Range chaque point dans le cluster de plus petit -log(poids*densité). Hors pas complet, seuls
	 * les clusters qui étaient à moins de DistThresh du cluster du point sont recalculés.
	 * Renvoie le nombre de points qui ont changé de cluster.
	 */
	private int EStep(boolean full)
	{
		kSv.cEStepCallsLast++;
		int D = nDims, changed = 0;
		double[] cst = new double[P], y = new double[D];
		for (int c=0; c<P; c++)
		{
			if (!alive[c]) continue;
			if (logP[c]==null) logP[c] = new float[nPoints];
			float[] L = kSv.pChol.get(c);
			cst[c] = -Math.log(weight[c])+0.5*D*Log2Pi;
			for (int i=0; i<D; i++) cst[c] += Math.log(L[i*D+i]);
		}
		for (int p=0; p<nPoints; p++)
		{
			int old = Class[p];
			float ref = full ? 0 : logP[old][p];
			for (int c=0; c<P; c++)
			{
				if (!alive[c] || (!full && c!=old && logP[c][p]-ref>=KlustaKwik.DistThresh)) continue;
				float[] L = kSv.pChol.get(c);
				double mah = 0;
				for (int i=0; i<D; i++)
				{
					double v = data[p][i]-mean[c][i];
					for (int k=0; k<i; k++) v -= L[i*D+k]*y[k];
					y[i] = v/L[i*D+i];
					mah += y[i]*y[i];
				}
				logP[c][p] = (float) (cst[c]+0.5*mah);
			}
			int best = -1, second = -1;
			for (int c=0; c<P; c++)
			{
				if (!alive[c]) continue;
				if (best<0 || logP[c][p]<logP[best][p]) { second = best; best = c; }
				else if (second<0 || logP[c][p]<logP[second][p]) second = c;
			}
			if (best!=old) changed++;
			Class[p] = best;
			Class2[p] = second<0 ? best : second;
		}
		return changed;
	}

	/**
	 * Pénalité d'un cluster : ses k paramètres (moyenne, covariance, poids) comptés comme dans
	 * AIC = 2k-2ln(L) et BIC = k.ln(N)-2ln(L), mais ajoutés à -ln(L). Cette pénalité deux fois plus
	 * forte compense l'optimisme de la vraisemblance classifiante, où les classes sont ajustées aussi.
	 */
	private double Penalty()
	{
		int k = nDims+nDims*(nDims+1)/2+1;
		return k*(2*(1-penaltyMix)+penaltyMix*Math.log(nPoints));
	}

	private float Score()
	{
		double s = 0;
		for (int p=0; p<nPoints; p++) s += logP[Class[p]][p];
		return (float) (s+nAlive*Penalty());
	}

	/**
	 * Supprime le cluster dont la disparition coûte le moins si ce coût est inférieur à la pénalité
	 * économisée. Ses points passent dans leur second cluster, dont le poids grossit d'autant.
	 */
	private boolean ConsiderDeletion()
	{
		if (nAlive<=1) return false;
		int[][] moved = new int[P][];
		double[] loss = new double[P];
		for (int p=0; p<nPoints; p++)
		{
			int c = Class[p];
			if (moved[c]==null) moved[c] = new int[P];
			moved[c][Class2[p]]++;
			loss[c] += logP[Class2[p]][p]-logP[c][p];
		}
		int worst = -1;
		for (int c=0; c<P; c++)
		{
			if (!alive[c]) continue;
			for (int j=0; j<P && moved[c]!=null; j++)
			{
				double w = weight[j]*nPoints, m = moved[c][j];
				if (m>0) loss[c] -= (w+m)*Math.log((w+m)/w);
			}
			if (worst<0 || loss[c]<loss[worst]) worst = c;
		}
		if (loss[worst]>=Penalty()) return false;
		alive[worst] = false;
		nAlive--;
		for (int p=0; p<nPoints; p++) if (Class[p]==worst) Class[p] = Class2[p];
		return true;
	}

	/**
	 * Essaie de couper chaque cluster en deux (CEM à deux clusters sur ses seuls points), relance
	 * le modèle complet ainsi modifié et le garde si son score est meilleur.
	 */
	private boolean TrySplits()
	{
		boolean split = false;
		float score = Score();
		for (int c=0; c<P && nAlive<P; c++)
		{
			if (!alive[c]) continue;
			int m = 0;
			for (int p=0; p<nPoints; p++) if (Class[p]==c) m++;
			if (m<2*(nDims+1)) continue;
			float[][] sub = new float[m][];
			int[] where = new int[m];
			for (int p=0, i=0; p<nPoints; p++)
				if (Class[p]==c) { where[i] = p; sub[i++] = data[p]; }
			KK half = new KK(sub, this);
			half.nStartingClusters = 2;
			half.CEM(false);
			if (half.nAlive<2) continue;
			int free = 0;
			while (alive[free]) free++;
			KK trial = new KK(data, this);
			System.arraycopy(Class, 0, trial.Class, 0, nPoints);
			System.arraycopy(alive, 0, trial.alive, 0, P);
			trial.nAlive = nAlive+1;
			trial.alive[free] = true;
			for (int i=0; i<m; i++) if (half.Class[i]!=half.Class[0]) trial.Class[where[i]] = free;
			float s = trial.run(false);
			if (s<score)
			{
				score = s;
				split = true;
				Class = trial.Class;
				alive = trial.alive;
				nAlive = trial.nAlive;
			}
		}
		return split;
	}

	/**
	 * Copie le modèle courant dans kSv. Les clusters vivants y sont rangés de 0 à nBestClustersAlive-1 ;
	 * BestAliveIndex donne pour chacun son numéro dans Class. Moyennes (nDims par cluster), Cholesky
	 * (pBestChol) et covariances (bestCov, nDims*nDims par cluster) sont dans l'espace normalisé.
	 */
	void SaveBestMeans()
	{
		int D = nDims;
		if (kSv.BestWeight==null) kSv.BestWeight = new float[P];
		if (kSv.BestMean==null) kSv.BestMean = new float[P*D];
		kSv.nBestClustersAlive = nAlive;
		kSv.nDimsBest = D;
		kSv.cEStepCallsSave = kSv.cEStepCallsLast;
		kSv.BestAliveIndex.clear();
		kSv.pBestChol = new Vector<float[]>(nAlive);
		kSv.bestCov = new double[nAlive*D*D];
		for (int c=0, i=0; c<P; c++)
		{
			if (!alive[c]) continue;
			float[] L = kSv.pChol.get(c);
			kSv.BestAliveIndex.add(c);
			kSv.BestWeight[i] = (float) weight[c];
			System.arraycopy(mean[c], 0, kSv.BestMean, i*D, D);
			kSv.pBestChol.add(L.clone());
			for (int a=0; a<D; a++)
				for (int b=0; b<D; b++)
					for (int k=0; k<=Math.min(a, b); k++)
						kSv.bestCov[i*D*D+a*D+b] += L[a*D+k]*L[b*D+k];
			i++;
		}
	}
}
