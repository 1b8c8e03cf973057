/*
 * Chooses between standard PCA and dual PCA. A kernel set on Common forces dual PCA. Otherwise the
 * two flags decide. setView copies the flags into the view, and stateChanged copies them back
 * after the user edits them.
 */
package explorer.compute.tools.projectivemethods;

import explorer.compute.compute.projection.PMDualPCA;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.tools.OutilsACP;
import explorer.data.Common;
import explorer.data.SourceAttrVal;
import explorer.windows.w2D.icview.projectivemethods.PCAPMView;
import explorer.windows.w2D.icview.projectivemethods.ProjectiveMethodView;

public class PCAPMTool implements ProjectiveMethodTool {

	private OutilsACP parentTool;
	private boolean dualauto;
	private boolean dualforce;
	
	private PCAPMView view;
	
	public PCAPMTool(OutilsACP pt) {
		parentTool = pt;
		dualauto = true;
		dualforce = false;
	}
	
	@Override
	public void setView(ProjectiveMethodView v) {
		view = (PCAPMView)v;
		// This pushes the stored flags into a newly attached view so it shows the earlier
		// settings.
		view.setDualAuto(dualauto);
		view.setDualForce(dualforce);
	}

	@Override
	public ProjectiveMethod execute() {
		SourceAttrVal src = parentTool.getCurrentSource();
		Conditioning c = parentTool.getCurrentConditionning();
		PMDualPCA res;
		int nbattr = src.getNbAttACP();
		int nbobj = src.getNbObjects();
		// With a kernel present, the result is always a dual PCA carrying that kernel, and both
		// flags are ignored.
		if (Common.getSingleton().getKernel() != null) {
			res = PMFactory.getSingleton().createPMDualPCA(src,c);
			res.setKernel(Common.getSingleton().getKernel());
			return res;
		}
		else {
			// dualforce wins. Otherwise auto mode picks dual only when attributes outnumber
			// objects: 500 attributes and 100 objects gives dual, while 100 and 100 gives
			// standard.
			if(dualforce || (dualauto && nbattr > nbobj))
				return PMFactory.getSingleton().createPMDualPCA(src,c);
			else
				return PMFactory.getSingleton().createPMPCA(src,c);
		}
	}

	@Override
	public void fire() {
		parentTool.compute();
	}
	
	/**
	 * setView must have been called first, or view is null and this throws.
	 */
	public void stateChanged() {
		dualauto = view.isDualAuto();
		dualforce = view.isDualForce();
	}

}
