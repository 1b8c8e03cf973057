/*
 * Scales each attribute to unit root mean square and, when centered, first shifts it to zero mean,
 * which standardizes it.
 */
package explorer.compute.compute.projection.conditionning;

public class ReduceConditioning
    extends CenterConditioning {

  protected float[] factor;

  public ReduceConditioning(boolean c) {
    super(c);
  }

  @Override
  protected void doCondition() {
    factor = new float[nbattr];
    int j;
    Double d;

    // Both branches sum squared deviations from the offset. When centered, the data have already
    // been shifted. When not, the offset is all zeros. Example: centered values -1 and 1 give
    // sqrt(2/2) = 1. A zero result becomes 1 to avoid dividing by zero.
    for (int i = 0; i < nbattr; i++) {
      float coef = 0;
      if (centered) {
        for (int j1 = 0; j1 < nbobj; j1++) {
          coef += data[j1][i] * data[j1][i];
        }
      } else {
        for (j = 0; j < nbobj; j++) {
          coef += ( (data[j][i] - offset[i]) * (data[j][i] - offset[i]));
        }
      }
      d = new Double(Math.sqrt(coef / nbobj));
      coef = d.floatValue();
      if (coef == 0) {
        coef = 1;
        System.out.println("Null value for variance of attribute " + i);
      }
      for (j = 0; j < nbobj; j++) {
        data[j][i] = data[j][i] / coef;
      }
      factor[i] = coef;
    }

  }

  public float[] getConditionedValue(float[] obj) {
    float[] res = new float[nbattr];
    for (int i = 0; i < nbattr; i++) {
      res[i] = (obj[i] - offset[i]) / factor[i];
    }
    return res;
  }

  @Override
  public int getType() {
    return ConditioningFactory.REDUCE;
  }

}
