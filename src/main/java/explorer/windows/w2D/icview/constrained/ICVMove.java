package explorer.windows.w2D.icview.constrained;

import explorer.compute.tools.PCTool;
import explorer.data.DataManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renroza.data.DescriptionData;
import renroza.international.Messages;

/**
 * Movement view 
 */
public class ICVMove extends JPanel {

	protected Vector<String> v; // Elements
	protected Vector<String> vListe;
	protected Vector<Integer> v2;

	protected JCheckBox ChoixObjPlan3D;

	protected JComboBox element;
	protected JComboBox ajout;
	protected JComboBox deplacements;
	protected int index = 0;
	protected boolean choisi = false, maj = false;

	protected JButton ajouter;
	protected JButton supprimer;
	protected JButton valider;

	protected JLabel liste;

	protected ArrayList<Integer> listeObjet;
	protected PCTool pct;

	private DescriptionData dd = DataManager.getSingleton().getCompAttr();
	private ActionBarreDeDefilement alc = null;

	public ICVMove(PCTool c) {
		pct = c;
		pct.setDep(this);
		setName(Messages.getString("tpgdep_title")); //$NON-NLS-1$
		// Register this panel with the tool before any listener can call back into it.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		listeObjet = new ArrayList<Integer>();

		// Case à cocher : sélection de l'élément depuis la vue 3D
		ChoixObjPlan3D = new JCheckBox(Messages.getString("tpgdep_Objet"), false); //$NON-NLS-1$
		ChoixObjPlan3D.setBackground(this.getBackground());
		ChoixObjPlan3D.addMouseListener(new mouseClickJCB3D());
		this.add(ChoixObjPlan3D);

		// Choix des elements (termes)
		alc = new ActionBarreDeDefilement();
		v = new Vector<String>();
		// Entries are added in object order, so a combo index equals the object's index.
		for (int i = 0; i < dd.getNbDescrObjects(); i++)
			v.add("n° " + Integer.toString(i));
		element = new JComboBox(v);
		element.setMaximumSize(element.getPreferredSize());
		element.addActionListener(alc);
		this.add(element);

		MoveMouseListener mml = new MoveMouseListener();

		ajouter = new JButton(Messages.getString("Aj")); //$NON-NLS-1$
		ajouter.addMouseListener(mml);
		this.add(ajouter);

		v2 = new Vector<Integer>();
		ajout = new JComboBox(v2);
		ajout.setMaximumSize(ajout.getPreferredSize());
		this.add(ajout);

		supprimer = new JButton(Messages.getString("Sup")); //$NON-NLS-1$
		supprimer.addMouseListener(mml);
		this.add(supprimer);

		valider = new JButton(Messages.getString("tpgdep_valider")); //$NON-NLS-1$
		valider.addMouseListener(mml);
		this.add(valider);

		// Moves given by addMove and addMoves (loaded from a file).
		vListe = new Vector<String>();
		deplacements = new JComboBox(vListe);
	}

	/**
	 * @param index index de l'élément cliqué
	 */
	public void clickedObject(int index) {
		// Clicks from the 3D view are followed only while this panel is shown and the checkbox is
		// ticked. Selecting fires alc, which rebuilds the move.
		if (isShowing() && choisi) {
			element.setSelectedIndex(index);
		}
	}

	/**
	 * 
	 * @param lesx coordonnées des points en x
	 * @param lesy coordonnées des points en y
	 * @param lesz coordonnées des points en z
	 * @param centrex coordonnées du centre en x
	 * @param centrey coordonnées du centre en y
	 * @param centrez coordonnées du centre en z
	 * @param tailletableau nombre de points
	 * @return le rayon maximum entre le centre et les points
	 */
	public float maxRayonCentre(float lesx[], float lesy[], float lesz[], float centrex, float centrey, float centrez, int tailletableau) {
		float rayon = 0f;
		float distance = 0f;
		// Arrays must hold at least tailletableau entries. With no points the result is 0.
		// Example: centre (0,0,0) and points (3,4,0), (1,0,0) give 5.
		for (int i = 0; i < tailletableau; i++) {
			distance = distance(lesx[i], centrex, lesy[i], centrey, lesz[i], centrez);
			if (rayon < distance) {
				rayon = distance;
				System.out.println(rayon);
			}
		}
		return rayon;
	}

	/**
	 * 
	 * @param x1 coordonnée en x du point 1
	 * @param x2 coordonnée en x du point 2
	 * @param y1 coordonnée en y du point 1
	 * @param y2 coordonnée en y du point 2
	 * @param z1 coordonnée en z du point 1
	 * @param z2 coordonnée en z du point 2
	 * @return la distance entre les deux points
	 */
	public float distance(float x1, float x2, float y1, float y2, float z1, float z2) {
		// Arguments alternate between the two points per axis. For example, (0,3, 0,4, 0,0) gives
		// 5.
		float X = (x1 - x2) * (x1 - x2);
		float Y = (y1 - y2) * (y1 - y2);
		float Z = (z1 - z2) * (z1 - z2);
		float xyz = X + Y + Z;
		xyz = (float) Math.sqrt(xyz);
		return xyz;
	}

	/**
	 * Met à jour les vecteurs
	 */
	public void maj() {
		// Switch off alc while the list is refilled, so clearing and deselecting do not trigger a
		// rebuild for each change.
		alc.setEnabled(false);
		element.removeAllItems();
		for (int i = 0; i < dd.getNbDescrObjects(); i++)
			element.addItem("n. " + i + " : " + (String) dd.getLabelValue(i));
		element.setSelectedIndex(-1);
		alc.setEnabled(true);
	}

	public Vector<Integer> getDestNbg() {
		// This is the same vector that fills ajout, so it follows what the user adds and removes.
		return v2;
	}

	public int getA() {
		// Returns -1 when no element is selected.
		return element.getSelectedIndex();
	}

	/**
	 * Forwards selection changes to the tool unless switched off by maj.
	 */
	class ActionBarreDeDefilement implements ActionListener {
		boolean enabled = true;

		public void setEnabled(boolean e) {
			enabled = e;
		}

		public void actionPerformed(ActionEvent e) {
			if (enabled)
				pct.buildNbgMove();
		}
	}

	class mouseClickJCB3D extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			// choisi follows the checkbox state after each click.
			if (ChoixObjPlan3D.isSelected())
				choisi = true;
			else if (!ChoixObjPlan3D.isSelected())
				choisi = false;
		}
	}

	class MoveMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent evt) {
			Object src = evt.getSource();

			if (src.equals(valider)) {
				valider();
			} else if (src.equals(ajouter)) {
				int idx = element.getSelectedIndex();
				// Nothing is added without a selected element. The same index may be added more
				// than once.
				if (idx != -1) {
					v2.add(idx);
					// Show the newly appended entry.
					ajout.setSelectedIndex(ajout.getItemCount() - 1);
					pct.buildNbgMove();
				}
			} else if (src.equals(supprimer)) {
				int idx = ajout.getSelectedIndex();
				if (idx != -1) {
					v2.removeElementAt(idx);
					// If the list is now empty, the index is -1 and the selection is cleared.
					ajout.setSelectedIndex(ajout.getItemCount() - 1);
					pct.buildNbgMove();
				}
			}
		}
	}

	/**
	 * Valide le déplacement et vide la liste des destinations
	 */
	public void valider() {
		// The move is recorded before the destinations are cleared.
		pct.addNbgMove();
		// Clearing ajout also empties v2, which backs it.
		ajout.removeAllItems();
	}

	public void addMove(String mov) {
		vListe.add(mov);
		deplacements.setSelectedIndex(deplacements.getItemCount() - 1);
	}

	public void addMoves(List<String> lst) {
		for (String move : lst)
			vListe.add(move);
	}
}
