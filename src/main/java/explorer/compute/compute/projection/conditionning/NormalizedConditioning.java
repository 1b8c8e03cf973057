/*
 * Scales each attribute by half its range and, when centered, first shifts it by its midrange.
 * Centered values then fall in [-1, 1]. Example: with values 2 and 10 centered, the data become -4
 * and 4, the half range is 4, and the results are -1 and 1.
 */
package explorer.compute.compute.projection.conditionning;

public class NormalizedConditioning
    extends CenterConditioning {

  protected float[] factor;

  public NormalizedConditioning(boolean c) {
    super(c);
  }

  /**
   * The offset is the midrange when centered, else all zeros, as the table is then not shifted.
   * Example: values 2 and 10 give offset 6.
   */
  @Override
  protected void computeOffset() {
    offset = new float[nbattr];
    if (!centered) {
      return;
    }
    for (int i = 0, k = 0; i < nbattr; i++) {
      float inf = data[k][i];
      float sup = data[k][i];
      for (int j = k + 1; j < nbobj; j++) {
        if (data[j][i] < inf) {
          inf = data[j][i];
        }
        if (data[j][i] > sup) {
          sup = data[j][i];
        }
      }
      offset[i] = (inf + sup) / 2;
    }
  }

  /**
   * The range is measured on data already shifted by center(), and shifting does not change it.
   * Uncentered, the same values 2 and 10 give a factor of 4, so they become 0.5 and 2.5. A
   * constant column would give 0, so its factor is set to 1 to avoid division by zero.
   */
  protected void doCondition() {
    factor = new float[nbattr];

    for (int i = 0, k = 0; i < nbattr; i++) {
      float inf = data[k][i];
      float sup = data[k][i];
      int j;
      for (j = k + 1; j < nbobj; j++) {
        if (data[j][i] < inf) {
          inf = data[j][i];
        }
        if (data[j][i] > sup) {
          sup = data[j][i];
        }
      }
      float coef = (sup - inf) / 2;
      if (coef == 0) {
        coef = 1;
        System.out.println("Unique value for attribute " + i);
      }
      for (j = 0; j < nbobj; j++) {
        data[j][i] = data[j][i] / coef;
      }
      factor[i] = coef;
    }
  }

  /**
   * Applies the stored offset and factor, so new objects land on the same scale as the conditioned
   * table.
   */
  public float[] getConditionedValue(float[] obj) {
    float[] res = new float[nbattr];
    for (int i = 0; i < nbattr; i++) {
      res[i] = (obj[i] - offset[i]) / factor[i];
    }
    return res;
  }

  @Override
  public int getType() {
    return ConditioningFactory.NORMALIZE;
  }

}
