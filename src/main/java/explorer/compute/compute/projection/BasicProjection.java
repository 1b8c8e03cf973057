package explorer.compute.compute.projection;

import renroza.data.Coordinates;

/**
 * Base for projections. It holds the axes, the projective method and an id, and exposes the
 * inherited tab3D as the coordinate table.
 */
public abstract class BasicProjection   extends Coordinates  implements Projection {

    protected ProjectiveMethod pm;
    protected int[] axes;
    private String id;

    // Methodes

    /**
     * Get the identifier of the projection.
     */
    public String getId() {
        return id;
    }

    /**
     * Set the identifier of the projection.
     */
    public void setId(String s) {
        id = s;
    }

    /**
     * The projective method assigned.
     */
    public ProjectiveMethod getProjectiveMethod() {
        return pm;
    }

    /**
     * The ith axis
     */
    public int getAxis(int i) {
        // An index outside the axes returns -1 instead of throwing, so callers must check for it.
        if (i>=0 && i<axes.length)
            return axes[i];
        else
            return -1;
    }

    /**
     * The projective axes
     */
    public int[] getAxes() {
        return axes;
    }

    /**
     * Return the coordinates.
     */
    public float[][] getCoordinates() {
        return tab3D;
    }

    /**
     * Return the distance between two dataObjects.
     */
    public float getDistance(int a, int b) {
        // The Euclidean distance over every column, using the width of row 0 for all rows. For
        // example, (0,0) and (3,4) give 5.
        int nbdim = tab3D[0].length;
        double dist = 0;
        for (int i = 0; i < nbdim; i++) {
            dist += ((tab3D[a][i] - tab3D[b][i]) * (tab3D[a][i] - tab3D[b][i]));
        }
        return (float) Math.sqrt(dist);
    }
}
