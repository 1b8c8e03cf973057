package explorer.compute.compute.ArbreRecMin;

/**
 *	donnee informationnelles d'un point (sommet)
 *
 *
 */
class Sommet {
	/**
	 * coords needs at least three entries. index is the point's row in the input and in the
	 * projection.
	 */
	float x,y,z;
	int index = 0;
	
	/**
	 * @param i
	 * @param coords
	 */
	public Sommet( int i, float [] coords) {
		x = coords[0];
		y = coords[1];
		z = coords[2];
		index=i;
	}
}
