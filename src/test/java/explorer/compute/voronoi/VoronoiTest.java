package explorer.compute.voronoi;

import static explorer.TestProgram.edt;
import static explorer.TestProgram.field;
import static explorer.TestProgram.windows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import explorer.windows.w2D.utils.VoronoiPanel;
import javafx.geometry.Point2D;

/**
 * The proximity map of a square and its centre: the centre's cell is the diamond through the side
 * midpoints, and each cell's grey is its 2D/xD distance ratio to the chosen point over the largest.
 */
class VoronoiTest {

	@Test
	void proximityCellsAndGreys() throws Exception {
		Point2D[] p2d = {new Point2D(100, 100), new Point2D(300, 100), new Point2D(100, 300),
				new Point2D(300, 300), new Point2D(200, 200)};
		// In xD the first corner is twice as far from the centre as in 2D.
		float[][] pxd = {{0, 0}, {300, 100}, {100, 300}, {300, 300}, {200, 200}};
		List<Object[]> cells = new ArrayList<>();
		edt(() -> {
			new Voronoi().getVoronoiToWindowFromxD(4, p2d, pxd, 2, 400, 400);
			for (VoronoiPanel f : windows(VoronoiPanel.class)) {
				for (Object o : (List<?>) field(VoronoiPanel.class, f, "l"))
					cells.add(new Object[] {field(o.getClass(), o, "pol"), field(o.getClass(), o, "col")});
				f.dispose();
			}
			return null;
		});
		assertEquals(5, cells.size());
		Polygon centre = (Polygon) cells.get(4)[0];
		Set<String> vertices = new HashSet<>();
		for (int i = 0; i < centre.npoints; i++)
			vertices.add(centre.xpoints[i] + "," + centre.ypoints[i]);
		assertEquals(Set.of("200,100", "300,200", "200,300", "100,200"), vertices);
		assertEquals(List.of(127, 255, 255, 255, 255), List.of(cells.get(0)[1], cells.get(1)[1], cells.get(2)[1],
				cells.get(3)[1], cells.get(4)[1]));
	}
}
