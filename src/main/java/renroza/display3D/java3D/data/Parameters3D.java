/*
 * Holds a background code and a guideline code per instance, while style and axes are static and
 * shared by every instance. getBgStyles and getGlStyles build display labels on their first call
 * by looking up Messages keys made from a prefix and each code, then return the cached list.
 */
package renroza.display3D.java3D.data;

import java.util.ArrayList;
import java.util.List;

import renroza.international.Messages;

public class Parameters3D {
	
	// Décrit les styles de fond possible.
	
	public static final int BG_DARK = 0;
	public static final int BG_CLEAR = 1;
	public static final int BG_WHITE = 2;
	
	/**
	 * The codes equal their positions 0 to 2, so a list index from getBgStyles is also the
	 * background code.
	 */
	private static final int[] BG_STYLES = {
		BG_DARK, BG_CLEAR, BG_WHITE
	};
	
	public static List<String> getBgStyles() {
		if(bgStyles == null) {
			bgStyles = new ArrayList<String>(BG_STYLES.length);
			
			for(int bg : BG_STYLES) {
				// For BG_CLEAR the key is display_bg_style_1.
				bgStyles.add(Messages.getString("display_bg_style_" + bg)); //$NON-NLS-1$
			}
		}
		
		return bgStyles;
	}
	
	// Décrit les styles de repère possibles.
	
	public static final int GL_AXES = 0;
	public static final int GL_CUBE = 1;
	public static final int GL_AXESCOLOR = 2;
	public static final int GL_XLSTATS = 3;
	public static final int GL_SPHERE = 4;
	/**
	 * GL_NONE is left out of GL_STYLES, so getGlStyles offers no label for it, and list indices
	 * match codes only for 0 to 4.
	 */
	public static final int GL_NONE = 1000;
	
	private static final int[] GL_STYLES = {
		GL_AXES, GL_CUBE, GL_AXESCOLOR, GL_XLSTATS, GL_SPHERE
	};
	
	public static List<String> getGlStyles() {
		if(glStyles == null) {
			glStyles = new ArrayList<String>(GL_STYLES.length);
			
			for(int gl : GL_STYLES) {
				glStyles.add(Messages.getString("display_gl_style_" + gl)); //$NON-NLS-1$
			}
		}
		
		return glStyles;
	}
	
	
	private int background;
	private int guidelines;
	
	private static List<String> bgStyles = null;
	private static List<String> glStyles = null;
	
	private static int style = 0;

	public static void setStyle(int s) {
		style = s;
	}
	
	public static int getStyle() {
		return style;
	}
	
	private static int axes = 1; 
	
	public static void setAxes(int s) {
		axes = s;
	}
	
	public static int getAxes() {
		return axes;
	}
	
	public Parameters3D() {
		this(BG_DARK, GL_AXES);
	}
	
	public Parameters3D(int bg, int gl) {
		this.background = bg;
		this.guidelines = gl;
	}
	
	/**
	 * Copies only the two instance fields; the static style and axes stay shared.
	 */
	public Parameters3D clone() {
		return new Parameters3D(getBackground(), getGuidelines());
	}

	/**
	 * @return the background
	 */
	public int getBackground() {
		return background;
	}

	/**
	 * @param background the background to set
	 */
	public void setBackground(int background) {
		this.background = background;
	}

	/**
	 * @return the guidelines
	 */
	public int getGuidelines() {
		return guidelines;
	}

	/**
	 * @param guidelines the guidelines to set
	 */
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
	}
	
}
