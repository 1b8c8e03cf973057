/*
 * Maps conditioning names or ranks to Conditioning instances. The rank constants 0, 1 and 2 match
 * the indices of getCondMeths, so a name's position in that list can be passed to
 * createConditioning(int).
 */
package explorer.compute.compute.projection.conditionning;

import java.util.ArrayList;
import java.util.List;

import renroza.international.Messages;

public class ConditioningFactory {

  public static final int RAW = 0;

  public static final int NORMALIZE = RAW + 1;
  public static final int REDUCE = NORMALIZE + 1;

  public static final String STR_RAW = Messages.getString("tpgpre_rawdata");

  public static final String STR_NORMALIZE = Messages.getString(
      "tpgpre_normdist");
  public static final String STR_REDUCE = Messages.getString("tpgpre_reduced");

  private static List<String> condmeths = null;

  /**
   * This is initialized lazily under synchronization, and every call returns the same shared list.
   */
  public synchronized static List<String> getCondMeths() {
    if (condmeths == null) {
      condmeths = new ArrayList<String>(3);
      condmeths.add(0, STR_RAW);
      condmeths.add(1, STR_NORMALIZE);
      condmeths.add(2, STR_REDUCE);
    }
    return condmeths;
  }

  /**
   * The name is compared against localized strings fetched with the same keys as the STR_
   * constants. Any name matching none of them, and any rank other than 0, 1 or 2 below, gives
   * NoConditioning.
   */
  public static Conditioning createConditioning(String name, boolean centered) {
    if (name.equals(Messages.getString("tpgpre_rawdata"))) {
      return new CenterConditioning(centered);
    } else if (name.equals(Messages.getString("tpgpre_normdist"))) {
      return new NormalizedConditioning(centered);
    } else if (name.equals(Messages.getString("tpgpre_reduced"))) {
      return new ReduceConditioning(centered);
    } else {
      return new NoConditioning();
    }
  }

  public static Conditioning createConditioning(int rank, boolean centered) {
    switch (rank) {
      case RAW:
        return new CenterConditioning(centered);
      case NORMALIZE:
        return new NormalizedConditioning(centered);
      case REDUCE:
        return new ReduceConditioning(centered);
      default:
        return new NoConditioning();
    }
  }

}
