package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.StandardProjection;
import explorer.data.Common;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;
import explorer.windows.w2D.icview.flatdrawing.NumericalParameterFDView;
import explorer.windows.w2D.utils.Courbes2D;

import renroza.international.Messages;

// Classe métier pour l'affichage des contributions
// Cliquable dans le menu d'Explorer 3D
// Affiche une fenêtre de graphe représentant la contribution de l'axe choisi
// à chaque ligne.
// Exemple : contributions d'un acp...

public class ContributionsFDTool implements FlatDrawingTool {
	private FlatDrawingParentTool parent;
	private NumericalParameterFDView view;
	
	/**
	 * The parent supplies the projection and projective method when execute runs.
	 */
	public ContributionsFDTool(FlatDrawingParentTool c2d) {
		parent = c2d;
	}
	public void setView(FlatDrawingView v) {
		// The parent registers this tool with a NumericalParameterFDView, which this cast
		// requires.
		view = (NumericalParameterFDView)v;
	}
	
	public void execute() {
		int axis = view.getParameter();
		// -1 means that no axis has been chosen.
		if (axis != -1) {
			ProjectiveMethod pm = (parent.getProj() instanceof StandardProjection) ? parent.getPM() : null;
			// Only a StandardProjection exposes the axis mapping and tab3D used below.
			if ((pm != null) && (parent.getProj() instanceof StandardProjection)) {
				StandardProjection proj = (StandardProjection)parent.getProj();
				double[] iv = pm.getED().getRealEigenvalues();
				new Courbes2D(Messages.getString("common_axis")+" "+proj.getAxis(axis), 6, proj.tab3D, iv[proj.getAxis(axis)], Common.getSingleton().lesnoms(),
						axis, proj);
			}
		}
	}
}
