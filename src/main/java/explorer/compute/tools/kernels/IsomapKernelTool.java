/*
 * Drives the ISOMAP kernel from an IsomapKernelView whose neighbour count is capped by the active
 * window's object count. Activation installs a new ISOMAP as the shared kernel, and later
 * neighbour edits change that kernel in place. execute builds a separate ISOMAP from the window's
 * pairwise distances and draws its projections there as a tree.
 */
package explorer.compute.tools.kernels;

import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.kernels.ISOMAP;
import explorer.compute.kernels.Kernel;
import explorer.compute.tools.GViewTool;
import explorer.data.Common;
import explorer.data.SourceDist;
import explorer.windows.w2D.icview.kernels.IsomapKernelView;
import explorer.windows.w2D.icview.kernels.KernelView;
import explorer.windows.w2D.utils.GView;

public class IsomapKernelTool extends GViewTool implements KernelTool {
	
	IsomapKernelView view;

	public void setView(KernelView v) {
		view=(IsomapKernelView) v;
		// The cap needs an active window. If there is none yet, activeViewChanged sets the cap
		// later.
		setMaxNbg();
	}

	public void execute() {
		int nbnbg=view.getNbNbg();
		ISOMAP iso=new ISOMAP(nbnbg);
		// The graph is built on the distances of the active window's data.
		ProjectiveMethod pm=f3d.getProjection().getProjectiveMethod();
		// The matrix is n by n over all objects. Stored distances are copied for SourceDist data;
		// otherwise each entry comes from the projective method.
		float[][] d=new float[pm.getNbObjets()][pm.getNbObjets()];
		for(int i=0;i<d.length;i++)
			for(int j=0;j<d.length;j++)
				d[i][j]=(pm.getSource() instanceof SourceDist)?((SourceDist)pm.getSource()).getValue(i,j):pm.getDistance(i,j);
		iso.setMatriceDistance(d);
		iso.getScalaireMatrix();
		f3d.drawTree(iso.getProjections());
	}

	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		setMaxNbg();
	}

	public void activate(boolean b) {
		if(b) {
			Common.getSingleton().setKernel(new ISOMAP(view.getNbNbg()));
		}		
	}

	private void setMaxNbg() {
		if(f3d!=null) {
			// Example: with 10 objects the neighbour count can go up to 9.
			view.setMaxNbg(f3d.getProjection().getProjectiveMethod().getNbObjets()-1);
		}
	}

	public void paramChanged() {
		// Only an installed ISOMAP is updated. If another kernel is current, the edit takes effect
		// only when activation creates a new ISOMAP.
		Kernel k=Common.getSingleton().getKernel();
		if(k instanceof ISOMAP) {
			((ISOMAP)k).setNbVoisin(view.getNbNbg());
		}
	}

}
