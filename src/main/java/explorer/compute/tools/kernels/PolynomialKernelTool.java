/*
 * Drives the polynomial kernel from a one-parameter view labelled N, with a default of 2 and the
 * full int range as bounds. Activation installs a new Polynomial built from the current value.
 * Parameter edits update the installed kernel only while it is still a Polynomial.
 */
package explorer.compute.tools.kernels;

import explorer.compute.kernels.Kernel;
import explorer.compute.kernels.Polynomial;
import explorer.data.Common;
import explorer.windows.w2D.icview.kernels.KernelView;
import explorer.windows.w2D.icview.kernels.OneParameterKernelView;

public class PolynomialKernelTool implements KernelTool {

	OneParameterKernelView view;

	public void setView(KernelView v) {
		view=(OneParameterKernelView) v;
		view.setParamName("N"); 
		view.setParamBounds(Integer.MIN_VALUE, Integer.MAX_VALUE);
		view.setParam(2);
	}

	public void execute() {
	}

	public void activate(boolean b) {
		if(b) {
			Common.getSingleton().setKernel(new Polynomial(view.getParam()));
		}		
	}

	/**
	 * If another kernel is installed, the edit is kept only in the view until the next activation.
	 */
	public void paramChanged() {
		Kernel k=Common.getSingleton().getKernel();
		if(k instanceof Polynomial) {
			((Polynomial)k).setN(view.getParam());
		}
	}


}
