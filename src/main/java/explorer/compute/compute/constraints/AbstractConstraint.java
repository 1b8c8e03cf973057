/*
 * Base class for the distance constraints. It keeps the projection, casts its projective method to
 * PMPCA, and gives subclasses the projected and source distances between object indices.
 */
package explorer.compute.compute.constraints;

import explorer.compute.compute.projection.PMPCA;
import explorer.compute.compute.projection.Projection;

public abstract class AbstractConstraint implements Constraint {

	private Projection proj;

	protected PMPCA pca;
	protected double cConstant;
	protected int id;

	public AbstractConstraint(Projection p) {
		setProjection(p);
	}

	public int getId() {
		return id;
	}

	public void setProjection(Projection p) {
		this.proj = p;
		// The cast throws ClassCastException when the projection's method is not a PMPCA, so every
		// constraint needs a PMPCA-backed projection.
		this.pca = (PMPCA) proj.getProjectiveMethod();
	}

	protected float distanceProj(int a, int b) {
		return proj.getDistance(a, b);
	}

	protected float distanceSource(int a, int b) {
		return pca.getDistance(a, b);
	}


}
