/*
 * Keeps the ids of the shapes it has put in the display, so each new VisuPrimitives replaces the
 * previous one. setVisuPrimitives first removes those ids, then applies the colours and adds every
 * shape kind, recording each returned id in objets. Points are conditioned and projected at call
 * time, so later changes to the projection show only after another call.
 */
package explorer.display3D;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.data.Common;
import explorer.data.VisuPrimitives;

import java.util.ArrayList;
import java.util.Iterator;

import renroza.data.Source;
import renroza.display3D.Display;

/**
 * Draws a VisuPrimitives in a Display, projecting every point, conditioned as the objects were,
 * with parent.getTACP().getACP() onto the axes it reports.
 */
public class AffichagePrimitives {
    Common parent;
    Source data;
    Display aff;
    /**
     * Display ids of the shapes added by the last setVisuPrimitives call; colour changes are not
     * recorded here and stay applied.
     */
    ArrayList<Integer> objets = new ArrayList<Integer>();
    
    public AffichagePrimitives(Common c, Source d, Display a) {
        this.parent = c;
        this.data = d;
        this.aff = a;
    }
    
    public void setVisuPrimitives(VisuPrimitives vp) {
        Iterator<Integer> it = objets.iterator();
        while (it.hasNext()) {
            aff.removeObject(it.next().intValue());
        }
        objets.clear();

        int[] axes = parent.getTACP().getAxes();
        // Assumes the current projection method is a PMAttrVal; otherwise the cast throws
        // ClassCastException, after the old shapes have already been removed and before anything
        // new is added.
        Conditioning c = ((PMAttrVal) parent.getTACP().getACP()).getConditionning();
        for (int i = 0; i < vp.indiceColorations.size(); i++) {
            // Colour numbers in VisuPrimitives count from 1 while display object indices count
            // from 0, so colour number 1 goes to object 0.
            aff.setObjectColor(vp.indiceColorations.get(i)-1, vp.colorations.get(i));
        }
        for (int i = 0; i < vp.centreCone.size(); i++) {                
            // Each point is first conditioned like the data and then projected onto the current
            // axes, so it lands where a data object with those values would.
            this.objets.add(aff.addCone(parent.getTACP().getACP().projection(c.getConditionedValue(vp.centreCone.get(i)), axes), vp.tailleCone.get(i)));
        }
        for (int i = 0; i < vp.centreCone2.size(); i++) {
			this.objets.add(aff.addCone(
					parent.getTACP().getACP().projection(c.getConditionedValue(vp.centreCone2.get(i)), axes),
					parent.getTACP().getACP().projection(c.getConditionedValue(vp.cibleCone2.get(i)), axes),
					vp.tailleCone2.get(i)));
		}
        for (int i = 0; i < vp.centreCube.size(); i++) {                
            this.objets.add(aff.addCube(parent.getTACP().getACP().projection(c.getConditionedValue(vp.centreCube.get(i)), axes), vp.tailleCube.get(i)));
        }
        for (int i = 0; i < vp.centreCylindre.size(); i++) {
            this.objets.add(aff.addCylinder(parent.getTACP().getACP().projection(c.getConditionedValue(vp.centreCylindre.get(i)),axes), vp.tailleCylindre.get(i)));
        }
        for (int i = 0; i < vp.centreEllipse.size(); i++) {
            // Only the centre is conditioned; the length and width vectors are projected as given.
            this.objets.add(aff.addEllipsoid(parent.getTACP().getACP().projection(c.getConditionedValue(vp.centreEllipse.get(i)),axes), parent.getTACP().getACP().projection(vp.longueurEllipse.get(i),axes), parent.getTACP().getACP().projection(vp.largeurEllipse.get(i),axes)));
        }
        for (int i = 0; i < vp.centreSphere.size(); i++) {
            this.objets.add(aff.addSphere(parent.getTACP().getACP().projection(c.getConditionedValue(vp.centreSphere.get(i)),axes), vp.tailleSphere.get(i)));
        }
        for (int i = 0; i < vp.centreTexte.size(); i++) {
            this.objets.add(aff.addText(parent.getTACP().getACP().projection(c.getConditionedValue(vp.centreTexte.get(i)),axes),vp.contenuTexte.get(i)));
        }
        for (int i = 0; i < vp.departLigne.size(); i++) {
            this.objets.add(aff.addLine(parent.getTACP().getACP().projection(c.getConditionedValue(vp.departLigne.get(i)),axes),parent.getTACP().getACP().projection(c.getConditionedValue(vp.destinationLigne.get(i)),axes)));
        }

    } 
    
}
