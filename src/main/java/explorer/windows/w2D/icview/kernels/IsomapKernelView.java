/*
 * A kernel panel for the ISOMAP tool, with a spinner for the neighbour count and a button that
 * runs the tool. init, called from the KernelView constructor, builds both controls. A spinner
 * change calls paramChanged on the control cast to IsomapKernelTool, and the button calls execute.
 * setMaxNbg installs the bounded model whose value the tool reads back through getNbNbg.
 */
package explorer.windows.w2D.icview.kernels;

import explorer.compute.tools.kernels.IsomapKernelTool;
import explorer.compute.tools.kernels.KernelTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

public class IsomapKernelView extends KernelView {

	private JSpinner jsNbNbg;
	private JButton jbISOMAP;

	public IsomapKernelView(String name, KernelTool tool) {
		super(name, tool);
	}

	@Override
	public void init() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(new JLabel(Messages.getString("tpgkernels_paramVoisin"))); //$NON-NLS-1$
		jsNbNbg = new JSpinner();
		// The listener reads the control only when it fires, so it works even though init runs
		// before setControl.
		jsNbNbg.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				((IsomapKernelTool) getControl()).paramChanged();
			}
		});
		// Until setMaxNbg runs, the spinner uses JSpinner's default unbounded integer model, which
		// starts at 0.
		jsNbNbg.setMaximumSize(jsNbNbg.getPreferredSize());
		add(jsNbNbg);

		// Bouton d'affichage de l'arbre ISOMAP
		add(new JLabel(Messages.getString("tpgkernels_treeISOMAP") + " :"));
		jbISOMAP = new JButton(Messages.getString("tpgkernels_display")); //$NON-NLS-1$
		jbISOMAP.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				control.execute();
			}
		});
		add(jbISOMAP);

		SwingUtils.alignX(this, JPanel.LEFT_ALIGNMENT);
	}

	public void setMaxNbg(int max) {
		// Default 2, or max when max is lower; minimum 1. max must be at least 1 or
		// SpinnerNumberModel throws IllegalArgumentException. A new model resets the count.
		jsNbNbg.setModel(new SpinnerNumberModel(Math.min(2, max), 1, max, 1));
		jsNbNbg.setMaximumSize(jsNbNbg.getPreferredSize());
	}

	public int getNbNbg() {
		return ((SpinnerNumberModel) jsNbNbg.getModel()).getNumber().intValue();
	}

}
