package renroza.display3D.javafx.objects;

import javafx.geometry.Point2D;

/**
 * Create a cone. It's a subclass of AxisShape
 *
 */
public class Cone extends AxisShape {

	/** Create a cone with default parameters */
	public Cone() {
		this(5, 10, 20);
	}

	/**
	 * Create a cone with parameters
	 * 
	 * @param radius
	 *            radius of the base
	 * @param height
	 *            height of the cone
	 * @param nbfacets
	 *            number of facets
	 */
	public Cone(float radius, float height, int nbfacets) {

		// The apex is at -height/2, the top in JavaFX. The rim and the base centre are at
		// +height/2. Defaults give (0,-5), (5,5), (0,5).
		super(new Point2D[] { new Point2D(0, -height / 2), new Point2D(radius, height / 2), new Point2D(0, height / 2) },
				nbfacets);

	}
}
