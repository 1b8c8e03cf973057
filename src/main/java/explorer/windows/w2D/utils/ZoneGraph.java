/*
 * Draws, on a fixed 220x120 canvas, a disc whose red sector shows the explained variance
 * percentage, plus a bar chart of eigenvalues. Both dessine overloads that take arguments store
 * the decomposition, the percentage and three highlighted axis indices, then redraw. paint redraws
 * from that stored state.
 */
package explorer.windows.w2D.utils;

import Jama.EigenvalueDecomposition;

import explorer.compute.tools.OutilsType;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Affichage du cercle de la variance expliquée et de la barre graphique indiquant l'importance des valeurs propres 
 */
public class ZoneGraph extends Canvas {
	private static final long serialVersionUID = 1L;

	private EigenvalueDecomposition ed = null;
	private float varExpliq = 0f;

	// Axes représentés sur le graphe
	private int i1 = 0;
	private int i2 = 0;
	private int i3 = 0;
	
	public ZoneGraph() {
		super();
		setSize(220,120);
		setBackground(Color.white);
	}
	
	public void paint(Graphics g) {
		dessine();
	}
	
	public void dessine(EigenvalueDecomposition ed, float varExpliq, boolean dual, int nbobjets, int NbAttACP, int i1, int i2, int i3) {
		this.ed = ed;
		this.varExpliq = varExpliq;
		this.i1 = i1;
		this.i2 = i2;
		this.i3 = i3;
		dessine(); 
	}

	public void dessine(EigenvalueDecomposition ed, float varExpliq, int nbobjets, int i1, int i2, int i3, OutilsType type) {
		this.ed = ed;
		this.varExpliq = varExpliq;
		this.i1 = i1;
		this.i2 = i2;
		this.i3 = i3;
		dessine(); 
	}

	public void dessine() {
		Graphics g = getGraphics();
		g.setColor(Color.white);
		// Filling the disc in white erases the previous sector before the new one is drawn.
		g.fillArc(150,15,50,50,0,360);
		g.setColor(Color.gray);
		g.drawOval(150,15,50,50);
		g.drawLine(5,110,210,110);
		g.drawLine(205,107,210,110);
		g.drawLine(205,113,210,110);
		g.drawLine(10,5,7,10);
		g.drawLine(10,5,13,10);
		g.drawLine(10,5,10,115);

		if (ed != null) {
			// Each percent is 3.6 degrees, so 25 gives 90: a sector from 0 to 90 degrees that ends
			// at the top.
			int alpha = (int)(3.6f * varExpliq);
			g.setColor(Color.red);
			g.fillArc(150,15,50,50,90-alpha,alpha);
			g.setColor(Color.blue);
			double [] iv = ed.getRealEigenvalues();
			int k = 0;
			// Bars are scaled to the first eigenvalue, which is drawn 100 px tall up from the
			// baseline at 110. A value half that size is drawn 50 px tall.
			double maxi = iv[0];
			// on trace au maximum 21 barres
			for(int i = 0; i <= 20; i++) {
				if (i < iv.length) {
					g.setColor(Color.blue);
					if ((i == i1) || (i == i2) || (i == i3))
						g.setColor(Color.red);
					g.fillRect(20 + 9 * k, 110 - (int)(iv[i]*100/maxi),5,(int)(iv[i]*100/maxi));
					k++;
				}			
			}
		}
		g.dispose();
	}
}
