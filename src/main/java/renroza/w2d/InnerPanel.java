package renroza.w2d;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Panel interne au ImagePanel.
 * Se charge de la representation de l'image.
 *
 */
public class InnerPanel extends JLabel {
	
	private static final long serialVersionUID = 1L;
	
	private Image image;
	private ImagePanel parent;

	/**
	 * Constructeur principal.
	 * Si img est null, une image vide de taille w x h est utilisee.
	 * 
	 * @param img
	 * @param w
	 * @param h
	 * @param p
	 */
	public InnerPanel (Image img, int w, int h, ImagePanel p) {
		
		parent = p;
		
		int width, height;
		
		// A null image is replaced by a black w x h image, so the sizes below are defined.
		if (img == null) {
			//ce qui va permettre de recuperer l'image vide...
			image = Toolkit.getDefaultToolkit().
			createImage((new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)).getSource());
		} else { image = img; }
		
		//recuperation des dimensions de l'image
		width = image.getWidth(null);
		height = image.getHeight(null);
		//mise a l'echelle en conservant les proportions
		if ( (float)width / w >  (float)height / h) {
			//correction h si la resolution horizontale est la plus importante
			height = (int)((float)height / width * w);
			width = w;
			
		} else {
			//en cas inverse
			width = (int)((float)width / height * h);
			height = h;
		}
		
		this.setHorizontalAlignment(JLabel.CENTER);
		this.setVerticalAlignment(JLabel.CENTER);
		// Scaled once here. The icon keeps this size afterwards.
		this.setIcon(new ImageIcon (image.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
		
	}
	
	//ajoute un titre en info-bulle
	public InnerPanel (Image img, int w, int h, String title, ImagePanel p) {
		// The tooltip and the shift-click listener come only with the titled constructor.
		this (img, w, h, p);
		this.setToolTipText(title);
		//ajout d'un listener reserve a lui seul
		this.addMouseListener(new PopupListener (this));
	}
	
	//methode de transition vers le parent
	public void drag (boolean b) {
		parent.drag(b);
	}
	
	/**
	 * Only mouseClicked acts, forwarding a shift-click to ImagePanel.drag.
	 */
	private class PopupListener implements MouseListener {
		
		/**
		 * Shadows the outer parent field. Here it is the InnerPanel, not the ImagePanel.
		 */
		private InnerPanel parent = null;
		
		public PopupListener (InnerPanel ip) { this.parent = ip; }
		
		@Override
		public void mouseClicked (MouseEvent e) {
			//effectif en cas de shift
			
			if (e.isShiftDown()) {
				parent.drag (true);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {}

		@Override
		public void mouseExited(MouseEvent e) {}

		@Override
		public void mousePressed(MouseEvent e) {}

		@Override
		public void mouseReleased(MouseEvent e) { }
		}
	}
