/*
 * Loads a properties file once, in the constructor, and serves its values through getters. Host
 * getters return the stored string as it is. The other getters split the value on runs of
 * whitespace, commas or semicolons, then parse each token into an int or float array whose first
 * cell holds the token count. Getters only read the shared Properties, so each call parses the
 * value again.
 */
package parameters;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Settings of the batch tests (Test.testclassic), read from a properties file whose keys are
 * the getter names without "get", e.g. "KnnBrut = 1 3 5" or "HostACP = localhost".
 * Arrays are returned count first: "1 3 5" gives {3, 1, 3, 5}. A missing key gives null, which
 * means the method is not tested (or, for a host, run locally).
 */
public class Parameters {

	/**
	 * Filled only by the constructor. A key that is not in the file stays absent, and its getter
	 * returns null.
	 */
	private Properties p = new Properties();

	public Parameters(String fichier) throws IOException {
		// The reader is closed even when load throws, and the IOException for a missing or
		// unreadable file reaches the caller.
		try (Reader r = new FileReader(fichier)) {
			p.load(r);
		}
	}

	private String[] valeurs(String cle) {
		String v = p.getProperty(cle);
		// Trimming first keeps outer whitespace from yielding an empty token. A leading comma or
		// semicolon still yields one, and an empty value gives a single empty token.
		return v == null ? null : v.trim().split("[\\s,;]+");
	}

	private int[] entiers(String cle) {
		String[] v = valeurs(cle);
		if (v == null) return null;
		int[] res = new int[v.length + 1];
		res[0] = v.length;
		// Example: "1, 3;5" gives the tokens 1, 3 and 5, so the result is {3, 1, 3, 5}. An empty
		// or non-integer token throws NumberFormatException.
		for (int i = 0; i < v.length; i++) res[i + 1] = Integer.parseInt(v[i]);
		return res;
	}

	private float[] reels(String cle) {
		String[] v = valeurs(cle);
		if (v == null) return null;
		float[] res = new float[v.length + 1];
		// The count is stored as a float, so "0.5 2" gives {2.0, 0.5, 2.0}.
		res[0] = v.length;
		for (int i = 0; i < v.length; i++) res[i + 1] = Float.parseFloat(v[i]);
		return res;
	}

	public String getHostACP() { return p.getProperty("HostACP"); }
	public String getHostARDp() { return p.getProperty("HostARDp"); }
	public String getHostARDpBoost() { return p.getProperty("HostARDpBoost"); }
	public String getHostKNN() { return p.getProperty("HostKNN"); }
	public String getHostKNNBoost() { return p.getProperty("HostKNNBoost"); }
	public String getHostLDA() { return p.getProperty("HostLDA"); }
	public String getHostLMNN() { return p.getProperty("HostLMNN"); }

	public int[] getKnnBrut() { return entiers("KnnBrut"); }
	public int[] getKnnRed() { return entiers("KnnRed"); }
	public int[] getKnnLDA() { return entiers("KnnLDA"); }
	public int[] getKnnARDp() { return entiers("KnnARDp"); }
	public int[] getKnnKNN() { return entiers("KnnKNN"); }
	public int[] getKnnARDpBoost() { return entiers("KnnARDpBoost"); }
	public int[] getKnnKNNBoost() { return entiers("KnnKNNBoost"); }
	public int[] getKnnLMNN() { return entiers("KnnLMNN"); }
	public int[] getARDpSigmaMin() { return entiers("ARDpSigmaMin"); }
	public int[] getKNNMin() { return entiers("KNNMin"); }
	public int[] getARDpBoostSigmaMin() { return entiers("ARDpBoostSigmaMin"); }
	public int[] getKNNBoostMin() { return entiers("KNNBoostMin"); }
	public int[] gettArdpBoost() { return entiers("tArdpBoost"); }
	public int[] gettKNNBoost() { return entiers("tKNNBoost"); }

	public float[] getARDpdiff() { return reels("ARDpdiff"); }
	public float[] getKNNdiff() { return reels("KNNdiff"); }
	public float[] getARDpBoostdiff() { return reels("ARDpBoostdiff"); }
	public float[] getKNNBoostdiff() { return reels("KNNBoostdiff"); }
}
