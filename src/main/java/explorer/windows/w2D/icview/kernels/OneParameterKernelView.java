/*
 * A kernel panel with one labelled integer spinner. init builds the label and the spinner, and
 * each spinner change calls paramChanged on the control, which can read the value with getParam.
 * The tool sets the label with setParamName, the range with setParamBounds and the value with
 * setParam.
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

public class OneParameterKernelView extends KernelView {

	private JLabel jlParam;
	private JSpinner jsParam;

	public OneParameterKernelView(String name, KernelTool tool) {
		super(name, tool);
	}

	@Override
	public void init() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		jlParam = new JLabel();

		// Holds the default unbounded model, starting at 0, until setParamBounds installs bounds.
		jsParam = new JSpinner();
		jsParam.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				getControl().paramChanged();
			}
		});

		jsParam.setMaximumSize(jsParam.getPreferredSize());
		add(jlParam);
		add(jsParam);

		SwingUtils.alignX(this, JPanel.LEFT_ALIGNMENT);
	}

	public void setParamBounds(int min, int max) {
		// Keeps the current value, lowered to max when above it. It must not be below min or
		// SpinnerNumberModel throws IllegalArgumentException.
		jsParam.setModel(new SpinnerNumberModel(Math.min(getParam(), max), min, max, 1));
		jsParam.setMaximumSize(jsParam.getPreferredSize());
	}

	public void setParamName(String name) {
		jlParam.setText(name);
	}

	public void setParam(int value) {
		// A changed value fires the spinner's change event, so paramChanged also runs for values
		// set here.
		jsParam.setValue(value);
	}

	public int getParam() {
		return ((SpinnerNumberModel) jsParam.getModel()).getNumber().intValue();
	}

}
