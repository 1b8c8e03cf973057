/*
 * Leaves data untouched. condition() returns the same array, and getConditionedValue returns a
 * copy of the object. Its type reports RAW.
 */
package explorer.compute.compute.projection.conditionning;

public class NoConditioning
    implements Conditioning {

  public float[][] condition(float[][] d) {
    return d;
  }

  public float[] getConditionedValue(float[] obj) {
    return obj.clone();
  }

  @Override
  public int getType() {
    return ConditioningFactory.RAW;
  }

}
