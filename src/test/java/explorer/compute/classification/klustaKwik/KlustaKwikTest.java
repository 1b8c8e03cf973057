/*
 * Runs KlustaKwik on one group of 30 points, then on two, and checks that it finds as many
 * clusters as groups, that each cluster holds points of a single group, and that pointsParCluster
 * has one entry per cluster.
 */
package explorer.compute.classification.klustaKwik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

public class KlustaKwikTest {

	static float[][] groups(int n, Random r) {
		float[][] p = new float[30 * n][];
		for (int i = 0; i < p.length; i++) {
			// Group g is centred at (0.4g, 0.4(g%2), 0) with spread 0.05, so groups 0 and 1 lie
			// about 0.57 apart.
			int g = i / 30;
			p[i] = new float[] {g * 0.4f + 0.05f * (float) r.nextGaussian(), (g % 2) * 0.4f + 0.05f * (float) r.nextGaussian(),
					0.05f * (float) r.nextGaussian()};
		}
		return p;
	}

	/** The number of clusters is found from the data: one or two separated groups. */
	@Test
	public void findsTheNumberOfGroups() {
		// Both rounds draw from this one generator, so the two-group data follows what the first
		// round drew.
		Random r = new Random(4);
		for (int n = 1; n <= 2; n++) {
			KlustaKwik k = new KlustaKwik();
			k.Klusta(groups(n, r));
			assertEquals(n, k.getClusters().length, n + " groups");
			// Point i belongs to group i/30; every member must share the group of the cluster's
			// first point.
			for (int[] cluster : k.getClusters())
				for (int i : cluster) assertEquals(cluster[0] / 30, i / 30, "point " + i);
			assertEquals(n, k.pointsParCluster.length);
		}
	}
}
