/*
 * Projection built from a weight matrix through PMAttrVal's creerProjection3D overload that takes
 * weights.
 */
package explorer.compute.compute.projection;

public class WeightedProjection
    extends BasicProjection {
  protected float[][] weights;

  public WeightedProjection(PMAttrVal method, float[][] weightMatrix) {
    this.pm = method;
    weights = weightMatrix;
    tab3D = ( (PMAttrVal) pm).creerProjection3D(weights);
  }

  public float[][] getWeights() {
    return weights;
  }

  public String toString() {
    return "Projection";
  }

}
