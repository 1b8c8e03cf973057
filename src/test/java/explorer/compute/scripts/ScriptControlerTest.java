/*
 * Drives the program through its menus: it loads a distance file, replaces it with an attribute
 * table shown by a PCA, adds an LLE view and sets visual attributes, saves the project to proj.e3d
 * and loads it back. A one-line-per-view text summary of the state, taken before the save, must
 * match the one after the load. The loaded project must bring a new source object with the same
 * two methods in the same order.
 */
package explorer.compute.scripts;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMLLE;
import explorer.compute.compute.projection.PMPCA;
import explorer.compute.compute.projection.StandardProjection;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;
import explorer.data.SourceAttrVal;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.utils.GView;

/**
 * Files > save project and load project: the source, the projective methods (a PCA and an LLE),
 * their projections, the 3D views and the visual attributes come back as saved.
 */
public class ScriptControlerTest {

	/**
	 * Static, so one temporary directory serves the whole class.
	 */
	@TempDir
	static Path dir;

	/** One line per view: method class, source url, axes; then the visual attribute columns. */
	private static List<String> state() {
		List<String> res = new ArrayList<>();
		for (GView gv : ViewManager.getSingleton().getGviews()) {
			StandardProjection p = (StandardProjection) ((DisplayExplorer) gv).getProjection();
			// Adding the LLE neighbour count makes a restored LLE with another k show up as a
			// difference.
			String extra = gv.getProjectiveMethod() instanceof PMLLE ? " k=" + ((PMLLE) gv.getProjectiveMethod()).getNbNeighbors() : "";
			res.add(gv.getProjectiveMethod().getClass().getSimpleName() + " " + gv.getSource().getUrl() + " "
					+ java.util.Arrays.toString(p.getAxes()) + extra);
		}
		DatasetParamsExplorer pa = DataManager.getSingleton().getParams();
		// The class, colour, label and form column indices are compared as one line.
		res.add(pa.getClassCol() + " " + pa.getColorCol() + " " + pa.getLabelCol() + " " + pa.getFormCol());
		return res;
	}

	@Test
	public void projectRoundTrip() throws Exception {
		File av = write(dir, "av.txt", attrVal(12));
		start();
		// a first project whose methods are left behind by the second
		click(item("files", "load_file_new"));
		chooseFile(write(dir, "dist.txt", distances(10)));
		waitViews(1);
		click(item("files", "load_file_new"));
		// The question raised on opening a second file is answered yes, so the distance project is
		// left behind.
		answer(javax.swing.JOptionPane.YES_OPTION);
		chooseFile(av);
		waitFor(() -> ViewManager.getSingleton().getGviews().size() == 1
				&& ViewManager.getSingleton().getGviews().get(0).getProjectiveMethod() instanceof PMPCA, 20000, "PCA view");
		// The LLE and its 3D window are built on the Swing event thread.
		SwingUtilities.invokeAndWait(() -> {
			SourceAttrVal src = (SourceAttrVal) DataManager.getSingleton().getSource(0);
			// An LLE with 4 neighbours on conditioning type 0, centred.
			PMLLE lle = PMFactory.getSingleton().createPMLLE(src, ConditioningFactory.createConditioning(0, true), 4);
			lle.calculer();
			Common.getSingleton().traceFenetre3D(lle);
			DataManager.getSingleton().setColorAttribute("Class");
			DataManager.getSingleton().getParams().setLabelCol(0);
		});
		waitViews(2);
		List<String> before = state();
		Object srcBefore = DataManager.getSingleton().getSource(0);

		click(item("files", "save_project"));
		chooseFile(dir.resolve("proj").toFile());
		// This empty task returns only after the events queued before it have run, so the save is
		// done before the file is read.
		SwingUtilities.invokeAndWait(() -> {
		});
		List<String> lines = Files.readAllLines(dir.resolve("proj.e3d"));
		assertTrue(lines.get(0).contains("\"data-source\""));

		click(item("files", "load_project"));
		chooseFile(dir.resolve("proj.e3d").toFile());
		// A source object other than the old one shows that the project was read from the file
		// rather than the previous state kept.
		waitFor(() -> DataManager.getSingleton().getNbSources() == 1 && DataManager.getSingleton().getSource(0) != srcBefore
				&& ViewManager.getSingleton().getGviews().size() == 2, 20000, "project loaded");
		// The visual attributes can arrive after the views, so the state is polled until it
		// matches.
		waitFor(() -> state().equals(before), 10000, "visual attributes restored");
		assertEquals(before, state());
		assertNotSame(srcBefore, DataManager.getSingleton().getSource(0));
		// The views must come back in the saved order, PCA first and then LLE.
		assertArrayEquals(new String[] { "PMPCA", "PMLLE" },
				ViewManager.getSingleton().getGviews().stream().map(g -> g.getProjectiveMethod().getClass().getSimpleName()).toArray());
	}
}
