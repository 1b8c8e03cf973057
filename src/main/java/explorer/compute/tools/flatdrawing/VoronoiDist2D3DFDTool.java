/*
 * Measures the Voronoi distortion between the flat screen positions of the 3D window's points and
 * their first three coordinates, within the window's size.
 */
package explorer.compute.tools.flatdrawing;

import explorer.compute.voronoi.Voronoi;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;

import javafx.geometry.Point2D;

public class VoronoiDist2D3DFDTool implements FlatDrawingTool {
	private FlatDrawingParentTool parent;
	
	public VoronoiDist2D3DFDTool(FlatDrawingParentTool c2d) {
		parent = c2d;
	}
	public void setView(FlatDrawingView v) {
	}

	
	public void execute() {
		DisplayExplorer f3d = parent.getF3D();
		if (f3d != null) {
			Voronoi v = new Voronoi();
			Point2D[] p2d = f3d.getFlatCoordinates();
			int nb = p2d.length;
			float[][] lc = f3d.getPoints();
			// Copies only three coordinates per point, so each row of getPoints needs at least
			// three values and there must be one row per flat point.
			float[][] pxd = new float[nb][3];
			for (int i=0 ; i<nb ; i++)
				for (int j=0 ; j<3 ; j++)
					pxd[i][j] = lc[i][j];
		
			v.getVoronoiDistortionToWindowFromxD(p2d, pxd, 3, f3d.getWidth(), f3d.getHeight());
		}
	}
}
