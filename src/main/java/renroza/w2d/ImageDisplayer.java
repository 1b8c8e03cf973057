package renroza.w2d;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import renroza.display3D.Display;
import renroza.display3D.java3D.CentralSelection;
import renroza.display3D.java3D.CentralSelectionObserver;
import renroza.international.Messages;

/**
 * Fenetre affichant les differentes images.
 * Referencee par Display, qui connait alors la fenetre
 * de facon unique, et charge certaines d'entre elles.
 */
public class ImageDisplayer extends JFrame implements CentralSelectionObserver {

	//uid auto-genere
	private static final long serialVersionUID = 1L;

	//instance partagee de cette fenetre
	private static ImageDisplayer imgd = new ImageDisplayer (10,  10);

	/**
	 * Each image is scaled to fit a cell of dim / gridWidth pixels, for example 600 / 4 = 150.
	 */
	private int dim = 600;
	private int gridWidth = 4;

	//gestion de la grille
	private GridLayout gl = null;
	//definition du panel dans lequel on ajoute les imagePanels
	protected JPanel topPanel = null;

	//le hashmap contient differents hashmap
	protected HashMap<Integer, HashMap<URL, ImagePanel>> hmi = null;

	//utile pour l'interfacage entre cette classe et l'ecran 3d
	protected Display display = null;
	//la selection centrale : la fenetre image s'enregistre aupres d'elle
	//et ainsi la selection qui existera dans la fenetre 3d sera importee dans cette fenetre
	private CentralSelection cs = null;

	protected MouseListener ml = null;

	public static ImageDisplayer getImageDisplayer () { return imgd;}

	public ImageDisplayer (int x, int y) {
		super(Messages.getString("imgdisp_title"));
		//le position de la fenetre dans l'ecran
		setLocation (new Point (x, y));
		//la taille de la fenetre
		this.setSize(dim, dim);
		topPanel = new JPanel ();
		// Zero rows lets GridLayout add as many rows as needed with gridWidth columns.
		gl = new GridLayout (0, gridWidth);
		topPanel.setLayout(gl);
		JScrollPane jsp = new JScrollPane (topPanel);

		this.add(jsp, BorderLayout.CENTER);

		hmi = new HashMap<>();
		// The same listener is handed to every ImagePanel, so clicks on images reach
		// ImgDispMouseListener.
		ml = new ImgDispMouseListener();


		pack();

		//on declare cette fenetre a la centralSelection
		cs = CentralSelection.getSingleton();
		// Registering lets onSelectionChange receive selections from the 3D view. dispose undoes
		// it.
		cs.reference(this);

	}

	//methode safe de suppression a la demande de la fenetre
	public void dispose () {
		//il faut desenregistrer cette fenetre de la centralselection
		cs.dereference(this);
		// Dereferencing first stops the central selection from calling back into a disposed
		// window.
		super.dispose();
	}

	public ImagePanel addImage (String title, URL u, String fileName, int id) throws ImageDisplayerException {
		// Images are keyed by object id, then by URL. Adding the same URL for the same id returns
		// the existing panel.
		HashMap<URL, ImagePanel> hms = hmi.get(id);
		ImagePanel p = null;

		//un hashmap supplementaire
		//dont les cles seront les URL et les valeurs les panels
		if (hms == null) {
			hms = new HashMap<>();
			hmi.put(id, hms);
		}

		//on verifie que l'image n'est pas deja presente.
		p = hms.get(u);

		if (p == null) {
			//creation d'une image a partir de l'URL
			p = createPanel (u, title, id);
			hms.put (u, p);
			//on selectionne ce nouveau panel si le id est selectionne

			if (cs.isSelected(id)) {
				p.setSelected(true);
			}
		}

		// The window is shown on every call, even when the image was already present.
		this.setVisible(true);

		return p;
	}


	public ImagePanel addImage (String title, URL u, int id) throws ImageDisplayerException {
		HashMap<URL, ImagePanel> hms = hmi.get(id);
		ImagePanel p = null;

		//un hashmap supplementaire
		//dont les cles seront les URL et les valeurs les panels
		if (hms == null) {
			hms = new HashMap<>();
			hmi.put(id, hms);
		}

		//on verifie que l'image n'est pas deja presente.
		p = hms.get(u);

		if (p == null) {
			//creation d'une image a partir de l'URL
			p = createPanel (u, title, id);
			hms.put (u, p);
			//on selectionne ce nouveau panel si le id est selectionne

			if (cs.isSelected(id)) p.setSelected(true);
		}

		this.setVisible(true);

		return p;
	}

	//methode de creation du panel : prise de l'url et conversion en Image.
	// le id servira pour la selection/deselection
	private ImagePanel createPanel (URL u, String title, int id) {
		// ImageIcon waits for the load, so width and height are known below.
		Image image = Toolkit.getDefaultToolkit().getImage(u);

		//ImageIcon attend le chargement complet de l'image
		image = new ImageIcon(image).getImage();
		int w = image.getWidth(null);
		int h = image.getHeight(null);

		//mise a l'echelle pour que la plus grande dimension tienne dans une case de la grille
		float size;
		// A 1200x800 image gives size = 600 / (4*1200) = 0.125, so it becomes 150x100.
		size = (float)this.dim / (gridWidth * Math.max(w, h));
		w = (int)(w * size);
		h = (int)(h * size);

		ImagePanel p = new ImagePanel (image, w, h, title, id, ml);

		//on ajoute le panel
		topPanel.add(p);
		//on redimensionne la fenetre : les differentes images doivent etre visibles
		pack ();

		return p;
	}

	//methode utile pour supprimer toutes les images de la fenetre
	public void removeImages () {
		Set<Integer> s;
		Iterator<Integer> i;
		Iterator<URL> j;
		HashMap<URL, ImagePanel> hms;
		ImagePanel imp;
		URL u;

		// Every panel is taken out of topPanel before the maps are cleared. After clearing,
		// nothing would find them.
		s = hmi.keySet();
		i = s.iterator();

		while (i.hasNext()) {
			//on recupere l'indice
			hms = hmi.get (i.next());

			j = hms.keySet().iterator();

			while (j.hasNext()) {
				u = j.next();
				imp = hms.get (u);
				//il faut penser a enlever le panel
				topPanel.remove(imp);
			}
		}

		hmi.clear();

		// Hidden once empty. The next addImage shows it again.
		this.setVisible (false);

	}

	public void removeImage (int id, URL u) {
		ImagePanel imp;
		HashMap<URL, ImagePanel> hms = hmi.get (id);
		if (hms != null) {
			//recuperation du panel
			imp = hms.get (u);
			if (imp != null) {
				topPanel.remove (imp);
				//enfin la fenetre s'adapte a ce retrecissement
				pack();
				// An id with no image left is dropped, and the window hides when nothing remains,
				// so hmi never keeps empty maps.
				hms.remove (u);
				if (hms.isEmpty()) {
					hmi.remove(id);
				}
				if (hmi.isEmpty()) setVisible (false);
			}
		}
	}

	//enregistrement du Display a prevenir lors d'une selection
	public void setSelectCallback (Display d) {
		display = d;
	}

	//methode declenchant une reaction a une selection
	//simulant une selection a partir du ImagePanel
	public void selectionStateChanged (int index) {
		//change l'Etat
		cs.flipState(index, this);
	}

	//on change l'ensemble des affichages
	public void onSelectionChange () {
		// Indexed by id, so every id in hmi must fall inside this array.
		boolean [] lesObjetsSelect = cs.getSelectStates();

		//on recupere l'ensemble des cles qui correspondent aux index
		//differents des differents images
		Set<Integer> s = hmi.keySet();
		Iterator<Integer> i = s.iterator();

		int index;
		while (i.hasNext()) {
			index = i.next ();

			for (ImagePanel tmpimp : hmi.get(index).values()) {
				tmpimp.setSelected(lesObjetsSelect [index]);
			}
		}
	}


	/**
	 * Flips the clicked panel, and only when a Display is registered does it forward the id to the
	 * central selection.
	 */
	protected class ImgDispMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked (MouseEvent e) {
			//on recupere l'objet source
			ImagePanel ip = (ImagePanel)e.getSource();
			//on inverse
			//et on force le changement
			ip.setSelected(!ip.getSelected());

			//si display a ete enregistre, une action doit etre declenchee
			if (display != null) { selectionStateChanged(ip.getId()); }
		}
	}
}
