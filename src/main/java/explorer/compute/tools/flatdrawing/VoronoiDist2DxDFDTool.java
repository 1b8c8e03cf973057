/*
 * Measures the Voronoi distortion between the flat screen positions of the window's points and
 * their normalized attribute values, only when the projection's source is attribute/value data.
 */
package explorer.compute.tools.flatdrawing;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.voronoi.Voronoi;
import explorer.data.SourceAttrVal;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;

import javafx.geometry.Point2D;

public class VoronoiDist2DxDFDTool implements FlatDrawingTool {
	private FlatDrawingParentTool parent;
	
	public VoronoiDist2DxDFDTool(FlatDrawingParentTool c2d) {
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
				f3d.getPoints();
				// nbD, the attribute count given by the source, is passed as the dimension of each
				// row of pxd.
				int nbD = ((SourceAttrVal)pm.getSource()).getNbAttACP();
				float[][] pxd = new float[nb][];
				// Row i of the normalized values is paired with flat point i; the cast requires
				// the projective method to be a PMAttrVal.
				for (int i=0 ; i<nb ; i++)
						pxd[i] = ((PMAttrVal)pm).getNormalizedValues(i);

				v.getVoronoiDistortionToWindowFromxD(p2d, pxd, nbD, f3d.getWidth(), f3d.getHeight());
			}
		}
	}
}
