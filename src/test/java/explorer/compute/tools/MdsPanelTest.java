package explorer.compute.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import explorer.compute.compute.projection.PMFactory;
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

	@Test
	public void runButtonOpensAWindowKeepingTheDistances() throws Exception {
		StringBuilder sb = new StringBuilder("5\n");
		for (int i = 0; i < 4; i++) {
			for (int j = i + 1; j < 5; j++) sb.append(dist(PTS[i], PTS[j])).append(j < 4 ? " " : "\n");
		}
		File f = Files.createTempDirectory("i4a").resolve("d.txt").toFile();
		Files.writeString(f.toPath(), sb.toString());
		ProgramRun.start(f.getAbsolutePath(), "distance");
		assertTrue(ProgramRun.waitViews(1), "load opens a 3D window");
		ICVDistance panel = ProgramRun.onEdt(() -> ProgramRun.find(ProgramRun.lateral, ICVDistance.class));
		ProgramRun.onEdt(() -> {
			ProgramRun.click(ProgramRun.button(panel, Messages.getString("run")));
			return null;
		});
		assertTrue(ProgramRun.waitViews(2), "run opens a new 3D window");
		GView v = (GView) ProgramRun.views().get(1);
		assertEquals(PMFactory.MDS, v.getProjectiveMethod().getType());
		float[][] c = v.getProjection().getCoordinates();
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++)
				assertEquals(dist(PTS[i], PTS[j]), dist(c[i], c[j]), 1e-3, "distance " + i + "," + j);
	}
}
