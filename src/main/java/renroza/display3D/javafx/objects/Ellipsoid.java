package renroza.display3D.javafx.objects;

import java.io.Serializable;

import javafx.geometry.Point2D;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

/**
 * Class permettant de gérer les ellipsoides
 */
public class Ellipsoid extends MeshView implements Serializable {

	/** serialversionUID */
	private static final long serialVersionUID = 1L;

	/** Profil de l'ellipsoide */
	protected Point2D[] profile;

	/** Nombre of divisions */
	protected int divisions;

	/** Dimension de profondeur de l'ellipsoide */
	protected float profondeur;

	/** Dimension de longueur de l'ellipsoide */
	private float longueur;

	/** Dimension de largeur de l'ellipsoide */
	private float largeur;

	/**
	 * width is the x radius, length the y half-extent and depth the z radius. nbpt serves as both
	 * the profile point count and the angular division count.
	 */
	public Ellipsoid(double length, double width, double depth, int nbpt) {
		longueur = (float) length;
		largeur = (float) width;
		divisions = nbpt;
		profondeur = (float) depth;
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

	protected void createCoords() {

		// Calcul du profil (demi-ellipsoide)
		profile = new Point2D[divisions];
		double angle = 0;
		// nbpt must be at least 2. With 0 the profile[divisions - 1] write throws, and with 1 no
		// faces are produced.
		double step = Math.PI / (divisions - 1);
		for (int i = 0; i < divisions - 1; i++) {
			// This is a half ellipse in x–y, from angle 0 to PI. For 3 points the step is PI/2,
			// giving (0,L), (W,≈0) and (0,-L).
			profile[i] = new Point2D((float) (largeur * Math.sin(angle)), (float) (longueur * Math.cos(angle)));
			angle += step;

		}
		// The last point is forced onto the axis instead of using sin(PI), which rounds to a tiny
		// nonzero x. After the loop, angle has reached PI.
		profile[divisions - 1] = new Point2D(0, (float) (longueur * Math.cos(angle)));

		// Calcul des points sur l'axe z (profondeur)
		float[] pointsZ = new float[divisions];
		angle = 0;
		step = Math.PI / (divisions - 1);
		for (int i = 0; i < divisions; i++) {
			pointsZ[i] = (float) (profondeur * Math.sin(angle));
			angle += step;
		}
		// The last point is pinned to 0 for the same rounding reason as the profile's last point.
		pointsZ[divisions - 1] = pointsZ[0];

		int nbp = divisions;

		float[] coords = new float[nbp * divisions * 3];
		for (int i = 0; i < divisions; i++) {
			for (int j = 0; j < nbp; j++) {
				angle = 2 * Math.PI * i / divisions;

				// Des x du profil font des x de l'ellipsoide
				// Des y deviennent des y de l'ellipsoide
				// Les points de profondeur font des z de l'ellipsoide
				coords[i * nbp * 3 + 3 * j] = (float) (profile[j].getX() * Math.cos(angle));
				coords[i * nbp * 3 + 3 * j + 1] = (float) (profile[j].getY());
				// At profile point j the cross-section is an ellipse with x radius W·sin and z
				// radius D·sin of the same profile angle.
				coords[i * nbp * 3 + 3 * j + 2] = (float) (pointsZ[j] * Math.sin(angle));

			}

		}

		float[] texCoords = new float[nbp * (divisions + 1) * 2];
		for (int i = 0; i <= divisions; i++) {
			for (int j = 0; j < nbp; j++) {
				texCoords[i * nbp * 2 + 2 * j] = (float) i / divisions;
				texCoords[i * nbp * 2 + 2 * j + 1] = (float) j / (nbp - 1);
			}
		}
		// The face layout is the same as in AxisShape: 12 ints per quad. Point indices wrap
		// through pRight, while texture indices use tRight.
		int[] faces = new int[(nbp - 1) * divisions * 12];
		int nbf = 0;

		// Pour chaque division
		for (int i = 0; i < divisions; i++) {
			int left = i * nbp; // Ligne de gauche
			int pRight = (i + 1) % divisions * nbp; // Ligne de droite
			int tRight = (i + 1) * nbp; // Ligne de droite "non circulaire"
			// Pour chaque triangle de la division (chaque point du profil-1)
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

	}

}
