/*
 * A bordered swatch for one class in the legend. It stores the class rank and color, paints the
 * color as its background, and can also show a texture image as its icon.
 */
package renroza.w2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Icon representing a class in the legend windows. 
 */
public class LegendSquare extends JLabel {

	private Color color = null;
	private int rank = 0;
   public static final long serialVersionUID = 1L;

	public LegendSquare(int r, Color col) 
	{
		rank = r;
		color = col;
		setBackground(color);
		setPreferredSize(new Dimension(30, 15));
		// A JLabel paints its background only when it is opaque, so the color would not appear
		// without this.
		setOpaque(true);
		setBorder(BorderFactory.createLineBorder(Color.black));		
	}
	
	
	public LegendSquare(int r, Color col, BufferedImage img) {
		this(r, col);
		// Textured squares are 30x30 instead of 30x15 so the image has room.
		setPreferredSize(new Dimension(30, 30));
		setIcon(new ImageIcon(img));
	}
	
	public int getRank()
	{
	   return rank;
	}
	
	public void setColor(Color col)
	{
	   color = col;
	   setBackground(color);
	}
	
	public Color getColor()
	{
	   return color;
	}
	
	/**
	 * Wrapping the image in an ImageIcon keeps getIcon an ImageIcon, which LDMouseAdapter casts it
	 * to.
	 */
	public void setIcon(BufferedImage img) {
	   this.setIcon(new ImageIcon(img));
	}
}
