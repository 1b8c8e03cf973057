/*
 * Base for tools that follow the active view. A tool registers with the view manager when it is
 * built. After that, f3d holds the active view when it is a 3D display, or null otherwise.
 */
package explorer.compute.tools;

import explorer.data.ViewManager;
import explorer.data.ViewObserver;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.utils.GView;

public abstract class GViewTool extends Tool implements ViewObserver {

	protected DisplayExplorer f3d;
	
	public GViewTool() {
		super();
		ViewManager.getSingleton().addViewObserver(this);
	}
	
	@Override
	public void activeViewChanged(GView gv) {
		if(gv instanceof DisplayExplorer)
			f3d = (DisplayExplorer)gv;
		else
			f3d = null;
	}
	
	public DisplayExplorer getF3D() {
		return f3d;
	}

}
