/*
 * Builds a Voronoi drawing for the displayed points. It pairs each point's flat 2D coordinates
 * with the first three components of its displayed position. execute reads everything from the
 * parent's explorer window on each call, so it does nothing until a window is attached.
 */
package explorer.compute.tools.flatdrawing;

import explorer.compute.voronoi.Voronoi;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;

import javafx.geometry.Point2D;

public class VoronoiProxy2D3DFDTool implements FlatDrawingTool {

	private FlatDrawingParentTool parent;
	
	public VoronoiProxy2D3DFDTool(FlatDrawingParentTool c2d) {
		parent=c2d;
	}
	
	public void setView(FlatDrawingView v) {
	}

	public void execute() {
		DisplayExplorer f3d=parent.getF3D();
		if(f3d!=null) {
			Voronoi v=new Voronoi();
			float[][] lc=f3d.getPoints();
			Point2D[] p2d=f3d.getFlatCoordinates();
			int nb=p2d.length;
			float px[][]=new float[nb][3];
			// With no selection the value is -1, so point 0 is used as the reference and the
			// Voronoi call always gets a valid index.
			int sel=f3d.getFirstSelectedPoint();
			if(sel==-1) {
				sel=0;
			}
			// Only the first three coordinates of each point are copied. lc is read for every
			// index below nb, so it needs at least one row per flat coordinate.
			for(int i=0;i<nb;++i) {
				for(int j=0;j<3;++j) {
					px[i][j]=lc[i][j];
				}
			}
			v.getVoronoiToWindowFromxD(sel, p2d, px, 3, f3d.getWidth(), f3d.getHeight());
		}

	}

}
