/*
 * Keeps one shared list of loaded data sources and the description data they all feed. Sources are
 * built from a URL or from float arrays, and a type code picks the concrete class. Every new
 * source gets an id, is handed to the explorer view and becomes the active source in ViewManager.
 * URL loads call prepare, then the constructor, then validate, and call rollback on
 * SourceException. setExplorer must run before any source is added, because addToSources calls the
 * explorer field, which starts null. Static getDataType helpers read the first lines of a file to
 * pick a type code.
 */
package explorer.data;

import explorer.compute.compute.Decoupe;
import explorer.windows.w2D.icview.ICVViewExplorer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import renroza.data.DescriptionData;
import renroza.data.Source;
import renroza.data.SourceException;
import renroza.display3D.java3D.CentralSelection;
import renroza.international.Messages;

public class DataManager {
	/**
	 * Type codes for sources; DT_UNKNOWN is what the type detection returns when no rule matches
	 * or reading fails.
	 */
	public static final int DT_ATTRVAL = 0, DT_DIST = 10, DT_3DCOORD = 20, DT_ADD = 30, DT_UNKNOWN = 1000;

	/**
	 * The two maps are static but filled by the private constructor, which runs once when the
	 * eager singleton is created; typeFromName has no entry for DT_UNKNOWN.
	 */
	private static TreeMap<Integer, String> nameFromType;
	private static TreeMap<String, Integer> typeFromName;
	/**
	 * Incremented before use, so the first source gets id SRC1; reset does not clear it, so ids
	 * keep counting after a reset.
	 */
	private int idgen = 0;
	private DatasetParamsExplorer params;
	private DescriptionData compAttr;
	private List<Source> sources;

	private ICVViewExplorer explorer;

	protected static DataManager singleton = new DataManager();

	public static DataManager getSingleton() { return singleton; }
	
	private DataManager() {
		nameFromType = new TreeMap<Integer, String>();
		nameFromType.put(DT_ATTRVAL, Messages.getString("dt_attrval"));
		nameFromType.put(DT_DIST, Messages.getString("dt_dist"));
		nameFromType.put(DT_ADD, Messages.getString("dt_add"));
		nameFromType.put(DT_3DCOORD, Messages.getString("dt_3d"));
		nameFromType.put(DT_UNKNOWN, Messages.getString("dt_unknown"));
		typeFromName = new TreeMap<String, Integer>();
		typeFromName.put(Messages.getString("dt_attrval"), DT_ATTRVAL);
		typeFromName.put(Messages.getString("dt_dist"), DT_DIST);
		typeFromName.put(Messages.getString("dt_add"), DT_ADD);
		typeFromName.put(Messages.getString("dt_3d"), DT_3DCOORD);

		sources = new ArrayList<Source>();
		compAttr = new DescriptionData();
		// compAttr is given the same params object this manager returns from getParams, until
		// either setter replaces one of them.
		params = new DatasetParamsExplorer();
		compAttr.setParams(params);
	}

	public SourceAttrVal createSourceAttrVal(final URL u) throws SourceException {	
		// The cast holds because createSource builds a SourceAVImpl for DT_ATTRVAL.
		SourceAttrVal sav = (SourceAttrVal) createSource(DT_ATTRVAL, u);
		return sav;
	}

	public VirtualSourceAttrVal createVirtualSourceAttrVal(SourceAttrVal src, int[] indices) {
		VirtualSourceAttrVal vsav = new VirtualSourceAttrVal(src, indices);
		addToSources(vsav);
		return vsav;
	}
	public SourceDist createSourceDist(final URL u) throws SourceException {	
		SourceDist sd = (SourceDist) createSource(DT_DIST, u);
		return sd;
	}
	public Source3DCoord createSource3DCoord(final URL u) throws SourceException {	
		Source3DCoord s3dc = (Source3DCoord) createSource(DT_3DCOORD, u);
		return s3dc;
	}

	/**
	 * For DT_DIST and for unknown codes the result is null and nothing is registered; DT_ADD
	 * builds the same class as DT_ATTRVAL.
	 */
	public Source createSource(final int type, float[][] data) {
		Source src = null;
		if (type == DT_ATTRVAL)
			src = new SourceAVImpl(data);
		else
			if (type == DT_DIST)
				src = null;
			else
				if (type == DT_3DCOORD)
					src = new Source3DCoord(data);
				else
					if (type == DT_ADD)
						src = new SourceAVImpl(data);
		if (src != null)
			addToSources(src);
		return src;
	}

	
	
	/**
	 * type must be one of the four codes handled below, since src is passed to addToSources even
	 * when it stays null.
	 */
	public Source createSource(final int type, final URL u) throws SourceException {
		Source src = null;
		// Temporary columns are cleared before the constructor reads the file, and again by
		// validate once the source is registered.
		prepare();
		try {
			if (type == DT_ATTRVAL)
				src = new SourceAVImpl(u);
			else if (type == DT_DIST) {
				src = new SourceDist(u);

			} else if (type == DT_3DCOORD) {
				src = new Source3DCoord(u);
			} else if (type == DT_ADD) {
				src = new SourceAVImpl(u);
			}
			
			addToSources(src);
			validate();
		} catch (SourceException se) {
			// rollback clears compAttr and, if no source was ever added, resets the object count
			// so the next file may set it again; the original exception is then rethrown.
			rollback();
			throw se;
		}
		return src;
	}
	public SourceAttrVal createSourceAttrVal(float[][] data) {
		SourceAttrVal sav = new SourceAVImpl(data);
		addToSources(sav);
		return sav;
	}
	public Source3DCoord createSource3DCoord(float[][] data) {
		Source3DCoord s3dc = new Source3DCoord(data);
		addToSources(s3dc);
		return s3dc;
	}

	
	/**
	 * The cropped copy is registered as a separate source with its own id and becomes the active
	 * source.
	 */
	public Source createCropedSource(Source source, int[] crop) {
		Source sc = source.crop(crop);
		addToSources(sc);
		return sc;
	}
	
	public Source createCropedSource(Source source, List<Integer> crop) {
		Source sc = source.crop(crop);
		addToSources(sc);
		return sc;
	}

	private void addToSources(final Source src) {
		// Only the first source sets the object list size in CentralSelection; later sources do
		// not change it.
		if (sources.isEmpty())
			CentralSelection.getSingleton().setObjectList(src.getNbObjects());
		src.setId("SRC" + (++idgen));
		sources.add(src);
		explorer.addSource(src);
		ViewManager.getSingleton().setActiveSource(src);
	}

	public int getNbSources() {
		return sources.size();
	}

	public String getTypeValue(int dt) {
		return nameFromType.get(dt);
	}

	/**
	 * Names absent from the map, including the DT_UNKNOWN label, give DT_UNKNOWN.
	 */
	public int getTypeFromName(String dn) {
		Integer it = typeFromName.get(dn);
		if (it == null)
			it = DT_UNKNOWN;
		return it;
	}
	
	public int getTypeFromDetailedName(String dn) {
		return getTypeFromName(dn);
	}

	public Source getSource(final int idx) {
		return sources.get(idx);
	}

	/**
	 * Returns the live list, so changes made by the caller affect this manager.
	 */
	public List<Source> getSources() {
		return sources;
	}
	


	public DatasetParamsExplorer getParams() {
		return params;
	}
	
	public void setParams(DatasetParamsExplorer params) {
		this.params = params;
	}

	public void setCompAttr(DescriptionData compAttr) {
		this.compAttr = compAttr;
	}
	
	public DescriptionData getCompAttr() {
		return compAttr;
	}
	
	public void prepare() {
		compAttr.resetTmpColumns();
	}
	
	public void validate() {
		compAttr.resetTmpColumns();
	}

	/**
	 * Unlike prepare and validate, this calls clean on compAttr rather than resetTmpColumns.
	 */
	public void rollback() {
		compAttr.clean();
		if (sources.isEmpty()) {
			compAttr.setNbDescrObjects(-1);
		}
	}

	/**
	 * Clears data and parameters but leaves idgen and the explorer as they are.
	 */
	public void reset() {
		params.reset();
		compAttr.reset();
		sources.clear();
	}
	
	static public int getDataType(URL u) {
		try {
			// The reader is closed in finally; an IOException from opening, reading or closing
			// gives DT_UNKNOWN.
			BufferedReader br = new BufferedReader(new InputStreamReader(u.openStream()));
			try {
				return getDataType(br);
			} finally {
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return DataManager.DT_UNKNOWN;
		}
	}
	
	static public int getDataType(File f) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			try {
				return getDataType(br);
			} finally {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return DataManager.DT_UNKNOWN;
		}			
	}

	static public int getDataType(String fileName) {
		return getDataType(new File(fileName));
	}


	/**
	 * Keeps at most two lines, with each tab replaced by a single space. The loop reads a third
	 * line before the count stops it, and that line is dropped.
	 */
	static private int getDataType(BufferedReader br) {
		String ligneFichier = null;
		Vector<String> vectorFile = new Vector<String>();
		int nbl = 0;
		try {
			while (((ligneFichier = br.readLine()) != null) && (nbl < 2)) {
				String [] tabLigneFichier = ligneFichier.split("\t");
				ligneFichier = "";
				for (int i = 0; i < tabLigneFichier.length; i++) {
					if (i != tabLigneFichier.length - 1)
						ligneFichier += tabLigneFichier[i] + " ";
					else
						ligneFichier += tabLigneFichier[i];
				}
				vectorFile.add(ligneFichier);
				nbl++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return DataManager.DT_UNKNOWN;		
		}	

		return getDataType(vectorFile);
	}
		
	/**
	 * Lines are split on single whitespace characters, so two spaces in a row give an empty field
	 * that still counts. A first line starting with SUBSET is skipped and allows the four-field
	 * case. Example: "1.0 2.0 3.0" has three fields and gives DT_3DCOORD, "5" followed by "0.1
	 * 0.2" gives DT_DIST, and "5" followed by "7" gives DT_ATTRVAL.
	 */
	static public int getDataType(Vector<String> vectorFile) {
		int current=0;
		boolean subset = false;
		String [] line1;
		String [] line2;
		
		
		if (vectorFile.isEmpty())
			return DataManager.DT_UNKNOWN;
		line1 = vectorFile.get(current).split("\\s");
		if (line1[0].startsWith("SUBSET")) {
			subset = true;
			current++;
			if (current >= vectorFile.size())
				return DataManager.DT_UNKNOWN;
			line1 = vectorFile.get(current).split("\\s");
		}
		
		switch (line1.length) {
			case 1:
				current ++;
				if (current >= vectorFile.size())
					return DataManager.DT_UNKNOWN;
				line2 = vectorFile.get(current).split("\\s");
				switch (line2.length) {
				case 1:
					return DataManager.DT_ATTRVAL;
				default :  	
					return DataManager.DT_DIST;
				}
			// Two fields give a type only when the second field is exactly COMPLETE.
			case 2 :
				if (line1[1].equals("COMPLETE"))
					return DataManager.DT_DIST; 
				else
					return DataManager.DT_UNKNOWN;
			case 3 :
				return DataManager.DT_3DCOORD;
			// With no SUBSET line, four fields fall through to DT_UNKNOWN.
			case 4 :
				if (subset)
					return DataManager.DT_3DCOORD;
		}
		return DataManager.DT_UNKNOWN;
	}

	/**
	 * Returns null when no source is loaded. res[0] holds the learning objects, those whose fold
	 * is below nbConserveApprentissage, and res[1] the test objects, in order. For example,
	 * decoupage {0,2,1,3} with 2 gives res[0]={0,2} and res[1]={1,3}.
	 */
	public int[][] decouperEchantillon(int nbTotalGroupes,
			int nbConserveApprentissage) {
		if (sources.isEmpty())
			return null;
		int [][] res = new int[2][];
		
		// decoupage[i] is the group number of object i, computed from the class indices of
		// compAttr.
		int[] decoupage = Decoupe.nFold(compAttr.getClassIndices(), nbTotalGroupes);
		
		// The first pass counts learning objects so that both arrays get their exact sizes before
		// they are filled.
		int cpt = 0;
		for (int i = 0 ; i < decoupage.length; i++) {
			if (decoupage[i] < nbConserveApprentissage )
				cpt++;
		}
		res[0] = new int[cpt];
		res[1] = new int[decoupage.length - cpt];
		int appCpt = 0;
		int testCpt = 0;
		for (int i = 0; i < decoupage.length; i++) {
			if (decoupage[i] < nbConserveApprentissage) {
				res[0][appCpt] = i;
				appCpt++;
			}
			else {
				res[1][testCpt] = i;
				testCpt++;
			}
		}	
		return res;	
	}
	

	
	/**
	 * A count of -1 means no file has fixed it yet, so the first caller sets it. Example: the
	 * first file has 150 objects and passes; a later file with 149 objects returns false.
	 */
	public boolean controlNbObjects(final int nbobj) {
		int nbdo = compAttr.getNbDescrObjects();
		if (nbdo == -1) {
			compAttr.setNbDescrObjects(nbobj);
			return true;
		} else {
			if (nbdo == nbobj)
				return true;
			else
				return false;
		}
	}
	

	public void setExplorer(ICVViewExplorer e) {
		explorer = e;
	}

	
	/**
	 * The name is turned into a column index of compAttr, and that index is stored in params.
	 */
	public void setClassAttribute(String name) {
		params.setClassCol(compAttr.getColumnIndex(name));
	}
	public void setColorAttribute(String name) {
		params.setColorCol(compAttr.getColumnIndex(name));
	}

	
	public void unsetClassAttribute() {
		// -1 is the value this class uses for no class column.
		params.setClassCol(-1);
	}

	public void unsetColorAttribute() {
		params.setColorCol(-1);
	}

	
	/**
	 * indices keeps the order of nomClasse; params then notifies its observers with
	 * DP_MULTI_CHANGE.
	 */
	public void setMultiClass(final String[] nomClasse) {
		int[] indices = new int[nomClasse.length];
		for (int i = 0; i < nomClasse.length; i++)
			indices[i] = compAttr.getColumnIndex(nomClasse[i]);
		params.setMulticlass(indices);
	}
	
	public void unsetMultiClass() {
		params.setMulticlass(null);
	}
	

}
