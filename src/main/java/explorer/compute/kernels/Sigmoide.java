/*
 * Sigmoid kernel on pairs of data rows, scaled by a and shifted by b; results always lie between
 * -1 and 1.
 */
package explorer.compute.kernels;

public class Sigmoide extends Kernel{

	private float a;
	private float b;
	
	public Sigmoide(float a, float b){
		this.a = a;
		this.b = b;
	}
	
	public void setA(float a){
		this.a = a;
	}
	
	public void setB(float b){
		this.b = b;
	}

	/**
	 * tanh(a x1.x2 + b).
	 */
	@Override
	public float k(int x1, int x2) {
		return (float)Math.tanh(a*scalaire(data[x1], data[x2]) + b);
	}
	
}
