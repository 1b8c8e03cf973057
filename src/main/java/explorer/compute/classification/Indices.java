/*
 * Computes the Rand index of two labelings of the same elements by sorting every unordered pair
 * into agreeing (a, b) or disagreeing (c, d) counts; main prints sample comparisons.
 */
package explorer.compute.classification;

public class Indices {

	public static float rand(final int[] classes1, final int[] classes2) {
		int a = 0, b = 0, c = 0, d = 0;
		int nbelem = classes1.length;
		if (classes2.length != nbelem) {
			// Labelings of different lengths give -1, outside the 0 to 1 range.
			return -1f;
		}
		for (int i = 0; i < nbelem; i++) {
			for (int j = i + 1; j < nbelem; j++) {
				if (classes1[i] == classes1[j] && classes2[i] == classes2[j]) {
					a++;
				} else if (classes1[i] != classes1[j]
						&& classes2[i] != classes2[j]) {
					b++;
				} else if (classes1[i] == classes1[j]
						&& classes2[i] != classes2[j]) {
					c++;
				} else if (classes1[i] != classes1[j]
						&& classes2[i] == classes2[j]) {
					d++;
				}
			}
		}
		// Example: classe1 against classe3 has 6 pairs, a = 3 and c = 3, giving 0.5; fewer than
		// two elements gives 0f/0, which is NaN.
		return (float) (a + b) / (a + b + c + d);
	}

	public static void main(final String[] args) {
		int[] classe1 = { 0, 0, 0, 0 };
        final int[] classe2 = { 1, 1, 1, 1 };
        final int[] classe3 = { 1, 1, 0, 1 };
		System.out.println(rand(classe1, classe1));
		System.out.println(rand(classe2, classe1));
		System.out.println(rand(classe1, classe2));
		System.out.println(rand(classe1, classe3));
		System.out.println(rand(classe2, classe3));
	}
}
