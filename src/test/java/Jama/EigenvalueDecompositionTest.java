/*
 * Checks the eigen decomposition of a symmetric 3×3 matrix: that the eigenvalues come in
 * descending order, that getV2 holds the eigenvectors as columns, that A·v = λ·v holds for each
 * column, and that Matrix.eig() gives the same eigenvalues.
 */
package Jama;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class EigenvalueDecompositionTest {

	/**
	 * [[2,1],[1,2]] has eigenvalues 3 then 1 (descending), with vectors (1,1)/√2 and (1,-1)/√2 as
	 * columns; Matrix.eig() gives the same class, and a null progress callback is accepted.
	 */
	@Test
	public void eigenvaluesDescendingAndVectorsAsColumns() {
		Matrix a = new Matrix(new double[][] { { 2, 1, 0 }, { 1, 2, 0 }, { 0, 0, 5 } });
		EigenvalueDecomposition ed = new EigenvalueDecomposition(a, null);
		assertArrayEquals(new double[] { 5, 3, 1 }, ed.getRealEigenvalues(), 1e-9);
		double[][] v = ed.getV2();
		double r = Math.sqrt(0.5);
		// Eigenvector signs are free, so the test fixes only magnitudes and relative signs. Column
		// 0 is (0,0,±1) for 5, column 1 has equal entries ±√½ for 3, and column 2 has opposite
		// entries for 1.
		assertEquals(1, Math.abs(v[2][0]), 1e-9);
		assertEquals(r, Math.abs(v[0][1]), 1e-9);
		assertEquals(v[0][1], v[1][1], 1e-9);
		assertEquals(r, Math.abs(v[0][2]), 1e-9);
		assertEquals(-v[0][2], v[1][2], 1e-9);
		for (int j = 0; j < 3; j++) {
			// getMatrix(0, 2, j, j) takes column j as a 3×1 matrix before multiplying it by A.
			double[] av = a.times(new Matrix(v).getMatrix(0, 2, j, j)).getColumnPackedCopy();
			for (int i = 0; i < 3; i++)
				assertEquals(ed.getRealEigenvalues()[j] * v[i][j], av[i], 1e-9);
		}
		assertArrayEquals(ed.getRealEigenvalues(), a.eig().getRealEigenvalues(), 1e-9);
	}
}
