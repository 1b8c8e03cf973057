package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.PMMDS;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.SourceDist;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;
import explorer.windows.w2D.utils.Courbes2D;

import renroza.international.Messages;

// Classe métier pour l'affichage du diagramme de Shepard
// Affiche une fenêtre de graphe représentant l'estimation de la distance
// "réelle" (donnée) par rapport à la distance d'affichage (projection).
// Seules les projections MDS sont traitées.

public class ShepardFDTool implements FlatDrawingTool {
    private FlatDrawingParentTool parent;
    
    public ShepardFDTool(FlatDrawingParentTool c2d) {
        parent = c2d;
    }
    /**
     * This tool takes no parameter, so the view is ignored.
     */
    public void setView(FlatDrawingView v) {
    }
    
    public void execute() {
        ProjectiveMethod pm = parent.getPM();
        // Only MDS projections are handled. The cast below assumes that their source is a
        // SourceDist.
        if ((pm != null) && (pm instanceof PMMDS)) {
            Projection proj = parent.getProj();
            // Plots the distances given by the source against the distances between the projected
            // points.
            new Courbes2D(Messages.getString("common_shepard"), 2, 
                    proj.getCoordinates(), (SourceDist)pm.getSource(), proj);
        }
    }
}
