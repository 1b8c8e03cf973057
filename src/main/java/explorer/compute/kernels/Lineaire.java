/*
 * Linear kernel: dot product of two data rows, centred when means are set.
 */
package explorer.compute.kernels;

public class Lineaire extends Kernel{

	@Override
	public float k(int x1, int x2) {
		return scalaire(data[x1],data[x2]);
	}
}
