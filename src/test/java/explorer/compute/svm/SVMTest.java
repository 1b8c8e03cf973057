package explorer.compute.svm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class SVMTest {

	/**
	 * Two separable classes on the x axis, +1 left of -1: h(x) = w.x - b has the sign of the target,
	 * targets 0 are ignored, and the plane lies between the classes.
	 */
	@Test
	public void decisionValuesFollowTheTargets() {
		float[][] p = {{-3, 0}, {-2, 1}, {-2, -1}, {2, 1}, {2, -1}, {3, 0}, {0, 5}};
		float[] t = {1, 1, 1, -1, -1, -1, 0};
		SVM svm = new SVM(t, p);
		svm.computeSVM();
		svm.computeHx();
		for (int i = 0; i < 6; i++) {
			assertEquals(Math.signum(t[i]), Math.signum(svm.getHxAt(i)), "object " + i);
			assertEquals(svm.getWi(0) * p[i][0] + svm.getWi(1) * p[i][1] - svm.getB(), svm.getHxAt(i), 1e-4);
		}
		assertTrue(svm.getWi(0) < 0);
		float x0 = svm.getB() / svm.getWi(0);
		assertTrue(x0 > -2 && x0 < 2, "plane between the classes: " + x0);

		// a second training (the draw button pressed again) gives the same plane
		float b = svm.getB(), w0 = svm.getWi(0);
		svm.computeSVM();
		svm.computeHx();
		assertEquals(b, svm.getB(), 1e-4);
		assertEquals(w0, svm.getWi(0), 1e-4);
	}
}
