package Jama;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;

import renroza.compute.compute.ComputeInfo;

/**
 * Takes the place of the Jama jar's class, with the same public API plus the constructor with a
 * progress callback and getV2(). The matrices given here are symmetric (covariance, Gram, LDA);
 * the eigenvalues and the eigenvector columns are sorted by descending eigenvalue.
 */
public class EigenvalueDecomposition implements java.io.Serializable {

	private static final long serialVersionUID = 1;

	private int n;
	private double[] d;
	private double[][] V;

	public EigenvalueDecomposition(Matrix Arg) {
		this(Arg, null);
	}

	/**
	 * info may be null.
	 */
	public EigenvalueDecomposition(Matrix Arg, ComputeInfo info) {
		n = Arg.getColumnDimension();
		if (info != null) info.subtaskSetOn("eigen", 0);
		double[][] A = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				A[i][j] = (Arg.get(i, j) + Arg.get(j, i)) / 2;
		EigenDecomposition ed = new EigenDecomposition(new Array2DRowRealMatrix(A, false));
		double[] ev = ed.getRealEigenvalues();
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) order[i] = i;
		java.util.Arrays.sort(order, (a, b) -> Double.compare(ev[b], ev[a]));
		d = new double[n];
		V = new double[n][n];
		for (int j = 0; j < n; j++) {
			d[j] = ev[order[j]];
			double[] v = ed.getEigenvector(order[j]).toArray();
			for (int i = 0; i < n; i++) V[i][j] = v[i];
		}
		if (info != null) info.subtaskSetOff();
	}

	/**
	 * V as an array: row = component, column = eigenvector, by descending eigenvalue.
	 */
	public double[][] getV2() {
		return new Matrix(V).getArrayCopy();
	}

	public Matrix getV() {
		return new Matrix(V, n, n);
	}

	public double[] getRealEigenvalues() {
		return d.clone();
	}

	public double[] getImagEigenvalues() {
		return new double[n];
	}

	public Matrix getD() {
		Matrix X = new Matrix(n, n);
		for (int i = 0; i < n; i++) X.set(i, i, d[i]);
		return X;
	}
}
