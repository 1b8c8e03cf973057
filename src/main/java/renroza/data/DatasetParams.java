package renroza.data;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

/**
 * Holds the dataset paths and the column given each role. Observers receive a DP_ flag, or a
 * combination of flags, naming what changed.
 */
public class DatasetParams extends Observable implements java.io.Serializable {

	/**
	 * Role flags are distinct powers of two so they can be combined; DP_NOASSOC is returned only
	 * for a column with no role.
	 */
	public static final int DP_COLOR = 1;
	public static final int DP_CLASS = 2;
	public static final int DP_ASDAT = 4;
	public static final int DP_FORM = 8;
	public static final int DP_LABEL = 16;

	public static final int DP_NORMALIZE = 128;
	public static final int DP_CENTER = 256;

	public static final int DP_NOASSOC = 1024;

	public static final int FILE = 1;
	public static final int HTTP = 2;

	private URL currentUrl;
	private URL currentPath;
	private URL imagePath;
	private URL hqImagePath;

	public String separator = "/";
	private String protocolStr = "file";
	private int protocol = FILE;

	private int formCol;
	private int colorCol;
	private int labelCol;
	private int assocDataCol;
	private int classCol;

	private boolean normalize;
	private boolean centre;

	public DatasetParams() {
		currentUrl = null;
		try {
			currentPath = new URL("file", null, System.getProperty("user.dir"));
			separator = File.separator;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		formCol = -1;
		colorCol = -1;
		labelCol = -1;
		assocDataCol = -1;
		classCol = -1;
		normalize = false;
		centre = false;
	}

	public URL getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(URL curr) {
		currentUrl = curr;
		protocolStr = currentUrl.getProtocol();
		if (protocolStr.equals("file")) {
			protocol = FILE;
			separator = "/";
		} else {
			separator = "/";
			protocol = HTTP;
		}
		String path = currentUrl.toString();
		path = path.substring(0, path.lastIndexOf(separator));
		URL upath;
		// On a malformed directory URL, the three paths keep their previous values.
		try {
			upath = new URL(path);
			setCurrentPath(upath);
			setImagePath(upath);
			setHqImagePath(upath);
		} catch (MalformedURLException e1) {
		}

	}

	public int getProtocol() {
		return protocol;
	}

	public URL getCurrentPath() {
		return currentPath;
	}

	/**
	 * Uses protocolStr, which stays "file" until setCurrentUrl reads another protocol.
	 */
	public String getCurrentPathString() {
		String authority = currentPath.getAuthority();
		return protocolStr + "://" + (authority == null ? "" : authority) + currentPath.getPath();
	}

	public void setCurrentPath(URL cd) {
		currentPath = cd;
	}

	public void setCurrentPath(File cd) {
		try {
			currentPath = new URL("file", null, cd.getAbsolutePath());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public void setImagePath(URL imageDir) {
		this.imagePath = imageDir;
	}

	public void setImagePath(File imageDir) {
		try {
			imagePath = new URL("file", null, imageDir.getAbsolutePath());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public URL getImagePath() {
		return imagePath;
	}

	/**
	 * Returns null when the joined string is not a valid URL.
	 */
	public URL getInImagePath(String imgName) {
		URL u = null;
		try {
			u = new URL(imagePath.toString() + separator + imgName);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return u;
	}

	public URL getHqImagePath() {
		return hqImagePath;
	}

	public void setHqImagePath(URL hqImagePath) {
		this.hqImagePath = hqImagePath;
	}

	public URL getInHqImagePath(String imgName) {
		URL u = null;
		try {
			u = new URL(hqImagePath.toString() + separator + imgName);
			System.out.println(u.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return u;
	}

	/**
	 * Renvoie le role global de la colonne donnee
	 * 
	 * @param rank
	 * @return combinaison de DP_COLOR, DP_CLASS, DP_ASDAT, DP_FORM, DP_LABEL,
	 *         ou DP_NOASSOC si la colonne n'a aucun role
	 */
	public int getColumnRole(int rank) {
		// Sums the flag of each role held by the column: a column used for both color and label
		// gives 1 + 16 = 17.
		int role = 0;
		if (rank == colorCol)
			role++;
		if (rank == classCol)
			role += 2;
		if (rank == assocDataCol)
			role += 4;
		if (rank == formCol)
			role += 8;
		if (rank == labelCol)
			role += 16;
		if (role == 0) {
			role = DP_NOASSOC;
		}
		return role;
	}

	/**
	 * Takes a single flag. A combination or an unknown value returns -1, as does a role with no
	 * column.
	 */
	public int getRoleColumn(int role) {
		int col = -1;
		if (role == DP_COLOR)
			col = colorCol;
		else if (role == DP_CLASS)
			col = classCol;
		else if (role == DP_ASDAT)
			col = assocDataCol;
		else if (role == DP_FORM)
			col = formCol;
		else if (role == DP_LABEL)
			col = labelCol;
		return col;
	}

	/**
	 * @return column number of the associated data
	 */
	public int getAssocDataCol() {
		return assocDataCol;
	}

	/**
	 * @param adc
	 *            column number of the associated data
	 */
	public void setAssocDataCol(int adc) {
		// Observers are told only when the column actually changes, with the single role flag as
		// argument.
		if (assocDataCol != adc) {
			assocDataCol = adc;
			setChanged();
			notifyObservers(DP_ASDAT);
		}
	}

	/**
	 * @return column number of the labels
	 */
	public int getLabelCol() {
		return labelCol;
	}

	/**
	 * @param lc
	 *            column number of the labels
	 */
	public void setLabelCol(int lc) {
		if (labelCol != lc) {
			labelCol = lc;
			setChanged();
			notifyObservers(DP_LABEL);
		}
	}

	/**
	 * @return column number of the colors
	 */
	public int getColorCol() {
		return colorCol;
	}

	/**
	 * @param lc
	 *            column number of the colors
	 */
	public void setColorCol(int lc) {
		if (colorCol != lc) {
			colorCol = lc;
			setChanged();
			notifyObservers(DP_COLOR);
		}
	}

	/**
	 * @return column number of the shapes
	 */
	public int getFormCol() {
		return formCol;
	}

	/**
	 * @param lc
	 *            column number of the shapes
	 */
	public void setFormCol(int lc) {
		if (formCol != lc) {
			formCol = lc;
			setChanged();
			notifyObservers(DP_FORM);
		}
	}

	/**
	 * @return column number of the classes
	 */
	public int getClassCol() {
		return classCol;
	}

	/**
	 * @param lc
	 *            column number of the classes
	 */
	public void setClassCol(int lc) {
		if (classCol != lc) {
			classCol = lc;
			setChanged();
			notifyObservers(DP_CLASS);
		}
	}

	public boolean isSetClassCol() {
		if (classCol != -1)
			return true;
		else
			return false;
	}

	/**
	 * Retire tous les roles attribues a la colonne donnee
	 * 
	 * @param lc
	 * @return combinaison des roles retires
	 */
	public int unsetColsSetAt(int lc) {
		// A column can hold several roles at once. All of them are cleared and reported in one
		// notification, e.g. DP_COLOR | DP_LABEL = 17.
		int changedElem = 0;
		if (colorCol == lc) {
			colorCol = -1;
			changedElem |= DP_COLOR;
		}
		if (classCol == lc) {
			classCol = -1;
			changedElem |= DP_CLASS;
		}
		if (assocDataCol == lc) {
			assocDataCol = -1;
			changedElem |= DP_ASDAT;
		}
		if (formCol == lc) {
			formCol = -1;
			changedElem |= DP_FORM;
		}
		if (labelCol == lc) {
			labelCol = -1;
			changedElem |= DP_LABEL;
		}
		if (changedElem != 0) {
			setChanged();
			notifyObservers(changedElem);
		}
		return changedElem;
	}

	/**
	 * Retourne true si l'option de normalisation spatiale est activee
	 * 
	 * @return true si l'option de normalisation spatiale est activee
	 */
	public boolean getNormalize() {
		return (normalize);
	}

	/**
	 * Fixe l'etat de normalisation spatiale
	 * 
	 * @param etat
	 */
	public void setNormalize(boolean etat) {
		// Unlike the column setters, this notifies even when the value is unchanged.
		normalize = etat;
		setChanged();
		notifyObservers(DP_NORMALIZE);
	}

	/**
	 * Retourne true si l'option de centrage des donnees est activee
	 * 
	 * @return true si l'option de centrage des donnees est activee
	 */
	public boolean getCentre() {
		return (centre);
	}

	/**
	 * Fixe l'etat de l'option de centrage des donnees
	 * 
	 * @param etat
	 */
	public void setCentre(boolean etat) {
		centre = etat;
		setChanged();
		notifyObservers(DP_CENTER);
	}

	/** Returns the default base directory */
	public String getBaseDir() {
		return System.getProperty("user.dir");
	}

	/**
	 * Column roles are cleared through the setters, which notify each change. Normalize and centre
	 * are reset without notification, and the paths and protocol are kept.
	 */
	public void reset() {
		currentUrl = null;
		setFormCol(-1);
		setColorCol(-1);
		setLabelCol(-1);
		setAssocDataCol(-1);
		setClassCol(-1);
		normalize = false;
		centre = false;
	}

}
