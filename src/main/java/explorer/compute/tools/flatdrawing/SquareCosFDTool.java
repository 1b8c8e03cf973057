package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.StandardProjection;
import explorer.data.Common;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;
import explorer.windows.w2D.icview.flatdrawing.NumericalParameterFDView;
import explorer.windows.w2D.utils.Courbes2D;

import renroza.international.Messages;

// Classe métier pour l'affichage des graphes de Square Cos
// Cliquable dans le menu d'Explorer 3D
// Affiche une fenêtre de graphe des cosinus carrés pour l'axe choisi.

public class SquareCosFDTool implements FlatDrawingTool {
    private FlatDrawingParentTool parent;
    private NumericalParameterFDView view;
    
    public SquareCosFDTool(FlatDrawingParentTool c2d) {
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
            ProjectiveMethod pm = parent.getPM();
            // Only a StandardProjection exposes the axis mapping and tab3D.
            if ((pm != null) && (parent.getProj() instanceof StandardProjection)) {
                StandardProjection proj = (StandardProjection)parent.getProj();
                // Attribute/value rows are measured as the projection sees them, once conditioned.
                float[] dist = pm instanceof PMAttrVal ? ((PMAttrVal)pm).distOrigineNormalisee() : parent.getSource().distOrigine();
                // The title shows the source axis behind the chosen display axis, not the display
                // index itself.
                new Courbes2D(Messages.getString("common_squarecos")+" "+proj.getAxis(axis), 7, 
                        proj.tab3D, dist, Common.getSingleton().lesnoms(),
                        axis, proj);
            }
        }
    }
}
