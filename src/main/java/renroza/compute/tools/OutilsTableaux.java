package renroza.compute.tools;

import Jama.Matrix;

import java.util.LinkedList;

public class OutilsTableaux
{

	/**
	 * Every row is read with the length of row 0, so rows must be at least that long. An empty
	 * array throws.
	 */
	public static float[][] doubleToFloat(double[][] d)
	{
		final float[][] f = new float[d.length][d[0].length];
		for (int i = 0; i < d.length; i++)
		{
			for (int j = 0; j < d[0].length; j++)
			{
				f[i][j] = (float) d[i][j];
			}
		}
		return (f);
	}

	/**
	 * This works in place and returns the same array. The row count is used for both bounds, so
	 * only square arrays are transposed whole.
	 */
	public static float[][] transpose(float[][] t)
	{
		for (int i = 0; i < t.length; i++)
		{
			for (int j = i + 1; j < t.length; j++)
			{
				final float aux = t[i][j];
				t[i][j] = t[j][i];
				t[j][i] = aux;
			}
		}
		return (t);
	}

	/**
	 * Calcule la moyenne sur une colonne
	 * 
	 * @param t
	 * @param colonne
	 * @return
	 */
	public static float colMean(float[][] t, int colonne)
	{
		float somme = 0;
		for (int i = 0; i < t.length; i++)
		{
			somme += t[i][colonne];
		}
		// An empty array gives 0/0, which is NaN.
		return somme / t.length;
	}

	public static float mean(float[][] t)
	{
		float somme = 0;
		for (int i = 0; i < t.length; i++)
		{
			for (int j = 0; j < t[0].length; j++)
			{
				somme += t[i][j];
			}
		}
		return (somme / (t.length * t[0].length));
	}

	public static float[] doubleToFloat(double[] d)
	{
		final float[] f = new float[d.length];
		for (int i = 0; i < d.length; i++)
		{
			f[i] = (float) d[i];
		}
		return (f);
	}

	/**
	 * The multiplyByScalar and substractArrays methods modify their first argument and return it.
	 */
	public static float[] multiplyByScalar(
			float[] t,
			float scalaire)
	{
		for (int i = 0; i < t.length; i++)
		{
			t[i] *= scalaire;
		}
		return (t);
	}

	public static float[][] multiplyByScalar(
			float[][] t,
			float scalaire)
	{
		for (int i = 0; i < t.length; i++)
		{
			for (int j = 0; j < t[0].length; j++)
			{
				t[i][j] *= scalaire;
			}
		}
		return (t);
	}

	public static float[][] multiplyByScalar(
			float[][] t,
			int col,
			float scalaire)
	{
		for (int i = 0; i < t.length; i++)
		{
			t[i][col] *= scalaire;
		}
		return (t);
	}

	public static double[][] floatToDouble(float[][] d)
	{
		final double[][] f = new double[d.length][d[0].length];
		for (int i = 0; i < d.length; i++)
		{
			for (int j = 0; j < d[0].length; j++)
			{
				f[i][j] = d[i][j];
			}
		}
		return (f);
	}

	public static double[] floatToDouble(float[] d)
	{
		final double[] f = new double[d.length];
		for (int i = 0; i < d.length; i++)
		{
			f[i] = d[i];
		}
		return (f);
	}

	/**
	 * numero must be within 0..length-1, otherwise an index exception is thrown. The elements are
	 * shared with tableau, not copied.
	 */
	public static Matrix[] dropRow(int numero, Matrix[] tableau)
	{
		final Matrix[] tmp = new Matrix[tableau.length - 1];

		for (int i = 0; i < numero; i++)
		{
			tmp[i] = tableau[i];
		}

		for (int i = numero + 1; i < tableau.length; i++)
		{
			tmp[i - 1] = tableau[i];
		}

		return (tmp);
	}

	public static float[] substractArrays(float[] g, float[] d)
	{
		for (int i = 0; i < g.length; i++)
		{
			g[i] -= d[i];
		}
		return (g);
	}

	/**
	 * Supprime l'élément d'index donné d'un tableau une dimension
	 * 
	 * @param tableau
	 * @return
	 */
	public static float[][] dropRow(int numero, float[][] tableau)
	{
		// The rows kept are the same row objects as in tableau.
		final float[][] tmp = new float[tableau.length - 1][];

		for (int i = 0; i < numero; i++)
		{
			tmp[i] = tableau[i];
		}

		for (int i = numero + 1; i < tableau.length; i++)
		{
			tmp[i - 1] = tableau[i];
		}

		return (tmp);
	}

	/**
	 * Supprime l'élément d'index donné d'un tableau deux dimensions
	 * 
	 * @param numero
	 * @param tableau
	 * @return
	 */
	public static float[][][] dropRow(int numero, float[][][] tableau)
	{
		final float[][][] tmp = new float[tableau.length - 1][][];

		for (int i = 0; i < numero; i++)
		{
			tmp[i] = tableau[i];
		}

		for (int i = numero + 1; i < tableau.length; i++)
		{
			tmp[i - 1] = tableau[i];
		}

		return (tmp);
	}

	/**
	 * Supprime l'élément d'index donné d'un tableau deux dimensions d'entiers
	 * 
	 * @param numero
	 * @param tableau
	 * @return
	 */
	public static int[][] dropRow(int numero, int[][] tableau)
	{
		final int[][] tmp = new int[tableau.length - 1][];

		for (int i = 0; i < numero; i++)
		{
			tmp[i] = tableau[i];
		}

		for (int i = numero + 1; i < tableau.length; i++)
		{
			tmp[i - 1] = tableau[i];
		}

		return (tmp);
	}

	/**
	 * Sépare une série de données d'un unique tableau en plusieur à partir d'une série d'indexes donnés Le nombre de tableaux est le max de l'index + 1 et chaque tableau a en proportion le nombre d'apparitions de son index
	 * 
	 * @param donneeOriginale
	 * @param numerosObjets
	 * @return
	 */
	public static Object[][] splitByIndex(
			Object[]donneeOriginale,
			int[] numerosObjets)
	{
		int max = numerosObjets[0];
		for (int i = 0; i < numerosObjets.length; i++)
		{
			if (max < numerosObjets[i])
			{
				max = numerosObjets[i];
			}
		}

		final LinkedList<Object>[]l = new LinkedList[max + 1];

		for (int i = 0; i < l.length; i++)
		{
			l[i] = new LinkedList<Object>();
		}

		for (int i = 0; i < donneeOriginale.length; i++)
		{
			l[numerosObjets[i]].add(donneeOriginale[i]);
		}

		final Object[][]res = new Object[l.length][];
		for (int i = 0; i < res.length; i++)
		{
			res[i] = l[i].toArray();
		}

		return (res);
	}

	/**
	 * Donne le sous-tableau d'un tableau normal associé aux positions conservées
	 * 
	 * @param tableau
	 * @param numerosConserves
	 * @return
	 */
	public static Object[] subArray(Object[] tableau, int[] numerosConserves)
	{
		final Object[] res = new Object[numerosConserves.length];
		for (int i = 0; i < numerosConserves.length; i++)
		{
			res[i] = tableau[numerosConserves[i]];
		}
		return(res);
	}

	/**
	 * Donne le sous-tableau associé à un tableau deux dimensions
	 * 
	 * @param tableau
	 * @param numerosConserves
	 * @return
	 */
	public static float[][] subArray(float[][] tableau, int[] numerosConserves)
	{
		// The rows are shared, not copied, and an index may appear more than once.
		final float[][] res = new float[numerosConserves.length][];
		for (int i = 0; i < numerosConserves.length; i++)
		{
			res[i] = tableau[numerosConserves[i]];
		}
		return(res);
	}
	
	/**
	 * Indique si l'object obj est un de ceux de tab
	 * @param tab
	 * @param obj
	 * @return
	 */
	public static boolean isIn(Object[] tab, Object obj)
	{
		for (int i = 0; i < tab.length; i++)
		{
			// This compares references with ==, not equals().
			if(tab[i] == obj)
			{
				return(true);
			}
		}
		return(false);
	}
	
	/**
	 * Indique si l'object obj est un de ceux de tab
	 * @param tab
	 * @param obj
	 * @return
	 */
	public static boolean isIn(int[] tab, int obj)
	{
		for (int i = 0; i < tab.length; i++)
		{
			if(tab[i] == obj)
			{
				return(true);
			}
		}
		return(false);
	}
}
