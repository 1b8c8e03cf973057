/*
 * Parameterless flat-drawing view: it adds no widgets and runs its tool each time it is shown, not
 * on the hiding done at construction.
 */
package explorer.windows.w2D.icview.flatdrawing;

import explorer.compute.tools.flatdrawing.FlatDrawingTool;

/**
 * A view for FlatDrawingTool with no parameter
 */
public class EmptyFDView extends FlatDrawingView {

	public EmptyFDView(String s, FlatDrawingTool t) {
		super(s, t);
	}

	@Override
	public void init() {
	}

	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (aFlag)
			control.execute();
	}
}
