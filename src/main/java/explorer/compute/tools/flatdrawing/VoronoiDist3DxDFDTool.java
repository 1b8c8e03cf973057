/*
 * Measures the Voronoi distortion across three views of the same points: their flat screen
 * positions, their first three 3D coordinates and their normalized attribute values, only for
 * attribute/value sources.
 */
package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.voronoi.Voronoi;
import explorer.data.SourceAttrVal;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;

import javafx.geometry.Point2D;

public class VoronoiDist3DxDFDTool implements FlatDrawingTool {
	private FlatDrawingParentTool parent;
	
	public VoronoiDist3DxDFDTool(FlatDrawingParentTool c2d) {
		parent = c2d;
	}

	public void setView(FlatDrawingView v) {
	}

	public void execute() {
		DisplayExplorer f3d = parent.getF3D();
		if (f3d != null) {
			ProjectiveMethod pm = f3d.getProjectiveMethod();
			if (pm.getSource() instanceof SourceAttrVal) {
				Voronoi v = new Voronoi();
				Point2D[] p2d = f3d.getFlatCoordinates();
				int nb = p2d.length;
				float[][] lc = f3d.getPoints();
				int nbD = ((SourceAttrVal)pm.getSource()).getNbAttACP();
				// Fresh three-column array holding a copy of the 3D coordinates, one row per flat
				// point.
				float[][] p3d = new float[nb][3];
				float[][] pxd = new float[nb][];
				// Builds both arrays row by row, so row i of each refers to the same point as flat
				// point i.
				for (int i=0 ; i<nb ; i++) {
					for (int j=0 ; j<3 ; j++)
						p3d[i][j] = lc[i][j];
					pxd[i] = ((PMAttrVal)pm).getNormalizedValues(i);
				}

				v.getVoronoiDistortionToWindowFromxD(p2d, p3d, pxd, nbD, f3d.getWidth(), f3d.getHeight());
			}
		}
	}
}
