package explorer.compute.tools;

public class OutilsStatistiques {

	/**
	 * Percentage of true entries over all rows: 30 true out of 40 gives 75. No entry gives NaN.
	 */
	public static float pourcentageVrai(boolean[][] t) {
		int nbVrai = 0;
		int total = 0;
		for (int i = 0; i < t.length; i++) {
			for (int j = 0; j < t[i].length; j++) {
				if (t[i][j]) {
					nbVrai++;
				}
			}
			total = total + t[i].length;
		}
		return ((float) 100 * nbVrai) / total;
	}
}
