package explorer.compute.classification;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class MinkowskiTest {

	/**
	 * Three groups of three points; on the way to two classes a dropped colour meets a point whose
	 * neighbours hold every colour left.
	 */
	@Test
	public void everyPointEndsInAKeptClass() {
		float[][] p = {{0, 2, 0}, {0, 0, 0}, {1, 2, 0}, {12, 12, 0}, {10, 12, 1}, {11, 12, 1}, {22, 0, 2},
				{21, 2, 1}, {22, 2, 1}};
		Minkowski m = new Minkowski(p, 2);
		assertTrue(m.getNbClasses() >= 1);
		for (int c : m.getClasses()) assertTrue(c >= 0 && c < m.getNbClasses());
	}
}
