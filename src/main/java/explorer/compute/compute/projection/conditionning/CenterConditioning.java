/*
 * Optionally centers each attribute column on its mean, in place. Its condition() runs
 * computeOffset, center and doCondition in that order. Subclasses override the offset or the
 * scaling step and rely on the offset being set, and the data being centered, before doCondition
 * runs. getConditionedValue applies the same stored offset to a new object, so it works only after
 * condition().
 */
package explorer.compute.compute.projection.conditionning;

import java.util.Arrays;

public class CenterConditioning implements Conditioning {

  protected boolean centered;
  protected float[] offset;

  protected float[][] data;

  protected int nbattr;

  protected int nbobj;

  public CenterConditioning(boolean c) {
    centered = c;
  }

  public boolean isCentered() {
    return centered;
  }

  /**
   * The rows of d are modified in place and the same array is returned. d needs at least one row,
   * because the attribute count is read from row 0.
   */
  public float[][] condition(float[][] d) {
    data = d;
    nbobj = data.length;
    nbattr = data[0].length;
    computeOffset();
    center();
    doCondition();
    return data;
  }

  protected void center() {
    if (!centered) {
      return;
    }
    for (int i = 0; i < nbattr; i++) {
      for (int j = 0; j < nbobj; j++) {
        data[j][i] -= offset[i];
      }
    }
  }

  /**
   * When not centered, the offset stays all zeros, so getConditionedValue returns an unchanged
   * copy.
   */
  protected void computeOffset() {
    offset = new float[nbattr];
    Arrays.fill(offset, 0);
    if (!centered) {
      return;
    }
    for (int i = 0; i < nbattr; i++) {
      for (int j = 0; j < nbobj; j++) {
        if (j % 500 == 0) {
        }
        offset[i] = offset[i] + data[j][i];
      }
      offset[i] /= nbobj;
    }
  }

  protected void doCondition() {

  }

  public float[] getConditionedValue(float[] obj) {
    float[] res = new float[nbattr];
    for (int i = 0; i < nbattr; i++) {
      res[i] = obj[i] - offset[i];
    }
    return res;
  }

  @Override
  public int getType() {
    return ConditioningFactory.RAW;
  }

}
