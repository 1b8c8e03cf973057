package explorer.compute.compute.ArbreRecMin;

import explorer.display3D.DisplayExplorer;

/**
 * Definit les aretes entre les sommets
 * 
 *
 */
public class Arete implements Comparable<Arete> {
	/** Sommet de l'arête */
	Sommet s1, s2;
	/** Distance entre s1 et s2 */
	double distance;
	
	/**
	 * @param som1
	 * @param som2
	 * calcul de la distance entre s1 et s2
	 */
	public Arete(Sommet som1, Sommet som2) {
		s1 = som1;
		s2 = som2;
		// Only x, y and z count, so coordinates beyond the third are ignored.
		distance = Math.sqrt(Math.pow(s1.x - s2.x, 2) + Math.pow(s1.y - s2.y, 2) + Math.pow(s1.z - s2.z, 2));
	}

	/**
	 * @param other
	 * @return comparaison des distances :
	 * -1 si this<other
	 * 0 si this=other
	 * 1 si this>other
	 */
	public int compareTo(Arete other) {
		// Equal distances return 0. This keeps the order consistent for Collections.sort.
		if (Math.abs(distance - other.distance) == 0)
			return 0;
		else if (distance < other.distance)
			return -1;
		return 1;
	}
	
	/**
	 * @param f3d
	 * ajout de l'arete dans f3D et affichage
	 */
	public int afficherArete(DisplayExplorer f3d) {
		// Drawn from the display's current projection at each vertex index, not from the stored x,
		// y and z.
		float[][] proj;
		proj=f3d.getProjection().getCoordinates();
		return f3d.addLine(proj[s1.index], proj[s2.index]);
	}

	/**
	 * @return representation textuelle : chaine de car
	 */
	public String toString() {
		return "sommet1: " + s1.index + " sommet2: " + s2.index;
	}
}
