package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.Common;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;
import explorer.windows.w2D.utils.Courbes2D;

import renroza.international.Messages;

// Classe métier pour l'affichage des étiquetages
// Cliquable dans le menu d'Explorer 3D
// Affiche une fenêtre de graphe représentant un étiquetage 
// de chaque point de la projection

public class LabelsFDTool implements FlatDrawingTool {
	private FlatDrawingParentTool parent;
	
	public LabelsFDTool(FlatDrawingParentTool c2d) {
		parent = c2d;
	}
	/**
	 * This tool has no parameter, so the view is ignored.
	 */
	public void setView(FlatDrawingView v) {
	}
	
	public void execute() {
		ProjectiveMethod pm = parent.getPM();
		// Nothing opens unless the active projection has a projective method.
		if (pm != null) {
			Projection proj = parent.getProj();
			// Each call opens a new Courbes2D window built from the projected coordinates and the
			// row names.
			new Courbes2D(Messages.getString("common_plan"), 5, proj.getCoordinates(), Common.getSingleton().lesnoms(),
					proj);
		}
	}
}
