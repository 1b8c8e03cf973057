/*
 * Modal dialog that edits the shared OptionsExplorer singleton live, with no cancel step. The
 * constructor fills two one-column grids in lockstep: a label goes into descriptions and its
 * control into choix, and each control starts from the current value in opt. OptionActionListener
 * writes checkbox changes into opt, and OptionChangeListener does the same for the two sliders;
 * both then call parent.setOptions() so the program picks up the new values. The public boolean
 * setters drive checkboxes through doClick, so scripted changes follow the same listener path as
 * user clicks. The OK button only disposes the dialog.
 */
package explorer.windows.w2D.utils;

import explorer.data.Common;
import explorer.data.OptionsExplorer;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

public class OptionsDialog extends JDialog {

	/**
	 * Common instance that receives setOptions() after each change and supplies the axis
	 * projection object and the object scale.
	 */
	private Common parent;

	private JCheckBox jcbInitialRotation, afficherAxesOriginaux;
	protected LegendSquare lsDefaultColor;
	protected JButton jbOk;
	protected JCheckBox jcbRemoteView, jcbStandAlonePictures;
	protected JTextField jtfHistorySize;
	protected JCheckBox jcbLoadAndShow, jcbCropInNewWindow, jcbAttributesDialog, jcbPictureMouse,
			jcbStereo, jcbDynObjSize;
	private JSlider jsLabelSize, jsObjectSize;
	private JCheckBox jcbMultiSource;

	/**
	 * Shared singleton, so every write here is visible to the rest of the program at once, before
	 * OK is pressed.
	 */
	private OptionsExplorer opt = OptionsExplorer.getSingleton();
	private JCheckBox jcbListenToPort;
	private JTextField jtfPortNumber;
	private JCheckBox jcbLegendDisplayed;

	public OptionsDialog(final Common com) {
		super(null, Messages.getString("options_title"), Dialog.ModalityType.APPLICATION_MODAL);
		int nbLayouts = 12;
		final JPanel descriptions = new JPanel();
		// GridLayout(0, 1) allows any number of rows in one column. A label lines up with its
		// control only because each pair is added to the two panels in the same order.
		descriptions.setLayout(new GridLayout(0, 1));
		final JPanel choix = new JPanel();
		choix.setLayout(new GridLayout(0, 1));

		parent = com;

		final OptionActionListener al = new OptionActionListener();

		setLocation(100, 0);
		getContentPane();
		add(descriptions, BorderLayout.WEST);
		add(choix, BorderLayout.EAST);

		// The color adapter gets this dialog so the chooser can be centred on it and can reach the
		// outer parent.
		final LDMouseAdapter ldma = new LDMouseAdapter(this);
		final OptionChangeListener ocl = new OptionChangeListener();

		JLabel jl = new JLabel(Messages.getString("default_color") + " :  ");
		lsDefaultColor = new LegendSquare(opt.getDefaultColor());
		lsDefaultColor.addMouseListener(ldma);
		descriptions.add(jl);
		choix.add(lsDefaultColor);

		jl = new JLabel(Messages.getString("option_rotate_beggining") + " :  ");
		descriptions.add(jl);
		jcbInitialRotation = new JCheckBox();
		jcbInitialRotation.setSelected(opt.isInitialRotation());
		jcbInitialRotation.addActionListener(al);
		choix.add(jcbInitialRotation);

		jl = new JLabel(Messages.getString("print_axis") + " :  ");
		descriptions.add(jl);
		// Unlike the other checkboxes, this one is not initialised from opt. It starts unticked,
		// and its listener shows or erases the axis projection directly rather than storing a
		// value.
		afficherAxesOriginaux = new JCheckBox();
		afficherAxesOriginaux.addActionListener(al);
		choix.add(afficherAxesOriginaux);

		jl = new JLabel(Messages.getString("tpgimage_window_mode") + " :  ");
		descriptions.add(jl);
		jcbStandAlonePictures = new JCheckBox();
		jcbStandAlonePictures.setSelected(opt.isStandAloneFigures());
		jcbStandAlonePictures.addActionListener(al);
		choix.add(jcbStandAlonePictures);

		jl = new JLabel(Messages.getString("option_load_and_show") + " :  ");
		descriptions.add(jl);
		jcbLoadAndShow = new JCheckBox();
		jcbLoadAndShow.setSelected(opt.isLoadAndShow());
		jcbLoadAndShow.addActionListener(al);
		choix.add(jcbLoadAndShow);

		jl = new JLabel(Messages.getString("option_crop_in_new_window") + " :  ");
		descriptions.add(jl);
		jcbCropInNewWindow = new JCheckBox();
		jcbCropInNewWindow.setSelected(opt.isCropInNewWindow());
		jcbCropInNewWindow.addActionListener(al);
		choix.add(jcbCropInNewWindow);

		jl = new JLabel(Messages.getString("activate_RMI") + " :  ");
		descriptions.add(jl);
		jcbRemoteView = new JCheckBox();
		jcbRemoteView.setSelected(opt.isRemoteView());
		jcbRemoteView.addActionListener(al);
		choix.add(jcbRemoteView);

		jl = new JLabel(Messages.getString("option_show_attributes") + " :  ");
		descriptions.add(jl);
		jcbAttributesDialog = new JCheckBox();
		jcbAttributesDialog.setSelected(opt.isShowAttributesDialog());
		jcbAttributesDialog.addActionListener(al);
		choix.add(jcbAttributesDialog);

		jl = new JLabel(Messages.getString("option_picture_mouse_over") + " :  ");
		descriptions.add(jl);
		jcbPictureMouse = new JCheckBox();
		jcbPictureMouse.setSelected(opt.isShowFigureOnMouseOver());
		jcbPictureMouse.addActionListener(al);
		choix.add(jcbPictureMouse);

		jl = new JLabel(Messages.getString("option_stereo") + " :  ");
		descriptions.add(jl);
		jcbStereo = new JCheckBox();
		jcbStereo.setSelected(opt.isStereo());
		jcbStereo.addActionListener(al);
		choix.add(jcbStereo);

		jl = new JLabel(Messages.getString("option_labels_size") + " :  ");
		descriptions.add(jl);
		// Range 1..5, starting at the size of opt.
		jsLabelSize = new JSlider(1, 5, opt.getLabelSize());
		// Tick spacing of 1 draws a tick at each of the five allowed values.
		jsLabelSize.setInverted(false);
		jsLabelSize.setMajorTickSpacing(1);
		jsLabelSize.setMinorTickSpacing(1);
		jsLabelSize.setPaintTicks(true);
		jsLabelSize.addChangeListener(ocl);
		choix.add(jsLabelSize);

		jl = new JLabel(Messages.getString("option_dynamic_objects_size") + " :  ");
		descriptions.add(jl);
		jcbDynObjSize = new JCheckBox();
		jcbDynObjSize.setSelected(opt.isDynamicObjectSize());
		jcbDynObjSize.addActionListener(al);
		choix.add(jcbDynObjSize);

		jl = new JLabel(Messages.getString("option_objects_size") + " :  ");
		descriptions.add(jl);
		// The slider holds the object size times ten as an int, so 1..100 covers sizes 0.1 to
		// 10.0. For example, a size of 1.5 starts the slider at 15, while the cast truncates 1.57
		// to 15 as well.
		jsObjectSize = new JSlider(1, 100, (int) (10 * opt.getObjectSize()));
		jsObjectSize.setInverted(false);
		jsObjectSize.setMajorTickSpacing(1);
		jsObjectSize.setMinorTickSpacing(1);
		jsObjectSize.setPaintTicks(true);
		jsObjectSize.addChangeListener(ocl);
		// The size slider is disabled while dynamic object size is on; OptionActionListener keeps
		// this in step when that checkbox toggles.
		jsObjectSize.setEnabled(!opt.isDynamicObjectSize());
		choix.add(jsObjectSize);

		// When MULTI is false, the checkbox is never created and stays null, and the option is
		// forced off so it cannot stay on from an earlier setting.
		if (Common.MULTI) {
			jl = new JLabel(Messages.getString("option_multisource"));
			descriptions.add(jl);
			jcbMultiSource = new JCheckBox();
			jcbMultiSource.setSelected(opt.isMultiSource());
			jcbMultiSource.addActionListener(al);
			choix.add(jcbMultiSource);
		} else {
			opt.setMultiSource(false);
		}

		jl = new JLabel(Messages.getString("option_listen_to_port") + " :  ");
		descriptions.add(jl);
		jcbListenToPort = new JCheckBox();
		jcbListenToPort.setSelected(opt.isListenToPort());
		jcbListenToPort.addActionListener(al);
		choix.add(jcbListenToPort);

		jl = new JLabel(Messages.getString("option_port_number") + " :  ");
		descriptions.add(jl);
		jtfPortNumber = new JTextField();
		jtfPortNumber.setText("" + opt.getPortNumber());
		jtfPortNumber.addActionListener(al);
		// The port field is created disabled, so the user cannot edit the port here.
		jtfPortNumber.setEnabled(false);
		choix.add(jtfPortNumber);

		jl = new JLabel(Messages.getString("option_display_legend") + " :  ");
		descriptions.add(jl);
		jcbLegendDisplayed = new JCheckBox();
		jcbLegendDisplayed.setSelected(opt.isLegendDisplayed());
		jcbLegendDisplayed.addActionListener(al);
		choix.add(jcbLegendDisplayed);

		jbOk = new JButton("OK");
		jbOk.addActionListener(al);
		// OK sits below both columns, in the south region.
		add(jbOk, BorderLayout.SOUTH);

		// pack sizes the dialog to the preferred size of the grids and button.
		this.pack();
	}

	/**
	 * Reports whether the stand-alone pictures checkbox is ticked, read from the widget rather
	 * than from opt.
	 */
	public boolean isAfficheCoche() {
		return jcbStandAlonePictures.isSelected();
	}

	/**
	 * setSelected does not fire an ActionEvent, so this unticks the box without erasing the axis
	 * projection or calling setOptions.
	 */
	public void reinitialiser() {
		afficherAxesOriginaux.setSelected(false);
	}

	/**
	 * Opens a color chooser when the default color square is clicked and applies the chosen color.
	 */
	final class LDMouseAdapter extends MouseAdapter {
		private OptionsDialog parent = null;

		public LDMouseAdapter(final OptionsDialog ld) {
			parent = ld;
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			final Object src = e.getSource();
			LegendSquare square;
			// The cast relies on this adapter being registered only on lsDefaultColor.
			square = (LegendSquare) src;
			final Color newCol = JColorChooser.showDialog(parent, Messages.getString("color_modify"),
					square.getColor());
			// showDialog returns null when the chooser is cancelled; the color and options then
			// stay unchanged.
			if (newCol != null) {
				square.setColor(newCol);
				opt.setDefaultColor(newCol);
				// parent here is the dialog, so parent.parent is the dialog's Common.
				parent.parent.setOptions();
			}
		}
	}

	/**
	 * Opaque label used as a color swatch. Its background shows the stored color, in a 30x15 box
	 * with a black border.
	 */
	final class LegendSquare extends JLabel {
		private Color color = null;

		public static final long serialVersionUID = 1L;

		public LegendSquare(final Color col) {
			color = col;
			setBackground(color);
			setPreferredSize(new Dimension(30, 15));
			setMaximumSize(new Dimension(30, 15));
			setOpaque(true);
			setBorder(BorderFactory.createLineBorder(Color.black));
		}

		public void setColor(final Color col) {
			color = col;
			setBackground(color);
		}

		public Color getColor() {
			return color;
		}
	}

	/**
	 * One instance handles every checkbox, the port field and OK. It picks the branch by comparing
	 * the event source by identity.
	 */
	final class OptionActionListener implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent e) {
			final Object src = e.getSource();
			if (src == jcbInitialRotation) {
				opt.setInitialRotation(jcbInitialRotation.isSelected());
			} else if (src == afficherAxesOriginaux) {
				if (afficherAxesOriginaux.isSelected()) {
					parent.getTAxesOriginaux().afficherProjectionDimensionsOriginelles();
				} else {
					parent.getTAxesOriginaux().effacerProjectionDimensionsOriginelles();
				}
			} else if (src == jcbRemoteView) {
				opt.setRemoteView(jcbRemoteView.isSelected());
			} else if (src == jcbStandAlonePictures) {
				opt.setStandAloneFigures(jcbStandAlonePictures.isSelected());
			} else if (src == jcbLoadAndShow) {
				opt.setLoadAndShow(jcbLoadAndShow.isSelected());
			} else if (src == jtfHistorySize) {
				opt.setHistorySize(Integer.parseInt(jtfHistorySize.getText()));
			} else if (src == jcbCropInNewWindow) {
				opt.setCropInNewWindow(jcbCropInNewWindow.isSelected());
			} else if (src == jcbAttributesDialog) {
				opt.setShowAttributesDialog(jcbAttributesDialog.isSelected());
			} else if (src == jcbPictureMouse) {
				opt.setShowFigureOnMouseOver(jcbPictureMouse.isSelected());
			} else if (src == jcbStereo) {
				opt.setStereo(jcbStereo.isSelected());
			} else if (src == jcbDynObjSize) {
				// The stored value is read back to enable the size slider only while dynamic
				// sizing is off.
				opt.setDynamicObjectSize(jcbDynObjSize.isSelected());
				jsObjectSize.setEnabled(!opt.isDynamicObjectSize());
			} else if (src == jcbMultiSource) {
				opt.setMultiSource(jcbMultiSource.isSelected());
			} else if (src == jcbListenToPort) {
				opt.setListenToPort(jcbListenToPort.isSelected());
			} else if (src == jtfPortNumber) {
				// TODO : ajouter le controle sur le fait que c'est un nombre
			} else if (src == jcbLegendDisplayed) {
				opt.setLegendDisplayed(jcbLegendDisplayed.isSelected());
			}

			// OK only closes the dialog, while every other source ends by pushing options through
			// parent.setOptions().
			if (src == jbOk) {
				dispose();
			} else {
				parent.setOptions();
			}
		}
	}

	/**
	 * Applies slider moves at once, even while the thumb is still being dragged.
	 */
	final class OptionChangeListener implements ChangeListener {

		@Override
		public void stateChanged(final ChangeEvent ev) {
			try {
				// The cast relies on this listener being registered only on the two sliders.
				final JSlider jsl = (JSlider) ev.getSource();
				if (jsl == jsLabelSize) {
					// The views receive a quarter of the slider value; for example, slider 4 gives
					// a label size of 1.0 and slider 2 gives 0.5. opt keeps the raw 1..5 value.
					final float taille = jsLabelSize.getValue();
					// Only views that are DisplayExplorer instances receive the label size; other
					// GView kinds are skipped.
					for (GView gv : ViewManager.getSingleton().getGviews())
						if (gv instanceof DisplayExplorer)
							((DisplayExplorer) gv).setLabelSize(taille / 4);
					opt.setLabelSize((int) taille);
				} else if (jsl == jsObjectSize) {
					// This undoes the times-ten scaling of the constructor; for example, slider 15
					// gives an object scale of 1.5.
					final float taille = jsl.getValue() / 10.f;
					parent.setObjectScale(taille);
					opt.setObjectSize(taille);
				}
			}
			catch (final NullPointerException e) {
			}
			// A NullPointerException inside the update is swallowed, so this call still runs.
			parent.setOptions();
		}
	}

	/**
	 * The condition is true exactly when nomParametre differs from the box. In that case doClick
	 * toggles it and fires OptionActionListener, which stores the value in opt and calls
	 * setOptions; when they match, nothing fires.
	 */
	public void isValorisation(final boolean nomParametre) {
		if ((nomParametre && !jcbInitialRotation.isSelected())
				|| (!nomParametre && jcbInitialRotation.isSelected())) {
			jcbInitialRotation.doClick();
		}
	}

	/**
	 * Same pattern as isValorisation. A click here shows or erases the axis projection through the
	 * listener.
	 */
	public void isAfficherAxes(final boolean nomParametre) {
		if ((nomParametre && !afficherAxesOriginaux.isSelected())
				|| (!nomParametre && afficherAxesOriginaux.isSelected())) {
			afficherAxesOriginaux.doClick();
		}
	}

	/**
	 * Same pattern, for the stand-alone pictures option.
	 */
	public void isImageHors3D(final boolean nomParametre) {
		if ((nomParametre && !jcbStandAlonePictures.isSelected())
				|| (!nomParametre && jcbStandAlonePictures.isSelected())) {
			jcbStandAlonePictures.doClick();
		}
	}

	/**
	 * Same pattern, for the load-and-show option.
	 */
	public void isCalculeVue3DChargement(final boolean nomParametre) {
		if ((nomParametre && !jcbLoadAndShow.isSelected()) || (!nomParametre && jcbLoadAndShow.isSelected())) {
			jcbLoadAndShow.doClick();
		}
	}

	/**
	 * Same pattern, for the crop-in-new-window option.
	 */
	public void isZoomNouvelleFenêtre(final boolean nomParametre) {
		if ((nomParametre && !jcbCropInNewWindow.isSelected())
				|| (!nomParametre && jcbCropInNewWindow.isSelected())) {
			jcbCropInNewWindow.doClick();
		}
	}

	/**
	 * Same pattern, for the remote view option.
	 */
	public void isActivationEnvoiDistant(final boolean nomParametre) {
		if ((nomParametre && !jcbRemoteView.isSelected()) || (!nomParametre && jcbRemoteView.isSelected())) {
			jcbRemoteView.doClick();
		}
	}

	/**
	 * Same pattern, for the attributes dialog option.
	 */
	public void isAffichageTableau(final boolean nomParametre) {
		if ((nomParametre && !jcbAttributesDialog.isSelected())
				|| (!nomParametre && jcbAttributesDialog.isSelected())) {
			jcbAttributesDialog.doClick();
		}
	}

	/**
	 * JSlider clamps the value to 1..5, and a real change fires OptionChangeListener, which
	 * updates the views and opt.
	 */
	public void setTailleLabels(final int nomParametre) {
		jsLabelSize.setValue(nomParametre);
	}

	/**
	 * doClick fires the OK action, so this disposes the dialog just as a user click would.
	 */
	public void close() {
		jbOk.doClick();
	}
}
