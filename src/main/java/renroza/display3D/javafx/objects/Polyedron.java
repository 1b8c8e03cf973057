package renroza.display3D.javafx.objects;

import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

/**
 * A polyedron. Made of one single triangleMesh.
 * 
 *
 */
public class Polyedron extends MeshView {

	/**
	 * Polyedron constructor. Create one TriangleMesh containing all the objects
	 * 
	 * @param shape
	 *            coordinates of the polyedron.<br>
	 *            1st dimension : facet<br>
	 *            2nd dimension : point (index). Size must be 3<br>
	 *            3rd dimension : coordinate (index). Size must be 3<br>
	 */
	public Polyedron(float[][][] shape) {

		int nbsides = shape.length;

		// Facets share no vertices. Each one contributes its own three points, which is 9 floats.
		float[] coords = new float[9 * nbsides];

		// Coordinates of the points
		int shift = 0;

		// For every side of the polyedron...
		for (int side = 0; side < nbsides; side++) {
			// ... scrap every points of the side (y and z are inverted for JavaFX)
			for (int point = 0; point < 3; point++) {
				coords[shift + 3 * point] = shape[side][point][0];
				// y and z are negated to map input coordinates to JavaFX axes, the same conversion
				// as RichObjectJFX.setCoordinates.
				coords[shift + 3 * point + 1] = -shape[side][point][1];
				coords[shift + 3 * point + 2] = -shape[side][point][2];
			}
			shift += 9;
		}

		// Every facet uses the same three texture coordinates.
		float[] texCoords = new float[] { 0, 0, 0.5f, 1, 1, 0 };

		// Facets of the sides
		int[] faces = new int[12 * nbsides];

		// Coordinates and points of the faces
		int nbf = 0;
		// Inside of the facet
		for (int side = 0; side < nbsides; side++) {
			faces[nbf++] = 3 * side;
			faces[nbf++] = 0;
			faces[nbf++] = 3 * side + 1;
			faces[nbf++] = 2;
			faces[nbf++] = 3 * side + 2;
			faces[nbf++] = 1;
		}
		// Outside of the facet
		for (int side = 0; side < nbsides; side++) {
			// The first two vertices are swapped relative to the first pass, which reverses the
			// winding.
			faces[nbf++] = 3 * side + 1;
			faces[nbf++] = 0;
			faces[nbf++] = 3 * side;
			faces[nbf++] = 2;
			faces[nbf++] = 3 * side + 2;
			faces[nbf++] = 1;
		}

		TriangleMesh tm = new TriangleMesh();
		tm.getPoints().addAll(coords);
		tm.getTexCoords().addAll(texCoords);
		tm.getFaces().addAll(faces);

		setMesh(tm);

	}
}
