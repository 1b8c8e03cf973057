/*
 * A kernel panel with two labelled integer spinners, addressed by rank 0 or 1; any other rank
 * throws ArrayIndexOutOfBoundsException. init builds both label and spinner pairs in order. A
 * change to either spinner calls the same paramChanged, so the control reads both values through
 * getParam. The tool names, bounds and sets each spinner by rank.
 */
package explorer.windows.w2D.icview.kernels;

import explorer.compute.tools.kernels.KernelTool;
import explorer.windows.w2D.SwingUtils;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TwoParametersKernelView extends KernelView {

	private JLabel jlParam[];
	private JSpinner jsParam[];

	public TwoParametersKernelView(String name, KernelTool tool) {
		super(name, tool);
	}

	@Override
	public void init() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		jlParam = new JLabel[2];
		jsParam = new JSpinner[2];

		for (int i = 0; i < 2; i++) {
			jlParam[i] = new JLabel();

			jsParam[i] = new JSpinner();
			// Both listeners are the same, so the tool cannot tell which spinner moved.
			jsParam[i].addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					getControl().paramChanged();
				}
			});
			jsParam[i].setMaximumSize(jsParam[i].getPreferredSize());
			add(jlParam[i]);
			add(jsParam[i]);
		}

		SwingUtils.alignX(this, JPanel.LEFT_ALIGNMENT);
	}

	public void setParamBounds(int rank, int min, int max) {
		// Keeps the current value unchanged, so it must already lie between min and max or
		// SpinnerNumberModel throws IllegalArgumentException; a fresh spinner holds 0, so bounds
		// of 1..10, for example, need setParam first.
		jsParam[rank].setModel(new SpinnerNumberModel(getParam(rank), min, max, 1));
		jsParam[rank].setMaximumSize(jsParam[rank].getPreferredSize());
	}

	public void setParamName(int rank, String name) {
		jlParam[rank].setText(name);
	}

	/**
	 * Changing the value fires the spinner's change event, which also calls paramChanged.
	 */
	public void setParam(int rank, int value) {
		jsParam[rank].setValue(value);
	}

	public int getParam(int rank) {
		return ((SpinnerNumberModel) jsParam[rank].getModel()).getNumber().intValue();
	}

}
