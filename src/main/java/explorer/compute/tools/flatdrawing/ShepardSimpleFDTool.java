package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;
import explorer.windows.w2D.utils.Courbes2D;

import renroza.international.Messages;

// Classe métier pour l'affichage du diagramme de Shepard à l'origine
// Cliquable dans le menu d'Explorer 3D
// Affiche une fenêtre de graphe représentant la distance à l'origine.

public class ShepardSimpleFDTool implements FlatDrawingTool {
    private FlatDrawingParentTool parent;
    
    public ShepardSimpleFDTool(FlatDrawingParentTool c2d) {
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
            // The distances to the origin of the rows the projection uses (conditioned, for
            // attribute/value data) are paired with the projected coordinates of the same rows.
            float[] dist = pm instanceof PMAttrVal ? ((PMAttrVal)pm).distOrigineNormalisee() : pm.getSource().distOrigine();
            new Courbes2D(Messages.getString("common_shepardsimple"), 3, 
                    proj.getCoordinates(), dist, proj);
        }
    }
}
