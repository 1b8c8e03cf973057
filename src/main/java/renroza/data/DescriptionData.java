package renroza.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import renroza.international.Messages;

/**
 * Column-major table: data[attribute][object]. A null entry in symb marks a numerical column;
 * otherwise the column's floats are indexes into that list of levels.
 */
public class DescriptionData extends Observable implements java.io.Serializable {

	/**
	 * The actual descriptive data crunched by this object.
	 * <p>
	 * An optimization exist when several levels are present in a same
	 * attribute, as it indicates that it is a symbolic attribute. In this case,
	 * the levels are stored as String in the vector variable 'symb', while the
	 * indexes to the corresponding levels are stored in the array 'data'.
	 */
	protected float[][] data = null;

	protected List<List<Object>> symb = null;

	/** The descriptive information supporting the data present in this object */
	protected DatasetParams params = null;

	/**
	 * The number of individuals described. This is also the number of
	 * objects/individuals currently positioned on the display.
	 */
	protected int nbDescrObjects;

	/** The number of attributes (columns of symbolic or numerical data) */
	protected int nbatt;

	/** Distribution of the values of Colums */
	protected int[][] distrib = null;

	/**
	 * Parallel to the columns of data, symb and distrib; all four are shifted together when
	 * columns are added or dropped.
	 */
	protected String[] compAttrNames;

	/**
	 * Indexes of columns added since the last resetTmpColumns, newest first.
	 */
	private List<Integer> tmpcols = new ArrayList<Integer>();
	/**
	 * While false, the overridden notifyObservers sends nothing.
	 */
	protected boolean individualChange = true;

	public DescriptionData() {
		init();
	}

	/**
	 * Description data received through RMI (by the batch server) is loaded into this program's
	 * one description data, which the computations read, and that object stands for it.
	 */
	protected Object readResolve() {
		DescriptionData dd = explorer.data.DataManager.getSingleton().getCompAttr();
		dd.data = data; dd.symb = symb; dd.params = params; dd.nbDescrObjects = nbDescrObjects;
		dd.nbatt = nbatt; dd.distrib = distrib; dd.compAttrNames = compAttrNames;
		return dd;
	}

	public static final class Changes {
		public int attr;
		public int[] objs, vals;

		public Changes(int attr, int[] objs, int[] vals) {
			this.attr = attr;
			this.objs = objs;
			this.vals = vals;
		}
	}

	public void reset() {
		init();
		notifyObservers();
	}

	private void init() {
		this.data = null;
		this.symb = new ArrayList<List<Object>>();
		if (params == null)
			params = new DatasetParams();
		// -1 means no data is loaded. setNbDescrObjects must be called before the first addColumn,
		// or the column arrays cannot be sized.
		nbDescrObjects = -1;
		nbatt = 0;

		compAttrNames = new String[nbatt];
		distrib = new int[nbatt][];
	}

	/**
	 * Constructeur
	 * 
	 * @param data
	 *            les donnees (tableau des valeurs)
	 * @param symb
	 *            les chaines pour les valeurs symboliques
	 * @param params
	 *            les parametres descriptifs du nuage
	 */
	public DescriptionData(float[][] data, List<List<Object>> symb, DatasetParams params) {
		// The object count comes from the first attribute, so data needs at least one column and
		// all columns of that length.
		this.nbDescrObjects = data[0].length;
		this.nbatt = data.length;
		this.data = data;
		this.symb = symb;
		this.params = params;
		this.compAttrNames = new String[nbatt];
		Arrays.fill(this.compAttrNames, "");
		this.distrib = new int[nbatt][];
	}

	public DatasetParams getParams() {
		return params;
	}

	public void setParams(DatasetParams params) {
		this.params = params;
	}

	public int getColumnIndex(String name) {
		int res = 0;
		while (res < nbatt) {
			if (name.equals(compAttrNames[res])) {
				return res;
			}
			res++;
		}
		return -1;
	}

	public LinkedList<String> getListeNoms() {
		LinkedList<String> l = new LinkedList<String>();
		for (int i = 0; i < nbatt; i++)
			l.add(compAttrNames[i]);
		return l;
	}

	public String[] getColNamesWithIndice() {
		String res[] = new String[nbatt + 1];
		// Element 0 is the localized heading of the object index column, so the names are shifted
		// by one.
		res[0] = Messages.getString("indice");
		if (nbatt > 0) {
			System.arraycopy(compAttrNames, 0, res, 1, nbatt);
		}
		return res;
	}

	public String getColumnName(int rank) {
		return compAttrNames[rank];
	}

	public Object getFormValue(int i) {
		int fo = params.getFormCol();
		// The stored float is the level index in the form column's symbol list.
		return symb.get(fo).get((int) data[fo][i]);
	}

	/**
	 * Retourne la valeur d'indice de l'objet donne dans la colonne des formes
	 * 
	 * @param i
	 *            indice de l'objet
	 */
	public int getFormIndice(int i) {
		int col = params.getFormCol();
		return (int) data[col][i];
	}

	/**
	 * Retourne la valeur d'indice de l'objet donne dans la colonne des classes
	 * definie dans params
	 * 
	 * @param i
	 *            indice de l'objet
	 */
	public int getClassIndice(int i) {
		int col = params.getClassCol();
		return (int) data[col][i];
	}

	/**
	 * Returns the attribution to classes attributed to the objects in this
	 * problem, as a vector of ints
	 * 
	 * @return the groups created in the data
	 */
	public int[] getClassIndices() {
		int col, classes[];
		col = params.getClassCol();
		classes = new int[nbDescrObjects];
		for (int i = 0; i < nbDescrObjects; i++) {
			classes[i] = (int) data[col][i];
		}
		return classes;
	}

	public int getNbClasses() {
		int col = params.getClassCol();
		// Counts the known levels, including any that no object currently uses.
		return symb.get(col).size();
	}

	public float getColorValue(int i) {
		return data[params.getColorCol()][i];
	}

	public int getNbColor() {
		int col = params.getColorCol();
		return symb.get(col).size();
	}

	public int getNbDistinctVal(int col) {
		return symb.get(col).size();
	}

	public List<Object> getVectorColor() {
		return symb.get(params.getColorCol());
	}

	public boolean isSymbolicAttribute(int rank) {
		if (symb.get(rank) != null)
			return true;
		else
			return false;
	}

	public boolean isClassAttrGiven() {
		if (params.getClassCol() != -1)
			return true;
		else
			return false;
	}

	public boolean isPictureAttrGiven() {
		if (params.getAssocDataCol() != -1) {
			return true;
		}
		return false;
	}

	public boolean isLabelAttrGiven() {
		if (params.getLabelCol() != -1) {
			return true;
		}
		return false;
	}

	public boolean isColAttrGiven() {
		if (params.getColorCol() != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Retourne la valeur d'indice de l'objet donne dans la colonne des
	 * couleurs
	 * 
	 * @param i
	 *            indice de l'objet
	 */
	public int getColorIndice(int i) {
		int col = params.getColorCol();
		return (int) data[col][i];
	}

	/**
	 * Returns values colors as a vector of float.
	 * 
	 * @return the values of the color attribute.
	 */
	public float[] getColorValues() {
		return data[params.getColorCol()];
	}

	/**
	 * Returns the string associated with an object's data (typically, a name).
	 * 
	 */
	public Object getAssocDataValue(int i) {
		int ad = params.getAssocDataCol();
		return symb.get(ad).get((int) data[ad][i]);
	}

	/**
	 * Resultat: valeur Alphanumerique de l'attribut pour l'objet donne
	 * 
	 * @param i
	 *            no de l'objet
	 * @param attr
	 *            no de l'attribut
	 * @return valeur de l'attribut pour l'objet
	 */
	public Object getCompAttrValue(int i, int attr) {
		if (symb.get(attr) != null)
			return symb.get(attr).get((int) data[attr][i]);
		else
			return data[attr][i];
	}

	public Object getLabelValue(int i) {
		int lab = params.getLabelCol();
		if (lab >= 0) {
			if (isSymbolicAttribute(lab))
				return symb.get(lab).get((int) data[lab][i]);
			else
				return Float.toString(data[lab][i]);
		}

		// Without a label column, the object's index stands as its label.
		return new StringBuilder().append(i).toString();
	}

	/**
	 * Each row starts with the object index, then one value per attribute, in the order of
	 * indices: {4, 7} on 2 attributes gives a 2 x 3 table.
	 */
	public Object[][] getAllDescription(int[] indices) {
		int size = indices.length;
		Object[][] res = new Object[size][nbatt + 1];
		for (int cptobj = 0; cptobj < size; cptobj++) {
			res[cptobj][0] = indices[cptobj];
		}
		for (int cptcol = 0; cptcol < nbatt; cptcol++) {
			if (symb.get(cptcol) == null) {
				for (int cptobj = 0; cptobj < size; cptobj++) {
					res[cptobj][cptcol + 1] = new Float(data[cptcol][indices[cptobj]]);
				}
			} else {
				for (int cptobj = 0; cptobj < size; cptobj++) {
					res[cptobj][cptcol + 1] = symb.get(cptcol).get((int) data[cptcol][indices[cptobj]]);
				}
			}
		}

		return res;
	}

	public void afficheClasseDistrib() {
		int col = params.getClassCol();
		int nbcl = symb.get(col).size();
		int[] classes = new int[nbcl];
		for (int i = 0; i < nbcl; i++)
			classes[i] = 0;
		for (int i = 0; i < nbDescrObjects; i++)
			classes[(int) data[col][i]]++;
		// Clears only the cached counts of the class column, so the next getClassSize recounts
		// them.
		distrib[col] = null;
	}

	public int getClassSize(int nc) {
		int col = params.getClassCol();
		return getGroupCardByCol(col, nc);
	}

	public int getGroupCardinality(int role, int group) {
		return getGroupCardByCol(params.getRoleColumn(role), group);
	}

	private int getGroupCardByCol(int col, int group) {
		// Counts are computed on first use and cached per column; addColumn and dropColumn move
		// the cache along with the columns.
		if (distrib[col] == null) {
			int nbcl = symb.get(col).size();
			distrib[col] = new int[nbcl];
			int i;
			for (i = 0; i < nbcl; i++)
				distrib[col][i] = 0;
			for (i = 0; i < nbDescrObjects; i++)
				distrib[col][(int) data[col][i]]++;
		}
		return distrib[col][group];
	}

	public int[] getIndicesByRole(int role) {
		int col, classes[];
		col = params.getRoleColumn(role);
		classes = new int[nbDescrObjects];
		for (int i = 0; i < nbDescrObjects; i++) {
			classes[i] = (int) data[col][i];
		}
		return classes;
	}

	public int getNbDescrObjects() {
		return nbDescrObjects;
	}

	public void setNbDescrObjects(int nbDescrObjects) {
		this.nbDescrObjects = nbDescrObjects;
	}

	public int getNbAtt() {
		return nbatt;
	}

	public float elementAt(int col, int line) {
		return data[col][line];
	}

	public String getSymbElementAt(int i) {
		int col = params.getClassCol();
		return (String) symb.get(col).get(i);
	}

	public int addParam(int att, String val) {
		int i;
		List<Object> param = symb.get(att);
		for (i = 0; i < param.size(); i++)
			if (val.equals(param.get(i)))
				break;
		// Unseen values are appended, so earlier indexes stay valid: with levels [a, b], "c"
		// returns 2.
		if (i == param.size())
			param.add(val);
		return i;
	}

	public int getNumParam(int att, String val) {
		int i;
		List<Object> param = symb.get(att);
		for (i = 0; i < param.size(); i++)
			if (val.equals(param.get(i)))
				break;
		// An unknown value returns 0, the same as the first level.
		if (i == param.size())
			return 0;
		else
			return i;
	}

	public void setParamValue(int obj, int att, float val) {
		data[att][obj] = val;
	}

	public void setParamValues(int objs[], int att, int vals[]) {
		for (int i = 0; i < objs.length; i++)
			data[att][objs[i]] = vals[i];
		distrib[att] = null;
		setChanged();
		// Observers get the role flags of the changed attribute with the object indexes and new
		// values.
		notifyObservers(new Changes(params.getColumnRole(att), objs, vals));
	}

	public void setParamValue(int obj, int att, String val) {
		float numval;
		// Symbolic columns store the level index, adding the value as a new level when needed.
		if (symb.get(att) != null)
			numval = addParam(att, val);
		else
			numval = Float.parseFloat(val);
		data[att][obj] = numval;
		distrib[att] = null;
	}

	public void completeColumn(int att) {
		// -1 is the fill written by addColumn(String); such cells become the level "UNDEFINED".
		for (int i = 0; i < nbDescrObjects; i++)
			if (data[att][i] == -1f)
				setParamValue(i, att, "UNDEFINED");
	}

	public void addColumn(float[] values, String name) {
		addColumn(values, null, name);
	}

	public void addColumn(float values[], List<Object> symbols, String name) {
		float temp[][] = new float[nbatt + 1][nbDescrObjects];
		if (data != null) {
			for (int i = 0; i < nbatt; i++) {
				System.arraycopy(data[i], 0, temp[i], 0, nbDescrObjects);
			}
		}
		// values must hold at least nbDescrObjects entries; extra ones are ignored.
		System.arraycopy(values, 0, temp[nbatt], 0, nbDescrObjects);
		data = temp;
		symb.add(symbols);
		String tempn[] = new String[nbatt + 1];
		if (compAttrNames != null) {
			System.arraycopy(compAttrNames, 0, tempn, 0, nbatt);
		}
		int rank = 0;
		String remain;
		// Scans names from the last column back and stops at the first that starts with name. An
		// exact match gives rank 2, so "x" becomes "x (2)"; "x (3)" gives rank 4.
		for (int i = nbatt - 1; i >= 0; i--) {
			if ((tempn[i].startsWith(name))) {
				if (tempn[i].equals(name)) {
					rank = 2;
					break;
				}
				// Skips the character after name; only a "(n)" suffix sets the rank, and other
				// suffixes are passed over.
				remain = tempn[i].substring(name.length() + 1);
				if (remain.startsWith("(") && remain.endsWith(")")) {
					remain = remain.substring(1, remain.length() - 1);
					try {
						rank = Integer.parseInt(remain) + 1;
						break;
					} catch (NumberFormatException nfe) {
					}
				}
			}
		}
		if (rank != 0) {
			name = name + " (" + rank + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		tempn[nbatt] = name;
		compAttrNames = tempn;

		// Inserted at the front, so tmpcols stays in descending order.
		tmpcols.add(0, new Integer(nbatt));
		// obligations de redefinir la distribution
		int tempodistr[][] = new int[nbatt + 1][];
		for (int i = 0; i < nbatt; i++)
			tempodistr[i] = distrib[i];
		// The new column has no cached distribution until it is first counted.
		tempodistr[nbatt] = null;
		distrib = tempodistr;

		nbatt++;
		notifyObservers();
	}

	public void resetTmpColumns() {
		tmpcols.clear();
	}

	public void clean() {
		// Drops the highest indexes first, so the indexes still in tmpcols keep pointing at the
		// same columns.
		for (Integer integer : tmpcols) {
			int numcol = integer;
			dropColumn(numcol);
		}
		resetTmpColumns();
		individualChange = false;
		notifyObservers();
		individualChange = true;
	}

	/**
	 * Add a column with the given name, filled with -1 as data. A name ending
	 * with ".N" gives a numerical column, otherwise the column is symbolic (a
	 * trailing ".S" is removed from the name).
	 * Values must be filled using setParamValue(int, int, float).
	 * 
	 * @param name
	 * @return index of the new column
	 */
	public int addColumn(String name) {
		float tempTab[] = new float[nbDescrObjects];
		Arrays.fill(tempTab, -1f);
		List<Object> symb = null;
		// Determine if we add a numerical or symbolic column
		int suffix = name.lastIndexOf(".N"); //$NON-NLS-1$
		if (suffix != -1) {
			name = name.substring(0, suffix);
		} else {
			suffix = name.lastIndexOf(".S"); //$NON-NLS-1$
			if (suffix != -1) {
				name = name.substring(0, suffix);
			}
			symb = new ArrayList<Object>();
		}
		addColumn(tempTab, symb, name);
		return nbatt - 1; // indice de la nouvelle colonne
	}

	/**
	 * Drop all colums of which name starts with a string
	 * 
	 * @param nom
	 */
	public void dropColumnStartWith(String nom) {
		int rank;
		// Each drop shifts later columns, so the search restarts from the end after every removal
		// until no name matches.
		do {
			rank = compAttrNames.length - 1;
			while (rank >= 0 && !compAttrNames[rank].startsWith(nom)) {
				rank--;
			}
			if (rank >= 0) {
				dropColumn(rank);
			}
		} while (rank >= 0);
	}

	/**
	 * Supprime un descripteur des descripteurs Alphanumeriques
	 * 
	 * @param nom
	 *            nom du descripteur a supprimer
	 */
	public void dropColumn(String nom) {
		// Removes only the last column with exactly this name; an unknown name does nothing.
		int rank = compAttrNames.length - 1;
		while (rank >= 0 && !compAttrNames[rank].equals(nom)) {
			rank--;
		}
		if (rank == -1)
			return;
		dropColumn(rank);
	}

	private void dropColumn(int rank) {
		// Roles held by the dropped column are cleared first, notifying the observers of params.
		params.unsetColsSetAt(rank);

		// obligations de redefinir la distribution
		int tempodistr[][] = new int[nbatt - 1][];
		for (int i = 0; i < rank; i++)
			tempodistr[i] = distrib[i];
		for (int i = rank; i < nbatt - 1; i++)
			tempodistr[i] = distrib[i + 1];
		distrib = tempodistr;

		// reconstruit les donnees et les noms
		float temp[][] = new float[nbatt - 1][nbDescrObjects];
		String tempn[] = new String[nbatt - 1];
		for (int i = 0; i < rank; i++) {
			System.arraycopy(data[i], 0, temp[i], 0, nbDescrObjects);
		}
		for (int i = rank; i < nbatt - 1; i++) {
			System.arraycopy(data[i + 1], 0, temp[i], 0, nbDescrObjects);
		}

		if (rank > 0)
			System.arraycopy(compAttrNames, 0, tempn, 0, rank);
		if (rank < nbatt - 1)
			System.arraycopy(compAttrNames, rank + 1, tempn, rank, nbatt - rank - 1);

		data = temp;
		// symb is trimmed by position, keeping it aligned with data, names and distrib.
		symb.remove(rank);
		compAttrNames = tempn;

		nbatt--;
		setChanged();
		notifyObservers();

	}

	/**
	 * Sets the changed flag itself, so every call notifies unless individualChange is false.
	 */
	public void notifyObservers() {
		if (individualChange) {
			setChanged();
			super.notifyObservers();
		}
	}

}
