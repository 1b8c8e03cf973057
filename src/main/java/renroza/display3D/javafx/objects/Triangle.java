package renroza.display3D.javafx.objects;

import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

/**
 * A single triangle mesh, with one face for each side.
 */
public class Triangle extends MeshView {

public Triangle(float[] v1, float[] v2, float[] v3) {
	float[] coords = { v1[0], v1[1], v1[2], v2[0], v2[1], v2[2], v3[0], v3[1], v3[2] };
	// One texture coordinate per vertex. Each face lists pairs of point index and
	// texture-coordinate index.
	float[] texCoords = { 0f, 0f, 1f, 0f, 0.5f, 1f };
	// second face uses the reversed winding so the back side is visible too
	int[] faces = { 0, 0, 1, 1, 2, 2,
			1, 0, 0, 1, 2, 2 };
	TriangleMesh tm = new TriangleMesh();
	tm.getPoints().addAll(coords);
	tm.getTexCoords().addAll(texCoords);
	tm.getFaces().addAll(faces);

	setMesh(tm);
}

}
