/*
 * Kernel choice for the linear kernel, which takes no parameters. Activating it installs a new
 * Lineaire as the shared kernel, and the other calls do nothing.
 */
package explorer.compute.tools.kernels;

import explorer.compute.kernels.Lineaire;
import explorer.data.Common;
import explorer.windows.w2D.icview.kernels.KernelView;

public class LinearKernelTool implements KernelTool {

	public void setView(KernelView v) {
	}

	public void execute() {
	}

	public void activate(boolean b) {
		if(b) {
			Common.getSingleton().setKernel(new Lineaire());
		}		
	}

	public void paramChanged() {
	}

}
