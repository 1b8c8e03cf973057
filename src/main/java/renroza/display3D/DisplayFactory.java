/*
 * Static builders that all return a DisplayJFX typed as Display, so callers depend only on the
 * interface. Shorter overloads fill in a fresh Options and, where needed, a fresh Parameters3D on
 * each call, so no two displays built here share them.
 */
package renroza.display3D;

import renroza.data.Coordinates;
import renroza.data.DescriptionData;
import renroza.data.Options;
import renroza.display3D.java3D.data.Parameters3D;
import renroza.display3D.javafx.DisplayJFX;

public class DisplayFactory {

	
	public static Display createDisplay() {
		return new DisplayJFX();
	}
	
	public static Display createDisplay(Coordinates d3d, DescriptionData dd) {
		return new DisplayJFX(d3d, dd, new Options());
	}

	public static Display createDisplay(Coordinates d3d, DescriptionData dd, boolean period) {
		// Defaults used here: scale is true and fneg equals Display.DEFAULT_SIZE.
		return new DisplayJFX(d3d, dd, new Options(), true, Display.DEFAULT_SIZE, period, new Parameters3D());
	}

	public static Display createDisplay(Coordinates d3d, DescriptionData dd,
			Options options, boolean scale, float fneg, boolean period) {
		return new DisplayJFX(d3d, dd, options, scale, fneg, period, new Parameters3D());
	}

	public static Display createDisplay(Coordinates d3d, DescriptionData dd,
			Options options, boolean scale, float fneg, boolean period,
			Parameters3D ap) {
		return new DisplayJFX(d3d, dd, options, scale, fneg, period, ap);
	}
	
}
