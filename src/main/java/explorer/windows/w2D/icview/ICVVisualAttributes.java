/*
 * Panel that maps dataset attribute columns to the class, associated data, label, form and colour
 * of displayed points, with a multiclass list and checkboxes for texture and view-specific data.
 * User edits go through one shared action listener to the VisualAttributesTool, which receives
 * this panel at construction. Changes in the other direction come from DatasetParamsExplorer
 * notifications, description-data rebuilds and active-view changes; they set selections with that
 * listener switched off, so they are not echoed back. Every combo holds "--" at index 0 ahead of
 * the attribute names, so column c sits at index c+1 and -1 means no attribute.
 */
package explorer.windows.w2D.icview;

import explorer.compute.tools.VisualAttributesTool;
import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;
import explorer.data.ViewManager;
import explorer.data.ViewObserver;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.SwingUtils;
import explorer.windows.w2D.utils.GView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import renroza.data.DescriptionData;
import renroza.international.Messages;

/**
 * 
 * Attributes panel for view controlling. Each component allows to associate an
 * attribute to the viewable point's properties.
 */
public class ICVVisualAttributes extends JPanel implements Observer,
		ViewObserver {
	/**
	 * In each combo, the selected index minus one is the attribute column.
	 */
	protected JComboBox cbForm, cbColor, cbLabel, cbAssocData, cbClass;
	/**
	 * Shared by all five combos and both checkboxes, and switched off around every programmatic
	 * change of selection.
	 */
	private componentChangeTPGVisuAff lcl = null;
	protected JList jlMulticlass;
	protected JScrollPane jspMulticlass;
	private MulticlassListener mcl = null;
	private JLabel lMultiClass;

	private JCheckBox cbViewSpecAD;
	private JCheckBox cbTexture;

	protected DatasetParamsExplorer params = null;
	protected DescriptionData descr = null;
	protected VisualAttributesTool vat = null;

	/**
	 * Set only while the active view is a DisplayExplorer. Its specific picture attribute, when
	 * not -1, takes priority over the parameters' associated-data column.
	 */
	private DisplayExplorer f3d = null;

	public ICVVisualAttributes(VisualAttributesTool t) {
		setName(Messages.getString("tpgva_title"));

		lcl = new componentChangeTPGVisuAff();
		vat = t;
		// Gives the tool a reference to this panel, so it can read the getters below.
		vat.setICView(this);

		List<Component> left = new ArrayList<Component>();
		List<Component> right = new ArrayList<Component>();

		JLabel lClass = new JLabel(Messages.getString("tpgva_class"));
		lClass.setBackground(getBackground());
		left.add(lClass);
		Vector<String> v1 = new Vector<String>();
		cbClass = new JComboBox(v1);
		cbClass.addActionListener(lcl);
		right.add(cbClass);

		/** ***********************for multiclass ********************** */
		lMultiClass = new JLabel(Messages.getString("tpgva_class"));
		lMultiClass.setBackground(getBackground());
		// Hidden, like the list below, until setMulticlassVisible(true).
		lMultiClass.setVisible(false);
		left.add(lMultiClass);
		jlMulticlass = new JList();
		jlMulticlass.setLayoutOrientation(JList.VERTICAL);
		jlMulticlass.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jlMulticlass.setVisibleRowCount(5);

		mcl = new MulticlassListener();
		jlMulticlass.addListSelectionListener(mcl);
		jspMulticlass = new JScrollPane(jlMulticlass);
		jspMulticlass.setPreferredSize(new Dimension(250, 80));
		jspMulticlass.setVisible(false);
		right.add(jspMulticlass);

		JLabel lAssocData = new JLabel(Messages.getString("tpgva_assocdata"));
		lAssocData.setBackground(getBackground());
		left.add(lAssocData);
		Vector<String> v2 = new Vector<String>();
		cbAssocData = new JComboBox(v2);
		cbAssocData.addActionListener(lcl);
		right.add(cbAssocData);

		JLabel lViewSpecAD = new JLabel(Messages.getString("tpgva_viewspecad"));
		lViewSpecAD.setToolTipText(Messages
				.getString("tpgva_viewspecadcomment"));
		lViewSpecAD.setBackground(getBackground());
		left.add(lViewSpecAD);
		cbViewSpecAD = new JCheckBox();
		cbViewSpecAD.setToolTipText(Messages
				.getString("tpgva_viewspecadcomment"));
		cbViewSpecAD.addActionListener(lcl);
		right.add(cbViewSpecAD);

		JLabel lLabel = new JLabel(Messages.getString("tpgva_label"));
		lLabel.setBackground(getBackground());
		left.add(lLabel);
		Vector<String> v3 = new Vector<String>();
		cbLabel = new JComboBox(v3);
		cbLabel.addActionListener(lcl);
		right.add(cbLabel);

		JLabel lForm = new JLabel(Messages.getString("tpgva_form"));
		lForm.setBackground(getBackground());
		left.add(lForm);
		Vector<String> v4 = new Vector<String>();
		cbForm = new JComboBox(v4);
		cbForm.addActionListener(lcl);
		right.add(cbForm);

		JLabel lColor = new JLabel(Messages.getString("tpgva_color"));
		lColor.setBackground(getBackground());
		left.add(lColor);
		Vector<String> v5 = new Vector<String>();
		cbColor = new JComboBox(v5);
		cbColor.setEnabled(true);
		cbColor.addActionListener(lcl);
		right.add(cbColor);

		JLabel lTexture = new JLabel(Messages.getString("tpgva_texture"));
		lTexture.setToolTipText(Messages.getString("tpgva_texturecomment"));
		lTexture.setBackground(getBackground());
		left.add(lTexture);
		cbTexture = new JCheckBox();
		cbTexture.setToolTipText(Messages.getString("tpgva_texturecomment"));
		cbTexture.addActionListener(lcl);
		right.add(cbTexture);

		// The left and right lists are filled in matching order, one label for each control.
		SwingUtils.setTwoColsLayout(this, left, right);

		params = DataManager.getSingleton().getParams();
		params.addObserver(this);
		descr = DataManager.getSingleton().getCompAttr();
		descr.addObserver(this);
		ViewManager.getSingleton().addViewObserver(this);

		// With an empty name list and every column at -1, each combo starts with only "--"
		// selected; the class combo also gets its multiclass entry.
		updateLists(new ArrayList<String>(), -1, -1, -1, -1, -1);
	}

	/**
	 * in case of a given attribute is changed, we don't have to notify again
	 * the parameters so we are much careful during these modifications :
	 * <ul>
	 * <li>We check the content of Integer to know exactly which column has been
	 * changed (param wise)
	 * <li>The combobox listener is deactivated during the update and
	 * activated again afterwards
	 * </ul>
	 * <p>
	 * Otherwise the attribute lists are rebuilt from the description data
	 */
	public void update(Observable o, Object arg) {
		// An Integer from the parameters is a bit mask: 1 colour, 2 class, 4 associated data, 8
		// form, 0x10 label, 0x20 multiclass selection and 0x40 multiclass visibility. For example,
		// 6 refreshes class and associated data. A combo is moved only when its column differs
		// from the parameter. A notification from the parameters without an Integer changes
		// nothing. Any other observable rebuilds all the lists.
		if (o instanceof DatasetParamsExplorer) {
			if (arg != null && arg instanceof Integer) {

				lcl.setActive(false);

				int col = ((Integer) arg).intValue();
				if ((col & 2) != 0) {
					if (params.getClassCol() != getClassColumn())
						cbClass.setSelectedIndex(params.getClassCol() + 1);
				}
				if ((col & 1) != 0) {
					if (params.getColorCol() != getColorColumn())
						cbColor.setSelectedIndex(params.getColorCol() + 1);
				}
				if ((col & 4) != 0) {

					if (params.getAssocDataCol() != getAssocDataColumn()) {
						// A view-specific picture attribute on the active 3D view wins over the
						// shared parameter, so the combo is left alone in that case.
						if (f3d == null
								|| f3d.getSpecificPictureAttribute() == -1)
							cbAssocData
									.setSelectedIndex(params.getAssocDataCol() + 1);
					}
				}
				if ((col & 8) != 0) {
					if (params.getFormCol() != getFormColumn())
						cbForm.setSelectedIndex(params.getFormCol() + 1);
				}
				if ((col & 0x10) != 0) {
					if (params.getLabelCol() != getLabelColumn())
						cbLabel.setSelectedIndex(params.getLabelCol() + 1);
				}
				if ((col & 0x40) != 0) {
					setMulticlassVisible((params.isMultiClassActive()));
				}
				if ((col & 0x20) != 0) {
					setMultiClass(params.getMulticlass());
				}
				lcl.setActive(true);
			}
		} else {
			int f, c, l, a, cl;
			f = params.getFormCol();
			c = params.getColorCol();
			l = params.getLabelCol();
			a = (f3d != null && f3d.getSpecificPictureAttribute() != -1) ? f3d
					.getSpecificPictureAttribute() : params.getAssocDataCol();
			cl = params.getClassCol();
			// updateLists inserts "--" at the front of the list it receives.
			List<String> attrNames = descr.getListeNoms();
			updateLists(attrNames, f, c, l, a, cl);
		}
		if (params.isMulticlass()) {
			params.getMulticlass();
		}
	}

	/**
	 * Example: if the parameters' associated-data column is 3 and a DisplayExplorer view has
	 * specific attribute 5, index 6 is selected and the view-specific box is ticked. Any other
	 * view gives index 4 and an unticked box.
	 */
	public void activeViewChanged(GView v) {
		lcl.setActive(false);
		int adcol = params.getAssocDataCol();
		boolean spec = false;
		if (v instanceof DisplayExplorer) {
			f3d = (DisplayExplorer) v;
			if (f3d.getSpecificPictureAttribute() != -1) {
				spec = true;
				adcol = f3d.getSpecificPictureAttribute();
			}
		} else {
			f3d = null;
		}
		cbAssocData.setSelectedIndex(adcol + 1);
		cbViewSpecAD.setSelected(spec);
		lcl.setActive(true);
	}

	/**
	 * Refills all five combos with "--" plus the names and selects index column+1 in each. The
	 * multiclass entry is appended only to the class combo, after the names, so it is always last.
	 * For example, names [a, b] with cla 1 give [--, a, b, multiclass] with b at index 2 selected,
	 * unless multiclass is active.
	 */
	private void updateLists(List<String> attrNames, int fom, int col, int lbl,
			int asso, int cla) {
		lcl.setActive(false);

		cbForm.removeAllItems();
		cbColor.removeAllItems();
		cbLabel.removeAllItems();
		cbAssocData.removeAllItems();
		cbClass.removeAllItems();

		attrNames.add(0, "--");
		for (String s : attrNames) {
			cbForm.addItem(s);
			cbColor.addItem(s);
			cbLabel.addItem(s);
			cbAssocData.addItem(s);
			cbClass.addItem(s);
		}

		cbForm.setSelectedIndex(fom + 1);
		cbColor.setSelectedIndex(col + 1);
		cbLabel.setSelectedIndex(lbl + 1);
		cbAssocData.setSelectedIndex(asso + 1);

		// Multiclass options must unfold under combobox
		cbClass.addItem(Messages.getString("tpgva_multiclass"));

		if (params.isMultiClassActive()) {
			cbClass.setSelectedIndex(cbClass.getItemCount() - 1);
		} else {
			cbClass.setSelectedIndex(cla + 1);
		}
		lcl.setActive(true);
	}

	/**
	 * Returns the column where attribute form is
	 */
	public int getFormColumn() {
		// Returns -1 both when "--" is chosen and when the combo is empty; the other column
		// getters behave the same way.
		if (cbForm.getSelectedIndex() < 0) {
			return -1;
		}
		return cbForm.getSelectedIndex() - 1;
	}

	/**
	 * Returns the column where attribute color is
	 */
	public int getColorColumn() {
		if (cbColor.getSelectedIndex() < 0) {
			return -1;
		}
		return cbColor.getSelectedIndex() - 1;
	}

	/**
	 * Returns the column where attribute label is
	 */
	public int getLabelColumn() {
		if (cbLabel.getSelectedIndex() < 0) {
			return -1;
		}
		return cbLabel.getSelectedIndex() - 1;
	}

	/**
	 * Returns the column where the graphical content of the point is
	 */
	public int getAssocDataColumn() {
		if (cbAssocData.getSelectedIndex() < 0) {
			return -1;
		}
		return cbAssocData.getSelectedIndex() - 1;
	}

	/**
	 * Check if the viewable associated data is view specific
	 */
	public boolean isViewSpecAssodDataSelected() {
		return cbViewSpecAD.isSelected();
	}

	/**
	 * Check if user wants to texture this graphical content
	 */
	public boolean isTextureSelected() {
		return cbTexture.isSelected();
	}

	public int getClassColumn() {
		if (cbClass.getSelectedIndex() < 0) {
			return -1;
		}
		// If the multiclass entry is selected, the result equals getClassColumnSize. For example,
		// [--, a, b, multiclass] at index 3 gives 2.
		return cbClass.getSelectedIndex() - 1;
	}

	public int getClassColumnSize() {
		if (cbClass.getSelectedIndex() < 0) {
			return -1;
		}
		// Item count less the "--" and multiclass entries, which is the number of attributes.
		return cbClass.getItemCount() - 2;
	}

	public void razClasse() {
		// Unlike raz, the listener stays on here, so any resulting action event reaches the tool.
		cbClass.setSelectedIndex(0);
	}

	/**
	 * resets the class, associated data, form and label associations
	 */
	public void raz() {
		lcl.setActive(false);
		if (cbClass.getItemCount() > 0) {
			cbClass.setSelectedIndex(0);
			cbAssocData.setSelectedIndex(0);
			cbForm.setSelectedIndex(0);
			cbLabel.setSelectedIndex(0);
		}
		lcl.setActive(true);
	}

	/**
	 * Takes a raw combo index, so column c needs c+1.
	 */
	public void setClassColor(int numeroClasse) {
		cbClass.setSelectedIndex(numeroClasse);
	}

	public void setClassColor(String nomClasse) {
		setCb(cbClass, nomClasse);
	}

	public void setAssociatedData(String nomClasse) {
		setCb(cbAssocData, nomClasse);
	}

	/**
	 * Linear search by equals. An unknown name leaves the selection unchanged. The listener stays
	 * on, so the tool sees the change.
	 */
	protected void setCb(JComboBox cb, String nomClasse) {
		int i = 0;
		while (i < cb.getItemCount() && !cb.getItemAt(i).equals(nomClasse)) {
			i++;
		}
		if (i < cb.getItemCount()) {
			cb.setSelectedIndex(i);
		}
	}

	public void setColorEnabled(boolean b) {
		cbColor.setEnabled(b);
	}

	/**
	 * Copies class-combo items 1 to count-2, which leaves out "--" and the multiclass entry, so
	 * list index i equals attribute column i. For example, [--, a, b, multiclass] gives nbi 3 and
	 * the list [a, b]. Hiding keeps the list model but mutes its listener.
	 */
	public void setMulticlassVisible(boolean multi) {
		if (multi) {

			int nbi = cbClass.getItemCount();
			if (nbi > 0) {
				nbi--;
				DefaultListModel dlm = new DefaultListModel();
				for (int i = 1; i < nbi; i++) {
					dlm.addElement(cbClass.getItemAt(i));
				}
				jlMulticlass.setModel(dlm);
			}

		}
		mcl.setActive(multi);
		lMultiClass.setVisible(multi);
		jspMulticlass.setVisible(multi);
		validate();

	}

	public void setMultiClass(int[] indices) {
		// A null array clears the selection; the tool is not notified either way.
		mcl.setActive(false);
		if (indices == null)
			jlMulticlass.clearSelection();
		else
			jlMulticlass.setSelectedIndices(indices);
		mcl.setActive(true);
	}

	// nomFonction : nom de la fonction...
	// nomParametre : nom de l'element a selectionner
	public void attributsComp(String nomFonction, String nomParametre) {
		// Drops the first three characters, then compares the rest with the localized labels. A
		// name that is not found leaves index -1, which clears the combo's selection.
		nomFonction = nomFonction.substring(3); // on enleve le "get"
		int index = -1;

		if (nomFonction.equals(Messages.getString("tpgva_class"))) {
			for (int compteur = 0; compteur < cbClass.getItemCount(); compteur++) {
				// There is no break, so the last matching item wins.
				if (cbClass.getItemAt(compteur).equals(nomParametre))
					index = compteur;
			}
			cbClass.setSelectedIndex(index);
		} else if (nomFonction.equals(Messages.getString("tpgva_assocdata"))) {
			for (int compteur = 0; compteur < cbAssocData.getItemCount(); compteur++) {
				if (cbAssocData.getItemAt(compteur).equals(nomParametre))
					index = compteur;
			}
			cbAssocData.setSelectedIndex(index);
		} else if (nomFonction.equals(Messages.getString("tpgva_label"))) {
			for (int compteur = 0; compteur < cbLabel.getItemCount(); compteur++) {
				if (cbLabel.getItemAt(compteur).equals(nomParametre))
					index = compteur;
			}
			cbLabel.setSelectedIndex(index);
		} else if (nomFonction.equals(Messages.getString("tpgva_form"))) {
			for (int compteur = 0; compteur < cbForm.getItemCount(); compteur++) {
				if (cbForm.getItemAt(compteur).equals(nomParametre))
					index = compteur;
			}
			cbForm.setSelectedIndex(index);
		} else if (nomFonction.equals(Messages.getString("tpgva_color"))) {
			for (int compteur = 0; compteur < cbColor.getItemCount(); compteur++) {
				if (cbColor.getItemAt(compteur).equals(nomParametre))
					index = compteur;
			}
			cbColor.setSelectedIndex(index);
		}

	}

	class componentChangeTPGVisuAff implements ActionListener {
		boolean active = true;

		public void setActive(boolean b) {
			active = b;
		}

		public void actionPerformed(ActionEvent e) {
			if (!active)
				return; // we don't take account active change
			// event
			Object source = e.getSource();

			if (source == cbForm) {
				vat.formChanged();
			} else if (source == cbColor) {
				vat.colorChanged();
			} else if (source == cbLabel) {
				vat.labelChanged();
			} else if (source == cbAssocData || source == cbViewSpecAD) {
				vat.assocDataChanged();
			} else if (source == cbClass) {
				vat.classChanged();
			} else if (source == cbTexture) {
				vat.textureChanged();
			}
		}
	}

	class MulticlassListener implements ListSelectionListener {
		boolean active = true;

		public void valueChanged(ListSelectionEvent e) {
			if (active)
				if (!e.getValueIsAdjusting()) {
					vat.multiClassChanged();
				}

		}

		public void setActive(boolean b) {
			active = b;
		}
	}

	/**
	 * These indices are attribute columns, because the list is built without the "--" entry.
	 */
	public int[] getMulticlassColumns() {
		return jlMulticlass.getSelectedIndices();
	}

}
