package explorer.compute.compute.ArbreRecMin;

import explorer.display3D.DisplayExplorer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Arbre recouvrant minimum
 * 
 *
 */
public class ArbreRecMin {
	/** Liste des aretes du graphe */
	private ArrayList<Arete> alAretes = new ArrayList<Arete>();
	/** Liste des sommets du graphe */
	private ArrayList<Sommet> alSommets = new ArrayList<Sommet>();
	/**
	 * Handles returned by addLine. Null until afficher runs, and effacer uses them.
	 */
	private int[] lines;
	
	/**
	 * @param points
	 * Calcul de l'arbre recouvrant minimum sur les données points (nxm; m : dims des données)
	 *  Algo de Prim 
	 */
	public ArbreRecMin(float[][] points) {
		// init must build and sort every edge before prim scans them.
		init(points);
		prim();
	}
	
	/**
	 * @param points
	 * initialise les aretes avec les distances entre les points
	 * et trie par ordre croissant les aretes
	 */
	private void init(float[][] points) {
		// Vertex 0 is created first. The i==0 pass creates every other vertex before
		// alSommets.get(j) needs it. n points give n(n-1)/2 edges, e.g. 100 points give 4950.
		alSommets.add(new Sommet(0, points[0]));
		for (int i = 0; i < points.length; i++) {
			for (int j = i + 1; j < points.length; j++) {
				if(i==0) 
					alSommets.add(new Sommet(j,points[j]));
				alAretes.add(new Arete(alSommets.get(i), alSommets.get(j)));
			}
		}
		// Ascending order makes the first edge found that crosses the tree the cheapest one.
		Collections.sort(alAretes);
	}
	
	/**
	 * on réalise l'algo de Prim pour ajouter des aretes contenant les sommets relies
	 */
	private void prim() {
		// Stops the edge scan after one addition. It is reset after each round so the next vertex
		// can be added.
		boolean ajoute = false;
		// Les listes contenant les aretes et les sommets de l'arbre minimal
		ArrayList<Arete> arbre = new ArrayList<Arete>();
		ArrayList<Sommet> sommetsArbre = new ArrayList<Sommet>();
		// On prend le premier sommet du graph pour ajouter dans l'arbre
		sommetsArbre.add(alSommets.remove(0));

		// On parcours tous les sommets du graph
		// On ajoute a l'arbre le sommet ayant la plus faible distance des autres points de l'arbre
		// On supprime l'arete la plus faible du graph et on l'ajoute a l'arbre si elle est valide.
		while (!alSommets.isEmpty()) {
			// On parcours les aretes jusqu'à trouve une arrete valide.
			for (int i = 0; i < alAretes.size() && !ajoute; i++) {
				Arete a = alAretes.get(i);
				// Si un sommet de l'arete est dans l'arbre et que l'autre est
				// encore dans le graph
				if (sommetsArbre.contains(a.s1)) {
					if (!sommetsArbre.contains(a.s2)) {
						// On supprime l'arete du graph et on l'ajoute a l'arbre
						arbre.add(alAretes.remove(i));
						// On ajoute le sommet qui n'était pas dans l'arbre
						sommetsArbre.add(a.s2);
						// Sommet does not override equals, so this removes by identity.
						alSommets.remove(a.s2);
						ajoute = true;
					}
				} else {
					if (sommetsArbre.contains(a.s2)) {
						// On supprime l'arete du graph et on l'ajoute a l'arbre
						arbre.add(alAretes.remove(i));
						// On ajoute le sommet qui n'était pas dans l'arbre
						sommetsArbre.add(a.s1);
						alSommets.remove(a.s1);
						ajoute = true;
					}
				}
			}
			ajoute = false;
		}
		
		// From here on alAretes holds only the n-1 tree edges, in the order they were added.
		alAretes = arbre;
	}
	
	/**
	 * @param f3d
	 * Affichage
	 */
	public void afficher(DisplayExplorer f3d) {
		lines = new int[alAretes.size()];
		for (int i = 0; i < alAretes.size(); i++) {
			lines[i] = alAretes.get(i).afficherArete(f3d);
		}
	}
	
	/**
	 * @param f3d
	 * Effacement
	 */
	public void effacer(DisplayExplorer f3d) {
		// afficher must have run first.
		for(int line:lines)
			f3d.removeObject(line);
	}
	
	/**
	 * @param arbre
	 * affiche l'arbre (systemOut)
	 */
	public void afficherArbre(ArrayList<Arete> arbre) {
		for (int i = 0; i < arbre.size(); i++) {
			System.out.println("arbre " + arbre.get(i).toString());
		}
	}
	
	
	/**
	 * @return aretes
	 */
	public ArrayList<Arete> getAretes(){
		return alAretes;
	}
}
