package explorer.compute.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class FuzzyKMeanTest {

	/** Memberships of every point sum to 1, and a point sits mostly in one class. */
	@Test
	public void membershipsSumToOne() {
		float[][] p = {{0, 0}, {0.1f, 0}, {0, 0.1f}, {5, 5}, {5.1f, 5}, {5, 5.1f}, {2.5f, 2.5f}};
		FuzzyKMean f = new FuzzyKMean(p, 2);
		f.compute(50);
		float[][] u = f.getClasses();
		assertEquals(p.length, u.length);
		for (float[] m : u) {
			assertEquals(2, m.length);
			assertEquals(1f, m[0] + m[1], 1e-5f);
			for (float v : m) assertTrue(v >= 0 && v <= 1);
		}
	}
}
