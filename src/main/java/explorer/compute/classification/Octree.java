package explorer.compute.classification;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Classe qui représente un octree fonction d'indicatrice (recherche des composantes connexes).
 * @see OctreeProb pour le classifieur à probabilité.
 */
public class Octree {

	// Les différentes valeurs que peuvent prendre l'arbre
	public static final int NODE = 0; // un noeud
	public static final int MINUS = 1; // dehors
	public static final int PLUS = 2; // dedans
	public static final int EMPTY = 3; // feuille de cardinalité nulle

	// Définition du cube d'espace global
	public static float xmin = -1.0f;
	public static float xsize = 2.0f;

	public static float ymin = -1.0f;
	public static float ysize = 2.0f;

	public static float zmin = -1.0f;
	public static float zsize = 2.0f;

	// Niveau maximal de l'arbre
	public static int MAXDEPTH = 5;

	// Index
	static Hashtable<Long, Octree> index = new Hashtable<Long, Octree>();

	// Instance
	// les attributs de l'arbre
	protected int depth; // la profondeur
	protected float x; // les coordonnées du point
	protected float y;
	protected float z;
	protected long indice; // l'indice de la boite
	protected int sign; // le signe prit par le noeud

	protected Octree[] children; // les enfants si le signe est nul

	/**
	 * Création initialisation
	 * Les valeurs par défaut : espace [-1,1] X [-1,1] X [-1,1]
	 * @param plus
	 * @param minus
	 */
	public Octree(List<float[]> plus, List<float[]> minus) {
		// The static bounds are read when this is called, so changing xmin, ymin or zmin
		// afterwards does not move an existing tree.
		this(plus, minus, 0, xmin, ymin, zmin, 0);
	}

	/**
	 * Creation recursive
	 * Mets le signe - : plus de moins que de plus, le signe + sinon
	 * @param plus
	 * @param minus
	 */
	public Octree(List<float[]> plus, List<float[]> minus, int depth,
			float x, float y, float z, long indice) {
		int cardPlus;
		int cardMinus;
		this.depth = depth;
		this.x = x;
		this.y = y;
		this.z = z;
		this.indice = indice;
		children = null;

		cardPlus = plus.size();
		cardMinus = minus.size();

		if (cardMinus == 0 && cardPlus == 0) {
			sign = EMPTY;
		} else if (depth == MAXDEPTH) { // niveau terminal (non subdivisible)
			if (cardMinus == 0 && cardPlus == 0) {
				sign = EMPTY;
			} else if (cardMinus > cardPlus) {
				sign = MINUS;
			} else {
				sign = PLUS;
			}
		} else { // niveau subdivisible
			sign = NODE;

			float middleX, middleY, middleZ;
			float step;
			// The half side of this cell is xsize/2^(depth+1). Example: the root at x=-1 splits at
			// 0, and its upper child at x=0 (depth 1) splits at 0.5.
			step = (float) Math.pow(2.0, depth + 1);
			middleX = x + xsize / step;
			middleY = y + ysize / step;
			middleZ = z + zsize / step;

			// 0. Subdivision des listes de points dans 8 cellules octogonales
			List[] subPlus = new ArrayList[8];
			for (int i = 0; i < 8; i++) {
				subPlus[i] = new ArrayList();
			}

			// Partitionne la liste plus dans 8 liste subPlus
			for (float[] plusElem : plus) {
				// Strict > sends a point lying exactly on a split plane to the lower child. A
				// coordinate outside the cube still goes to a boundary child.
				int indiceP = 0;
				if (plusElem[0] > middleX)
					indiceP++;

				if (plusElem[1] > middleY)
					indiceP += 2;

				if (plusElem[2] > middleZ)
					indiceP += 4;

				subPlus[indiceP].add(plusElem);
			}

			List[] subMinus = new ArrayList[8]; // idem
			for (int i = 0; i < 8; i++)
				subMinus[i] = new ArrayList();

			for (float[] minusElem : minus) {
				int indiceM = 0;
				if (minusElem[0] > middleX)
					indiceM++;
				if (minusElem[1] > middleY)
					indiceM += 2;
				if (minusElem[2] > middleZ)
					indiceM += 4;

				subMinus[indiceM].add(minusElem);
			}

			// 1. Création des cellules filles
			children = new Octree[8];
			int nbplus = 0;
			int nbminus = 0;
			for (int i = 0; i < 8; i++) {
				float subX = x;
				float subY = y;
				float subZ = z;
				if ((i & 1) != 0) {
					subX += middleX - x;
				}
				if ((i & 2) != 0) {
					subY += middleY - y;
				}
				if ((i & 4) != 0) {
					subZ += middleZ - z;
				}

				// Each level appends 3 bits to indice: 1 for the upper x half, 2 for y, 4 for z. A
				// depth-d cell uses the low 3*d bits, and the deepest level sits lowest. Example:
				// root 0, child 5, grandchild 3 gives 0b101011.
				children[i] = new Octree(subPlus[i], subMinus[i],
						depth + 1, subX, subY, subZ, (indice<<3)|i);

				if (children[i].sign == PLUS)
					nbplus++;
				else if (children[i].sign == MINUS)
					nbminus++;
			}
			// A cell becomes PLUS or MINUS only when all eight children agree, so one EMPTY child
			// keeps it a NODE. Its children stay set, but traversals stop here once sign is no
			// longer NODE.
			if (nbplus == 8)
				sign = PLUS;
			else if (nbminus == 8)
				sign = MINUS;
		}
	}

	/**
	 * Retourne les cubes dans une structure 
	 * x, y, z la position du cube dans l'espace global,
	 * r son rayon. Ne retourne que les feuilles de signe PLUS.
	 * @return
	 */
	public List<float[]> getCubesByCenter() {
		ArrayList<float[]> cubes = new ArrayList<float[]>();
		if (sign == NODE) {
			for (Octree child : children) {
				List<float[]> cubesfils = child.getCubesByCenter();
				for (float[] cf : cubesfils) {
					cubes.add(cf);
				}
			}
			return cubes;
		} else if (sign == PLUS) { 
			// Création d'un cube....
			float[] coord = new float[6];
			// r = rayon
			float r = xsize / (float)Math.pow(2.0, depth + 1);
			// r is half the cell side, so corner plus r is the centre. Example: at depth 5, r =
			// 2/64 = 0.03125. The x size is used for all three axes.
			coord[0] = x + r; // x
			coord[1] = y + r; // y
			coord[2] = z + r; // z
			coord[3] = r;
			coord[4] = r;
			coord[5] = r;
			System.out.println(coord[0] + " " + coord[1] + " " + coord[2] + " " + r);
			cubes.add(coord);
		}

		return cubes;

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return trace("");
	}

	/**
	 * Retourne l'adresse du voisin (au sens de x, y, z).
	 * x, y, z sont soit -1, 0, 1. Indique dans quelle direction on souhaite
	 * se déplacer.
	 * @param x
	 * @param y
	 * @param z
	 * @param indice
	 * @return
	 */
	private long getIndiceNeighbourg(int x, int y, int z, long indice) {
		int depth = 0; // profondeur
		long exp = 1;
		long indiceN = indice;

		// DEPLACEMENT EN X
		if (x == 1) {
			exp = 1; // le lsb est la position des X
			// This adds one to the number formed by every third bit from the axis bit, with carry:
			// trailing 1s clear and the next 0 sets. Example for +x: 0b000001 becomes 0b001000.
			while ((indiceN & exp) != 0) { // supprime les bits à 1 de poids faible sur l'axe
				indiceN ^= exp;
				exp <<= 3;
			}
			indiceN |= exp;
		} else if (x == -1) {
			exp = 1;
			// This subtracts one the same way: trailing 0s set and the next 1 clears.
			while ((indiceN & exp) == 0) {
				indiceN |= exp;
				exp <<= 3;
			}
			indiceN ^= exp;
		} // reste 0

		// DEPLACEMENT EN Y
		if (y == 1) {
			exp = 2;
			while ((indiceN & exp) != 0) {
				indiceN ^= exp;
				exp <<= 3;
			}
			indiceN |= exp;
		} else if (y == -1) {
			exp = 2;
			while ((indiceN & exp) == 0) {
				indiceN |= exp;
				exp <<= 3;
			}
			indiceN ^= exp;
		} // reste 0
	
		// DEPLACEMENT EN Z
		if (z == 1) {
			exp = 4;
			while ((indiceN & exp) != 0) {
				indiceN ^= exp;
				exp <<= 3;
			}
			indiceN |= exp;
		} else if (z == -1) {
			exp = 4;
			while ((indiceN & exp) == 0) {
				indiceN |= exp;
				exp <<= 3;
			}
			indiceN ^= exp;
		} // reste 0

		return indiceN;
	}

	/**
	 * Trace textuelle de l'arbre.
	 * @param dt
	 * @return
	 */
	protected String trace(String dt) {
		// One dot is added per level, so the dot count shows a leaf's depth.
		dt += ".";
		switch (sign) {
		case MINUS:
			return dt + " -"; // MINUS
		case PLUS:
			return dt + " +"; // PLUS
		case EMPTY:
			return dt + " /"; // empty leaf
		default:
			StringBuffer retour = new StringBuffer();
			for (Octree child : children) {
				retour.append(child.trace(dt));
				retour.append("\n");
			}
			return retour.toString();
		}
	}

	public static Octree getFromIndex(long indice) {
		// The key is the indice alone, so cells of different depths with the same bits share one
		// key.
		return index.get((new Long(indice)));
	}

	public static void addInIndex(Octree o) {
		index.put(new Long(o.indice), o);
	}

	public static void main(String[] args) {

	}
	
}
