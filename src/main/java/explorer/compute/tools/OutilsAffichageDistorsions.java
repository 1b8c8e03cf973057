/*
 * Draws, in the 3D display, where point neighbourhoods differ between the normalized original data
 * and the displayed points. For each displayed point whose nearest neighbour on screen is not
 * among its 50 nearest original neighbours, it draws a line and a cone toward the first of those
 * original neighbours and another toward the on-screen neighbour. Original rows come from the
 * parent's projection tool, one per object, and are matched with f3d.getPoints() by index, so both
 * must list objects in the same order. src is set only through activeSrcChanged, and
 * afficherDistorsionsNN needs it set first.
 */
package explorer.compute.tools;

import explorer.data.Common;
import explorer.data.SourceAttrVal;
import explorer.data.SrcObserver;
import explorer.display3D.DisplayExplorer;

import javafx.geometry.Point3D;

import renroza.data.Source;


public class OutilsAffichageDistorsions extends GViewTool implements SrcObserver {

	private Common parent;

	private SourceAttrVal src;

	OutilsCalculDistorsions ocd;

	public OutilsAffichageDistorsions(DisplayExplorer f, Common c) {
		super();
		this.f3d = f;
		name = "Mal Places";
		parent = c;
	}

	public void afficherDistorsionsNN() {
		ocd = new OutilsCalculDistorsions();
		src.getNbAttACP();
		final int nb = src.getNbObjects();
		float oc[][] = new float[nb][];
		for (int i = 0; i < nb; i++) {
			oc[i] = parent.getTACP().getNormalizedValues(i);
		}

		float pc[][] = f3d.getPoints();

		// 50 is k: each point's 50 nearest neighbours in the original data are searched.
		int[][] errors = ocd.getKNNErrors(oc, pc,50);

			for (int[] triple : errors) {
				Point3D[] ppvO = new Point3D[2];
				ppvO[0] = new Point3D(pc[triple[0]][0], pc[triple[0]][1],	pc[triple[0]][2]);
				ppvO[1] = new Point3D(pc[triple[1]][0], pc[triple[1]][1],	pc[triple[1]][2]);
				f3d.drawLine(ppvO, triple[0], (float) 0.6);

				float[] vectO = new float[3];
				vectO[0] = pc[triple[1]][0] - pc[triple[0]][0];
				vectO[1] = pc[triple[1]][1] - pc[triple[0]][1];
				vectO[2] = pc[triple[1]][2] - pc[triple[0]][2];
				// A cone needs a direction, so when both points coincide the pair is printed
				// instead of drawn.
				if (vectO[0] == 0 && vectO[1] == 0 && vectO[2] == 0) {
					System.out.println("ppv O=p " + triple[0] + " " +    triple[1] );
				} else {
					f3d.addCone(pc[triple[0]], vectO, triple[0],	(float) 0.6);
				}
				
		
				Point3D[] ppvP = new Point3D[2];
				ppvP[0] = new Point3D(pc[triple[0]][0], pc[triple[0]][1],	pc[triple[0]][2]);
				ppvP[1] = new Point3D(pc[triple[2]][0], pc[triple[2]][1],	pc[triple[2]][2]);
				f3d.drawLine(ppvP, triple[0], (float) 0.6);

				float[] vectP = new float[3];
				vectP[0] = pc[triple[2]][0] - pc[triple[0]][0];
				vectP[1] = pc[triple[2]][1] - pc[triple[0]][1];
				vectP[2] = pc[triple[2]][2] - pc[triple[0]][2];
				if (vectP[0] == 0 && vectP[1] == 0 && vectP[2] == 0) {
					System.out.println("ppv p=p " + triple[0] + " " +  triple[2]);
				} else {
					f3d.addCone(pc[triple[0]], vectP, triple[0],	(float) 0.6);
				}
			}
	}

	public void setAffichage(DisplayExplorer f) {
		f3d = f;
	}

	public void activeSrcChanged(Source src) {
		// Sources of any other type leave src as it was.
		if (src.getType() == 0) {
			this.src = (SourceAttrVal) src;
		}
	}

}
