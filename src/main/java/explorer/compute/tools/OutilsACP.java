/*
 * Runs the projection the user picks for the active attribute-value source and keeps the result.
 * setPMView fills the method panel with views, each wrapping a tool that gets this object, and
 * makes the PCA view the current one; methodChanged then swaps the visible view. compute asks the
 * current view's control for a PMAttrVal, runs calculer on it and opens a 3D display of its
 * standard projection. The result is held in projmeth, and the getters read from it, so they need
 * compute to have run first. The constructor registers this object as a source observer, so
 * activeSrcChanged keeps currentSrc on the active source, or null when that source is not
 * attribute-value.
 */
package explorer.compute.tools;

import Jama.EigenvalueDecomposition;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.compute.tools.projectivemethods.ARDpPMTool;
import explorer.compute.tools.projectivemethods.KNNPCAPMTool;
import explorer.compute.tools.projectivemethods.LDAPMTool;
import explorer.compute.tools.projectivemethods.LLEPMTool;
import explorer.compute.tools.projectivemethods.PCAPMTool;
import explorer.data.Common;
import explorer.data.SourceAttrVal;
import explorer.data.SrcObserver;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.projectivemethods.BasicPMView;
import explorer.windows.w2D.icview.projectivemethods.ICVAttrValProj;
import explorer.windows.w2D.icview.projectivemethods.ICVConditionningView;
import explorer.windows.w2D.icview.projectivemethods.NumericalParameterPMView;
import explorer.windows.w2D.icview.projectivemethods.PCAPMView;
import explorer.windows.w2D.icview.projectivemethods.ProjectiveMethodView;

import java.awt.Window;

import javax.swing.SwingUtilities;

import renroza.compute.compute.ComputeInfo;
import renroza.data.Source;
import renroza.international.Messages;

public class OutilsACP extends Tool implements SrcObserver {
	/**
	 * Only setReduction and setCentered change these two settings; getCurrentConditionning uses
	 * them, and setCondView shows them in the conditioning view.
	 */
	private String reduction = ConditioningFactory.STR_REDUCE;
	private boolean centered = true;
	private ComputeInfo info;
	private Common common;
	private SourceAttrVal currentSrc = null;
	private PMAttrVal projmeth = null;
	private  PMAttrVal acpKernel=null;
	private boolean doubleVisuActive = false;
	private ICVAttrValProj pmview;
	private ProjectiveMethodView currentMethod = null;
	private ProjectiveMethodView defaultMethod = null;

	/**
	 * Builds a new Conditioning on each call, so a setter call takes effect at the next call.
	 */
	public Conditioning getCurrentConditionning() {
		return ConditioningFactory.createConditioning(reduction, centered);
	}

	public SourceAttrVal getCurrentSource() {
		return currentSrc;
	}

	/**
	 * Does nothing when no attribute-value source is active; currentMethod stays null until
	 * setPMView has run.
	 */
	public void compute() {
		if (currentSrc != null) {
			// The cast relies on the current method's control returning a PMAttrVal.
			projmeth = (PMAttrVal) currentMethod.getControl().execute();
			projmeth.calculer();
			new DisplayJFXExplorer(
					ProjectionFactory.createStandardProjection(projmeth))
					.setVisible(true);
		}
	}

	public OutilsACP(Common c, ComputeInfo i, SourceAttrVal src) {
		common = c;
		info = i;
		name = "ACP";
		currentSrc = src;
		ViewManager.getSingleton().addSrcObserver(this);
	}

	public ProjectiveMethod getACP() {
		return projmeth;
	}

	/**
	 * Returns 0 while nothing has been computed, instead of failing.
	 */
	public float getDunnIndice() {
		if (projmeth != null)
			return projmeth.getDunnIndice();
		return 0;
	}

	public int[] getAxes() {
		return common.varRep_getAxes();
	}

	/**
	 * This getter, getED and getNormalizedValues read projmeth without a null check, so callers
	 * test isnullAcp first.
	 */
	public float[][] getDataProjected() {
		return projmeth.getDataProjected3D();
	}

	public EigenvalueDecomposition getED() {
		return projmeth.getED();
	}

	
	public float[] getNormalizedValues(int i){
		return projmeth.getNormalizedValues(i);
	}
	
	public boolean isnullAcp() {
		boolean isnull = false;
		if (projmeth == null) {
			isnull = true;
		}
		return isnull;
	}

	public void activeSrcChanged(Source actsrc) {
		if (actsrc instanceof SourceAttrVal)
			currentSrc = (SourceAttrVal) actsrc;
		else
			currentSrc = null;
	}

	public void setCondView(ICVConditionningView cm) {
		cm.setMethods(ConditioningFactory.getCondMeths(), reduction);
		cm.setCentered(centered);
	}

	public void setPMView(ICVAttrValProj v) {
		pmview = v;
		// defaultMethod keeps the PCA view so that reset can select it again by name.
		defaultMethod = currentMethod = new PCAPMView(Messages.getString("tpgacp_acp"), new PCAPMTool(this));
		pmview.addMethod(currentMethod);
		pmview.addMethod(new BasicPMView(Messages.getString("tpgacp_ald"),
				new LDAPMTool(this)));
		pmview.addMethod(new BasicPMView(Messages.getString("tpgacp_ard"),
				new ARDpPMTool(this)));
		// This entry and the previous one both wrap an ARDpPMTool and differ only in view type.
		pmview.addMethod(new NumericalParameterPMView(Messages.getString("tpgacp_arwd"),
				new ARDpPMTool(this)));
		pmview.addMethod(new NumericalParameterPMView(Messages.getString("tpgacp_knnacp"),
				new KNNPCAPMTool(this)));
		pmview.addMethod(new NumericalParameterPMView("LLE",
				new LLEPMTool(this)));
		// Only the current method's view is shown at start.
		currentMethod.setVisible(true);
	}
	
	public void reset() {
		pmview.setSelectedMethod(defaultMethod.getName());		
	}

	public void methodChanged() {
		setCurrentMethod(pmview.getSelectedMethod());
	}
	
	private void setCurrentMethod(ProjectiveMethodView m) {
		// Hides the old view before showing the new one, so only one method's controls are
		// visible.
		if (currentMethod != null)
			currentMethod.setVisible(false);
		currentMethod = m;
		currentMethod.setVisible(true);
		// Repacks the enclosing window to fit the new controls; w is null while the panel is not
		// yet in a window.
		Window w = SwingUtilities.windowForComponent(pmview);
		if (w != null)
			w.pack();
	}

	public void setReduction(String r) {
		reduction = r;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

}
