package renroza.display3D.javafx.objects;

import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

// Create a cone built directly as a TriangleMesh

public class ConeOld extends MeshView {

	public ConeOld() {
		this(5, 10, 20);
	}

	public ConeOld(float radius, float height, int nbfacets) {
		
		// Creation des points et coordonnees de textures
		float[] points = new float[(nbfacets + 2) * 3];
		// Creation du point du sommet
		int indApex = nbfacets * 3;
		points[indApex] = 0;
		points[indApex + 1] = -height / 2;
		points[indApex + 2] = 0;
		// Creation du point du centre de la base
		int indBase = (nbfacets + 1) * 3;
		points[indBase] = 0;
		points[indBase + 1] = height / 2;
		points[indBase + 2] = 0;

		double step = 2 * Math.PI / nbfacets;
		double angle = 0;
		for (int i = 0; i < nbfacets; i++) {
			points[3 * i] = (float) (radius * Math.cos(angle));
			points[3 * i + 1] = height / 2;
			// z is negated, so the rim runs the other way around y than a plain cos/sin circle.
			points[3 * i + 2] = -(float) (radius * Math.sin(angle));
			angle += step;

		}
		// All faces share these three texture coordinates.
		float[] texCoords = { 0, 0, 0.5f, 1, 1, 0 };

		// Creation des indices
		int[] faces = new int[nbfacets * 12];

		// Creation des faces du cone (vers le sommet) et des coordonnees de texture
		int indFace = 0;
		for (int i = 0; i < nbfacets; i++) {
			faces[indFace] = i;
			faces[indFace + 1] = 0;
			faces[indFace + 2] = nbfacets;
			faces[indFace + 3] = 2;
			faces[indFace + 4] = i + 1;
			faces[indFace + 5] = 1;
			indFace += 6;

		}
		// The last side triangle would point to rim index nbfacets, the apex, so its third point
		// is rewrapped to rim point 0.
		faces[indFace - 2] = 0;

		// Creation des faces de la base (vers le centre) et des coordonnees de textures
		for (int i = nbfacets - 1; i >= 0; i--) {
			faces[indFace] = i;
			faces[indFace + 1] = 0;
			faces[indFace + 2] = nbfacets + 1;
			faces[indFace + 3] = 2;
			faces[indFace + 4] = i - 1;
			faces[indFace + 5] = 1;

			indFace += 6;

		}
		// The last base iteration (i = 0) wrote index -1, so it is wrapped to rim point
		// nbfacets-1.
		faces[indFace - 2] = nbfacets - 1;

		TriangleMesh tm = new TriangleMesh();
		tm.getPoints().addAll(points);
		tm.getTexCoords().addAll(texCoords);
		tm.getFaces().addAll(faces);

		setMesh(tm);

	}
}
