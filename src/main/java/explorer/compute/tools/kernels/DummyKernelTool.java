/*
 * Kernel choice that means "no kernel": activating it clears the shared kernel, and every other
 * call does nothing.
 */
package explorer.compute.tools.kernels;

import explorer.data.Common;
import explorer.windows.w2D.icview.kernels.KernelView;

public class DummyKernelTool implements KernelTool {

	public void setView(KernelView v) {
	}

	public void execute() {
	}

	public void activate(boolean b) {
		if(b) {
			Common.getSingleton().setKernel(null);
		}
	}

	public void paramChanged() {
	}

}
