package renroza.display3D.javafx;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

/**
 * Conversion tools between AWT colors and JFX colors
 */
public class JFXSwingUtils {
	
	/**
	 * Convert JFX color to Java AWT color
	 * @param jfxCol JFX color
	 * @return AWT color
	 */
	public static java.awt.Color toAwtColor(javafx.scene.paint.Color jfxCol)
    {
        // Both libraries use 0..1 float components, so no scaling is needed. AWT keeps 8 bits per
        // channel, so a round trip can shift values slightly: 0.3 becomes 77/255.
        return new java.awt.Color(
            (float) jfxCol.getRed(), 
            (float) jfxCol.getGreen(), 
            (float) jfxCol.getBlue(),
            (float) jfxCol.getOpacity());
    }
	
	public static java.awt.Color[] toAwtColors(javafx.scene.paint.Color[] jfxCols) {
		int nbc = jfxCols.length;
		java.awt.Color[] awtCols = new java.awt.Color[nbc];
		for (int i = 0; i< nbc; i++) {
			// A null entry throws, because toAwtColor reads its components.
			awtCols[i] = toAwtColor(jfxCols[i]);
		}
		return awtCols;
	}
	
	/**
	 * Convert AWT color to JFX color
	 * @param awtCol AWT color
	 * @return JFX color
	 */
	public static javafx.scene.paint.Color toJFXColor(java.awt.Color awtCol) {
		// AWT components are 0..255 integers. 128 becomes about 0.502.
		return new javafx.scene.paint.Color(
				awtCol.getRed() / 255.0f, 
				awtCol.getGreen() /  255.0f, 
				awtCol.getBlue() /  255.0f, 
				awtCol.getAlpha() /  255.0f);
	}
	
	public static javafx.scene.paint.Color[] toJFXColors(java.awt.Color[] awtCols) {
		int nbc = awtCols.length;
		javafx.scene.paint.Color[] jfxCols = new javafx.scene.paint.Color[nbc];
		for (int i = 0; i< nbc; i++) {
			jfxCols[i] = toJFXColor(awtCols[i]);
		}
		return jfxCols;
	}
	
	public static BufferedImage toAwtImage(Image jfxImg) {
	    // Passing null makes SwingFXUtils allocate a new BufferedImage on each call.
	    return SwingFXUtils.fromFXImage(jfxImg, null);
	}
	
	public static BufferedImage[] toAwtImages(Image[] jfxImgs) {
		int nbc = jfxImgs.length;
		BufferedImage[] awtImgs = new BufferedImage[nbc];
		for (int i = 0; i< nbc; i++) {
			awtImgs[i] = toAwtImage(jfxImgs[i]);
		}
		return awtImgs;
	}

}
