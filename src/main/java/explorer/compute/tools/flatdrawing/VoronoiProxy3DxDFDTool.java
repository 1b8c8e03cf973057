/*
 * Builds a Voronoi drawing from three views of each point at once: its flat 2D coordinates, the
 * first three components of its displayed position, and its normalized attribute values. It needs
 * an explorer window whose projection source is attribute-value data, and it passes the source's
 * getNbAttACP count as the dimension.
 */
package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.voronoi.Voronoi;
import explorer.data.SourceAttrVal;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;

import javafx.geometry.Point2D;

public class VoronoiProxy3DxDFDTool implements FlatDrawingTool {
	
	private FlatDrawingParentTool parent;

	public VoronoiProxy3DxDFDTool(FlatDrawingParentTool c2d) {
		parent=c2d;
	}

	public void setView(FlatDrawingView v) {
	}

	public void execute() {
		DisplayExplorer f3d=parent.getF3D();
		if(f3d!=null) {
			ProjectiveMethod pm=f3d.getProjectiveMethod();
			if(pm.getSource() instanceof SourceAttrVal) {
				Voronoi v=new Voronoi();
				Point2D[] p2d=f3d.getFlatCoordinates();
				int nb=p2d.length;
				float[][] lc=f3d.getPoints();
				int nbD=((SourceAttrVal)pm.getSource()).getNbAttACP();
				float p3d[][]=new float[nb][3];
				float pxd[][]=new float[nb][];
				// One pass fills both arrays, so row i of p3d and pxd refers to the same point as
				// p2d[i].
				for(int i=0;i<nb;++i) {
					for(int j=0;j<3;++j) {
						p3d[i][j]=lc[i][j];
					}
					pxd[i]=((PMAttrVal)pm).getNormalizedValues(i);
				}
				// A value of -1 means nothing is selected, and point 0 is used instead.
				int sel=f3d.getFirstSelectedPoint();
				if(sel==-1) {
					sel=0;
				}
				v.getVoronoiToWindowFromxD(sel, p2d, p3d, pxd, nbD, f3d.getWidth(), f3d.getHeight());
			}
		}
	}

}
