/*
 * Builds a 3D crosshair marker: six boxes of one color, two along each axis, placed around an
 * empty center so the shape frames a sphere of the given radius.
 */
package renroza.display3D.javafx.objects;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Material;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;

import renroza.display3D.javafx.XForm;

public class Target extends XForm {

public Target(Color color, double radius, double length) {
	// offset centers each segment so that its inner end sits at the radius. For example, radius 10
	// and length 5 give thickness 2 and offset 12.5, so each box spans 10 to 15 from the center.
	double thickness = length / 2.5;
	double offset = radius + (length / 2);

	// All six boxes share this one material.
	PhongMaterial mat = new PhongMaterial(color);

	XForm north = createSegment(thickness, length, thickness, mat);
	north.setTranslateY(-offset);
	XForm south = createSegment(thickness, length, thickness, mat);
	south.setTranslateY(offset);
	XForm east = createSegment(length, thickness, thickness, mat);
	east.setTranslateX(offset);
	XForm west = createSegment(length, thickness, thickness, mat);
	west.setTranslateX(-offset);
	XForm back = createSegment(thickness, thickness, length, mat);
	back.setTranslateZ(offset);
	XForm front = createSegment(thickness, thickness, length, mat);
	front.setTranslateZ(-offset);

	getChildren().addAll(new Node[] { north, east, west, south, back, front });
}

private XForm createSegment(final double x, final double y, final double z, final Material mat) {
	// Each box is wrapped in its own XForm so it can be translated without moving its siblings.
	XForm segment = new XForm();
	Box b = new Box(x, y, z);
	b.setMaterial(mat);
	segment.getChildren().add(b);
	return segment;
}

}
