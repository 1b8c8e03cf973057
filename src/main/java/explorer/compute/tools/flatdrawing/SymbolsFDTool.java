package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;
import explorer.windows.w2D.utils.Courbes2D;

import renroza.international.Messages;

// Classe métier pour l'affichage des symboles
// Cliquable dans le menu d'Explorer 3D
// Affiche une fenêtre de graphe représentant un symbole 
// de chaque point de la projection

public class SymbolsFDTool implements FlatDrawingTool {
    private FlatDrawingParentTool parent;
    
    public SymbolsFDTool(FlatDrawingParentTool c2d) {
        parent = c2d;
    }
    /**
     * This tool has no parameter, so the view is ignored.
     */
    public void setView(FlatDrawingView v) {
    }
    
    public void execute() {
        ProjectiveMethod pm = parent.getPM();
        // Without a projective method no window is opened.
        if (pm != null) {
            Projection proj = parent.getProj();
            new Courbes2D(Messages.getString("common_plan"), 4, proj.getCoordinates(), proj);
        }
    }
}
