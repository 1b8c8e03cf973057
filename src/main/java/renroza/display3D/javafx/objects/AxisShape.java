package renroza.display3D.javafx.objects;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

/**
 * Abstract class of shapes with axis symmetry.<br>
 * Instantiate only subclasses of this class.
 *
 */
public abstract class AxisShape extends MeshView {

	/** 2D profile of the shape */
	private Point2D[] profile;

	/** number of divisions of the shape */
	private int divisions;

	/**
	 * Empty constructor
	 */
	public AxisShape() {

	}

	/**
	 * Create an axis symmetry shape
	 * 
	 * @param points
	 *            profile of the shape
	 * @param divisions
	 *            number of divisions
	 */
	public AxisShape(Point2D[] points, int divisions) {

		// Both fields must be set before tracer(), which reads them. The empty constructor leaves
		// profile null and builds no mesh.
		profile = points;
		this.divisions = divisions;
		tracer();

	}

	/** Build the mesh and set the material of the shape */
	protected void tracer() {

		createCoords();

		PhongMaterial mat = new PhongMaterial();
		mat.setDiffuseColor(Color.BLACK);
		mat.setSpecularColor(Color.WHITE);
		setMaterial(mat);

	}

	/**
	 * Create the coordinates
	 */
	protected void createCoords() {

		int nbp = profile.length;

		// The profile must start and end on the axis so the revolved surface closes at both poles.
		// An empty profile fails at profile[0].
		if (profile[0].getX() == 0 && profile[nbp - 1].getX() == 0) {
			// Ring i holds the nbp profile points rotated by angle i, at vertex index i*nbp+j. For
			// example, nbp 3 and 20 divisions give 60 points and 180 floats.
			float[] coords = new float[nbp * divisions * 3];
			for (int i = 0; i < divisions; i++) {
				for (int j = 0; j < nbp; j++) {
					double angle = 2 * Math.PI * i / divisions;

					// Des x du profil font des x et des z du cone
					// Des y deviennent des y
					// Des x du profil font aussi des z et des x du cone
					coords[i * nbp * 3 + 3 * j] = (float) (profile[j].getX() * Math.cos(angle));
					coords[i * nbp * 3 + 3 * j + 1] = (float) (profile[j].getY());
					coords[i * nbp * 3 + 3 * j + 2] = (float) (profile[j].getX() * Math.sin(angle));

				}

			}

			// There are divisions+1 texture columns so the seam can use u = 1 while the points
			// wrap back to ring 0.
			float[] texCoords = new float[nbp * (divisions + 1) * 2];
			for (int i = 0; i <= divisions; i++) {
				for (int j = 0; j < nbp; j++) {
					texCoords[i * nbp * 2 + 2 * j] = (float) i / divisions;
					texCoords[i * nbp * 2 + 2 * j + 1] = (float) j / (nbp - 1);
				}
			}
			// Each profile segment in each division is two triangles of three (point, texcoord)
			// pairs, which is 12 ints.
			int[] faces = new int[(nbp - 1) * divisions * 12];
			int nbf = 0;

			// Pour chaque division
			for (int i = 0; i < divisions; i++) {
				int left = i * nbp; // Ligne de gauche
				// Point indices wrap to ring 0 for the last division. tRight does not wrap, so the
				// texture columns stay monotonic.
				int pRight = (i + 1) % divisions * nbp; // Ligne de droite
				int tRight = (i + 1) * nbp; // Ligne de droite "non circulaire"
				// Pour chaque triangle de la division (chaque point du
				// profil-1)
				for (int j = 0; j < nbp - 1; j++) {
					int top = j;
					int bottom = j + 1;
					// 1er triangle
					faces[nbf++] = left + top;
					faces[nbf++] = left + top;
					faces[nbf++] = left + bottom;
					faces[nbf++] = left + bottom;
					faces[nbf++] = pRight + bottom;
					faces[nbf++] = tRight + bottom;
					// 2eme triangle
					faces[nbf++] = left + top;
					faces[nbf++] = left + top;
					faces[nbf++] = pRight + bottom;
					faces[nbf++] = tRight + bottom;
					faces[nbf++] = pRight + top;
					faces[nbf++] = tRight + top;
				}
			}

			TriangleMesh tm = new TriangleMesh();

			tm.getPoints().addAll(coords);
			tm.getTexCoords().addAll(texCoords);
			tm.getFaces().addAll(faces);
			setMesh(tm);

		} else {
			throw new IllegalArgumentException("First and last point x must be 0");

		}
	}

}
