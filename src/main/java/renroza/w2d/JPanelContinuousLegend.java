/*
 * Shows a continuous color legend in three stacked rows: the unit, a horizontal gradient strip,
 * and the minimum and maximum values at the left and right ends. Each reset path finds or takes
 * the min and max, gets the two end colors from the shared RichPrimitiveFactoryJFX factory and
 * converts them from JavaFX to AWT. The AWT colors go into cMin and cMax, which GradientPanel
 * reads whenever it repaints. createDialog puts the panel in the base class's delayed-hide frame
 * under the gradient title.
 */
package renroza.w2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.international.Messages;

public class JPanelContinuousLegend extends JPanelLegend {

	private static final long serialVersionUID = 1L;

	/**
	 * Used as both preferred and actual size; GridLayout(0, 1) shares the 60 px height among the
	 * three rows, about 20 px each.
	 */
	protected Dimension size = new Dimension(200, 60);
	protected GradientPanel gradP;
	protected Color cMin, cMax;
	protected JLabel jlMin, jlMax, jlUnit;
	
	JDialog jdialog = null;
	
	public JPanelContinuousLegend(float[] values, String unit) {		
		super();
		setPreferredSize(size);
		setSize(size);
		setLayout(new GridLayout(0, 1));

		// Rows are added top to bottom, so the order here is the order on screen.
		add(jlUnit = new JLabel(unit, SwingConstants.CENTER));		
		
		gradP = new GradientPanel();
		add(gradP);		
		
		JPanel minmax = new JPanel();
		minmax.setLayout(new BorderLayout());
		minmax.add(jlMin = new JLabel(""), BorderLayout.WEST);
		minmax.add(jlMax = new JLabel(""), BorderLayout.EAST);
		add(minmax);
		
		
		// If values is null or empty, reset returns early, so the labels stay empty and cMin and
		// cMax stay unset until a later reset.
		reset(values, unit);
	}
	
	public void reset(float[] values, String unit) {
		
		if (values==null || values.length==0)
			return;
		
		// Single pass for the extremes. For {3, 1, 5}, both start at 3, then 1 lowers min and 5
		// raises max, giving 1 and 5. The else-if is enough because a value below min cannot also
		// be above max.
		float min=values[0], max=min;
		for(int i=1; i<values.length; i++)
			if (values[i]<min)
				min = values[i];
			else if (values[i]>max)
				max = values[i];
		
		reset(min, max, 
				RichPrimitiveFactoryJFX.getFactory().getMinColor(), 
				RichPrimitiveFactoryJFX.getFactory().getMaxColor(), 
				unit);
	}
	
	private void reset(float min, float max, javafx.scene.paint.Color colorMin, javafx.scene.paint.Color colorMax, String unit) {
		// JavaFX components are doubles in 0..1, and casting them to float selects the AWT
		// constructor that takes the same range. Alpha is dropped, so both colors are opaque.
		reset(min, max, 
				new Color((float) colorMin.getRed(), (float) colorMin.getGreen(), (float) colorMin.getBlue()), 
				new Color((float) colorMax.getRed(), (float) colorMax.getGreen(), (float) colorMax.getBlue()), 
				unit);
	}
	
	private void reset(float min, float max, Color colorMin, Color colorMax, String unit) {
		cMin = colorMin;
		cMax = colorMax;
		jlUnit.setText(unit);
		// String concatenation uses Float formatting, so a min of 1 shows as "1.0".
		jlMin.setText(""+min);
		jlMax.setText(""+max);
		repaint();
	}
	
	public void reset(float min, float max, String unit) {

		reset(min, max, 
				RichPrimitiveFactoryJFX.getFactory().getMinColor(), 
				RichPrimitiveFactoryJFX.getFactory().getMaxColor(), 
				unit);		
	}
	
	public JFrame createDialog() {
		return createDialog(Messages.getString("gradient_title"));
	}
	
	
	public JDialog getJdialog() {
		return jdialog;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// GradientPanel fills its own bounds, which the GridLayout sets, so nothing is resized here.
		super.paintComponent(g);
	}

	class GradientPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		public void paintComponent(Graphics g) {
			// Its own bounds, one of the three GridLayout rows.
			int w = getWidth(), h = getHeight();
			System.out.println("grdp");
			Image gradient = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2d = (Graphics2D) gradient.getGraphics();
			// The gradient is acyclic and runs from cMin at x = 0 to cMax at x = w, which matches
			// the min label on the WEST side and the max label on the EAST side.
			g2d.setPaint(new GradientPaint(0, 0, cMin, w, 0, cMax, false));
			g2d.fillRect(0, 0, w, h);
						
			g.drawImage(gradient, 0, 0, this);
		}
	}	
}
