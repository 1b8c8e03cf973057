/*
 * Three-axis view of a ProjectiveMethod whose 3D table comes from the method's creerProjection3D
 * for the chosen axes.
 */
package explorer.compute.compute.projection;

public class StandardProjection
    extends BasicProjection {

  public StandardProjection(ProjectiveMethod pm) {
    this(pm, new int[] {
         0, 1, 2});
  }

  public StandardProjection(ProjectiveMethod pm, int[] dims) {
    this.pm = pm;
    axes = dims;
    int nbd = pm.getNbDimensions();
    // Axes beyond the method's dimensions become -1, and this changes the caller's array. Example:
    // with 2 dimensions, the default {0,1,2} becomes {0,1,-1} and prints as "[0,1,-1]".
    for (int i = 0; i < axes.length; i++) {
      if (axes[i] >= nbd) {
        axes[i] = -1;
      }
    }
    tab3D = pm.creerProjection3D(axes);
  }

  public String toString() {
    StringBuilder str = new StringBuilder("[");
    if (axes.length > 0) {
      str.append(axes[0]);
      for (int i = 1; i < axes.length; i++) {
        str.append(new StringBuilder(",").append(axes[i]).toString());
      }
    }
    str.append("]");
    return str.toString();
  }

}
