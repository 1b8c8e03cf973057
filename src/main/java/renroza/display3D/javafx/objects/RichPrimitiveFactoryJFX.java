/*
 * Builds and hands out JavaFX Phong materials from one shared instance. A palette of ranked colors
 * is kept in parallel arrays, and each rank has a basic, a selected and a translucent material
 * whose diffuse colors track that rank's color. Ranks come from a generated hue sweep, an explicit
 * color array, or lookup by color, which appends any unknown color as a new rank. Optional
 * textures replace the diffuse colors of the first ranks. A separate min/max gradient yields fresh
 * materials for continuous values.
 */
package renroza.display3D.javafx.objects;

import java.io.File;
import java.util.Arrays;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Material;
import javafx.scene.paint.PhongMaterial;

public class RichPrimitiveFactoryJFX {
static final int DEFAULT_COLORS_NUMBER = 6;
public static final int MAX_COLORS_NUMBER = 200;
public static final int MAX_SHAPES_NUMBER = 4;

public static Color DEFAULT_MIN_COLOR = Color.GREEN;
public static Color DEFAULT_MAX_COLOR = Color.RED;
public static final double TEXT_OFFSET = 5.0;
private PhongMaterial cropMaterial;
private PhongMaterial planeMaterial;
/**
 * tabMat, selectTabMat, translucentTabMat and tabColor are parallel arrays indexed by rank, and
 * nbColor is their common length; every method that resizes one resizes all four.
 */
private PhongMaterial[] tabMat = null;
private PhongMaterial[] selectTabMat = null;
private PhongMaterial[] translucentTabMat = null;
private Color defaultColor = null;
private Color tabColor[] = null;
private int nbColor;
private float minValue = 0;
private float maxValue = 1;
private Color minColor = DEFAULT_MIN_COLOR;
private Color maxColor = DEFAULT_MAX_COLOR;
/**
 * Per-unit change of each channel between minColor and maxColor, recomputed by initSteps whenever
 * the range or the end colors change.
 */
private float stepR, stepG, stepB;
private String textureDir = "textures";
private Image[] timg = null;
private int[] tidx = null;
private boolean texturesOn;

//*
// ********************************************************************************
// * a RichPrimitiveFactoryJFX singleton constructor                                              *
// ********************************************************************************
//*

private static RichPrimitiveFactoryJFX singleton = null;

/**
 * The instance is created lazily on the first call, with the default palette of six colors.
 */
public synchronized static RichPrimitiveFactoryJFX getFactory() {
	if (singleton == null) {
		singleton = new RichPrimitiveFactoryJFX();
	}
	return singleton;
}

private RichPrimitiveFactoryJFX() {
	init(-1);
}

/**
 * Passing -1 selects DEFAULT_COLORS_NUMBER. initSteps runs last because it reads minColor,
 * maxColor and the value range.
 */
private void init(int nbc) {
	cropMaterial = new PhongMaterial(Color.gray(0.50, 0.2f));
	Color planeColor = Color.color(Color.YELLOW.getRed(), Color.YELLOW.getGreen(), Color.YELLOW.getBlue(), 0.2f);
	planeMaterial = new PhongMaterial(planeColor);
	if (nbc != -1) {
		setAppearances(nbc);
	} else {
		setAppearances(DEFAULT_COLORS_NUMBER);
	}

	setDefaultColor(DEFAULT_MIN_COLOR);
	initSteps();
}

public Color getDefaultColor() {
	return defaultColor;
}

public void setDefaultColor(Color c) {
	defaultColor = c;
}

//*
// ********************************************************************************
// * textures management                                                            *
// ********************************************************************************
//*

public void setTexturesOn(boolean b) {
	// Turning textures off removes the diffuse maps and puts back each rank's own color, with the
	// translucent material getting its alpha 0.1 variant.
	if (b == false) {
		for (int i = 0; i < tabMat.length; i++) {
			tabMat[i].setDiffuseMap(null);
			tabMat[i].setDiffuseColor(tabColor[i]);

			selectTabMat[i].setDiffuseMap(null);
			selectTabMat[i].setDiffuseColor(tabColor[i]);

			translucentTabMat[i].setDiffuseMap(null);
			translucentTabMat[i].setDiffuseColor(translucentColor(tabColor[i]));
		}
	} else {
		// Images are loaded once, on the first request, and kept for later toggles.
		if (timg == null) {
			loadTextures();
		}
		if (nbColor != 0) {
			setTextures();
		}
	}
	texturesOn = b;
}

private void setTextures() {
	// textures are applied only when there is one for every color
	if (timg.length >= nbColor) {
		// The diffuse color is set to white so the texture shows with its own colors instead of
		// being tinted.
		for (int i = 0; i < nbColor; i++) {
			tabMat[i].setDiffuseMap(timg[i]);
			// -> white
			tabMat[i].setDiffuseColor(Color.WHITE);

			selectTabMat[i].setDiffuseMap(timg[i]);

			// -> white
			selectTabMat[i].setDiffuseColor(Color.WHITE);

			translucentTabMat[i].setDiffuseMap(timg[i]);
			translucentTabMat[i].setDiffuseColor(translucentColor(Color.WHITE));
		}
	}
}

public boolean isTexturesOn() {
	return (texturesOn);
}

public Image[] getTextures() {
	return (timg);
}

public Image getTexture(int rank) {
	// tidx is filled with i at index i, so a rank maps to the texture of the same position.
	return (timg[tidx[rank]]);
}

private void loadTextures() {
	String[] files = { "cross1", "tllines", "rlines", "thlines", "tvlines", "dots1", "vlines", "hlines", "llines" };
	timg = new Image[files.length];
	File f = new File(textureDir);
	// textureDir is resolved against the working directory first; if no such directory exists, the
	// images are looked up as class-path resources under the same relative path.
	if (f.isDirectory()) {
		for (int i = 0; i < files.length; i++) {
			timg[i] = new Image((new File(f, files[i] + ".jpg")).toURI().toString());
		}
	} else {
		ClassLoader cl = this.getClass().getClassLoader();
		for (int i = 0; i < files.length; i++) {
			timg[i] = new Image(
					cl.getResource(textureDir + "/" + files[i] + ".jpg").toExternalForm());
		}
	}
	tidx = new int[timg.length];
	for (int i = 0; i < tidx.length; i++) {
		tidx[i] = i;
	}
}

//*
// ********************************************************************************
// * colors management                                                              *
// ********************************************************************************
//*

public void setAppearances(int nbc) {
	// nbc is rounded up to a multiple of six, one segment per hue transition. For example, 7 gives
	// (7/6+1)*6 = 12, while 0 stays 0.
	int base = DEFAULT_COLORS_NUMBER;
	if (nbc % base != 0) {
		nbColor = (nbc / base + 1) * DEFAULT_COLORS_NUMBER;
	} else {
		nbColor = nbc;
	}

	tabColor = new Color[nbColor];

	tabMat = new PhongMaterial[nbColor];
	selectTabMat = new PhongMaterial[nbColor];
	translucentTabMat = new PhongMaterial[nbColor];
	// The sweep starts at pure blue (0,0,1).
	float x = 0, y = 0, z = 1;

	// on repartit les couleurs dans 6 segments a gagner
	float step = nbColor / base;

	for (int i = 0; i < nbColor; i++) {

		// With fewer than six requested, nbColor is six and ranks 1 to 5 are fixed colors: red,
		// green, cyan, yellow and magenta.
		if (nbc < base && i == 1) {
			x = 1;
			y = 0;
			z = 0;
		}
		if (nbc < base && i == 2) {
			x = 0;
			y = 1;
			z = 0;
		}
		if (nbc < base && i == 3) {
			x = 0;
			y = 1;
			z = 1;
		}
		if (nbc < base && i == 4) {
			x = 1;
			y = 1;
			z = 0;
		}
		if (nbc < base && i == 5) {
			x = 1;
			y = 0;
			z = 1;
		}
		if (nbc < base && i == 6) {
			x = 1;
			y = 1;
			z = 1;
		}

		float xprime = x;
		float yprime = y;
		float zprime = z;
		tabColor[i] = new Color(xprime, yprime, zprime, 1.0);
		tabMat[i] = createBasicAppearance(tabColor[i]);
		selectTabMat[i] = createSelectedAppearance(tabColor[i]);
		translucentTabMat[i] = createTranslucentAppearance(tabColor[i]);

		// Each segment of step ranks moves one channel by 1/step, clamped to [0,1]. With 12
		// colors, step is 2: ranks 0 to 2 raise green (0,0,1), (0,0.5,1), (0,1,1), and then blue
		// falls, giving (0,1,0.5), (0,1,0), and so on.
		switch ((int) (i / step)) {
		case 0:
			// RV+
			y += 1 / step;
			y = Math.min(y, 1.0f);
			break;
		case 1:
			// B-
			z -= 1 / step;
			z = Math.max(z, 0.0f);
			break;
		case 2:
			// BR+
			x += 1 / step;
			x = Math.min(x, 1.0f);
			break;
		case 3:
			// V-
			y -= 1 / step;
			y = Math.max(y, 0.0f);
			break;
		case 4:
			// VB+
			z += 1 / step;
			z = Math.min(z, 1.0f);
			break;
		case 5:
			// R-
			x -= 1 / step;
			x = Math.max(x, 0.0f);
			break;
		}
	}
	// Rebuilt materials start untextured, so textures are put back if they are on.
	if (texturesOn) {
		setTextures();
	}
}

public void setAppearance(Color[] tab) {
	// Arrays.copyOf keeps existing materials and pads new ranks with null; the null check below
	// creates materials only for those new slots, and existing ones are recolored in place.
	if (tabColor == null || tabColor.length != tab.length) {
		tabColor = new Color[tab.length];
		nbColor = tab.length;
		tabMat = Arrays.copyOf(tabMat, nbColor);
		selectTabMat = Arrays.copyOf(selectTabMat, nbColor);
		translucentTabMat = Arrays.copyOf(translucentTabMat, nbColor);
	}
	for (int i = 0; i < tab.length; i++) {
		if (tabMat[i] == null) {
			tabMat[i] = createBasicAppearance(tab[i]);
			selectTabMat[i] = createSelectedAppearance(tab[i]);
			translucentTabMat[i] = createTranslucentAppearance(tab[i]);
		}
		setAppearance(i, tab[i]);
	}
}

public void setContinuous(float min, float max, Color cMin, Color cMax) {
	minValue = min;
	maxValue = max;

	// A null color falls back to the default end color.
	if (cMin != null) {
		minColor = cMin;
	} else {
		minColor = DEFAULT_MIN_COLOR;
	}

	if (cMax != null) {
		maxColor = cMax;
	} else {
		maxColor = DEFAULT_MAX_COLOR;
	}
	initSteps();
}

public Color getMinColor() {
	return minColor;
}

public Color getMaxColor() {
	return maxColor;
}

private void initSteps() {
	stepR = (float) (maxColor.getRed() - minColor.getRed()) / (maxValue - minValue);
	stepG = (float) (maxColor.getGreen() - minColor.getGreen()) / (maxValue - minValue);
	stepB = (float) (maxColor.getBlue() - minColor.getBlue()) / (maxValue - minValue);
}

public PhongMaterial getAppearance(float value) {
	Color appCol;
	// Values are clamped to the end colors, and in between the color is interpolated linearly.
	// With a range of 0 to 10, the value 5 lies halfway between minColor and maxColor. When min
	// equals max, every value takes one of the first two branches, so the steps are never used.
	if (value <= minValue) {
		appCol = minColor;
	} else if (value >= maxValue) {
		appCol = maxColor;
	} else {
		float dist = value - minValue;
		float r = (float) (minColor.getRed() + (dist * stepR));
		float g = (float) (minColor.getGreen() + (dist * stepG));
		float b = (float) (minColor.getBlue() + (dist * stepB));
		appCol = new Color(r, g, b, 1.0);
	}
	// A new material is built on each call; it is not stored in the rank tables.
	PhongMaterial pm = new PhongMaterial();
	pm.setDiffuseColor(appCol);
	pm.setSpecularColor(Color.DARKGREY);
	pm.setSpecularPower(1024.0);
	return pm;
}

public int getNbColor() {
	return nbColor;
}

public Color[] getTabColor() {
	// The copy has length nbColor, so callers can change it without touching the palette.
	Color[] res = new Color[nbColor];
	for (int i = 0; i < nbColor; i++) {
		res[i] = tabColor[i];
	}
	return res;
}

public void setAppearance(int rank, Color col) {
	tabColor[rank] = col;
	tabMat[rank].setDiffuseColor(col);
	selectTabMat[rank].setDiffuseColor(col);
	translucentTabMat[rank].setDiffuseColor(translucentColor(col));
}

public void setAppearance(int rank, boolean transp) {
	Color dc = tabColor[rank];
	// The color is rewritten only when its opacity differs from the one requested: alpha 0 when
	// transp is true and 1 otherwise.
	if (dc.isOpaque() == transp) {
		Color newdc = new Color(dc.getRed(), dc.getGreen(), dc.getBlue(), transp ? 0.0f : 1.0f);
		tabColor[rank] = newdc;
		tabMat[rank].setDiffuseColor(newdc);
		selectTabMat[rank].setDiffuseColor(newdc);
	}
}

private static PhongMaterial createBasicAppearance(Color col) {
	PhongMaterial pm = new PhongMaterial();
	pm.setDiffuseColor(col);
	pm.setSpecularColor(Color.DARKGRAY);
	pm.setSpecularPower(128.0);
	return pm;
}

private static PhongMaterial createSelectedAppearance(Color col) {
	PhongMaterial pm = new PhongMaterial();
	pm.setDiffuseColor(col);
	pm.setSpecularColor(Color.WHITE);
	// A white highlight with very low specular power gives a broad, bright shine that sets
	// selected objects apart from the basic material with power 128.
	pm.setSpecularPower(1);
	return pm;
}

private static PhongMaterial createTranslucentAppearance(Color col) {
	PhongMaterial pm = new PhongMaterial();
	pm.setDiffuseColor(translucentColor(col));
	pm.setSpecularColor(translucentColor(Color.WHITE));
	pm.setSpecularPower(1024.0);
	return pm;
}

public PhongMaterial getAppearance(int numMat, boolean selected) {
	if (selected) {
		return selectTabMat[numMat];
	} else {
		return tabMat[numMat];
	}
}

public PhongMaterial getSelectedAppearance(int numApp) {
	return selectTabMat[numApp];
}

public PhongMaterial getBasicAppearance(int numApp) {
	return tabMat[numApp];
}

public PhongMaterial getTranslucentAppearance(int numApp) {
	return translucentTabMat[numApp];
}

public PhongMaterial getCropMaterial() {
	return cropMaterial;
}

//*
// ********************************************************************************
// * Colors management                                                              *
// ********************************************************************************
//*

public int getRank(Color c) {
	int i;
	// Matching uses Color.equals. When nothing matches, the loop leaves i equal to the old
	// nbColor, which after addColor is the index of the newly appended rank.
	for (i = 0; i < nbColor; i++) {
		if (tabColor[i].equals(c)) {
			return i;
		}
	}
	addColor(c);
	tabColor[i] = c;
	setAppearance(i, c);
	return i;
}

private void addColor(Color col) {
	nbColor++;

	// arrays must be redimensioned
	tabColor = Arrays.copyOf(tabColor, nbColor);
	tabMat = Arrays.copyOf(tabMat, nbColor);
	selectTabMat = Arrays.copyOf(selectTabMat, nbColor);
	translucentTabMat = Arrays.copyOf(translucentTabMat, nbColor);

	// index is last val
	tabColor[nbColor - 1] = col;
	tabMat[nbColor - 1] = createBasicAppearance(col);
	selectTabMat[nbColor - 1] = createSelectedAppearance(col);
	translucentTabMat[nbColor - 1] = createTranslucentAppearance(col);
}

public PhongMaterial getAppearance(Color c) {
	int i = getRank(c);
	return tabMat[i];
}

public PhongMaterial getAppearance(Color c, boolean select) {
	return getAppearance(getRank(c), select);
}

/**
 * A basic or selected material of the tables maps to its partner. Any other material resolves the
 * rank by its diffuse color and maps to the basic material of that rank.
 */
public PhongMaterial flipAppearance(PhongMaterial app) {
	for (int j = 0; j < nbColor; j++) {
		if (tabMat[j] == app) {
			return selectTabMat[j];
		}
		if (selectTabMat[j] == app) {
			return tabMat[j];
		}
	}
	// The color lookup goes through getRank, so a material whose diffuse color is unknown adds a
	// new rank.
	int i = getRank(getColor(app));
	if (tabMat[i].equals(app)) {
		return selectTabMat[i];
	} else {
		return tabMat[i];
	}
}

public static Color getColor(final PhongMaterial mat) {
	return mat.getDiffuseColor();
}

public PhongMaterial getAppearance(final PhongMaterial app, boolean select) {
	return getAppearance(getColor(app), select);
}

public PhongMaterial getDefaultAppearance(boolean sel) {
	if (!sel) {
		// Unselected requests get rank 0's basic material, and selected requests get rank 1's
		// selected material.
		return tabMat[sel ? 1 : 0];
	} else {
		return selectTabMat[1];
	}
}

public void setTexture(int rank, int txtidx) {
}

private static Color translucentColor(final Color c) {
	// Keeps the RGB values and sets the alpha to 0.1.
	return new Color(c.getRed(), c.getGreen(), c.getBlue(), 0.1f);
}

public Material getPlaneMaterial() {
	return planeMaterial;
}

}
