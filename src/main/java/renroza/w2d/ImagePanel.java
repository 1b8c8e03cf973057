package renroza.w2d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Panneau contenant l'Image et pouvant se definir comme dispose en grille.
 */
public class ImagePanel extends JPanel {

	/**
	 * Shared by all panels. Selection swaps both background and border to red, and deselection
	 * restores the grey pair.
	 */
	static Color standardBgColor = Color.lightGray;
	static Color standardBorderColor = Color.darkGray;
	static Color selectedColor = Color.red;
	static Border standardBorder = BorderFactory.createLineBorder(standardBorderColor, 1);
	static Border selectedBorder = BorderFactory.createLineBorder(selectedColor, 1);

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 for panels built without the id constructor.
	 */
	protected int id;

	private boolean selected = false;
	//affichage de l'objet
	protected InnerPanel inPanel;

	/**
	 * Initialise le layout et les couleurs standard.
	 *
	 * @param w
	 * @param h
	 */
	public ImagePanel (int w, int h) {
		// The image goes in CENTER and the title, when given, in SOUTH.
		this.setLayout(new BorderLayout());

		this.setBackground(standardBgColor);
		this.setBorder(standardBorder);
	}

	//surcharge du constructeur
	public ImagePanel (Image image, int w, int h) {
		this (w, h);
		inPanel = new InnerPanel (image, w, h, this);
		this.add(inPanel, BorderLayout.CENTER);
	}

	//surcharge du constructeur pour ajouter un titre
	public ImagePanel (Image image, int w, int h, String title) {
		this (w, h);
		inPanel = new InnerPanel (image, w, h, title, this);
		this.add(inPanel, BorderLayout.CENTER);
		this.add (new JLabel (title, JLabel.CENTER), BorderLayout.SOUTH);
	}

	//pareil, mais avec identifiant et MouseListener en plus
	public ImagePanel (Image image, int w, int h, String title, int id, final MouseListener ml) {
		this (image, w, h, title);
		this.id = id;
		this.addMouseListener (ml);
		if (ml != null) inPanel.addMouseListener (new MouseAdapter () {
			public void mouseClicked (MouseEvent e) { ml.mouseClicked (SwingUtilities.convertMouseEvent (inPanel, e, ImagePanel.this)); }
			public void mousePressed (MouseEvent e) { ml.mousePressed (SwingUtilities.convertMouseEvent (inPanel, e, ImagePanel.this)); }
			public void mouseReleased (MouseEvent e) { ml.mouseReleased (SwingUtilities.convertMouseEvent (inPanel, e, ImagePanel.this)); }
		});
	}

	public int getId () { return id; }

	/**
	 * Reached by a shift-click on the InnerPanel. It only prints the id.
	 */
	public void drag (boolean b) {
		System.out.println (id);
	}

	public boolean getSelected () {
		return this.selected;
	}

	public void setSelected (boolean b) {
		// Unchanged states are skipped, so onSelectionChange can set every panel without redundant
		// restyling.
		if (b != this.selected) {
			//mise a jour seulement en cas de changement effectif
			this.selected = b;

			if (b) {
				this.setBackground (selectedColor);
				this.setBorder(selectedBorder);
			} else {
				this.setBackground (standardBgColor);
				this.setBorder(standardBorder);
			}
		}
	}
}
