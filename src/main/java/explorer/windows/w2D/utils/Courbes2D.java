/*
 * Draws a 2D chart window for a projection in one of seven modes: a histogram of a value array,
 * Shepard diagrams comparing projected and source distances, scatter plots of the first two
 * coordinates with or without labels, and contribution bar charts sorted from largest to smallest.
 * Every constructor first runs the base constructor, which registers the window with ViewManager
 * and adds a listener that unregisters it on close, then fills the fields its mode needs and calls
 * init last. init installs the Graphique canvas, whose paint calls dessine, which picks the
 * drawing routine from mode.
 */
package explorer.windows.w2D.utils;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.SourceDist;
import explorer.data.ViewManager;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JFrame;
import javax.swing.JPanel;

import renroza.data.Source;

public class Courbes2D extends JFrame implements GView {
	public static final int HISTOGRAM = 1;
	public static final int SHEPARD = 2;
	public static final int SHEPARDS = 3;
	public static final int PLOT2DS = 4;
	public static final int PLOT2D = 5;
	public static final int CONTRIB = 6;
	public static final int SQUARECOS = 7;
	
	private static final long serialVersionUID = 1L;
	private static final int DEFAULT_WIDTH = 820;
	private static final int DEFAULT_HEIGHT = 550;

	private JPanel general;
	private Graphique grap;
	private String title;
	private int mode;
	private double[] iv;
	private float[][] tab;
	private float[][] shep;
	private float stress;
	private float max0;
	private float max1;
	private float[] val;
	private String[]  noms = null;
	private int taille;
	private ProjectiveMethod pm = null;	
	private Projection proj = null;
	
	private void init() {
		init(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	/**
	 * The frame is shown and sized before the canvas is installed; every drawing routine reads
	 * fields the calling constructor set beforehand, so init must stay the last step of each
	 * constructor.
	 */
	private void init(int x, int y) {
		setVisible(true);
		Graphics g = getGraphics();
		paintAll(g);
		setSize(x, y);
		setLocation(350, 200);
		setTitle(title);

		grap = new Graphique();
		general = new JPanel();
		general.setLayout(new BorderLayout());
		general.add(grap, BorderLayout.CENTER);
		
		setContentPane(general);
	}
	
	/**
	 * Base constructor for all the others; p must be non-null, since its projective method is read
	 * at once.
	 */
	public Courbes2D(String titre, Projection p) {
		setFocusableWindowState(false);
		title = titre;
		proj = p;
		pm = p.getProjectiveMethod();
		addWindowListener(new C2DWindowListener(this));
		ViewManager.getSingleton().addView(this);
	}
	public Courbes2D(String titre, int model, double[] tabl, Projection p) {
		this(titre, p);
		title = titre;
		mode = model;
		this.iv = tabl;	
		init();
	}
	public Courbes2D(String titre, int model, float[][] tt, Projection p) {
		this(titre, p);
		title = titre;
		mode = model;
		this.tab = tt;
		init();
	}
	public Courbes2D(String titre, int model, float[][] tt, String[] lesnoms, Projection p) {
		this(titre, p);
		title = titre;
		mode = model;
		this.tab = tt;
		this.noms = lesnoms;

		init();
	}	
	
	/**
	 * Builds one Shepard point per pair i<j: column 0 is the Euclidean distance between the two
	 * rows of tt, column 1 the source distance datDist.getValue(i, j). max0 and max1 keep the
	 * column maxima used to scale the plot, and stress sums the squared differences.
	 */
	public Courbes2D(String titre, int model,float[][] tt,SourceDist datDist, Projection p) {
		this(titre, p);
		int n = 0;
		title = titre;
		mode = model;
		this.tab = tt;
		
		// On commence par calculer les distances entre les points
		taille = tt.length;
		// Number of unordered pairs, e.g. 4 points give 3*4/2 = 6.
		taille = (taille - 1) * taille / 2;
		
		shep = new float[taille][2];
		stress = (float) 0.0;
		max0 = 0;
		max1 = 0;
		
		for (int i = 0; i < tt.length; i++) {
			for (int j = i + 1; j < tt.length; j++) {
				int ri = i;
				int rj = j;
								
				shep[n][0] = (float) 0.0;
				
				// Only the first three coordinates count, so every row of tt needs at least three
				// entries.
				for (int k = 0; k < 3; k++) {
					shep[n][0] += (tab[i][k] - tab[j][k]) * (tab[i][k] - tab[j][k]);
				}
				
				double dd = shep[n][0];
				shep[n][0] = (float) Math.sqrt(dd);
				
				if (shep[n][0] > max0)
					max0 = shep[n][0];
				
				
				shep[n][1] = datDist.getValue(ri, rj);
				
				if (shep[n][1] > max1)
					max1 = shep[n][1];

				
				dd = (double) (shep[n][0] - shep[n][1]) * (shep[n][0] - shep[n][1]);
				n++;
				
				stress += dd;
			}
		}
		
		// Adds the square root to the sum of squares, e.g. a sum of 4 becomes 6.
		stress += (float) Math.sqrt(stress);
		init();
	}
	
		
	/**
	 * One Shepard point per row instead of per pair: column 0 is the row's distance from the
	 * origin over its first three coordinates, column 1 is datDist[i], so datDist needs at least
	 * tt.length entries.
	 */
	public Courbes2D(String titre, int model, float[][] tt, float[] datDist, Projection p) {
		this(titre, p);
		int n = 0;
		title = titre;
		mode = model;
		this.tab = tt;
		
		// On commence par calculer les distances entre les points
		taille = tt.length;
						
		shep = new float[taille][2];
		stress = (float) 0.0;
		max0 = 0;
		max1 = 0;
		
		for (int i = 0; i < tt.length; i++) {
				shep[n][0] = (float) 0.0;
				
				for (int k = 0; k < 3; k++) {
					shep[n][0] += tab[i][k] * tab[i][k];
				}
				
				double dd = shep[n][0];
				shep[n][0] = (float) Math.sqrt(dd);
				
				if (shep[n][0] > max0)
					max0 = shep[n][0];
				
				
				shep[n][1] = datDist[n];
				
				if (shep[n][1] > max1)
					max1 = shep[n][1];

				
				dd = (double) (shep[n][0] - shep[n][1]) * (shep[n][0] - shep[n][1]);
				n++;
				
				stress += dd;
		}
		
		stress += (float) Math.sqrt(stress);
		init();
	}
	
	/**
	 * Each value is the squared coordinate on axis ind divided by lambda, e.g. coordinate 2 with
	 * lambda 8 gives 0.5.
	 */
	public Courbes2D(String titre, int model,float[][] tt,double lambda, 
			String[] lesnoms, int ind, Projection p) {
		
		this(titre, p);
		
		float lambd = (float) lambda;
		
		title = titre;
		mode = model;
		this.tab = tt;

		// On commence par calculer les contributions
		taille = tt.length;
		val = new float[taille];
		noms = new String[taille];
		
		for (int i = 0; i < taille; i++) {
			val[i] = tt[i][ind] * tt[i][ind] / lambd;
			noms[i] = lesnoms[i];
		}

		// Selection sort in decreasing order that swaps noms together with val, so noms[i] stays
		// the name of val[i] and val[0] ends as the largest.
		for (int i = 0; i < taille - 1; i++) {
			int im = i;
			for (int j = i+1; j < taille; j++) {
				if (val[j] > val[im])
					im = j;
			}
			float tf = val[i];
			val[i] = val[im];
			val[im] = tf;
			String ts = noms[i];
			noms[i] = noms[im];
			noms[im] = ts;
		}
		
		// Taller window, because the contribution charts put their axis at y 580 instead of 480.
		init(DEFAULT_WIDTH, DEFAULT_HEIGHT + 100);
	}
	
	/**
	 * Here each value is the squared coordinate divided by the square of dist[i], e.g. coordinate
	 * 3 with dist 5 gives 0.36; the same descending sort follows.
	 */
	public Courbes2D(String titre, int model,float[][] tt,float [] dist, 
			String[] lesnoms, int ind, Projection p) {
		this(titre, p);
		title = titre;
		mode = model;
		this.tab = tt;

		// On commence par calculer les contributions
		taille = tt.length;
		val = new float[taille];
		noms = new String[taille];
		
		for (int i = 0; i < taille; i++) {
			val[i] = tt[i][ind] * tt[i][ind] / (dist[i] * dist[i]);
			noms[i] = lesnoms[i];
		}

		for (int i = 0; i < taille - 1; i++) {
			int im = i;
			for (int j = i+1; j < taille; j++) {
				if (val[j] > val[im])
					im = j;
			}
			float tf = val[i];
			val[i] = val[im];
			val[im] = tf;
			String ts = noms[i];
			noms[i] = noms[im];
			noms[im] = ts;
		}
		
		init(DEFAULT_WIDTH, DEFAULT_HEIGHT + 100);
	}


	/**
	 * Modes 2 and 3 both draw shep, whichever constructor filled it; any other mode draws nothing
	 * and only validates.
	 */
	public void dessine() {
		switch (mode) {
			case 1:
				dessine_histo();
				break;
				
			case 2:
			case 3:
				dessine_Shepard();
				break;
			
			case 4:
				dessine_plot2D(false);
				break;
			
			case 5:
				dessine_plot2D(true);
				break;
				
			case 6:
				dessine_contrib(false);
				break;
				
			case 7:
				dessine_contrib(true);
				break;
			
		}
		validate();
	}

	/**
	 * Truncates to two decimals: 1.0625 becomes 106, so ii is 1 and jj is 6, and the zero padding
	 * gives "1.06".
	 */
	private String simplif(double v) {
		int i = (int) (v * 100.0);
		int ii = i/100;
		int jj = (i - 100 * ii);
		if (jj < 10) {
			return ii + ".0" + jj;			
		}
		
		return ii + "." + jj;
	}
	/**
	 * Draws at most the first 51 values as 12-pixel bars every 15 pixels from x 30, scaled so
	 * iv[0] reaches 450 pixels, e.g. iv[0] 10 and iv[1] 5 give heights 450 and 225.
	 */
	private void dessine_histo() {	
		Graphics g = grap.getGraphics();
		int i, k;
		
		g.setFont(new Font("Arial", Font.BOLD, 14));
		g.setColor(new Color(0.0f, 0.0f, 1.0f));
		g.drawString(title, 400, 20);
		
		g.drawLine(10, 480, 790, 480);
		g.drawLine(785, 477, 790, 480);
		g.drawLine(785, 483, 790, 480);
		g.drawLine(20, 30, 17, 35);
		g.drawLine(20, 30, 23, 35);
		g.drawLine(20, 30, 20, 490);

		k = 0;
		double maxi = iv[0];
		for (i = 0; i <= 50; i++) {
			if (i < iv.length) {
				g.fillRect(30 + 15 * k, 480 - (int) ((iv[i] * 450) / maxi), 12,
						(int) ((iv[i] * 450) / maxi));
				k++;
			}
		}
	
		k = 0;
		AffineTransform aT = new AffineTransform();
		aT.rotate(-0.7854);
		Font f2 = new Font("Arial", Font.BOLD, 10);
		Font f = f2.deriveFont(aT);
		g.setFont(f2);
		g.setColor(Color.blue);
		g.setColor(new Color(0.5f, 0.0f, 0.1f));
		for (i = 0; i <= 50; i++) {
			if (i < iv.length) {
				// The first label stays horizontal; the later ones use the font rotated by -0.7854
				// radians, so they slant upward.
				if (k > 0)
					g.setFont(f);
				if (k == 0) {
					g.drawString(simplif(iv[i]), 45 + 15 * k, 478
							- (int) ((iv[i] * 450) / maxi));
				} else {
					g.drawString(simplif(iv[i]), 38 + 15 * k, 478
							- (int) ((iv[i] * 450) / maxi));
				}
				k++;
			}
		}
		g.dispose();

	}
	
	private void dessine_contrib(boolean unite) {	
		Graphics g = grap.getGraphics();
		
		int i,j,k;
							
		g.setFont(new Font("Arial", Font.BOLD, 14));
		g.setColor(new Color(0.0f, 0.0f, 1.0f));
		g.drawString(title, 400, 20);
		
		g.drawLine(10, 580, 790, 580);
		g.drawLine(785, 577, 790, 580);
		g.drawLine(785, 583, 790, 580);
		g.drawLine(20, 30, 17, 35);
		g.drawLine(20, 30, 23, 35);
		g.drawLine(20, 30, 20, 590);
		
		if (unite) {
			g.setColor(new Color(1.0f,0.0f,0.0f));
			// Bars are scaled by 350/val[0], so this red line sits at the height a value of
			// exactly 1 would reach.
			g.drawLine(20, 580-(int) (350./val[0]), 790, 580-(int) (350./val[0]));
			g.setColor(new Color(0.0f, 0.0f, 1.0f));
		}

		j = taille;
		k = 0;
		double maxi = val[0];
		// At most the first 50 values are drawn, scaled so val[0], the largest after sorting,
		// reaches 350 pixels.
		for (i = 0; i < j; i++) {
			if (i < 50) {
				g.fillRect(30 + 15 * k, 580 - (int) ((val[i] * 350) / maxi), 12,
						(int) ((val[i] * 350) / maxi));
				k++;
			}
		}
	
		k = 0;
		AffineTransform aT = new AffineTransform();
		aT.rotate(-0.7854);
		Font f2 = new Font("Arial", Font.BOLD, 10);
		Font f = f2.deriveFont(aT);
		g.setFont(f2);
		g.setColor(Color.blue);
		g.setColor(new Color(0.5f, 0.0f, 0.1f));
		g.setFont(f);
		for (i = 0; i < j; i++) {
			if (i < 50) {
				g.drawString(noms[i]+"(" + val[i]+")", 38 + 15 * k, 578
						- (int) ((val[i] * 350) / maxi));
				k++;
			}
		}
		g.dispose();

	}
	
	private void dessine_plot2D(boolean lab) {	
		Graphics g = grap.getGraphics();
		
		int i;
		float xm,xM,ym,yM;
		
		int nb = tab.length; 

		xm = tab[0][0];
		xM = tab[0][0];
		ym = tab[0][1];
		yM = tab[0][1];

		for (i = 1; i < nb; i++) {
			if (tab[i][0] < xm)
				xm = tab[i][0];
			if (tab[i][0] > xM)
				xM = tab[i][0];
			if (tab[i][1] < ym)
				ym = tab[i][1];
			if (tab[i][1] > yM)
				yM = tab[i][1];
		}
							
		g.setFont(new Font("Arial", Font.BOLD, 14));
		g.setColor(new Color(0.0f, 0.0f, 1.0f));
		g.drawString(title, 600, 20);
		
		g.setColor(new Color(0.0f, 0.0f, 0.0f));
		g.drawLine(10, 250, 790, 250);
		g.drawLine(785, 247, 790, 250);
		g.drawLine(785, 253, 790, 250);
		g.drawLine(400, 30, 397, 35);
		g.drawLine(400, 30, 403, 35);
		g.drawLine(400, 30, 400, 490);

		for (i = 0; i < nb; i++) {
			
			// Maps the bounding box onto 750 by 460 pixels, with y growing downward. If every
			// point has the same x, the float 0/0 gives NaN, which the int cast turns into 0, so
			// all points land at x 25.
			int x = 25 + (int) (750 * ((tab[i][0] - xm) / (xM - xm)));
			int y = 20 + (int) (460 * ((tab[i][1] - ym) / (yM - ym)));
			
			// With lab, each point gets its name, or without names its index and a small cross.
			// Without lab, each point gets the small cross alone.
			if (lab) {
				if (noms == null) {
					g.drawString(""+i, x + 3, y + 3);
					g.drawLine(x - 3, y, x + 3, y);
					g.drawLine(x, y - 3, x, y + 3);
				}
				else
					g.drawString(noms[i], x + 3, y + 3);

			} else {
				g.drawLine(x - 3, y, x + 3, y);
				g.drawLine(x, y - 3, x, y + 3);
			}
			
		}	
		g.dispose();
	}
	
	/**
	 * The plot box follows the current frame size; x is the source distance over max1 and y the
	 * projected distance over max0, flipped so larger values go up. The diagonal marks equal
	 * relative values. Points are drawn only when both box sides exceed 20 pixels.
	 */
	private void dessine_Shepard() {	
		Graphics g = grap.getGraphics();
		
		int i,x,y;		
		
		int ty = (int) getSize().getHeight() - 48;
		int tx = (int) getSize().getWidth() - 31;

		g.setFont(new Font("Arial", Font.BOLD, 14));
		g.setColor(new Color(0.0f, 0.0f, 0.0f));
		g.drawString(title, (int)(40 + tx/4), 40);
		
		g.drawLine(10, 10, tx + 10, 10);
		g.drawLine(tx + 10, 10, tx + 10, ty + 10);
		g.drawLine(tx + 10, ty + 10, 10, ty + 10);
		g.drawLine(10, ty + 10, 10, 10);
		
		g.drawLine(10, ty + 10, tx + 10, 10);
		
		if ((tx > 20) && (ty > 20)) {
			for (i = 0; i < shep.length; i++) {
				x = 10 + (int) (tx * (shep[i][1] / max1));
				y = ty + 10 - (int) (ty * (shep[i][0] / max0));
				g.drawLine(x - 1, y, x + 1, y);
				g.drawLine(x, y - 1, x, y + 1);
			}
		}	
		g.dispose();
	}

	/**
	 * Each repaint redraws the whole chart through dessine.
	 */
	class Graphique extends Canvas {

		private static final long serialVersionUID = 1L;

		public Graphique() {
			setBackground(Color.white);
		}

		public void paint(Graphics g) {
			dessine();
		}
	}
	
	
	public ProjectiveMethod getProjectiveMethod() {
		return pm;
	}
	
	public Source getSource() {
		return pm.getSource();
	}
	
	public String toString() {
		return title;
	}

	// Méthodes inutiles ici mais utiles pour les autres fenêtres 2D
	@Override
	public void setActive(boolean active) {}

	public Projection getProjection() {
		return proj;
	}
	
	// WindowListener pour quand fermeture de la vue, la retirer de ViewManager
	class C2DWindowListener extends WindowAdapter {
		Courbes2D parent = null;
		C2DWindowListener(Courbes2D p) {
			super();
			parent = p;
		}
		
		/**
		 * Counterpart of the addView in the base constructor, so a closed window no longer stays
		 * listed in ViewManager.
		 */
		public void windowClosing(WindowEvent e) {
			// On retire cette vue de la liste de vues existantes (de ViewManager)
			ViewManager.getSingleton().removeView(parent);
		}
	}	
}
