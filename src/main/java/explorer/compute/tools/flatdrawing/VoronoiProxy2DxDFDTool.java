/*
 * Builds a Voronoi drawing that pairs each point's flat 2D coordinates with its normalized
 * attribute values from the projection. It acts only when an explorer window exists and its
 * projection's source is attribute-value data; with any other source, execute returns without
 * drawing.
 */
package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.voronoi.Voronoi;
import explorer.data.SourceAttrVal;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;

import javafx.geometry.Point2D;

public class VoronoiProxy2DxDFDTool implements FlatDrawingTool {
	
	private FlatDrawingParentTool parent;

	public VoronoiProxy2DxDFDTool(FlatDrawingParentTool c2d) {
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
				f3d.getPoints();
				// The dimension passed to the Voronoi call is the source's getNbAttACP count, not
				// the length of the value arrays.
				int nbD=((SourceAttrVal)pm.getSource()).getNbAttACP();
				float px[][]=new float[nb][];
				int sel=f3d.getFirstSelectedPoint();
				if(sel==-1) {
					sel=0;
				}
				for(int i=0;i<nb;++i) {
					// The cast relies on the projective method being a PMAttrVal whenever its
					// source is a SourceAttrVal. Row i holds the values of the point whose flat
					// position is p2d[i].
					px[i]=((PMAttrVal)pm).getNormalizedValues(i);
				}
				v.getVoronoiToWindowFromxD(sel, p2d, px, nbD,f3d.getWidth(),f3d.getHeight());
			}
		}
	}

}
