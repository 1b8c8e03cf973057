package explorer.compute.classification;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Evolution de l'octree pour les classifieurs par probabilités.
 * @see Octree pour le classifieur à indicatrice.
 *
 */
public class OctreeProb {

	public static final int NODE = 0; // un noeud
	public static final int MINUS = 1; // dehors
	public static final int PLUS = 2; // dedans
	public static final int EMPTY = 3; // feuille de cardinalité nulle
	public static final int NONE = -1; // non visitée

	// Définition du cube d'espace global
	public static float xmin = -1.0f;
	public static float xsize = 2.0f;

	public static float ymin = -1.0f;
	public static float ysize = 2.0f;

	public static float zmin = -1.0f;
	public static float zsize = 2.0f;

	// Niveau maximal de l'arbre
	public static int MAXDEPTH = 6;

	// Index
	static Hashtable<OctKey, OctreeProb> index = new Hashtable<OctKey, OctreeProb>();

	// Instance
	// les attributs de la cellule
	protected int depth; // la profondeur par rapport au cube global
	protected float x; // les coordonnées du point appartenant à la cellule
	protected float y;
	protected float z;
	protected long indice; // l'indice de la boite
	protected int sign; // le signe prit par le noeud

	protected OctreeProb[] children; // les enfants si le signe est nul

	/* Les attributs utilisés pour la classification */

	// Cluster
	// Les valeurs pour les clusters : appartenant à la cellule,
	// conservé dans l'octree, propagé dans les noeuds directs
	// propagation gérée par l'algo de clustering. Si non attaché => -1
	protected int cluster;

	/**
	 * Création initialisation
	 * Les valeurs par défaut : espace [-1,1] X [-1,1] X [-1,1]
	 * @param plus
	 * @param minus
	 */
	public OctreeProb(List<float[]> plus, List<float[]> minus) {
		this(plus, minus, 0, xmin, ymin, zmin, 0);
	}

	/**
	 * Creation recursive
	 * Mets le signe - : plus de moins que de plus, le signe + sinon
	 * @param plus
	 * @param minus
	 */
	public OctreeProb(List<float[]> plus, List<float[]> minus, int depth,
			float x, float y, float z, long indice) {
		int cardPlus;
		int cardMinus;
		this.depth = depth;
		this.x = x;
		this.y = y;
		this.z = z;
		this.indice = indice;
		cluster = NONE;
		if (depth == 0)
			index.clear(); // nouvel arbre : l'index ne garde que ses cellules
		children = null;

		cardPlus = plus.size();
		cardMinus = minus.size();

		// la valeur du signe se construit en remontant l'arbre
		if (cardMinus == 0 && cardPlus == 0) {
			sign = EMPTY;
		} else if (depth != MAXDEPTH) {
			// cellule non terminale
			
			sign = NODE;

			float middleX, middleY, middleZ;
			float step;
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
			children = new OctreeProb[8];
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

				// The child indice appends 3 bits: 1 for upper x, 2 for y, 4 for z. The deepest
				// level sits in the lowest bits.
				children[i] = new OctreeProb(subPlus[i], subMinus[i],
						depth + 1, subX, subY, subZ, (indice<<3)|i);

				// récupération du signe dans le fils pour propager ...
				if (children[i].sign == PLUS)
					nbplus++;
				else if (children[i].sign == MINUS)
					nbminus++;
			}
			if (nbplus == 8)
				sign = PLUS;
			else if (nbminus == 8)
				sign = MINUS;
		} else {
			// cellule terminale : MAXDEPTH 
			if (cardMinus == 0 && cardPlus == 0) {
				sign = EMPTY;
			} else if (cardMinus > cardPlus) {
				sign = MINUS;
			} else {
				sign = PLUS;
			}
		}

		// Ajout dans l'index
		addInIndex(this);

		// This is set once the sign is final: 1 for PLUS, 0 for MINUS, and 0.5 for NODE and EMPTY.
		if (sign == PLUS)
			probPlus = 1f;
		else if (sign == MINUS)
			probPlus = 0f;
		else
			probPlus = 0.5f;// par défaut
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
			for (OctreeProb child : children) {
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
			coord[0] = x + r; // x
			coord[1] = y + r; // y
			coord[2] = z + r; // z
			coord[3] = r;
			coord[4] = r;
			coord[5] = r;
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
	 * Avance d'une cellule sur l'axe donné par exp : remet à 0 les bits à 1 de poids faible
	 * (décalés de 3 en 3) puis met à 1 le premier bit nul.
	 * @param indiceN
	 * @param exp
	 * @throws IndiceException
	 * @return
	 */
	private long decalePlus(long indiceN, long exp) throws IndiceException {
		int max = 0;
		// This is a carry along one axis. Example with exp 1: 0b000001 becomes 0b001000. At the
		// high edge the carry lands above the cell's 3*depth bits, and that key is not in the
		// index, so the lookup returns null rather than throwing.
		while ((indiceN & exp) != 0 && (max < 63)) {
			indiceN ^= exp;
			exp <<= 3;
			max++;
		}
		if (max == 63)
			throw new IndiceException();

		indiceN |= exp;
		
		return indiceN;
	}
	
	/**
	 * Recule d'une cellule sur l'axe donné par exp : met à 1 les bits nuls de poids faible
	 * (décalés de 3 en 3) puis remet à 0 le premier bit à 1.
	 * @throws IndiceException 
	 */
	private long decaleMoins(long indiceN, long exp) throws IndiceException {
		int max = 0;
		// At the low edge every axis bit is 0. Once exp shifts out of the long it becomes 0 and
		// the test stays true, so only max ends the loop and the exception marks the edge. Example
		// with exp 1: 0b001000 becomes 0b000001.
		while ((indiceN & exp) == 0 && (max < 63)) {
			indiceN |= exp;
			exp <<= 3;
			max++;
		}
		if (max == 63)
			throw new IndiceException();
		indiceN ^= exp;
		
		return indiceN;
	}
	
	/**
	 * L'indice appelant est décalé de x dans la direction x. (Idem en y et z).
	 * Si l'appelant correspond à une position (x, y, z) le retour correspond à la position décalée de (x, y, z).
	 * @param x
	 * @param y
	 * @param z
	 * @return Retourne l'indice décalé.
	 * @throws IndiceException 
	 */
	protected long getIndiceNeighbourg(int x, int y, int z) throws IndiceException {
		int depth = 0; // profondeur

		long exp;
		long indiceN = indice;

		// DEPLACEMENT EN X
		
		
		exp = 1; // axe X
		
		 
		// Each unit of x, y or z is one cell step at this cell's depth. A step that throws aborts
		// the whole offset.
		while (x > 0) {
			indiceN = decalePlus(indiceN, exp);
			x--;
		}

		while (x < 0) {
			indiceN = decaleMoins(indiceN, exp);
			x++;
		}
		
		// DEPLACEMENT EN Y		
		exp = 2; // axe Y
		while (y > 0) {
			indiceN = decalePlus(indiceN, exp);
			y--;
		}

		while (y < 0) {
			indiceN = decaleMoins(indiceN, exp);
			y++;
		}
		
		// DEPLACEMENT EN Z
		exp = 4; // axe Z
		while (z > 0) {
			indiceN = decalePlus(indiceN, exp);
			z--;
		}
		while (z < 0) {
			indiceN = decaleMoins(indiceN, exp);
			z++;
		}
		
		return indiceN;
	}

	/**
	 * Trace textuelle de l'arbre.
	 * @param dt
	 * @return
	 */
	protected String trace(String dt) {
		dt += ".";
		// trace en fonction du signe
		if (sign != NODE) {
			dt += " " + indice + " (" + binary(indice, depth) + ") " ;
		}
		switch (sign) {
		case MINUS:
			return dt + " -"; // MINUS
		case PLUS:
			return dt + " +"; // PLUS
		case EMPTY:
			return dt + " /"; // empty leaf
		default:
			StringBuffer retour = new StringBuffer();
			for (OctreeProb child : children) {
				retour.append(child.trace(dt));
				retour.append("\n");
			}
			return retour.toString();
		}
	}

	/**
	 * Index sur la liste des octrees 
	 * @param indice
	 * @param depth
	 * @return
	 */
	public static OctreeProb getFromIndex(long indice, int depth) {		
		return index.get((new OctKey(indice, depth)));
	}

	public static void addInIndex(OctreeProb o){
		OctKey k = new OctKey(o.indice, o.depth);
		index.put(k, o);
	}
	
	/**
	 * Utilitaire de trace d'une valeur
	 * @param l
	 * @param depth
	 * @return
	 */
	public static String binary(long l, int depth) {
		StringBuffer sb = new StringBuffer();

		long bit = 1;
		// This prints the low 3*depth bits, top level first, each group of three reading z y x.
		// Example: 43 at depth 2 gives 101011.
		int bound = 3 * depth;

		for (int i = 0; i < bound; i++) {
			if ((l & bit) != 0) {
				sb.append("1");
			} else {
				sb.append("0");
			}
			bit <<= 1;
		}

		return sb.reverse().toString();
	}

	/**
	 * Inference par clustering sur les cubes plus.
	 * @param radius valeur utilisée pour calculer la distance dans la phase 1
	 * @param threshold valeur comprise entre 0 et 1 fixant à partir de quand la valeur de probabilité interdit la suppression.
	 * @param nbiter nombre d'itération du processus de classification
	 */
	public void setProb(int radius, float threshold, int nbiter) {
		// An nbiter of 0 or less leaves the tree unchanged.
		for (int i = 0; i < nbiter; i++)
			setProb(radius, threshold);
	}

	// note : on ne calcule pas une loi de distribution mais un id pour un classifieur binaire
	private float probPlus;

	/**
	 * Inférence par clustering sur les cubes PLUS.
	 * Calcule la probabilité des cellules vides à partir des cellules voisines dans le
	 * rayon (radius), attribue un signe aux cellules vides selon le seuil (threshold)
	 * puis regénère les clusters.
	 * @param radius nombre de cellules de voisinage utilisé dans la première phase
	 * @param threshold valeur comprise entre 0 et 1 fixant à partir de quand la valeur de probabilité interdit la suppression.
	 * @return le nombre de cellules modifiées
	 */
	public int setProb(int radius, float threshold) {
		// All probabilities are computed from the current signs before any EMPTY cell changes, so
		// one pass does not depend on traversal order.
		preSetProb(radius);
		int modified = finalizeProb(threshold);
		generateClusters();		
		return modified;
	}

	/**
	 * Calcule la probabilité des cellules vides d'après les signes des voisins.
	 * @param radius
	 */
	public void preSetProb(int radius) {
		int nbplus;
		int nbminus;
		if (sign == NODE) {
			for (OctreeProb child : children) {
				child.preSetProb(radius);
			}
			return;
		} else if (sign == EMPTY) {
			// Lancement d'un filtre dans le voisinage "radius" de la case
			nbplus = 0;
			nbminus = 0;
			// This scans (2r+1)^3 - 1 neighbours of the same depth; radius 1 gives 26. NODE, EMPTY
			// and absent cells count for neither side.
			for (int x = -radius; x <= radius; x++) {
				for (int y = -radius; y <= radius; y++) {
					for (int z = -radius; z <= radius; z++) {
						if (x != 0 || y != 0 || z != 0) { // Pas l'indice d'appel (ne sert à rien)
							try {
								long indiceV = getIndiceNeighbourg(x, y, z);

								OctreeProb oct = OctreeProb.getFromIndex(indiceV, this.depth);
								if (oct != null) {
									// Comptage pour trancher
									if (oct.sign == PLUS)
										nbplus++;
									if (oct.sign == MINUS)
										nbminus++;
									  // else NONE, EMPTY ne sont pas prises en compte
								}
							} catch (IndiceException e) {
								// Bord de l'octree atteint
							}
						}
					}
				}
			}

			if (nbplus > nbminus){
				// A PLUS majority gives a value in (0.75, 1]. Example: 3 plus and 1 minus give 0.5
				// + 3/8 = 0.875.
				probPlus = 0.5f+(float)nbplus/(2*(nbplus+nbminus));
				System.out.println("setprob (+): "+probPlus);
			} else if (nbminus > nbplus){
				// A MINUS majority gives a value in [0, 0.25). Example: 1 plus and 3 minus give
				// 0.125. A tie, including no counted neighbour, gives 0.5, so there is never a
				// zero divisor.
				probPlus = 0.5f-(float)nbminus/(2*(nbplus+nbminus));
				System.out.println("setprob (-): "+probPlus);				
			}else probPlus = 0.5f;
			return;
		}
	}

	/**
	 * Finalisation de la probabilité d'appartenance à la classe.
	 * Les cellules vides passent à PLUS ou à MINUS selon le seuil.
	 * @see setProb
	 */
	public int finalizeProb(float threshold) {
		int modified = 0;
		// reparcours pour définir la caractéristique
		if (sign == NODE) {
			for (OctreeProb child : children) {
				modified += child.finalizeProb(threshold);
			}
			return modified;
		} else if (sign == EMPTY) {
			// With threshold 0.8, a cell flips to PLUS above 0.8 and to MINUS below 0.2, and stays
			// EMPTY in between. Any threshold up to 0.75 flips every cell that has a majority.
			// Parents are not re-evaluated, so a NODE stays NODE.
			if (probPlus > threshold) {
				sign = PLUS;
				modified++;
				System.out.println("modified +"+probPlus);
			} else if (probPlus < 1-threshold) {
				sign = MINUS;
				modified++;
				System.out.println("modified -"+probPlus);
			}
		}
		return modified;
	}

	/**
	 * Génération des composantes connexes des cellules PLUS.
	 */
	public void generateClusters() {
		// Equivalences
		Equiv equ = new Equiv();

		// Cluster
		clusterize(equ); // groupage par composantes connexes

		// Unification des clusters
		equ.unify();

		// Mise à jour des numéros de clusters
		unifyClusters(equ);
	}

	/**
	 * Génére une nouvelle composante connexe en cherchant les 7 voisins
	 * de la cellule considérée et en attachant la composante voisine à la composante
	 * en cours. Les équivalences sont établies lors de la recherche.
	 * @param equ
	 */
	private void clusterize(Equiv equ) {
		if (sign == NODE) {
			for (OctreeProb child : children) {
				child.clusterize(equ);
			}
			return;
		} else if (sign == PLUS) {
			if (cluster == NONE) {
				// Numbers start at 1 and keep growing across calls and trees because currnum is
				// static. A cell keeps a number it already holds.
				cluster = nextCluster();
			}
			equ.ensure(cluster);

			// Récupération de cluster des voisins
			for (int x = 0; x < 2; x++) { // = : Pour ne comparer le voisin dans une direction et pas élever une relation d'équivalence
				for (int y = 0; y < 2; y++) {
					for (int z = 0; z < 2; z++) {
						if (x != 0 || y != 0 || z != 0) { // Pas l'indice d'appel (ne sert à rien)
							try {
								long indiceV = getIndiceNeighbourg(x, y, z);
								OctreeProb oct = OctreeProb.getFromIndex(indiceV, this.depth);
								if (oct != null && oct.sign == PLUS) { // limiter aux vraies plus
									// An unnumbered neighbour takes this number directly. A
									// numbered neighbour records that both numbers belong to the
									// same component.
									if (oct.cluster == NONE) {
										// Propagation du cluster
										oct.cluster = cluster;
									} else { // équivalence entre deux clusters
										equ.update(cluster, oct.cluster);
									}
								}
							} catch (IndiceException e) {
								// nothing : bord atteint
							}
						} // else départ : déja géré
					}
				}
			}
			return;
		} else // Si moins -> pas de cluster (en substance)
			return;
	}

	/**
	 * Met à jour les numéro de clusters dans l'octree.
	 * @param equ
	 */
	private void unifyClusters(Equiv equ) {
		if (sign == NODE) {
			for (OctreeProb child : children) {
				child.unifyClusters(equ);
			}
			return;
		} else if (sign == PLUS) {
			// Propagation du cluster
			cluster = equ.get(cluster);
			return;
		} else // Si moins -> pas de cluster
			return;
	}

	// Numération
	static int currnum = 0;

	private static int nextCluster() {
		currnum++;
		return currnum;
	}

	// Table des équivalences
	static List<int[]> equivalentClusters = new ArrayList<int[]>();
	static Hashtable<Integer, List<Integer>> hashClust = new Hashtable<Integer, List<Integer>>();

	public List<Integer> getCubesByColor() {
		ArrayList<Integer> cubes = new ArrayList<Integer>();
		if (sign == NODE) {
			for (OctreeProb child : children) {
				List<Integer> cubesfils = child.getCubesByColor();
				for (Integer cf : cubesfils) {
					cubes.add(cf);
				}
			}
			return cubes;
		} else if (sign == PLUS) { // Ajout dans la liste du cluster
			// This uses the same traversal order as getCubesByCenter, so entry i here is the
			// cluster of cube i there.
			cubes.add(cluster);
		}

		return cubes;
	}


	class Equiv {

		private static final int step = 5;
		private int size = step;
		
		private int[] content = new int[step];
		
		public Equiv() {
			for (int i = 0; i < size; i++) {
				content[i] = i;
			}
		}

		public void ensure(int max) {
			while (max >= size) { // agrandit la table, chaque nouvelle entrée pointe sur elle-même
				int[] nc = new int[size+step];
				System.arraycopy(content, 0, nc, 0, size);
				for (int i = size; i < size+step; i++) {
					nc[i] = i;
				}
				content = nc;
				size+=step;
			}
		}
		
		/**
		 * Pas de minimisation ....
		 * @param n1
		 * @param n2
		 */
		public void update(int n1, int n2) {
			
			int max;
			int min;
			// update keeps content[i] <= i, because an entry only ever takes the value of a
			// smaller entry.
			if (n2 < n1 ) {
				min = n2;
				max = n1;
			} else {
				min = n1;
				max = n2;
			}
			ensure(max);
				
			if (content[max] == max) {
				content[max] = content[min];
			} else {
				int pmax;
				int pmin;
				if (root(max) > root(min)) {
					pmax = root(max);
					pmin = root(min);
				} else {
					pmax = root(min);
					pmin = root(max);
				}
				
				// propag dans pmax ...
				content[pmax] = content[pmin];
			}
		}
		
		public void unify() {
			// Because content[i] <= i, one increasing pass finds each target already resolved and
			// leaves every entry pointing at its root.
			for (int i = 0; i < size; i++) {
				content[i] = content[content[i]];
			}
		}
		
		public int get(int i) {	
			return content[i];
		}

		private int root(int i) {
			while (content[i] != i) {
				i = content[i];
			}
			return i;
		}
	
	}
	

	public static void main(String[] args) {

	}

}
