package explorer.windows.w2D.utils;

import explorer.compute.tools.PCTool;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.data.ViewObserver;
import explorer.display3D.DisplayExplorer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import renroza.compute.tools.OutilsAlgebre;
import renroza.data.DescriptionData;
import renroza.display3D.Display;
import renroza.international.Messages;
import renroza.w2d.ImageDisplayerException;

/**
 * A facility to display the neighborhood of images.<br>
 * the user interface is also a visualization constraint creation tools.
 */
public class SubsetExplorer extends JFrame implements ViewObserver {
	private static final long serialVersionUID = 1L;
	// le display auquel est associÃ© le SubsetExplorer
	private Display display;
	// le rÃ©pertoire contenant les images
	private URL dir;
	private PCTool c;

	// mouse listener
	SEMouseListener ml = null;

	// components
	private JPanel centerPanel = null;

	// important data structures
	// nbgOfWho[r] = images (indices) dont r est un voisin
	// nbg[i] = liste des voisins de i
	// (l'indice dÃ©finit une image dÃ©jÃ  sÃ©lectionnÃ©e)
	private ArrayList<TreeMap<Integer, Integer>> nbgOfWho = null;
	private ArrayList<ArrayList<Integer>> nbg = null;
	// liste des images et de leur voisinages
	private ArrayList<ImageAndNeighborsPanel> imgAndNbg = null;
	// indice image -> nÂ° d'image dans le display
	private java.util.TreeMap<Integer, Integer> imgIndices = null;

	// top of the window
	// choose an image from the list
	private JTabbedPane northPanel;
	private String[] imgNames;
	private TreeMap<String, Integer> imgMap;
	private JButton jbSearchImgCB;
	private JComboBox jcbSearchImg;
	private JTextField jtfSearchImg;
	private JButton jbSearchImgTF;
	// parameter k
	private JLabel jlK;
	private JTextField jtfK;
	private JButton jbK;
	// parameter zoom
	private JLabel jlZoom;
	private JCheckBox jcbZoom;

	// bottom of the window
	private JPanel southPanel;
	private JButton jbCompute;
	private JButton jbReset;
	private JButton jbClose;

	/**
	 * Non-null only while the zoom comparator window is open.
	 */
	private ImgComparator comparator = null;

	// data description
	private DescriptionData dd = DataManager.getSingleton().getCompAttr();
	// number of objects in the description
	private int nbobj;
	// current value of k
	private int k = 0;

	/**
	 * Builds a subset explorer
	 * 
	 * @param x horizontal location of the window
	 * @param y vertical location of the window
	 * @param d the associated display
	 * @param c the constraint computation tool
	 */
	public SubsetExplorer(int x, int y, Display d, PCTool c) {
		// set title and location
		setLocation(new Point(x, y));
		// Title and location are set before pack(), which only sizes the frame; setVisible at the
		// end shows it.
		this.setTitle(Messages.getString("subset_title"));

		// put pointers to display and pc management class
		display = d;
		this.c = c;

		// find the path to access the images
		dir = DataManager.getSingleton().getParams().getImagePath();
		System.out.println(dir);

		// get the number of objects in the data description
		nbobj = dd.getNbDescrObjects();

		// init data structures
		initStructures();

		// listener
		ml = new SEMouseListener(this);

		// initialise the interface
		addNorthPanel();
		addCenterPanel();
		addSouthPanel();

		pack();
		// no fermeture automatique sur clic sur la croix
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// ajoute cette zone instant.á  l'objet de calcul
		c.setSubsetEx(this);
		// Registered as a view observer so that display follows the active view. If the active
		// view is already a DisplayExplorer, it replaces the display passed in.
		ViewManager.getSingleton().addViewObserver(this);
		GView gv = ViewManager.getSingleton().getActiveView();
		if (gv != null && gv instanceof DisplayExplorer)
			display = (DisplayExplorer) gv;

		// make the window visible
		setVisible(true);
	}

	/**
	 * Make the window visible :<br>
	 * clean the displauy
	 */
	@Override
	public void setVisible(boolean b) {
		// modifie l'affichage du display
		display.setAllObjectsVisible(!b);
		// Showing the window hides every object and then shows only the selected images. Hiding it
		// makes all objects visible again and disposes of any open zoom comparator.
		if (b) // si on ouvre / affiche la fenÃªtre
		{
			for (int rank : imgIndices.values())
				display.setObjectVisible(rank, true);
		} else if (comparator != null) {
			comparator.setVisible(false);
			comparator.dispose();
			comparator = null;
		}
		super.setVisible(b);
	}

	/**
	 * init the data structures
	 */
	private void initStructures() {
		// nbg, imgAndNbg and imgIndices grow together in addObject, so panel index i means the
		// same image in all three.
		nbg = new ArrayList<ArrayList<Integer>>();
		// There is one entry per description object, indexed by object rank. Each entry is a
		// TreeMap used as a set of panel indices (its values are always null).
		nbgOfWho = new ArrayList<TreeMap<Integer, Integer>>(nbobj);
		for (int i = 0; i < nbobj; i++)
			nbgOfWho.add(new TreeMap<Integer, Integer>());
		imgAndNbg = new ArrayList<ImageAndNeighborsPanel>();
		imgIndices = new TreeMap<Integer, Integer>();
	}

	/**
	 * Add the North panel<br>
	 * it contains :
	 * <ul>
	 * <li>a combobox to choose an image from the full list
	 * <li>a textfield to choose an image (auto completion)
	 * <li>numeric k field
	 * <li>zooming option
	 * </ul>
	 */
	private void addNorthPanel() {
		// list of all image names in description
		imgNames = new String[nbobj];
		// Names are mapped to ranks before sorting, so each rank matches description order. If two
		// objects share a name, the later rank wins.
		imgMap = new TreeMap<String, Integer>();
		for (int i = 0; i < nbobj; i++) {
			imgNames[i] = (String) dd.getAssocDataValue(i);
			imgMap.put(imgNames[i], i);
		}
		// sort it by alphabetical order
		Arrays.sort(imgNames);

		// Sorting imgNames only changes the combo box order; imgMap still gives the real rank.
		northPanel = new JTabbedPane();

		// combobox area --------------------------------------------------
		JPanel jpParam = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// combo box
		jcbSearchImg = new JComboBox(imgNames);
		jpParam.add(jcbSearchImg);
		// validation button
		jbSearchImgCB = new JButton(Messages.getString("validate"));
		jbSearchImgCB.addMouseListener(ml);
		jpParam.add(jbSearchImgCB);

		northPanel.add(jpParam, Messages.getString("subset_list"));

		// autocompletion area -------------------------------------------
		jpParam = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// text field
		jtfSearchImg = new JTextField(imgNames[0]);
		// The text-field validate button is enabled only when the typed text is exactly a known
		// image name.
		jtfSearchImg.addCaretListener(new SECaretListener());
		jpParam.add(jtfSearchImg);
		// validation button
		jbSearchImgTF = new JButton(Messages.getString("validate"));
		jbSearchImgTF.addMouseListener(ml);
		jpParam.add(jbSearchImgTF);

		northPanel.add(jpParam, Messages.getString("subset_name"));

		// graph parameters area -----------------------------------------
		jpParam = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// text
		jlK = new JLabel(Messages.getString("subset_nbnbg") + ":");
		jpParam.add(jlK);
		// k value
		jtfK = new JTextField(3);
		jtfK.setText("" + k);
		jpParam.add(jtfK);
		// validation button
		jbK = new JButton(Messages.getString("validate"));
		jbK.addMouseListener(ml);
		jpParam.add(jbK);

		northPanel.add(jpParam, Messages.getString("subset_nbg"));

		// zooming stuff--------------------------------------------------
		jpParam = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// text
		jlZoom = new JLabel(Messages.getString("subset_zoom") + " :");
		jlZoom.setToolTipText(Messages.getString("subset_zoom_tooltip"));
		jpParam.add(jlZoom);
		// checkbox
		jcbZoom = new JCheckBox();
		jcbZoom.addMouseListener(ml);
		jcbZoom.setToolTipText(Messages.getString("subset_zoom_tooltip"));
		jpParam.add(jcbZoom);

		northPanel.add(jpParam, Messages.getString("subset_zoom"));

		add(northPanel, BorderLayout.NORTH);
	}

	/**
	 * center panel is a vertical gridlayout
	 */
	private void addCenterPanel() {
		// One column with any number of rows, one row per selected image panel.
		centerPanel = new JPanel(new GridLayout(0, 1));
		add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * south panel containing some validation buttons
	 */
	private void addSouthPanel() {
		southPanel = new JPanel();

		// validate / compute positions button
		jbCompute = new JButton(Messages.getString("subset_proj"));
		jbCompute.setForeground(Color.blue);
		jbCompute.setFont(jbCompute.getFont().deriveFont(Font.BOLD));
		jbCompute.addMouseListener(ml);
		southPanel.add(jbCompute);

		// reset button
		jbReset = new JButton(Messages.getString("subset_reset"));
		jbReset.setForeground(Color.red);
		jbReset.setFont(jbReset.getFont().deriveFont(Font.BOLD));
		jbReset.addMouseListener(ml);
		southPanel.add(jbReset);

		// close button
		jbClose = new JButton(Messages.getString("close"));
		jbClose.addMouseListener(ml);
		southPanel.add(jbClose);

		add(southPanel, BorderLayout.SOUTH);
	}

	/**
	 * Changes the value of k
	 * 
	 * @param newk the new value of k
	 * @return returns the real new value of k
	 */
	private int modifyK(int newk) {
		// There are only nbobj - 1 other objects, so k is capped there. For example, nbobj = 10
		// gives k <= 9.
		if (newk > nbobj - 1)
			newk = nbobj - 1;

		// Nothing is recomputed when k is unchanged, so the rebuild after a new projection must go
		// through k = 0 first.
		if (k != newk) {
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			setCursor(hourglassCursor);
			if (k > newk) { // si on rÃ©duit le nombre de k
				for (int i = 0; i < imgIndices.size(); i++) {
					ImageAndNeighborsPanel inp = imgAndNbg.get(i); // get the interface panel for image i
					inp.removeLastNeighbor(k - newk); // we remove the extra neighbors in the panel
					// Neighbors are appended in order, so shrinking removes from the tail. For
					// example, k = 5 and newk = 2 removes three neighbors (j = 4, 3, 2).
					for (int j = k - 1; j >= newk; j--) {
						// get indice number of removed neighbor and remove the
						// neighbor from list
						int rank = nbg.get(i).remove(nbg.get(i).size() - 1);
						nbgOfWho.get(rank).remove(i);
						// if this neighbor is useless (not an image and no neighbor for others)
						if (nbgOfWho.get(rank).isEmpty() && !imgIndices.containsValue(rank))
							display.setObjectVisible(rank, false);// then make it invisible
					}
				}
			} else if (k < newk) { // otherwise we recompute.
				// Growing k only appends neighbors at positions k to newk - 1; the existing ones
				// are kept.
				for (int i = 0; i < imgIndices.size(); i++)
					computeNeighbors(i, k, newk);
			}

			// k is updated only after the loops above, because they read the old value.
			k = newk;
			pack();
			Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			setCursor(normalCursor);
		}
		return newk;
	}

	/**
	 * Computes neighbors indices from a starting neighbod indice to an ending
	 * neighbod indice value
	 * 
	 * @param i    image indice
	 * @param kmin starting neighborhood indice
	 * @param kmax ending neighborhood indice
	 */
	private void computeNeighbors(int i, int kmin, int kmax) {
		if (kmax > kmin) {
			// we compute the list of kmax nearest neighbors
			int[] neighbors = OutilsAlgebre.kNearestNeighbors(kmax, imgIndices.get(i), display.getPoints());
			// get the interface panel
			ImageAndNeighborsPanel inp = imgAndNbg.get(i);
			for (int j = kmin; j < kmax; j++) // we go through it and add neighbors to the interface panel
			{
				int rank = neighbors[j];
				// make it visible
				display.setObjectVisible(rank, true);
				// add it on structures
				nbg.get(i).add(rank);
				// Records that the object at rank is a neighbor of panel i.
				nbgOfWho.get(rank).put(i, null);
				try {
					// ad image to the neighborhood panel
					inp.addNeighbor("" + rank + " (" + ((String) dd.getAssocDataValue(rank)) + ")", dir,
							(String) dd.getAssocDataValue(rank), rank);
				} catch (ImageDisplayerException e) {
				}
			}
		}
	}

	/**
	 * Complete reset = empty the center panel
	 */
	private void reset() {
		// empty all constraint data structures
		c.clean();
		// empty all internal structures
		initStructures();
		// clean center panel
		centerPanel.removeAll();
		pack();
		// clear the display
		display.setAllObjectsVisible(false);
	}

	/**
	 * Add an object with index rank to the subset explorer
	 * 
	 * @param rank the object indice to add
	 */
	private void addObject(int rank) {
		// Adding an image that is already selected does nothing.
		if (!imgIndices.containsValue(rank)) {
			// show waiting cursor
			Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
			setCursor(hourglassCursor);

			// create image panel
			ImageAndNeighborsPanel inp = new ImageAndNeighborsPanel("" + rank + " (" + ((String) dd.getAssocDataValue(rank)) + ")", dir, (String) dd.getAssocDataValue(rank),
					rank, display, this);
			int i = imgAndNbg.size();
			// add image panel to the list
			imgAndNbg.add(inp);
			// display image panel
			centerPanel.add(inp);
			// save indices informations
			nbg.add(new ArrayList<Integer>());
			// The key is the panel index and the value is the object rank in the display.
			imgIndices.put(i, rank);
			// make the object visible
			display.setObjectVisible(rank, true);
			// compute the k nearest neighbors
			computeNeighbors(i, 0, k);
			// resize the window
			pack();
			// put back normal cursor
			Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
			setCursor(normalCursor);
		}
	}

	/**
	 * Looks up the neighbor list of the panel showing numimg. nbgOfImg stays null if numimg is not
	 * a selected image.
	 */
	public String[] addConstraint(int numimg, int numnbg, boolean isRight) {
		ArrayList<Integer> nbgOfImg = null;
		for (int i = 0; i < imgIndices.size(); i++) {
			if (imgIndices.get(i) == numimg) {
				nbgOfImg = nbg.get(i);
				break;
			}
		}
		return c.addSEConstraint(numimg, numnbg, nbgOfImg, isRight);
	}

	// mouse listener on buttons
	protected class SEMouseListener implements MouseListener {
		private JFrame parent;

		public SEMouseListener(JFrame p) {
			this.parent = p;
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			Object src = e.getSource();
			// validation by combo box --> add object indicated by the combo box
			if (src == jbSearchImgCB) {
				int indice = imgMap.get(jcbSearchImg.getSelectedItem());
				addObject(indice);
				System.out.println(indice);
			}
			// validation by text field --> add object indicated by the text field
			else if (src == jbSearchImgTF) {
				Integer indice = imgMap.get(jtfSearchImg.getText());
				if (indice != null) {
					addObject(indice);
					System.out.println(indice);
				}
			}
			// validation of a new k value
			else if (src == jbK) {
				int newK;
				try {
					newK = Integer.parseInt(jtfK.getText());
				} catch (NumberFormatException ex) {
					newK = k;
				}
				if (newK < 0)
					newK = k;
				// The field is rewritten with the clamped value that was actually applied.
				jtfK.setText("" + modifyK(newK));
			}
			// validation of all the objects --> run computation
			else if (src == jbCompute) {
				// compute the projection
				c.compute();
				// recompute the neighborhoods
				int currentK = k;
				// Dropping to 0 and then restoring k rebuilds every neighborhood from the
				// positions after compute(). Calling modifyK(k) directly would do nothing.
				modifyK(0);
				modifyK(currentK);
			}
			// validation of reset
			else if (src == jbReset) {
				// Confirmation is asked only when images are selected; the default answer is "no".
				if (imgAndNbg.size() > 0) {
					Object[] options = { Messages.getString("yes"), Messages.getString("no") };
					int n = JOptionPane.showOptionDialog(parent, Messages.getString("subset_resetlist"), Messages.getString("subset_reset"), JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
					if (n == JOptionPane.YES_OPTION)
						reset();
				}
			}
			// validation of close
			else if (src == jbClose) {
				// put back menu status
				Common.getSingleton().getLateral().mnuToolsFromImages.setSelected(false);
				// close the window
				setVisible(false);
			}
			// zoom activation
			else if (src == jcbZoom) {
				if (jcbZoom.isSelected()) {
					// activation
					comparator = new ImgComparator();
					comparator.setVisible(true);
				} else {
					// desactivation
					if (comparator != null) {
						comparator.setVisible(false);
						comparator.dispose();
						comparator = null;
					}
				}
			}
		}

		@Override
		public void mouseEntered(MouseEvent arg0) {
		}

		@Override
		public void mouseExited(MouseEvent arg0) {
		}

		@Override
		public void mousePressed(MouseEvent arg0) {
		}

		@Override
		public void mouseReleased(MouseEvent arg0) {
		}
	}

	// --------------------------------------------------------------
	// CaretListener for the auto completion area
	// --------------------------------------------------------------
	protected class SECaretListener implements CaretListener {
		// activates / deactivates the "add object" button if the textbox content is
		// correct
		@Override
		public void caretUpdate(CaretEvent arg0) {
			jbSearchImgTF.setEnabled(imgMap.containsKey(jtfSearchImg.getText()));
		}
	}

	/**
	 * The display follows the active view and keeps its previous value when that view is not a
	 * DisplayExplorer.
	 */
	@Override
	public void activeViewChanged(GView gv) {
		if (gv instanceof DisplayExplorer)
			display = (DisplayExplorer) gv;
	}

}
