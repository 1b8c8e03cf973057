package explorer.compute.compute.ArbreRecMin;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Classification par Saut Minimal
 * Algo : construction de l'arbre recouvrant minimal
 * puis regroupement des points le long des aretes
 *
 */
public class SautMinimal {
	/** tableau des aretes de l'arbre recouvrant minimal*/
	protected ArrayList<Arete> aretes;
	/** tableau des classes*/
	protected int[] classes;
	/** booleen :  oui si classé non sinon*/
	protected boolean[] range;
	/** nombre de classes genere*/
	protected int nbClasses;
	
	/**
	 * @param arbre
	 * @param n
	 * on recupere les donnees de l'arbre minimal resultant
	 */
	public SautMinimal(ArbreRecMin arbre, int n) {
		// getAretes returns the tree's own list, so this sort also reorders the tree's edges.
		aretes = arbre.getAretes();
		Collections.sort(aretes);
		nbClasses=n;
		initClasses();
	}
		
	/**
	 * on initialise le tableau des classes et le tablea range avec les valeurs initiales
	 * (chaque point a sa classe)
	 */
	private void initClasses() {
		// A tree with n-1 edges spans n points, and each point starts as its own class.
		classes=new int[aretes.size()+1];
		range=new boolean[classes.length];
		for (int i=0; i<classes.length;i++) {
			classes[i]=i;			
		}
	}
	
	/**
	 * calcul  de classification
	 *  : les points sont regroupes le long des aretes, puis tant que le nb de classes
	 *  est superieur a l'entree on fusionne les classes reliees
	 */
	private void compute() {
		// nbc counts the remaining classes. At least one edge is required.
		int nbc=classes.length;
		int i=0, j=0;
		ArrayList<Arete> liaisons= new ArrayList<Arete>();
		classes[aretes.get(i).s1.index]=classes[aretes.get(i).s2.index];
		range[aretes.get(i).s1.index]=range[aretes.get(i).s2.index]=true;
		nbc--;
		i++;
		// An edge with an unclassified endpoint pulls that endpoint into the other endpoint's
		// class. An edge between two classified points of different classes merges their classes.
		// Edges are taken shortest first until nbc reaches nbClasses.
		for(;i<aretes.size() && nbClasses< nbc; i++) {
			if(!range[aretes.get(i).s1.index]) {
				if(!range[aretes.get(i).s2.index])
					range[aretes.get(i).s2.index]=true;
				classes[aretes.get(i).s1.index]=classes[aretes.get(i).s2.index];
				range[aretes.get(i).s1.index]=true;
				nbc--;
			}
			else {
				if(!range[aretes.get(i).s2.index]) {
					classes[aretes.get(i).s2.index]=classes[aretes.get(i).s1.index];
					range[aretes.get(i).s2.index]=true;
					nbc--;
				}
				else {
					if(classes[aretes.get(i).s2.index] != classes[aretes.get(i).s1.index]) {
						changeClasse(getVoisin(classes[aretes.get(i).s2.index]), classes[aretes.get(i).s1.index]);
						nbc--;
					}
				}
			}
		}
		// Merges along the shortest liaisons until nbc reaches nbClasses. Each merge relabels the
		// whole class of s2.
		if(nbClasses< nbc) {

			j=0;
			while(nbClasses< nbc ) {
				changeClasse(getVoisin(classes[liaisons.get(j).s2.index]), classes[liaisons.get(j).s1.index]);
				nbc--;
				j++;
			}
		}
	}
	
	/**
	 * @param l
	 * @param c
	 * affecte la classe c aux points d'indices l
	 */
	private void changeClasse(ArrayList<Integer> l, int c) {
		for(int i=0; i<l.size(); i++) {
			classes[l.get(i)]=c;
			range[l.get(i)]=true;
		}
		
	}
	
	/**
	 * @param classe
	 * @return al (indices des points de la classe)
	 */
	private ArrayList<Integer> getVoisin(int classe){
		ArrayList<Integer> al=new ArrayList<Integer>();
		for(int i=0; i<classes.length; i++) {
			if(classes[i]==classe)
				al.add(i);
		}
		return al;
	}
	
	/**
	 * Ajuster les classes
	 */
	private void ajusterClasses() {
		// Renumbers labels from 0 in order of first appearance. Example: {5,5,2,7,2} becomes
		// {0,0,1,2,1}.
		int c;
		boolean r[]=new boolean[classes.length];
		int newtab[] = new int[classes.length];
		c=0;	
				for ( int i=0; i<classes.length; i++) {
					if(!r[i]) {
						newtab[i]=c;
						for(int j=i+1; j<classes.length; j++) {
							if (classes[i]==classes[j]) {
								if(!r[i]) {
									newtab[i]=c;
									r[i]=true;
								}
							newtab[j]=c;
							r[j]=true;
							}
						}
					c++;
				}	
			}
			classes=(int[])newtab.clone();
	}
	
	/**
	 * Lance la classification
	 */
	public void doCluster() {
		// compute must run before ajusterClasses, which makes the labels contiguous.
		compute();
		ajusterClasses();
	}
	
	/**
	 * @return classes obtenues
	 */
	public int[] getClasses() {
		return classes;
	}
	

	
}
