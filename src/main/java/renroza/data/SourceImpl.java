package renroza.data;

import explorer.data.DataManager;

import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Abstract Source implementation. Provides convenient methods.
 */
public abstract class SourceImpl implements Source, java.io.Serializable {

	/** The url of the source. */
	protected URL url = null;
	
	/** Source type. */
	protected int type = 1000;

	/** Number of objects. */
	protected int nbObjects = 0;
	
	/** Index vector. */
	protected int realIndex[];

	/** Source id. */
	protected String id;
	
	/** Parent source (if any). */
	protected Source parent = null;
	
	/** Comparative attributes. */
	protected DescriptionData comp = DataManager.getSingleton().getCompAttr();
	
	/**
	 * Constructor.
	 */
	public SourceImpl() {
	}
	
	/**
	 * Specific type name.
	 * @return Type name
	 */
	public String toString() {
		// The label comes from the DataManager table for the type code, and getName puts it at the
		// front of every source name.
		return DataManager.getSingleton().getTypeValue(type);
	}

	/**
	 * Source name.
	 * @return The name of the source
	 */
	public String getName() {
		StringBuilder sb = new StringBuilder(toString() + " (");
		if (parent != null) {
			sb.append("From " + parent.getName());
		} else if (url == null) {
			sb.append("From scratch");
		} else {
			// Only the part after the last '/' is shown: a URL file "/data/pts.txt" gives
			// "(pts.txt)". With no '/', the whole string is kept.
			String file = url.getFile();
			sb.append(file.substring(file.lastIndexOf('/') + 1));
		}
		sb.append(")");
		
		return sb.toString();
	}
	
	/**
	 * Get source identifier.
	 * @return Source identifier
	 */
	public String getId() {
		return id;
	}

	/**
	 * Set source identifier.
	 * @param id New identifier
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Set parent for source
	 * @param s Parent source
	 * @param ri Whether real indexes must be kept from parent source
	 */
	public void setParent(Source s, boolean ri) {
		parent = s;
		if (ri) {
			// The parent's array is shared, not copied, so a change through either source is seen
			// by both. The cast requires the parent to be a SourceImpl.
			realIndex = ((SourceImpl) parent).realIndex;
		}
	}
	
	/**
	 * Get parent source.
	 * @return Parent source or <tt>null</tt> if none
	 */
	public Source getParent() {
		return parent;
	}
	
	/**
	 * Source type.
	 * @return Source type
	 */
	public int getType() {
		return type;
	}

	/**
	 * Number of objects.
	 * @return Number of objects in source
	 */
	public int getNbObjects() {
		return nbObjects;
	}
	
	/**
	 * Url of the source.
	 * @return Url of the source or <tt>null</tt> if none
	 */
	public URL getUrl() {
		return url;
	}
	
	/**
	 * Set url.
	 * @param url The new url
	 */
	public void setUrl(URL url) {
		this.url = url;
	}
	

	//////////////////////////////
	// Source check
	//////////////////////////////
	/**
	 * Verify whether source corresponds to type.
	 * If not null, return value is an error message.
	 * @param vlist Source lines
	 * @return <tt>null</tt> or error message
	 */
	public static String check(Vector<String> vlist) {
		return null;
	}
		
	/**
	 * Init real index (packing).
	 */
	protected void initRealIndex() {
		// This builds an identity mapping sized by nbObjects, which must already be set; for
		// example, 3 objects give [0, 1, 2].
		realIndex = new int[nbObjects];
		for (int i=0; i<nbObjects; i++) {
			realIndex[i] = i;
		}
	}
	
	/**
	 * Real index corresponding to local index
	 * @param idx Local index
	 * @return Global index
	 */
	public int getRealIndex(int idx) {
		// No bounds check is done; an idx outside 0..nbObjects-1 throws
		// ArrayIndexOutOfBoundsException.
		return realIndex[idx];
	}
	
	/**
	 * Local index corresponding to real index
	 * @param idx Global index
	 * @return Local index to this source, or -1 if not found
	 */
	public int getLocalIndex(int idx) {
		int rank = 0;
		// The scan assumes realIndex is ascending. With [2, 5, 9], idx 5 gives 1, while idx 6
		// stops at 9 and gives -1.
		while (rank<nbObjects && realIndex[rank] < idx) {
			rank++;
		}
		if (rank<nbObjects &&realIndex[rank] == idx) {
			return rank;
		}
		return -1;
	}
	//////////////////////// cropping function ////////////////////////

	public abstract float[] distOrigine();

	public abstract float distance(int i, int j);

	public Source crop(List<Integer> crop) {
		int params[] = new int[crop.size()];
		for (int i=0; i<crop.size(); i++) {
			// Unboxing a null element throws NullPointerException.
			params[i] = crop.get(i);
		}
		return crop(params);
	}
	
	//////////////////////// auxiliary methods ////////////////////////
	/**
	 * Parsing a vector of column names and prepare
	 * their storage in {@link DataManager#getCompAttr()}.
	 */
	protected int[] readCompAttrNames(StringTokenizer st) {
		// Tokens are counted before any is consumed, so ranks has exactly one slot per column
		// name.
		int w = st.countTokens();
		int ranks[] = new int[w];

		if (w > 0) {
			int i = 0;
			while (st.hasMoreTokens()) {
				String c = st.nextToken();
				ranks[i] = comp.addColumn(c);
			i++;
			}
			
			return ranks;
		} else {
			return ranks;
		}
	}
	
	/**
	 * Parsing of comparative attributes.
	 * @param obj Object index
	 * @param st StringTokenizer
	 * @param rank Column indexes 
	 */
	protected void readCompAttrs(int obj, StringTokenizer st, int[] rank) {
		st.countTokens();
		
		int i = 0;
		while (st.hasMoreTokens()) {
			String c = st.nextToken().trim();
			// rank needs an entry for every remaining token, or this throws
			// ArrayIndexOutOfBoundsException.
			comp.setParamValue(obj, rank[i], c);
			i++;
		}
	}
	
	/**
	 * Replace all null values in a column by something else
	 * @param rank Column indexes in comp object of DataManager
	 */
	protected void completeCompAttrs(int rank[]) {
		if (rank != null) {
			for (int r : rank) {
				comp.completeColumn(r);
			}
		}
	}

	/**
	 * Prepares column names when there are no column names
	 * 
	 * @param n Number of columns
	 * @return Column indexes
	 */
	protected int[] initCompAttrNames(int n) {
		int ranks[] = new int[n];

		if (n > 0) {
			for (int i=0; i<n; i++) {
				// Generated names are 1-based: Att1, Att2, and so on.
				String c = "Att" + (i+1);
				ranks[i] = comp.addColumn(c);
			}
			
			return ranks;
		} else {
			return ranks;
		}
	}
	
	protected static boolean isSeparator(String aToken) {
		// The result is true only if every character is one of the listed separators, so an empty
		// token also returns true.
		for (int i=0; i<aToken.length(); i++) {
			if (aToken.charAt(i) != '_' && aToken.charAt(i) != '\'' && aToken.charAt(i) != '"' &&
					aToken.charAt(i) != ' ' && aToken.charAt(i) != '*' && aToken.charAt(i) != ',' &&
					aToken.charAt(i) != '\t' && aToken.charAt(i) != '/' && aToken.charAt(i) != '|' &&
					aToken.charAt(i) != ':' ) {
				return false;
			}
		}
		return true;
	}
	
}
