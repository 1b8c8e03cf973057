package explorer.compute.voronoi;

import java.util.Arrays;

/**
 * Immutable point with any number of coordinates. Two points are equal when all their
 * coordinates are equal.
 */
public class Pnt {

	private final double[] coords;

	public Pnt(double... coords) {
		this.coords = coords.clone();
	}

	public double coord(int i) {
		return coords[i];
	}

	/**
	 * Centre of the circle through the three 2D points of simplex. Collinear points give infinite
	 * or NaN coordinates.
	 */
	public static Pnt circumcenter(Pnt[] simplex) {
		double ax = simplex[0].coord(0), ay = simplex[0].coord(1);
		// Work relative to the first vertex to limit rounding with large coordinates
		double bx = simplex[1].coord(0)-ax, by = simplex[1].coord(1)-ay;
		double cx = simplex[2].coord(0)-ax, cy = simplex[2].coord(1)-ay;
		double d = 2*(bx*cy - by*cx);
		double b2 = bx*bx + by*by;
		double c2 = cx*cx + cy*cy;
		return new Pnt(ax + (cy*b2 - by*c2)/d, ay + (bx*c2 - cx*b2)/d);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Pnt && Arrays.equals(coords, ((Pnt) o).coords);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(coords);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Pnt(");
		for(int i = 0; i < coords.length; i++) {
			sb.append(i == 0 ? "" : ", ").append(coords[i]);
		}
		return sb.append(")").toString();
	}
}
