package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.kernels.ISOMAP;
import explorer.data.Common;
import explorer.windows.w2D.icview.generic.BiLevelParentView;
import explorer.windows.w2D.jTaskPaneGroup.ICVDistance;
import explorer.windows.w2D.utils.GView;
import renroza.international.Messages;

/**
 * Metric MDS on a loaded distance matrix: the load and the Distance panel's run button each open a
 * 3D window whose points keep the matrix's distances.
 */
public class MdsPanelTest {

	/** Five points of 3D space; their distances are exactly representable in three axes. */
	static final float[][] PTS = { { 0, 0, 0 }, { 3, 0, 0 }, { 0, 4, 0 }, { 0, 0, 5 }, { 1, 1, 1 } };

	static float dist(float[] a, float[] b) {
		double s = 0;
		for (int k = 0; k < a.length; k++) s += (a[k] - b[k]) * (a[k] - b[k]);
		return (float) Math.sqrt(s);
	}

	@BeforeAll
	static void load() throws Exception {
		StringBuilder sb = new StringBuilder("5\n");
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 5; j++) sb.append(dist(PTS[i], PTS[j])).append(j < 4 ? " " : "\n");
		}
		start(write("d.txt", sb.toString()).getAbsolutePath(), "distance");
		assertTrue(viewsReach(1), "load opens a 3D window");
	}

	@Test
	public void runButtonOpensAWindowKeepingTheDistances() throws Exception {
		int n = views().size();
		ICVDistance panel = edt(() -> find(lateral, ICVDistance.class));
		edt(() -> mouseClick(button(panel, Messages.getString("run"))));
		assertTrue(viewsReach(n + 1), "run opens a new 3D window");
		GView v = views().get(n);
		assertEquals(PMFactory.MDS, v.getProjectiveMethod().getType());
		float[][] c = v.getProjection().getCoordinates();
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++)
				assertEquals(dist(PTS[i], PTS[j]), dist(c[i], c[j]), 1e-3, "distance " + i + "," + j);
	}

	@Test
	public void isomapKernelChangesTheNextMds() throws Exception {
		BiLevelParentView kp = ProjectionPanelsTest.kernelsPanel();
		ICVDistance panel = edt(() -> find(lateral, ICVDistance.class));
		int n = views().size();
		try {
			ProjectionPanelsTest.kernel(kp, Messages.getString("tpgkernels_ISOMAP"), 1);
			assertTrue(Common.getSingleton().getKernel() instanceof ISOMAP);
			edt(() -> mouseClick(button(panel, Messages.getString("run"))));
		} finally {
			ProjectionPanelsTest.kernel(kp, Messages.getString("tpgkernels_choice"));
		}
		assertTrue(viewsReach(n + 1));
		float[][] c = views().get(n).getProjection().getCoordinates();
		// with one neighbour the geodesic from point 1 to point 3 is longer than the straight line
		assertTrue(dist(c[1], c[3]) > dist(PTS[1], PTS[3]) + 0.5, "ISOMAP distances in the MDS window");
	}
}
