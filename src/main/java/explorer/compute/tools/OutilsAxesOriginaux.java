/*
 * Shows or hides, in the current 3D display, one arrow from the origin per original dimension of
 * the computed projection. The display follows the active view through the ViewObserver
 * registration, and both methods do nothing while no display is known. Showing the arrows needs
 * the parent's projection to have been computed.
 */
package explorer.compute.tools;

import explorer.data.Common;
import explorer.data.ViewManager;
import explorer.data.ViewObserver;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.utils.GView;

import javafx.geometry.Point3D;

public class OutilsAxesOriginaux implements ViewObserver {
    DisplayExplorer aff;
    private Common parent;

    public OutilsAxesOriginaux(DisplayExplorer f, Common c) {
        aff = f;
        parent = c;
        ViewManager.getSingleton().addViewObserver(this);
    }

    public void reinitialiser() {}

    public void setAffichage(DisplayExplorer f) {
        this.aff = f;
        reinitialiser();
    }

    public void effacerProjectionDimensionsOriginelles() {
        if (aff == null)
            return;
        aff.hideDimensionArrows();
    }

    public void afficherProjectionDimensionsOriginelles() {
        if (aff == null)
            return;

        float[] vecteurOriginal =
                new float[parent.getTACP().getACP().getNbDimensions()];

        for (int i = 0; i < parent.getTACP().getACP().getNbDimensions(); i++) {
            vecteurOriginal[i] = 0.0f;
        }


        // For dimension i, getPointVariable gives its position on the current axes; its first
        // three coordinates end the arrow, labelled from d1 upward.
        for (int i = 0; i < parent.getTACP().getACP().getNbDimensions(); i++) {
            vecteurOriginal[i] = 1.0f;

            float[] vecteur =
                    parent.getTACP().getACP().getPointVariable(i,
                            parent.getTACP().getAxes());
            vecteurOriginal[i] = 0.0f;
            Point3D dep = new Point3D(vecteur[0], vecteur[1], vecteur[2]);
            Point3D origine = new Point3D(0.0, 0.0, 0.0);
            aff.showDimensionArrows(origine, dep, "d" + (i + 1));
        }
    }


    @Override 
    public void activeViewChanged(GView gv) {
    	// Views that are not a DisplayExplorer leave aff unchanged.
    	if(gv instanceof DisplayExplorer)
    		aff=(DisplayExplorer) gv;
    	
    }

}
