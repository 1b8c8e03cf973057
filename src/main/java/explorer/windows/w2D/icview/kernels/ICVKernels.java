/*
 * A Swing panel that lets the user switch kernel use on, pick a kernel from a combo box, set up to
 * two numeric parameters and toggle the ISOMAP tree in the 3D frame. One inner listener handles
 * the checkbox, the combo box and the tree button. Choosing a kernel sets the param1, param2 and
 * btnIsomap flags and the spinner bounds. majParam then shows or collapses the controls from those
 * flags and the checkbox. getKernel reads the combo box and spinners to build a new kernel object,
 * keeping an ISOMAP one for the tree button, and setType rebuilds the kernel list for each tool
 * type.
 */
package explorer.windows.w2D.icview.kernels;

import explorer.compute.kernels.ISOMAP;
import explorer.compute.kernels.Kernel;
import explorer.compute.kernels.LLE;
import explorer.compute.kernels.Lineaire;
import explorer.compute.kernels.Polynomial;
import explorer.compute.kernels.RBF;
import explorer.compute.kernels.Sigmoide;
import explorer.compute.tools.OutilSVM;
import explorer.compute.tools.OutilsType;
import explorer.data.Common;
import explorer.windows.w2D.SwingUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import renroza.international.Messages;

/**
 * Panneau de selection et de parametrage des noyaux.
 */
public class ICVKernels extends JPanel {

	private static final long serialVersionUID = 1L;

	// INTERFACE
	protected JCheckBox cbActive;

	/**
	 * Read by callers through isDoubleVisuActiveSelected; setType shows it only for the ACP tool
	 * type, and it is enabled together with the combo box.
	 */
	protected JCheckBox cbDoubleVisu;

	// affichage de l'arbre ISOMAP
	protected JButton jbISOMAP;

	protected JLabel jlbuttonISOMAP;

	/**
	 * Labels renamed by setParam1 and setParam2 to the parameter name; majParam hides a label when
	 * its parameter is unused.
	 */
	protected JLabel jlParam1, jlParam2;

	/**
	 * Liste des noyaux
	 */
	protected JComboBox cobKernelType;

	/**
	 * Spinners for the kernel parameters; their models are replaced on each kernel choice, and
	 * majParam collapses an unused spinner to zero size instead of hiding it.
	 */
	protected JSpinner jsParam1, jsParam2;

	// container of jlParam and jsParam
	protected JPanel jpParam, jlParam1box, jlParam2box;

	// etat de la fenetre
	// bool si parametre de kernel
	protected boolean param1 = false, param2 = false, btnIsomap = false;

	/**
	 * One listener is shared by cbActive, cobKernelType and jbISOMAP, and it tells them apart by
	 * event source.
	 */
	private KernelActionListener actionListener = null;

	/**
	 * The normal spinner size, captured before the first majParam call shrinks the spinners, so
	 * that majParam and the setters can restore it.
	 */
	private Dimension spinnerDim;

	/**
	 * The last ISOMAP kernel built by getKernel, whose projections the tree button draws; it stays
	 * null until getKernel runs with ISOMAP selected.
	 */
	protected ISOMAP ISOMAPKernel = null;

	/**
	 * The tool type last passed to setType; it starts null, and setType rebuilds the list only
	 * when the type changes.
	 */
	OutilsType toolType;

	/**
	 * Constructeur
	 * 
	 * @param osvm
	 *            Outil SVM
	 */
	public ICVKernels(OutilSVM osvm) {
		// The listener must exist before the components below register it.
		actionListener = new KernelActionListener();

		setName(Messages.getString("tpgkernels_title"));

		// set layout manager
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// interface

		cbActive = new JCheckBox(Messages.getString("tpgkernels_cbActive"));
		// Starts unticked, so the disableVisu call at the end of the constructor collapses every
		// parameter control.
		cbActive.setSelected(false);
		cbActive.addActionListener(actionListener);
		cbActive.setBackground(getBackground());
		add(cbActive);

		// Kernel double visu
		cbDoubleVisu = new JCheckBox(Messages.getString("tpgkernels_doubleVisu"));
		cbDoubleVisu.setSelected(false);
		cbDoubleVisu.setBackground(getBackground());
		add(cbDoubleVisu);

		Vector<String> listKernelType = new Vector<>();
		listKernelType.add(Messages.getString("tpgkernels_Lineaire")); //$NON-NLS-1$
		listKernelType.add(Messages.getString("tpgkernels_Polynomial")); //$NON-NLS-1$
		listKernelType.add(Messages.getString("tpgkernels_RBF")); //$NON-NLS-1$
		listKernelType.add(Messages.getString("tpgkernels_Sigmoid")); //$NON-NLS-1$
		listKernelType.add(Messages.getString("tpgkernels_ISOMAP")); //$NON-NLS-1$
		listKernelType.add(Messages.getString("tpgkernels_LLE")); //$NON-NLS-1$

		cobKernelType = new JComboBox<>(listKernelType);
		// Caps the combo box at its preferred size so the vertical BoxLayout does not stretch it
		// across the panel.
		cobKernelType.setMaximumSize(cobKernelType.getPreferredSize());
		cobKernelType.setSelectedIndex(0);
		cobKernelType.addActionListener(actionListener);

		add(cobKernelType);


		jpParam = new JPanel();
		jpParam.setLayout(new BoxLayout(jpParam, BoxLayout.PAGE_AXIS));
		jlParam1box = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// A placeholder model; each kernel choice in the listener swaps in a bounded model through
		// setParam1.
		jsParam1 = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 100.0, 1.0));
		jlParam1box.add(jsParam1);
		jlParam1 = new JLabel(Messages.getString("tpgkernels_param1"));
		jlParam1box.add(jlParam1);
		jpParam.add(jlParam1box);

		jlParam2box = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jsParam2 = new JSpinner(new SpinnerNumberModel(1.0, 0.0, 100.0, 1.0));
		jlParam2box.add(jsParam2);
		jlParam2 = new JLabel(Messages.getString("tpgkernels_param2"));
		jlParam2box.add(jlParam2);

		jpParam.add(jlParam2box);

		add(jpParam);

		// Bouton d'affichage de l'arbre ISOMAP
		jbISOMAP = new JButton(Messages.getString("tpgkernels_display")); //$NON-NLS-1$
		jbISOMAP.addActionListener(actionListener);

		jlbuttonISOMAP = new JLabel(Messages.getString("tpgkernels_treeISOMAP") + " :");
		add(jlbuttonISOMAP);
		add(jbISOMAP);

		// variable de la fenetre
		// par defaut 2 params de type JSpinner et 1 bouton
		spinnerDim = jsParam1.getPreferredSize();

		// disable visu
		SwingUtils.alignX(this, JPanel.LEFT_ALIGNMENT);
		// Runs last because it calls majParam, which reads spinnerDim and the components built
		// above.
		disableVisu();

	}

	/**
	 * Fonction permettant d'initialiser les parametres selon le noyau
	 * selectionne
	 */
	public void majParam() {
		// A parameter shows only when the chosen kernel uses it and kernel use is on; for example,
		// Sigmoid with the checkbox ticked sets both flags, so both spinners get spinnerDim and
		// both labels appear.
		if (param1 && cbActive.isSelected()) {
			jsParam1.setPreferredSize(spinnerDim);
			jsParam1.setMaximumSize(spinnerDim);
			jlParam1.setVisible(true);
		} else {
			// The spinner is shrunk to zero size rather than hidden, while its label is hidden.
			jsParam1.setPreferredSize(new Dimension(0, 0));
			jsParam1.setMaximumSize(new Dimension(0, 0));
			jlParam1.setVisible(false);
		}

		if (param2 && cbActive.isSelected()) {
			jsParam2.setPreferredSize(spinnerDim);
			jsParam2.setMaximumSize(spinnerDim);
			jlParam2.setVisible(true);
		} else {
			jsParam2.setPreferredSize(new Dimension(0, 0));
			jsParam2.setMaximumSize(new Dimension(0, 0));
			jlParam2.setVisible(false);
		}

		// This decides the tree button state last, overriding what enableVisu set just before the
		// call.
		if (btnIsomap && cbActive.isSelected()) {
			jlbuttonISOMAP.setEnabled(true);
			jbISOMAP.setEnabled(true);
		} else {
			jlbuttonISOMAP.setEnabled(false);
			jbISOMAP.setEnabled(false);
		}

	}

	/**
	 * Retourne le noyau selectionne
	 * 
	 * @return Noyau
	 */
	public Kernel getKernel() {
		// Stays null when the selection matches none of the six labels, for example when the combo
		// box is empty.
		Kernel res = null;
		if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_Lineaire")) { //$NON-NLS-1$
			res = new Lineaire();
		} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_Polynomial")) { //$NON-NLS-1$
			// The float spinner value is truncated, so 2.9 would give degree 2; the step of 1 from
			// a whole start keeps the values whole.
			int n = (int) getParam1();
			res = new Polynomial(n);
		} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_RBF")) { //$NON-NLS-1$
			float sigma = (float) getParam1();
			res = new RBF(sigma);
		} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_Sigmoid")) { //$NON-NLS-1$
			float a = (float) getParam1();
			float b = (float) getParam2();
			res = new Sigmoide(a, b);
		} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_ISOMAP")) { //$NON-NLS-1$
			// Kept in the field so the tree button can later draw this kernel's projections.
			ISOMAPKernel = new ISOMAP((int) getParam1());
			res = ISOMAPKernel;
		} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_LLE")) { //$NON-NLS-1$
			res = new LLE((int) getParam1());
		}

		return res;
	}

	/**
	 * Active l'interface
	 */
	public void enableVisu() {
		cobKernelType.setEnabled(true);
		cbDoubleVisu.setEnabled(true);

		// Enabled here, but the majParam call that follows disables the button again unless ISOMAP
		// is chosen and kernel use is on.
		jlbuttonISOMAP.setEnabled(true);
		jbISOMAP.setEnabled(true);

		majParam();

	}

	/**
	 * desactive l'interface
	 */
	public void disableVisu() {
		// The cbActive checkbox stays enabled so that the user can switch kernel use back on.
		cobKernelType.setEnabled(false);
		cbDoubleVisu.setEnabled(false);

		jlbuttonISOMAP.setEnabled(false);
		jbISOMAP.setEnabled(false);

		// In this class's calls cbActive is unticked at this point, so majParam collapses every
		// parameter control.
		majParam();
	}

	// Getters
	/**
	 * Verie si select de kernel actif
	 * 
	 * @return true si selected
	 */
	public boolean isKernelActiveSelected() {
		return cbActive.isSelected();
	}

	/**
	 * retourne le nom du kernel selectionne
	 * 
	 * @return le nom du kernel selectionne
	 */
	public String getKernelType() {
		// Returns the displayed label as supplied by Messages, not a fixed key.
		return (String) cobKernelType.getSelectedItem();
	}

	/**
	 * Retourne la valeur de param1
	 * 
	 * @return param1
	 */
	public float getParam1() {
		// Read as a float whatever the model's number type; setParam1 builds its models from
		// floats, so a value of 2 reads back as 2.0f.
		return ((SpinnerNumberModel) jsParam1.getModel()).getNumber().floatValue();
	}

	/**
	 * retourne la valeur de param2
	 * 
	 * @return param2
	 */
	public float getParam2() {
		return ((SpinnerNumberModel) jsParam2.getModel()).getNumber().floatValue();
	}

	// Setters
	/**
	 * initialisation du parametre 1
	 * 
	 * @param param1
	 * @param value
	 * @param min
	 * @param max
	 */
	public void setParam1(String param1, float value, float min, float max) {
		jlParam1.setText(param1);
		// The model needs min <= value <= max, or SpinnerNumberModel throws
		// IllegalArgumentException; the step is fixed at 1.
		jsParam1.setModel(new SpinnerNumberModel(value, min, max, 1.0));
		// Restores the normal size in case majParam had collapsed the spinner; the next majParam
		// call may collapse it again.
		jsParam1.setPreferredSize(spinnerDim);
		jsParam1.setMaximumSize(spinnerDim);
	}

	/**
	 * initialisation du parametre 2
	 * 
	 * @param param2
	 * @param value
	 * @param min
	 * @param max
	 */
	public void setParam2(String param2, float value, float min, float max) {
		jlParam2.setText(param2);
		jsParam2.setModel(new SpinnerNumberModel(value, min, max, 1.0));
		jsParam2.setPreferredSize(spinnerDim);
		jsParam2.setMaximumSize(spinnerDim);
	}

	/**
	 * permet de savoir si l'option de double affichage est selectionnee ou non
	 * par l'utilisateur
	 * 
	 * @return true si selectionne, false sinon
	 */
	public boolean isDoubleVisuActiveSelected() {
		return cbDoubleVisu.isSelected();
	}

	public void setType(OutilsType t) {
		// Only a change of type resets the panel, so passing the same type again keeps the user's
		// choice and settings.
		if (t != toolType) {
			toolType = t;
			// setSelected fires no action event, so the listener does not run for it and
			// disableVisu is called directly.
			cbActive.setSelected(false);
			disableVisu();
			cobKernelType.removeAllItems();
			// ACP lists all six kernels and shows the double-view box and the tree button.
			if (t == OutilsType.ACP) {
				cobKernelType.addItem(Messages.getString("tpgkernels_Lineaire")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_Polynomial")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_RBF")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_Sigmoid")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_ISOMAP")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_LLE")); //$NON-NLS-1$
				cobKernelType.setSelectedIndex(0);
				cbDoubleVisu.setVisible(true);
				jlbuttonISOMAP.setVisible(true);
				jbISOMAP.setVisible(true);

			} else if (t == OutilsType.MDS) {
				// MDS offers only ISOMAP and LLE, with the double-view box and the tree button
				// hidden.
				cobKernelType.addItem(Messages.getString("tpgkernels_ISOMAP"));
				cobKernelType.addItem(Messages.getString("tpgkernels_LLE"));
				cobKernelType.setSelectedIndex(0);
				cbDoubleVisu.setVisible(false);
				jlbuttonISOMAP.setVisible(false);
				jbISOMAP.setVisible(false);
			} else {
				// Any other type, null included, lists all six kernels but hides the double-view
				// box and the tree button.
				cobKernelType.addItem(Messages.getString("tpgkernels_Lineaire")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_Polynomial")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_RBF")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_Sigmoid")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_ISOMAP")); //$NON-NLS-1$
				cobKernelType.addItem(Messages.getString("tpgkernels_LLE")); //$NON-NLS-1$
				cobKernelType.setSelectedIndex(0);
				cbDoubleVisu.setVisible(false);
				jlbuttonISOMAP.setVisible(false);
				jbISOMAP.setVisible(false);
			}
		}
	}

	/**
	 * Tracks whether the tree is shown in the 3D frame, because the tree button's label must
	 * follow that state.
	 */
	class KernelActionListener implements ActionListener {
		private boolean isomapDisplayed = false;

		@Override
		public void actionPerformed(ActionEvent e) {
			Object sender = e.getSource();
			Common common = Common.getSingleton();

			if (sender == jbISOMAP) {
				// The button is disabled while the tree is drawn or removed, then enabled again.
				jbISOMAP.setEnabled(false);
				// Does nothing without a built ISOMAP kernel or an open 3D frame; otherwise it
				// toggles the tree based on the visibility the frame reports.
				if (ISOMAPKernel != null && common.f3d != null) {
					if (!common.f3d.isTreeVisible()) {
						common.f3d.drawTree(ISOMAPKernel.getProjections());
						isomapDisplayed = true;
					} else {
						common.f3d.removeTree();
						isomapDisplayed = false;
					}

				}
				jbISOMAP.setEnabled(true);
			}
			// Runs for every event source, so the button label is refreshed after any action;
			// without a 3D frame the flag resets and the label returns to display.
			if (common.f3d != null) {
				if (isomapDisplayed) {
					jbISOMAP.setText(Messages.getString("tpgkernels_erase"));
				} else {
					jbISOMAP.setText(Messages.getString("tpgkernels_display"));
				}
			} else {
				isomapDisplayed = false;
				jbISOMAP.setText(Messages.getString("tpgkernels_display"));
			}

			if (sender == cobKernelType) {
				// The flags are cleared first so that a kernel without parameters, such as the
				// linear one, leaves every control collapsed.
				param1 = false;
				param2 = false;
				btnIsomap = false;

				// The upper bound for every spinner, unless the number of objects limits the
				// neighbour count.
				int max = Integer.MAX_VALUE;

				if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_Polynomial")) { //$NON-NLS-1$
					param1 = true;
					setParam1("N", 2, 1, max); //$NON-NLS-1$
				} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_RBF")) { //$NON-NLS-1$
					param1 = true;
					// sigma, a and b accept negative values down to -Integer.MAX_VALUE.
					setParam1("sigma", 1, -Integer.MAX_VALUE, max); //$NON-NLS-1$
				} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_Sigmoid")) { //$NON-NLS-1$
					param1 = true;
					param2 = true;
					setParam1("a", 2, -Integer.MAX_VALUE, max); //$NON-NLS-1$
					setParam2("b", 1, -Integer.MAX_VALUE, max); //$NON-NLS-1$
				} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_ISOMAP")) { //$NON-NLS-1$
					param1 = true;
					// The neighbour count is capped at the object count minus one; for example, 5
					// objects give 1..4 starting at 2, and 2 objects give 1..1 starting at 1; with
					// one object or none the cap stays Integer.MAX_VALUE.
					if (common.getNbObjects() > 1) {
						max = common.getNbObjects() - 1;
					}
					setParam1(Messages.getString("tpgkernels_paramVoisin"), Math.min(2, max), 1, max); //$NON-NLS-1$
					// Only ISOMAP enables the tree button; the LLE branch leaves btnIsomap false.
					btnIsomap = true;
				} else if (cobKernelType.getSelectedItem() == Messages.getString("tpgkernels_LLE")) { //$NON-NLS-1$
					param1 = true;
					if (common.getNbObjects() > 1) {
						max = common.getNbObjects() - 1;
					}
					setParam1(Messages.getString("tpgkernels_paramVoisin"), Math.min(2, max), 1, max); //$NON-NLS-1$
				}

				majParam();
			}

			if (sender == cbActive) {
				if (cbActive.isSelected()) {
					enableVisu();
					// Also reports the checkbox state to the SVM display mode held by Common.
					common.getTPGSVMDisplayMode().setIsSelectedKernel(true);
				} else {
					disableVisu();
					common.getTPGSVMDisplayMode().setIsSelectedKernel(false);
				}
			}

		}
	}

}
