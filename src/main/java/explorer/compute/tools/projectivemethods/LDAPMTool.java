/*
 * Builds an LDA projective method from the parent tool's current source and conditioning. fire
 * checks that a class column is set before asking the parent to compute, and the parent then calls
 * execute. The view is stored but never read here.
 */
package explorer.compute.tools.projectivemethods;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.tools.OutilsACP;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;
import explorer.windows.w2D.icview.projectivemethods.BasicPMView;
import explorer.windows.w2D.icview.projectivemethods.ProjectiveMethodView;

import javax.swing.JOptionPane;

import renroza.international.Messages;

public class LDAPMTool implements ProjectiveMethodTool {

	BasicPMView view;
	OutilsACP parentTool;
	
	public LDAPMTool(OutilsACP pt) {
		parentTool = pt;
	}
	
	@Override
	public void setView(ProjectiveMethodView v) {
		// The cast throws ClassCastException for any view that is not a BasicPMView.
		view = (BasicPMView)v;
	}

	@Override
	public ProjectiveMethod execute() {
		SourceAttrVal src = parentTool.getCurrentSource();
		Conditioning c = parentTool.getCurrentConditionning();
		ProjectiveMethod res = PMFactory.getSingleton().createPMLDA(src,c);
		return res;
	}

	@Override
	public void fire() {
		// A class column of -1 means none is set. The tool then shows the class-attribute warning
		// and returns to the visualisation without computing.
		if(DataManager.getSingleton().getParams().getClassCol()==-1) {
			JOptionPane.showMessageDialog(null,Messages.getString("warning_classattr"),Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
			Common.getSingleton().showVisu();
		}
		else {
		parentTool.compute();
		}
	}
  
}
