package explorer.compute.kernels;

public class Polynomial extends Kernel{

	private int n;
	
	public Polynomial(int n){
		this.n = n;
	}
	
	public void setN(int n){
		this.n = n;
	}

	/**
	 * (x1.x2 + 1)^n: orthogonal rows give 1 whatever n.
	 */
	@Override
	public float k(int x1, int x2) {
		return (float)Math.pow(scalaire(data[x1], data[x2]) + 1, n);
	}
	
}
