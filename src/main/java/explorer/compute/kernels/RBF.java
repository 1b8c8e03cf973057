/*
 * Gaussian kernel exp(−d²/(2o)²) on Euclidean distance; with o=1 and d=2 it gives e^−1.
 */
package explorer.compute.kernels;

public class RBF extends Kernel{

	private float o;
	
	public RBF(float o){
		this.o = o;
	}
	
	public void setSigma(float o){
		this.o = o;
	}

	@Override
	public float k(int x1, int x2) {
		return (float)Math.exp(-(Math.pow(Kernel.distance(data[x1], data[x2]),2) / Math.pow(2f*o,2)));
	}
	
}
