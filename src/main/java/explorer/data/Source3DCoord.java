/*
 * Holds three float coordinates per object, loaded from a text file, taken from an array or copied
 * from a parent source for a subset of rows, and gives distances between objects and to the
 * origin. Loading from a file takes two passes: the first counts the data lines and, unless the
 * file starts with SUBSET, checks the count through DataManager; the second parses them. A data
 * line holds an optional index, three coordinates, and extra values that go to the description
 * attributes. check validates a list of lines without loading anything.
 */
package explorer.data;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import renroza.data.Source;
import renroza.data.SourceImpl;
import renroza.international.Messages;

public class Source3DCoord extends SourceImpl {
	/**
	 * One row per object, with columns 0, 1 and 2 for the three coordinates.
	 */
	private float[][] tab3D = null;
	
	public Source3DCoord() {
		super();
		type = DataManager.DT_3DCOORD;
	}

	
	
	public Source3DCoord(final URL u) throws LoadException {
		this();
		url = u;
		loadFromUrl(u, Common.getSingleton());
		// Without SUBSET the loader leaves realIndex null, so each object maps to its own
		// position.
		if (realIndex == null) {
			realIndex = new int[nbObjects];
			for (int i = 0; i < nbObjects; i++)
				realIndex[i] = i;
		}
	}
	
	/**
	 * Row i copies row crop[i] of the parent, and realIndex keeps those parent positions. Example:
	 * crop {4,1} gives row 0 from parent row 4 and row 1 from parent row 1.
	 */
	public Source3DCoord(final Source3DCoord parent, final int[] crop) {
		this();
		url = parent.getUrl();
		this.parent = parent;
		nbObjects = crop.length;
		realIndex = crop.clone();
		tab3D = new float[nbObjects][3];
		for (int i = 0; i < nbObjects; i++) 
			for (int j = 0; j < 3; j++)
				tab3D[i][j] = parent.tab3D[crop[i]][j];
	}
	

	/**
	 * The given array is kept by reference, and its row count sets the number of objects.
	 */
	public Source3DCoord(float[][] data) {
		this();
		tab3D = data;
		nbObjects = tab3D.length;
	}

	
	public Source crop(final int[] crop) {
		return new Source3DCoord(this, crop);
	}
	
	

	
	/**
	 * Gives each object's Euclidean distance to the origin; example: row (3, 4, 0) gives 5.
	 */
	public float [] distOrigine() {
		float tab[] = new float[nbObjects];
		for (int i = 0; i < nbObjects; i++)
			tab[i] = (float) Math.sqrt( tab3D[i][0] * tab3D[i][0] + tab3D[i][1] * tab3D[i][1] + tab3D[i][2] * tab3D[i][2]);
		return tab;
	}


	public float distance(int i, int j) {
		float dx = tab3D[i][0]-tab3D[j][0];
		float dy = tab3D[i][1]-tab3D[j][1];
		float dz = tab3D[i][2]-tab3D[j][2];
		return (float) Math.sqrt(dx*dx+dy*dy+dz*dz);
	}	
	
	public  float[][] getCoords() {
		return tab3D;
	}
	
	private void loadFromUrl(final URL u, Common common) throws LoadException {
		BufferedReader br = null;
		int nbpt = 0;
		int ranks[] = null;
		
		// common may be null, so every progress call is guarded.
		if (common != null)
			common.subtaskSetText("Lecture fichier passe 1/2...");
		
		String line = "";
		boolean subset = false;
		int offset = 0, w=-1;

		try {
			br = new BufferedReader(new InputStreamReader(u.openStream()));
		} catch (FileNotFoundException fe) {
			throw new NoFileException();
		} catch (IOException e) {
			throw new NoFileException();
		}
		try {
			if ((line = br.readLine()) != null) {
				if (line.startsWith("SUBSET")) {
					subset = true;
					// "SUBSET START WITH 5" sets offset to 5, which is later taken away from every
					// index in the file.
					if (line.indexOf("START WITH ") != -1)
						offset =Integer.parseInt(line.substring(line.indexOf("START WITH ")+"START WITH ".length()));
					else
						offset = 0;
					line = br.readLine();
				}
				StringTokenizer st = new StringTokenizer(line);
				try {
					// The first line counts as an object only if its first token parses as a
					// float, so a header line is not counted. Example: a header and 10 data lines
					// give nbpt 10.
					Float.parseFloat(st.nextToken());
					nbpt++;
				} catch (NumberFormatException e) {
				}
				while ((line = br.readLine()) != null) {
					nbpt++;
					if (common != null)
						common.Progress_reDraw();
				}
			}
			br.close();
		} catch (Exception e) {
			throw new LoadException();
		}

		// Only a full file has to match the object count shared through DataManager.
		if (!subset) {
			if (!DataManager.getSingleton().controlNbObjects(nbpt))
				throw new LoadException(0);
		}
		tab3D = new float[nbpt][3];
		nbObjects = nbpt;
		if (subset)
			realIndex = new int[nbpt];

		try {
			br = new BufferedReader(new InputStreamReader(u.openStream()));
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		if (common != null)
			common.subtaskSetOff();
		
		if (common != null)
			common.subtaskSetOn(Messages.getString("common_fileread") + " " +Messages.getString("step") + " 2/2"+Messages.getString("ldots"), nbpt);    		    	    	    		

		try {
			int i = 0;
			// The second pass skips the SUBSET line again, then handles the first line separately
			// because it may be a header.
			if (subset)
				line = br.readLine();
			line = br.readLine();
			StringTokenizer st = new StringTokenizer(line);
			try {
				if (subset)
					realIndex[i] = Integer.parseInt(st.nextToken()) - offset;
				for (int j = 0; j < 3; j++)
					tab3D[i][j] = Float.parseFloat(st.nextToken());
				// If the first line is data and has extra fields, the attribute names and their
				// ranks are set up from the number of extra fields.
				if (st.hasMoreTokens()) {
					 ranks = initCompAttrNames(st.countTokens());
					 readCompAttrs(i, st, ranks);
				}
				i++;
			} catch (NumberFormatException e) {
				// Header: the failed token and the coordinate names after it are dropped, and the
				// remaining names give the ranks used by readCompAttrs.
				if (subset)
					st.nextToken();
				st.nextToken();
				st.nextToken();
				ranks = readCompAttrNames(st);
			}
			// Any parse failure here, such as a missing coordinate or an index that is not a
			// number, closes the reader and becomes a LoadException.
			while ((line = br.readLine()) != null) {
				st = new StringTokenizer(line);
			    if (common!=null)
			    	common.subtaskSetVal(i);

					if (subset)
						realIndex[i] = Integer.parseInt(st.nextToken()) - offset;
					for (int j = 0; j < 3; j++)
						tab3D[i][j] = Float.parseFloat(st.nextToken());
					if (st.hasMoreTokens())
						readCompAttrs(i, st, ranks);
					i++;
			}
			br.close();
		} catch (Exception e) {
			try {
				br.close();
			} catch (IOException ioe) {
			}
			throw new LoadException();
		}
		if (common != null)
			common.subtaskSetOff();

	}
	
	/**
	 * Returns "Fichier correct" on success or a message for the first bad line. The extra fields
	 * on the first line set the count every later line must match. Example: "1 2 3 a b" requires
	 * two extra fields on each later line. Here only a first line equal to SUBSET counts as the
	 * header, and then data lines need four fields.
	 */
	static public String check(Vector<String> vlist) {
		int numline = 0;
		int nbsup = 0, nbsupexpected = 0;
		String line = "";
		Iterator<String> it = vlist.iterator();
		int i;
		System.out.println("CHECK");


		if (!it.hasNext()) {
			return "Ligne 1 : fichier vide";
		}
		line = it.next();
		boolean subset = false;
		if (line.equals("SUBSET")) {
			line = it.next();
			subset = true;
		}
		numline++;
		StringTokenizer st = new StringTokenizer(line);
		if (st.countTokens() < (subset ? 4 : 3))
			return ("Line " + numline + " : ne contient pas le bon nombre de champs");
		// Only the first data line has its index checked as an integer; later lines skip that
		// token without checking it.
		if (subset)
			try {
				Integer.parseInt(st.nextToken());
			} catch (NumberFormatException nfe) {
				return "Line " + numline + " colonne 1 : realindex attendu";
			}
		for (i = 0; i < 3; i++) {
			try {
				Float.parseFloat(st.nextToken());
			} catch (NumberFormatException nfe) {
				return "Line " + numline + " : champ numéro " + (i
						+ 1) + " non numérique";
			}
		}
		nbsup = 0;
		while (st.hasMoreTokens()) {
			st.nextToken();
			nbsupexpected++;
		}
		while (it.hasNext()) {
			line = (String) it.next();
			numline++;
			st = new StringTokenizer(line);
			if (st.countTokens() < (subset ? 4 : 3))
				return ("Line " + numline + " : ne contient pas le bon nombre de champs");
			if (subset)
				st.nextToken();
			for (i = 0; i < 3; i++) {
				try {
					Float.parseFloat(st.nextToken());
				} catch (NumberFormatException nfe) {
					return "Line " + numline + " : champ numéro "
							+ (i + 1) + " non numérique";
				}
			}
			nbsup = 0;
			while (st.hasMoreTokens()) {
				st.nextToken();
				nbsup++;
			}
			if (nbsup != nbsupexpected) {
				return ("Line " + numline + " : ne contient pas le bon nombre de champs");
			}
		}
		System.out.println("Fichier correct");
		return "Fichier correct";
	}
	
	public float getValue(int i, int j) {
		return tab3D[i][j];
	}
	
	/**
	 * Only lines with more than three tokens carry attribute names; the first three tokens are
	 * skipped as coordinate names.
	 */
	public void lireNoms3D(final String line) {
		StringTokenizer st = new StringTokenizer(line);
		if (st.countTokens() > 3) {
			for (int i = 0; i < 3; i++)
				st.nextToken();
			readCompAttrNames(st);
		}
	}
}
