/*
 * Contract for preprocessing a data table and mapping new objects consistently.
 */
package explorer.compute.compute.projection.conditionning;

public interface Conditioning {

  public float[][] condition(float[][] d);

  public float[] getConditionedValue(float[] obj);

  int getType();

}
