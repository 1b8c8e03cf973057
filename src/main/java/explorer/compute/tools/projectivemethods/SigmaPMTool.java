/*
 * Base for tools whose projective method takes one numeric parameter. execute reads the parent's
 * current source and conditioning and passes them to the subclass factory call. fire refuses to
 * compute when no class column is set.
 */
package explorer.compute.tools.projectivemethods;

import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.tools.OutilsACP;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;
import explorer.windows.w2D.icview.projectivemethods.ProjectiveMethodView;

import javax.swing.JOptionPane;

import renroza.international.Messages;

public abstract class SigmaPMTool implements ProjectiveMethodTool {

	/**
	 * This stays 0 until setSigma is called. Each subclass reads it its own way: as-is, truncated,
	 * or as a neighbour count.
	 */
	protected float sigma;
	private OutilsACP parentTool;
	
	public SigmaPMTool(OutilsACP pt) {
		parentTool = pt;
		sigma = 0f;
	}
	
	public void setView(ProjectiveMethodView v) {
		; //nothing to do for this tool
	}

	@Override
	public ProjectiveMethod execute() {
		SourceAttrVal src = parentTool.getCurrentSource();
		Conditioning c = parentTool.getCurrentConditionning();
		// This dispatches to the subclass overload, which alone decides which factory method to
		// call.
		ProjectiveMethod res = execute(src,c);
		return res;
	}

	protected abstract ProjectiveMethod execute(SourceAttrVal src, Conditioning c);
	
	public void setSigma(float s) {
		sigma = s;
	}

	@Override
	public void fire() {
		// A class column of -1 means none is chosen. The user gets the class-attribute warning and
		// the visualisation is shown instead of computing.
		if(DataManager.getSingleton().getParams().getClassCol()==-1) {
			JOptionPane.showMessageDialog(null,Messages.getString("warning_classattr"),Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
			Common.getSingleton().showVisu();
		}
		else {
		parentTool.compute();
		}
	}			
}
