package explorer.compute.kernels;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * Each kernel's value on small rows whose answer is known.
 */
public class KernelsTest {

	static final float[][] DATA = { { 1, 2 }, { 3, -1 }, { 0, 0 } };

	@Test
	public void innerProductKernels() {
		// x0.x1 = 3 - 2 = 1; x0.x0 = 5; x0.x2 = 0
		Lineaire lin = new Lineaire();
		lin.setData(DATA);
		assertEquals(1f, lin.k(0, 1));
		assertEquals(5f, lin.k(0, 0));
		lin.setMoyennes(new float[] { 1, 2 }); // centred on x0: (0,0).(2,-3) = 0
		assertEquals(0f, lin.k(0, 1));
		assertEquals(13f, lin.k(1, 1));

		Polynomial p = new Polynomial(2);
		p.setData(DATA);
		assertEquals(4f, p.k(0, 1)); // (1+1)^2
		assertEquals(36f, p.k(0, 0)); // (5+1)^2
		assertEquals(1f, p.k(0, 2)); // orthogonal rows
		p.setN(3);
		assertEquals(8f, p.k(0, 1));

		Sigmoide s = new Sigmoide(2, 1);
		s.setData(DATA);
		assertEquals((float) Math.tanh(3), s.k(0, 1), 1e-6); // tanh(2*1+1)
		assertEquals((float) Math.tanh(1), s.k(0, 2), 1e-6);
		s.setA(0.5f);
		s.setB(-1);
		assertEquals((float) Math.tanh(1.5), s.k(0, 0), 1e-6); // tanh(0.5*5-1)
	}

	@Test
	public void rbfKernel() {
		RBF r = new RBF(1);
		r.setData(DATA);
		assertEquals(1f, r.k(1, 1));
		// |x0-x1|^2 = 4 + 9 = 13, over (2*sigma)^2
		assertEquals((float) Math.exp(-13 / 4.0), r.k(0, 1), 1e-6);
		r.setSigma(2);
		assertEquals((float) Math.exp(-13 / 16.0), r.k(0, 1), 1e-6);
	}

	@Test
	public void graphKernels() {
		// An L: (0,0)-(1,0)-(1,1). With one neighbour the graph is the chain 0-1-2, so the
		// geodesic 0-2 is 2 (not sqrt 2): points -1, 0, 1 on a line, whose centred products are
		// [[1,0,-1],[0,0,0],[-1,0,1]].
		ISOMAP iso = new ISOMAP(1);
		iso.setData(new float[][] { { 0, 0 }, { 1, 0 }, { 1, 1 } });
		double[][] b = iso.getScalaireMatrix();
		double[][] expected = { { 1, 0, -1 }, { 0, 0, 0 }, { -1, 0, 1 } };
		for (int i = 0; i < 3; i++)
			assertArrayEquals(expected[i], b[i], 1e-5);
		assertEquals(1f, iso.k(0, 0), 1e-5);
		boolean[][] g = iso.getProjections();
		assertTrue(g[0][1] && g[2][1] && !g[0][2] && !g[2][0]);
		iso.setNbVoisin(2); // all pairs are neighbours now: centred (0,0).(1,1) around (2/3,1/3)
		assertEquals(-4 / 9.0, iso.getScalaireMatrix()[0][2], 1e-5);

		// LLE on a line: the middle point is rebuilt from its two neighbours with weights 1/2, and
		// each kernel row W + W' - W'W sums to 1.
		LLE lle = new LLE(2);
		lle.setData(new float[][] { { 0 }, { 1 }, { 2 } });
		double[][] k = lle.getScalaireMatrix();
		for (int i = 0; i < 3; i++) {
			double sum = 0;
			for (int j = 0; j < 3; j++) sum += k[i][j];
			assertEquals(1, sum, 1e-4, "row " + i);
		}
		assertEquals(k[0][1], lle.k(0, 1), 1e-6);
	}
}
