/*
 * Kernel view with no widgets: init adds nothing, so the panel stays empty.
 */
package explorer.windows.w2D.icview.kernels;

import explorer.compute.tools.classification.DummyClassificationTool;
import explorer.compute.tools.kernels.KernelTool;

/**
 * A view that contains an empty panel
 */
public class DummyKernelView extends KernelView {


	private DummyClassificationTool control;

	public DummyKernelView(String s, KernelTool t) {
		super(s,t);
	}

	protected void init() {
	}


}
