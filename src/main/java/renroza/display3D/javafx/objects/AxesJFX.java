/*
 * Builds JavaFX groups that serve as a 3D frame of reference: `createAxes` maps an integer kind to
 * one of five builders. `scolor` and `xlstats` start from `lesAxes` and then recolor it or add
 * ticks, so they rely on the order of its children. Style 0 gives white specular highlights and
 * any other style gives darker ones. All geometry is sized from the constant half-length and
 * width.
 */
package renroza.display3D.javafx.objects;

import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.CullFace;
import javafx.scene.shape.DrawMode;
import javafx.scene.shape.Sphere;
import javafx.scene.text.Text;

import renroza.display3D.javafx.XForm;

/**
 * Class creating the axes box.<br>
 * Axes type : 0 = axes, 1 = cube, 2 = scolor, 3 = xlstats, 4 = spheres.<br>
 * Style 0 and other styles use different specular colors.
 */
public class AxesJFX {

	/**
	 * Half-length of each axis. Cube edges, sphere radius, tick spacing and label offsets are all
	 * derived from it.
	 */
	private static final double AXIS_LENGTH = 250;
	private static final double AXIS_WIDTH = 1;

	/**
	 * Any value of axes outside 0 to 4 falls to the default branch and returns null, so callers
	 * must allow for a null group.
	 */
	public static XForm createAxes(int style, int axes) {

		XForm bg = null;

		switch (axes) {
		case 0:
			bg = lesAxes(style);
			break;

		case 1:
			bg = leCube(style);
			break;

		case 2:
			bg = scolor(style);
			break;

		case 3:
			bg = xlstats(style);
			break;

		case 4:
			bg = lesSpheres(style);
			break;

		default:
			break;
		}
		return bg;
	}
	
	public static XForm leCube(int style) {

		XForm cubeGroup = new XForm();
		PhongMaterial mat = new PhongMaterial(Color.DARKGRAY);
		mat.setSpecularColor(style == 0 ? Color.WHITE : Color.BLACK);
		// The twelve edges of the cube spanning -250 to 250 on each axis, four along each axis.
		for (int a = -1; a <= 1; a += 2) {
			for (int b = -1; b <= 1; b += 2) {
				// Boxes are centered on their translation, so a length of 500 spans -250 to 250.
				// For example, a=-1 and b=1 puts this X edge at y=-250, z=250. The four (a, b)
				// passes give four edges per axis.
				Box x = new Box(2 * AXIS_LENGTH, AXIS_WIDTH, AXIS_WIDTH);
				x.setTranslateY(a * AXIS_LENGTH);
				x.setTranslateZ(b * AXIS_LENGTH);
				Box y = new Box(AXIS_WIDTH, 2 * AXIS_LENGTH, AXIS_WIDTH);
				y.setTranslateX(a * AXIS_LENGTH);
				y.setTranslateZ(b * AXIS_LENGTH);
				Box z = new Box(AXIS_WIDTH, AXIS_WIDTH, 2 * AXIS_LENGTH);
				z.setTranslateX(a * AXIS_LENGTH);
				z.setTranslateY(b * AXIS_LENGTH);
				for (Box edge : new Box[] {x, y, z}) {
					edge.setMaterial(mat);
					cubeGroup.getChildren().add(edge);
				}
			}
		}

		return cubeGroup;

	}

	public static XForm lesSpheres(int style) {

		XForm sphereGroup = new XForm();
		PhongMaterial mat = new PhongMaterial(Color.DARKGRAY);
		mat.setSpecularColor(style == 0 ? Color.WHITE : Color.BLACK);
		// A wire sphere through the ends of the axes.
		Sphere sphere = new Sphere(AXIS_LENGTH, 24);
		sphere.setDrawMode(DrawMode.LINE);
		// With no culling, the back-facing triangles are drawn too, so the far side of the wire
		// sphere stays visible.
		sphere.setCullFace(CullFace.NONE);
		sphere.setMaterial(mat);
		sphereGroup.getChildren().add(sphere);

		return sphereGroup;

	}
	
	public static XForm scolor(int style) {

		XForm axisGroup = lesAxes(style);
		// The positive half axes (the first three children) in red, green and blue.
		Color[] colors = {Color.RED, Color.GREEN, Color.BLUE};
		// The casts assume children 0 to 2 are the positive half-axis XForms, each holding its Box
		// first. Reordering the children in lesAxes would recolor the wrong nodes or throw a
		// ClassCastException.
		for (int i = 0; i < 3; i++) {
			((Box) ((XForm) axisGroup.getChildren().get(i)).getChildren().get(0)).setMaterial(new PhongMaterial(colors[i]));
		}

		return axisGroup;

	}
	

	public static XForm lesAxes(int style) {
		float scale = 1;
		XForm axisGroup = new XForm();
		PhongMaterial posMaterial = new PhongMaterial();
		PhongMaterial negMaterial = new PhongMaterial();

		// Both styles share the dark gray diffuse color. Only the specular colors tell positive
		// from negative half-axes.
		if (style == 0) {
			posMaterial.setDiffuseColor(Color.DARKGRAY);
			posMaterial.setSpecularColor(Color.WHITE);
			negMaterial.setDiffuseColor(Color.DARKGRAY);
			negMaterial.setSpecularColor(Color.LIGHTGRAY);
		} else {
			posMaterial.setDiffuseColor(Color.DARKGRAY);
			posMaterial.setSpecularColor(Color.BLACK);
			negMaterial.setDiffuseColor(Color.DARKGRAY);
			negMaterial.setSpecularColor(Color.DARKGRAY);
		}

		// Axes positifs (y et z sont inverses en JavaFX)
		Box xAxisPos = new Box(AXIS_LENGTH, AXIS_WIDTH, AXIS_WIDTH);
		XForm xAPT = new XForm();
		// A centered box of length 250 shifted by 125 covers 0 to 250. Y and Z are shifted
		// negatively so that their positive half-axes point along the inverted JavaFX directions.
		xAPT.setTranslateX(AXIS_LENGTH / 2.0d);
		xAPT.getChildren().add(xAxisPos);

		Box yAxisPos = new Box(AXIS_WIDTH, AXIS_LENGTH, AXIS_WIDTH);
		XForm yAPT = new XForm();
		yAPT.setTranslateY(-AXIS_LENGTH / 2.0d);
		yAPT.getChildren().add(yAxisPos);

		Box zAxisPos = new Box(AXIS_WIDTH, AXIS_WIDTH, AXIS_LENGTH);
		XForm zAPT = new XForm();
		zAPT.setTranslateZ(-AXIS_LENGTH / 2.0d);
		zAPT.getChildren().add(zAxisPos);

		xAxisPos.setMaterial(posMaterial);
		yAxisPos.setMaterial(posMaterial);
		zAxisPos.setMaterial(posMaterial);

		Box xAxisNeg = new Box(AXIS_LENGTH, AXIS_WIDTH, AXIS_WIDTH);
		XForm xANT = new XForm();
		xANT.setTranslateX(-AXIS_LENGTH / 2.0d);
		xANT.getChildren().add(xAxisNeg);

		Box yAxisNeg = new Box(AXIS_WIDTH, AXIS_LENGTH, AXIS_WIDTH);
		XForm yANT = new XForm();
		yANT.setTranslateY(AXIS_LENGTH / 2.0d);
		yANT.getChildren().add(yAxisNeg);

		Box zAxisNeg = new Box(AXIS_WIDTH, AXIS_WIDTH, AXIS_LENGTH);
		XForm zANT = new XForm();
		zANT.setTranslateZ(AXIS_LENGTH / 2.0d);
		zANT.getChildren().add(zAxisNeg);

		xAxisNeg.setMaterial(negMaterial);
		yAxisNeg.setMaterial(negMaterial);
		zAxisNeg.setMaterial(negMaterial);

		// Positive holders must come first, in X, Y, Z order, because scolor indexes them as
		// children 0 to 2.
		axisGroup.getChildren().addAll(xAPT, yAPT, zAPT, xANT, yANT, zANT);

		// Marker spheres sit at the positive tip of each axis, with their radius divided by scale,
		// which is fixed at 1 here.
		Sphere spherex = new Sphere(0.005f / scale);
		spherex.setMaterial(posMaterial);
		spherex.setTranslateX(AXIS_LENGTH);

		Sphere spherey = new Sphere(0.005f / scale);
		spherey.setMaterial(posMaterial);
		spherey.setTranslateY(-AXIS_LENGTH);

		Sphere spherez = new Sphere(0.005f / scale);
		spherez.setMaterial(posMaterial);
		spherez.setTranslateZ(-AXIS_LENGTH);

		axisGroup.getChildren().addAll(spherex, spherey, spherez);

		// Affichage du nom des axes
		Text tX = new Text("X1");
		XForm labelX = new XForm();
		// Labels sit 5 units beyond each positive tip, negated on Y and Z like the axes.
		labelX.setTranslateX(AXIS_LENGTH + 5);
		labelX.getChildren().add(tX);

		Text tY = new Text("X2");
		XForm labelY = new XForm();
		labelY.setTranslateY(-(AXIS_LENGTH + 5));
		labelY.getChildren().add(tY);

		Text tZ = new Text("X3");
		XForm labelZ = new XForm();
		labelZ.setTranslateZ(-(AXIS_LENGTH + 5));
		labelZ.getChildren().add(tZ);

		axisGroup.getChildren().addAll(labelX, labelY, labelZ);

		return axisGroup;

	}

	public static XForm xlstats(int style) {

		XForm xlsGroup = lesAxes(style);
		// A tick across each axis every 50 units.
		for (int t = -5; t <= 5; t++) {
			if (t != 0) {
				// Skipping t=0 leaves ten ticks per axis at multiples of 50. For example, t=2
				// gives p=100, and t=-5 gives p=-250.
				double p = t * AXIS_LENGTH / 5;
				Box tx = new Box(AXIS_WIDTH, 8, 8);
				tx.setTranslateX(p);
				Box ty = new Box(8, AXIS_WIDTH, 8);
				// Y and Z ticks are not negated, which is harmless because the tick positions are
				// symmetric about zero.
				ty.setTranslateY(p);
				Box tz = new Box(8, 8, AXIS_WIDTH);
				tz.setTranslateZ(p);
				xlsGroup.getChildren().addAll(tx, ty, tz);
			}
		}

		return xlsGroup;
	}

}
