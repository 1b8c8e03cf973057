/*
 * Drives the RBF kernel from a one-parameter view labelled Sigma, with a default of 2 and the full
 * int range as bounds. Activation installs a new RBF built from the view's value. Later edits
 * change sigma on the installed kernel only while it is an RBF.
 */
package explorer.compute.tools.kernels;

import explorer.compute.kernels.Kernel;
import explorer.compute.kernels.RBF;
import explorer.data.Common;
import explorer.windows.w2D.icview.kernels.KernelView;
import explorer.windows.w2D.icview.kernels.OneParameterKernelView;

public class RbfKernelTool implements KernelTool {

	OneParameterKernelView view;

	public void setView(KernelView v) {
		view=(OneParameterKernelView) v;
		view.setParamName("Sigma"); 
		view.setParam(2);
		view.setParamBounds(Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public void execute() {
	}

	public void activate(boolean b) {
		if(b) {
			Common.getSingleton().setKernel(new RBF(view.getParam()));
		}		
	}

	public void paramChanged() {
		Kernel k=Common.getSingleton().getKernel();
		if(k instanceof RBF) {
			((RBF)k).setSigma(view.getParam());
		}
	}

}
