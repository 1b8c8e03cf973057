package renroza.display3D.javafx.objects;

import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.Sphere;
import javafx.scene.text.Text;

import renroza.display3D.javafx.XForm;

/**
 * Class creating the axes box.<br>
 * Axes type : 0 = axes, 1 = cube, 2 = scolor, 3 = xlstats, 4 = spheres.<br>
 * Style 0 and other styles use different specular colors.
 */
public class AxesJFX {

	private static final double AXIS_LENGTH = 250;
	private static final double AXIS_WIDTH = 1;

	/**
	 * Returns null for any axes value outside 0 to 4, so callers must handle a missing group.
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

		return cubeGroup;

	}

	public static XForm lesSpheres(int style) {

		XForm sphereGroup = new XForm();

		return sphereGroup;

	}
	
	public static XForm scolor(int style) {

		XForm axisGroup = new XForm();

		return axisGroup;

	}
	

	/**
	 * Builds six half axes, three labels and three tip spheres. Positive y and z go toward
	 * negative JavaFX y and z, since JavaFX flips those two axes.
	 */
	public static XForm lesAxes(int style) {
		// scale only divides the tip sphere radius, so with 1 each sphere has radius 0.005.
		float scale = 1;
		XForm axisGroup = new XForm();
		PhongMaterial posMaterial = new PhongMaterial();
		PhongMaterial negMaterial = new PhongMaterial();

		// Both styles use the same diffuse color. Only the specular highlight changes between
		// positive and negative halves.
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
		// A Box is centred on its origin, so shifting it by half its length makes it run from 0 to
		// 250 along x.
		xAPT.setTranslateX(AXIS_LENGTH / 2.0d);
		xAPT.getChildren().add(xAxisPos);

		Box yAxisPos = new Box(AXIS_WIDTH, AXIS_LENGTH, AXIS_WIDTH);
		XForm yAPT = new XForm();
		// The positive y half is shifted negatively because JavaFX y points down.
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
		// The negative halves mirror the positive ones, so the six boxes together span -250 to 250
		// on each axis.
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

		axisGroup.getChildren().addAll(xAPT, yAPT, zAPT, xANT, yANT, zANT);

		// The tip markers sit at the far end of each positive half axis, at distance AXIS_LENGTH.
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
		// Labels sit 5 units past the tip, at 255, with the same sign flips as the boxes.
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

		XForm xlsGroup = new XForm();

		return xlsGroup;
	}

}
