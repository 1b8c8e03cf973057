package explorer.compute.classification.dbscan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class DBSCANTest {

	/** Two chains of five points one unit apart, and a lone point. */
	static final float[][] P = {{0, 0, 0}, {1, 0, 0}, {2, 0, 0}, {3, 0, 0}, {4, 0, 0}, {0, 10, 0}, {1, 10, 0},
			{2, 10, 0}, {3, 10, 0}, {4, 10, 0}, {20, 20, 20}};

	static int[] run(float radius, int minPts) {
		DBSCAN d = new DBSCAN(P, radius, minPts);
		d.repartition();
		return d.getClasses();
	}

	@Test
	public void clustersNoiseAndRadius() {
		// each point but the chain ends has two neighbours within 1.5: two clusters, the lone point
		// is noise (0)
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 0}, run(1.5f, 2));
		DBSCAN d = new DBSCAN(P, 1.5f, 2);
		d.repartition();
		assertEquals(3, d.getNbClasses());
		// a radius below the spacing leaves everything as noise
		assertArrayEquals(new int[11], run(0.5f, 2));
		// a radius spanning both chains joins them
		assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0}, run(10.5f, 2));
		// more neighbours needed than a chain holds: noise
		assertArrayEquals(new int[11], run(1.5f, 5));
	}
}
