/*
 * Shows a scree plot of up to twenty eigenvalues, with a label for the explained variance above it
 * and a label for Dunn's index below it, stacked vertically. The owning ObservationsTool receives
 * this panel through setTPG in the constructor. It then feeds the panel through draw, unset,
 * setQual and unsetQual. draw passes the values to the inner ZoneGraph canvas, which stores bar
 * heights, selected indices and a pie angle, then repaints. paint draws only from that stored
 * state. A left click on the canvas calls the tool's drawHistogram.
 */
package explorer.windows.w2D.icview;

import explorer.compute.tools.ObservationsTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renroza.international.Messages;

/** Class ICVObservations *****************************************************
 * 
 * Panel used to display the scree plot. 
 * The explained variance is shown above the zone graph (about 220*120 pixels),
 * and Dunn's index below it.
 * 
 * 
 */

public class ICVObservations extends JPanel {

	protected JLabel lVarExpliquee;
	protected ZoneGraph zgGraph = null;

	// Top elements
	protected JLabel lQualite;
	// end Top Elements.

	protected ObservationsTool ot = null;

	public ICVObservations(ObservationsTool t){

		super();
		setName(Messages.getString("tpgobs_title"));

		ot = t;
		// The panel is handed to the tool before its labels and graph exist, so nothing may be
		// drawn into it during this call.
		t.setTPG(this);

		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		// top row
		// label containing the explained variance
		lVarExpliquee = new JLabel();
		lVarExpliquee.setText("--");
		lVarExpliquee.setBackground(this.getBackground());
		this.add(lVarExpliquee);
		
		// middle row
		// Scree plot 
		this.zgGraph = new ZoneGraph();
		this.zgGraph.addMouseListener( new mouseClickTPGObservations(this.zgGraph, this)); // To get clicks on the graph
		this.add(this.zgGraph);
		
		//bottom row
		// label giving the dunn index score, if computed
		lQualite =new JLabel();
		// The Dunn label shows "--" until the tool calls setQual.
		unsetQual();
		this.add(lQualite);
		
		SwingUtils.alignX(this,Component.LEFT_ALIGNMENT);

	}

	/**
	 * Clearing the stored heights makes the next paint only whiten the graph area. The Dunn label
	 * is left as it is.
	 */
	public void unset(){
		this.zgGraph.unset();
		this.unsetVariance();
	}

	/**
	 * ev needs at least one value, because its first element seeds the maximum. sel1, sel2 and
	 * sel3 are the bar indices drawn in red. va is a percentage: 42.5 shows as "42.50 %" and gives
	 * a 153-degree wedge.
	 */
	public void draw(double ev[], int sel1, int sel2, int sel3, double va){
		this.zgGraph.dessine(ev, sel1, sel2, sel3, va);
		this.setVariance(va);
	}

	//variance
	private void setVariance(double va){
		lVarExpliquee.setText(String.format("%s : %5.2f %%",Messages.getString("tpgobs_expvar"),va));
	}
	private void unsetVariance(){
		lVarExpliquee.setText(Messages.getString("tpgobs_expvar")+" :"+" "+"N.C.");
	}

	//Dunn index
	public void setQual(float f){
		lQualite.setText(String.format("%s : %10.9f",Messages.getString("tpgobs_dunn"),f));
	}
	public void unsetQual(){
		lQualite.setText("--");
	}

	/* mouseClickTPGObservations **********************/
	class mouseClickTPGObservations extends MouseAdapter {

		Object sender;

		mouseClickTPGObservations(Object sender, ICVObservations t){
			super(); 
			this.sender = sender;
		}

		public void mouseClicked(MouseEvent e){
			// The listener is built with zgGraph as its sender, so left-button clicks on the graph
			// reach drawHistogram and other buttons do nothing.
			if ((this.sender == ICVObservations.this.zgGraph)&&(e.getButton() == MouseEvent.BUTTON1))
				ICVObservations.this.ot.drawHistogram();
		}

	}

	/* ZoneGraph ************************************/
	private class ZoneGraph extends Canvas {
		private static final int ZGH = 120; // Hauteur de la zone de graphe
		private static final int ZGW = 220; // Largeur de la zone de graphe

		/**
		 * With 9-pixel spacing and 5-pixel bars, the twentieth bar spans x=191 to 196, inside the
		 * horizontal axis that ends at 210.
		 */
		private int NBMAXEV = 20;
		private Color UNDISPLAYED = Color.blue, DISPLAYED=Color.red;
		private int[] height=null;
		private int varExpliq=0;
		private int sel1=0,sel2=0,sel3=0;


		public ZoneGraph(){
			super();
			setSize(ZGW,ZGH);
			setBackground(Color.white);
		}

		public void paint(Graphics g){
			dessine(g);
		}

		public void unset(){
			this.height=null;
		}

		public void dessine(double ev[], int sel1, int sel2, int sel3, double va){
			this.height=convertToHeight(ev);
			this.sel1=sel1;
			this.sel2=sel2;
			this.sel3=sel3;
			// Converts the percentage into degrees by multiplying by 3.6, then truncates: va=50
			// gives 180 and va=42.5 gives 153.
			this.varExpliq=(int)(va*(360.f/100.f));
			this.repaint();
		}
		public void dessine(){

			Graphics g = this.getGraphics();
			dessine(g);
			g.dispose();
		}

		private void dessine(Graphics g){
			if(height==null){ // Clear only
				g.setColor(Color.white);
				g.fillRect(0,0, ZGW,ZGH);
				return;
			}

			g.setColor(Color.white);
			g.fillArc(150,15,50,50,0,360);
			g.setColor(Color.gray);
			g.drawOval(150,15,50,50);
			g.setColor(Color.red);
			// The wedge starts at 90 minus the angle and extends by the angle, so it always ends
			// at twelve o'clock. With 180 degrees it runs from -90 to 90, which is the right half
			// of the disc.
			g.fillArc(150,15,50,50,90-this.varExpliq,this.varExpliq);

			// Base axes, A, B
			g.drawLine(5,110,210,110);
			g.drawLine(205,107,210,110);
			g.drawLine(205,113,210,110);

			g.drawLine(10,5,7,10);
			g.drawLine(10,5,13,10);        
			g.drawLine(10,5,10,115);

			if(height!=null){
				int k=0;
				for (int i=0; i<height.length; i++){
					g.setColor(UNDISPLAYED);
					if ((i==sel1)||(i==sel2)||(i==sel3))
						g.setColor(DISPLAYED);
					// Bars stand on the baseline at y=110, so a full 100-pixel bar tops out at
					// y=10, just under the arrow tip at y=5.
					g.fillRect(20+9*k,110-height[i], 5, height[i]);//x,y,w,h
					k++;
				}
			}
		}

		private int[] convertToHeight(double ev[]){      
			int ln= Math.min(NBMAXEV, ev.length);
			int[] res= new int[ln];
			double maxi= ev[0];

			// The maximum is taken over every value, including those past the twentieth, so the
			// largest eigenvalue maps to 100 pixels.
			for (int i=1; i<ev.length; i++)
				if (ev[i]>maxi) maxi=ev[i];

			for (int i=0; i<ln; i++)
				res[i]=(int)(ev[i]*100/maxi);

			return res;
		}


	} // end class ZoneGraph



}
