/*
 * Base for kernels addressed by object index: stores the data rows, optional column means and an
 * optional distance matrix. It gives subclasses Euclidean distance and a quicksort that tracks
 * original indexes. setData or setMatriceDistance must run before k so that nbObjets and the
 * arrays are filled.
 */
package explorer.compute.kernels;

public abstract class Kernel {
	protected int nbTermes = 0;
	protected int nbObjets = 0;
	
	protected float[] moyennes = null;
	protected float[][] matriceDistanceBase = null;
	protected float[][] data = null;
	
	public abstract float k(int x1, int x2);
	
	public double[][] getScalaireMatrix(){
		return null;
	}
	
	public boolean[][] getProjections(){
		return null;
	}
	
	public void setMoyennes(float[] moyennes){
		this.moyennes = moyennes;
	}
	
	public void setMatriceDistance(float[][] matriceDistance){
		this.matriceDistanceBase = matriceDistance;
		nbObjets = matriceDistance.length;
	}
	
	public void setData(float[][] dataOrigine){
		this.data = dataOrigine;
		// nbTermes is read from the first row, so an empty array throws and every row is assumed
		// to have that length.
		nbTermes = dataOrigine[0].length;
		nbObjets = dataOrigine.length;
	}
	
	protected float scalaire(float[] x1, float[] x2){
		float som = 0;
		// With means set, the product is taken on centred vectors; in both branches only the first
		// nbTermes entries count.
		if(moyennes!=null){
			for(int k=0; k<nbTermes; k++){
				som += (x1[k]-moyennes[k])*(x2[k]-moyennes[k]);
			}
			return som;
		}
		for(int k=0;k<nbTermes; k++){
			som += x1[k]*x2[k];
		}
		return som;
	}
	
	public static float distance(float[] x1, float[] x2){
		float som = 0;
		for(int k=0; k<x1.length; k++){
			som += Math.pow(x1[k]-x2[k],2);
		}
		return (float)Math.sqrt(som);
	}
	
	/**
	 * Sorts tableau[debut..fin] ascending in place with the first element as pivot and applies
	 * every swap to index too; for example [3,1,2] becomes [1,2,3], with index following its
	 * values.
	 */
	public static void quicksort(float tableau[], int[] index, int debut, int fin)
    {
        if (debut < fin)
        {
           float temp, valeurPivot = tableau[debut];
           int temp2, valeurPivot2 = index[debut];
           int indicePivot, d = debut + 1, f = fin;
           while (d < f)
           {
           while (d < f && tableau[f] >= valeurPivot)
             f--;
           while (d < f && tableau[d] <= valeurPivot)
             d++;
           temp = tableau[d];
           tableau[d] = tableau[f];
           tableau[f] = temp;
           temp2 = index[d];
           index[d] = index[f];
           index[f] = temp2;
           }
        if (tableau[d] > valeurPivot)
           d--;
        tableau[debut] = tableau[d];
        index[debut] = index[d];
        tableau[d] = valeurPivot;
        index[d] = valeurPivot2;
        indicePivot = d;
        quicksort(tableau, index, debut, indicePivot - 1);
        quicksort(tableau, index, indicePivot + 1, fin);
       }
    }
}
