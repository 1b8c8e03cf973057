/*
 * Lets the user pick a kernel from choices that depend on the kind of data in the active window.
 * The constructor builds one list of display names per source category. setBLPView then creates
 * one sub-view and tool per kernel, keyed by the same display names. When the active window
 * changes, the view receives the list matching its source. toolChanged then deactivates the
 * previous sub-view and activates the one whose name the view reports. The names serve both as
 * labels and as map keys, so both places must use the same message keys.
 */
package explorer.compute.tools.kernels;

import explorer.compute.tools.GViewTool;
import explorer.compute.tools.generic.BiLevelParentTool;
import explorer.data.Source3DCoord;
import explorer.data.SourceAttrVal;
import explorer.data.SourceDist;
import explorer.windows.w2D.icview.generic.BiLevelParentView;
import explorer.windows.w2D.icview.kernels.DummyKernelView;
import explorer.windows.w2D.icview.kernels.IsomapKernelView;
import explorer.windows.w2D.icview.kernels.KernelView;
import explorer.windows.w2D.icview.kernels.OneParameterKernelView;
import explorer.windows.w2D.icview.kernels.TwoParametersKernelView;
import explorer.windows.w2D.utils.GView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renroza.data.Source;
import renroza.international.Messages;

public class KernelParentTool extends GViewTool implements BiLevelParentTool {

	/**
	 * These are indices into kernnames. They must stay 0 to 3 in this order, because initNames
	 * inserts each list at its index into an initially empty list.
	 */
	protected static final int ATTRVAL=0;
	protected static final int DIST=1;
	protected static final int COORD=2;
	protected static final int UNMANAGED=3;
	
	private BiLevelParentView view;
	/**
	 * The outer index is a source category constant. The inner lists hold display names that
	 * toolChanged looks up in subviews.
	 */
	private List<List<String>> kernnames=null;
	private Map<String, KernelView> subviews=null;
	/**
	 * This is the sub-view last made current. It is set to null when the view reports no method.
	 */
	private KernelView currentsubview=null;

	public KernelParentTool() {
		super();
		initNames();
	}

	public void setBLPView(BiLevelParentView v) {
		view=v;
		initTools();
	}

	private void initNames() {
		kernnames=new ArrayList<List<String>>();

		List<String> lav=new ArrayList<String>();
		lav.add(Messages.getString("tpgkernels_choice"));
		lav.add(Messages.getString("tpgkernels_Lineaire"));
		lav.add(Messages.getString("tpgkernels_Polynomial"));
		lav.add(Messages.getString("tpgkernels_RBF"));
		lav.add(Messages.getString("tpgkernels_Sigmoid"));
		lav.add(Messages.getString("tpgkernels_ISOMAP"));
		lav.add(Messages.getString("tpgkernels_LLE"));
		// Attribute-value data offers every kernel, while distance data below offers only ISOMAP
		// and LLE. Each list starts with the no-kernel entry.
		kernnames.add(ATTRVAL,lav);

		List<String> ld=new ArrayList<String>();
		ld.add(Messages.getString("tpgkernels_choice"));
		ld.add(Messages.getString("tpgkernels_ISOMAP"));
		ld.add(Messages.getString("tpgkernels_LLE"));
		kernnames.add(DIST,ld);

		List<String> lc=new ArrayList<String>();
		// Coordinate and unmanaged sources get empty lists, so no kernel can be chosen for them.
		kernnames.add(COORD,lc);

		List<String> lu=new ArrayList<String>();
		kernnames.add(UNMANAGED,lu);

	}

	private void initTools() {
		subviews=new HashMap<String,KernelView>();
		KernelView nokernelView=new DummyKernelView(Messages.getString("tpgkernels_choice"), new DummyKernelTool());
		view.add(nokernelView);
		subviews.put(Messages.getString("tpgkernels_choice"),nokernelView);
		// The no-kernel view is marked current without being activated. The first toolChanged
		// deactivates it before activating the chosen view.
		currentsubview=nokernelView;

		KernelView linearView=new DummyKernelView(Messages.getString("tpgkernels_Lineaire"), new LinearKernelTool());
		view.add(linearView);
		subviews.put(Messages.getString("tpgkernels_Lineaire"),linearView);

		KernelView polyView=new OneParameterKernelView(Messages.getString("tpgkernels_Polynomial"), new PolynomialKernelTool());
		view.add(polyView);
		subviews.put(Messages.getString("tpgkernels_Polynomial"),polyView);

		KernelView rbfView=new OneParameterKernelView(Messages.getString("tpgkernels_RBF"), new RbfKernelTool());
		view.add(rbfView);
		subviews.put(Messages.getString("tpgkernels_RBF"),rbfView);

		KernelView sigView=new TwoParametersKernelView(Messages.getString("tpgkernels_Sigmoid"), new SigmoidKernelTool());
		view.add(sigView);
		subviews.put(Messages.getString("tpgkernels_Sigmoid"),sigView);

		KernelView isoView=new IsomapKernelView(Messages.getString("tpgkernels_ISOMAP"), new IsomapKernelTool());
		view.add(isoView);
		subviews.put(Messages.getString("tpgkernels_ISOMAP"),isoView);

		KernelView lleView=new OneParameterKernelView(Messages.getString("tpgkernels_LLE"), new LleKernelTool());
		view.add(lleView);
		subviews.put(Messages.getString("tpgkernels_LLE"),lleView);

	}

	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		if(f3d!=null) {
			// getGraphs dereferences f3d, which is why the call is guarded.
			view.setMethodList(getGraphs());
		}
	}

	public void toolChanged() {
		String ms=view.getMethod();
		if(currentsubview!=null) {
			// The old sub-view is told first, so the new one's activation is the last to run.
			currentsubview.activate(false);
		}
		if(ms!=null) {
			// initTools puts every name listed in kernnames into subviews, so the lookup finds a
			// view as long as setBLPView ran before.
			currentsubview=subviews.get(ms);
			currentsubview.activate(true);
		} else {
			currentsubview=null;
		}
	}

	private List<String> getGraphs() {
		// Example: a SourceDist source gets the three-entry list of no kernel, ISOMAP and LLE.
		Source src=f3d.getProjection().getProjectiveMethod().getSource();
		if(src instanceof SourceAttrVal) {
			return kernnames.get(ATTRVAL);
		} else if(src instanceof SourceDist) {
			return kernnames.get(DIST);
		} else if(src instanceof Source3DCoord) {
			return kernnames.get(COORD);
		} else {
			return kernnames.get(UNMANAGED);
		}
	}

}
