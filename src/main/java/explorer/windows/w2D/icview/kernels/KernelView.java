/*
 * A base panel for one kernel's parameters, linked to a KernelTool in both directions. The
 * constructor builds the subclass controls, links the view and the tool, then leaves both inactive
 * and hidden.
 */
package explorer.windows.w2D.icview.kernels;

import explorer.compute.tools.kernels.KernelTool;

import javax.swing.JPanel;

public abstract class KernelView extends JPanel {

	private String name;
	protected KernelTool control;

	public KernelView(String name, KernelTool tool) {
		this.name = name;
		init();
		setControl(tool);
		tool.setView(this);
		// Needs control already set, because activate calls getControl().
		activate(false);
	}

	@Override
	public String getName() {
		return name;
	}

	public void setControl(KernelTool tool) {
		control = tool;
	}

	public KernelTool getControl() {
		return control;
	}

	public void activate(boolean enabled) {
		getControl().activate(enabled);
		setVisible(enabled);
	}

	protected abstract void init();
}
