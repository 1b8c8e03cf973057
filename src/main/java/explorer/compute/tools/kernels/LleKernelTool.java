/*
 * Drives the LLE kernel from a one-parameter view used as the neighbour count. The count defaults
 * to 2 and is bounded from 1 to the active window's object count minus one. Activation installs a
 * new LLE built from that count. Later edits change the installed kernel in place, but only while
 * it is an LLE.
 */
package explorer.compute.tools.kernels;

import explorer.compute.kernels.Kernel;
import explorer.compute.kernels.LLE;
import explorer.compute.tools.GViewTool;
import explorer.data.Common;
import explorer.windows.w2D.icview.kernels.KernelView;
import explorer.windows.w2D.icview.kernels.OneParameterKernelView;
import explorer.windows.w2D.utils.GView;

import renroza.international.Messages;

public class LleKernelTool extends GViewTool implements KernelTool {

	OneParameterKernelView view;

	public void setView(KernelView v) {
		view=(OneParameterKernelView) v;
		view.setParamName(Messages.getString("tpgkernels_paramVoisin"));
		view.setParam(2);
		// Without an active window the bounds stay unset until activeViewChanged supplies one.
		setMaxNbg();
	}

	public void execute() {
	}

	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		setMaxNbg();
	}

	public void activate(boolean b) {
		if(b) {
			Common.getSingleton().setKernel(new LLE(view.getParam()));
		}		
	}

	private void setMaxNbg() {
		if(f3d!=null) {
			// Example: with 5 objects the neighbour count can range from 1 to 4.
			view.setParamBounds(1, f3d.getProjection().getProjectiveMethod().getNbObjets()-1);
		}
	}

	public void paramChanged() {
		Kernel k=Common.getSingleton().getKernel();
		if(k instanceof LLE) {
			((LLE)k).setNbVoisin(view.getParam());
		}
	}


}
