/*
 * Builds 200 points in 3D around three well separated centres with a fixed seed, runs KlustaKwik
 * on them, and checks that it returns exactly three groups, that no group mixes two clouds, and
 * that the clouds keep their sizes of 80, 80 and 40.
 */
package explorer.compute.classification.klustaKwik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import org.junit.jupiter.api.Test;

class KKTest
{
	/** Trois nuages gaussiens bien séparés (80, 80 et 40 points) donnent trois groupes, chacun un seul nuage. */
	@Test
	void threeSeparatedBlobsGiveThreePureClusters()
	{
		float[][] centres = {{0.5f, 0.5f, 0.5f}, {-0.5f, 0.5f, 0.5f}, {0.5f, -0.5f, -0.5f}};
		int[] blob = new int[200];
		float[][] points = new float[200][3];
		Random random = new Random(3);
		for (int i = 0; i < points.length; i++)
		{
			// Points 0 to 79 come from cloud 0, 80 to 159 from cloud 1 and 160 to 199 from cloud
			// 2; these labels serve only to check the groups.
			blob[i] = i < 80 ? 0 : i < 160 ? 1 : 2;
			for (int d = 0; d < 3; d++)
				points[i][d] = centres[blob[i]][d] + 0.03f * (float) random.nextGaussian();
		}

		KlustaKwik k = new KlustaKwik();
		k.Klusta(points);

		int[][] groups = k.getClusters();
		assertEquals(3, groups.length);
		int[] sizes = new int[3];
		for (int[] group : groups)
		{
			for (int i : group)
				assertEquals(blob[group[0]], blob[i], "group mixes two blobs");
			// A group is matched to the cloud of its first point.
			sizes[blob[group[0]]] = group.length;
		}
		assertEquals(80, sizes[0]);
		assertEquals(80, sizes[1]);
		assertEquals(40, sizes[2]);
	}
}
