/*
 * Drives the sigmoid kernel from a two-parameter view. Slot 0 is labelled a with a default of 2,
 * and slot 1 is labelled b with a default of 1; both may take any int. Activation builds a new
 * Sigmoide from both values. Edits update both parameters on the installed kernel, but only while
 * it is a Sigmoide.
 */
package explorer.compute.tools.kernels;

import explorer.compute.kernels.Kernel;
import explorer.compute.kernels.Sigmoide;
import explorer.data.Common;
import explorer.windows.w2D.icview.kernels.KernelView;
import explorer.windows.w2D.icview.kernels.TwoParametersKernelView;

public class SigmoidKernelTool implements KernelTool {

	TwoParametersKernelView view;

	public void setView(KernelView v) {
		view=(TwoParametersKernelView) v;

		view.setParamName(0,"a"); 
		view.setParamBounds(0,Integer.MIN_VALUE, Integer.MAX_VALUE);
		view.setParam(0,2);

		view.setParamName(1,"b"); 
		view.setParamBounds(1,Integer.MIN_VALUE, Integer.MAX_VALUE);
		view.setParam(1,1);
	}

	public void execute() {
	}

	public void activate(boolean b) {
		if(b) {
			// Slot 0 is passed first and slot 1 second, matching setA and setB in paramChanged.
			Common.getSingleton().setKernel(new Sigmoide(view.getParam(0),view.getParam(1)));
		}		
	}

	public void paramChanged() {
		Kernel k=Common.getSingleton().getKernel();
		if(k instanceof Sigmoide) {
			((Sigmoide)k).setA(view.getParam(0));
			((Sigmoide)k).setB(view.getParam(1));
		}
	}

}
