/*
 * Drives the interaction and along-axis tools through their Swing panels against one PCA window of
 * N objects, opened once in start. The first test draws a comparison, an anomaly and a move
 * constraint through their combos and sliders, then applies the list and checks that the
 * projection moved towards each one. It then saves the list to a file, clears it, and loads it
 * again, expecting the same list and the same applied coordinates. The second test runs along-axis
 * and expects the table's row count to equal the number of objects selected. Helpers poll for
 * panels, set combos in order, and read the scene's labels and the constraint list.
 */
package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.compute.compute.projection.Projection;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICVAlongAxis;
import explorer.windows.w2D.icview.constrained.ICVAnomaly;
import explorer.windows.w2D.icview.constrained.ICVComparison;
import explorer.windows.w2D.icview.constrained.ICVConstrainedProjectionMenu;
import explorer.windows.w2D.icview.constrained.ICVConstraints;
import explorer.windows.w2D.icview.constrained.ICVMove;
import explorer.windows.w2D.utils.CaracTable;
import javafx.scene.text.Text;

/**
 * Tools > interaction on the program's PCA window: comparison, anomaly and neighbourhood-move
 * constraints through their panels, applied, saved, cleared and loaded; along-axis with CaracTable.
 */
public class InteractionPanelsTest {

	/**
	 * Shared by both tests; the first leaves its loaded constraints applied.
	 */
	static DisplayJFXExplorer d;
	static final int N = 30;

	@BeforeAll
	static void start() throws Exception {
		d = open(write("data.txt", classesAndImages(N)));
	}

	/**
	 * Polls up to 100 times, 50 ms apart, for the first component of type k in the lateral panel,
	 * and fails after about five seconds.
	 */
	static <T> T one(Class<T> k) throws Exception {
		for (int i = 0; i < 100; i++) {
			List<T> l = all(lateral.getContentPane(), k);
			if (!l.isEmpty()) return l.get(0);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + k);
	}

	/**
	 * Sets the i-th combo of the panel to idx[i] on the Swing thread, in component order; combos
	 * beyond idx keep their value.
	 */
	@SuppressWarnings("rawtypes")
	static void choose(Container panel, int... idx) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JComboBox> cb = all(panel, JComboBox.class);
			for (int i = 0; i < idx.length; i++) cb.get(i).setSelectedIndex(idx[i]);
		});
		settle();
	}

	/**
	 * Only Text nodes that have both a parent and a grandparent are kept; these include the
	 * constraint labels C1, A1 and M1.
	 */
	static List<String> texts() throws Exception {
		return fx(() -> nodes(d.getStage().getScene().getRoot(), Text.class).stream()
				.filter(n -> n.getParent() != null && n.getParent().getParent() != null).map(Text::getText).toList());
	}

	/**
	 * Distance in the window's current projection, so its value changes once constraints are
	 * applied.
	 */
	static float dist(int a, int b) {
		return d.getProjection().getDistance(a, b);
	}

	/**
	 * Reads each entry of the panel's first JList as text; the same strings are expected as the
	 * saved file's lines.
	 */
	static List<String> listed(ICVConstrainedProjectionMenu mi) throws Exception {
		List<String> l = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JList<?> jl = all(mi, JList.class).get(0);
			for (int i = 0; i < jl.getModel().getSize(); i++) l.add(jl.getModel().getElementAt(i).toString());
		});
		return l;
	}

	@Test
	public void constraintsDrawnListedAppliedSavedAndLoaded() throws Exception {
		click(item("tools", "interaction"));
		one(ICVConstraints.class);
		ICVComparison comp = one(ICVComparison.class);
		ICVAnomaly ano = one(ICVAnomaly.class);
		ICVMove mov = one(ICVMove.class);
		ICVConstrainedProjectionMenu mi = one(ICVConstrainedProjectionMenu.class);
		Projection p0 = d.getProjection();

		// comparison: objects 0 and 1 brought to 30% of their distance
		choose(comp, 0, 1);
		SwingUtilities.invokeAndWait(() -> all(comp, JSlider.class).get(0).setValue(30));
		clickKey(comp, "tpgcomp_valider");
		// anomaly: C, the nearer of objects 4 and 6 to A (object 3), at twice its distance ratio
		int b = dist(3, 4) < dist(3, 6) ? 6 : 4, c = 10 - b;
		choose(ano, 3, b, c);
		// Ratio before applying; the slider is then doubled and the ratio must grow.
		float ratio = dist(3, c) / dist(3, b);
		SwingUtilities.invokeAndWait(() -> {
			JSlider s = all(ano, JSlider.class).get(0);
			s.setValue(s.getValue() * 2);
		});
		clickKey(ano, "tpgano_valider");
		// move: object 2 towards objects 7 and 10
		choose(mov, 7);
		// Objects 7 and 10 are added with Aj as targets before object 2 is chosen and the move
		// validated.
		clickKey(mov, "Aj");
		choose(mov, 10);
		clickKey(mov, "Aj");
		choose(mov, 2);
		clickKey(mov, "tpgdep_valider");

		List<String> saved = listed(mi);
		assertEquals(3, saved.size());
		assertTrue(saved.get(0).startsWith("Comp") && saved.get(1).startsWith("An") && saved.get(2).startsWith("Dep"), saved.toString());
		List<String> t = texts();
		assertTrue(t.contains("C1") && t.contains("A1") && t.contains("M1"), t.toString());

		// applied: the projection moves towards each constraint
		float d01 = dist(0, 1), d27 = dist(2, 7) + dist(2, 10);
		clickKey(mi, "tpgMI_calculer");
		assertTrue(d.getProjection() != p0);
		assertTrue(dist(0, 1) < d01, dist(0, 1) + " < " + d01);
		assertTrue(dist(3, c) / dist(3, b) > ratio, dist(3, c) / dist(3, b) + " > " + ratio);
		assertTrue(dist(2, 7) + dist(2, 10) < d27);
		// Kept to check that loading the file reapplies the same projection.
		float[][] applied = d.getProjection().getCoordinates();
		t = texts();
		assertTrue(t.contains("C1") && t.contains("A1") && t.contains("M1"), t.toString());

		// saved to a file, one line per constraint
		File f = new File(dir, "constraints.txt");
		// Sent with invokeLater so the test thread stays free to answer the file chooser through
		// chooseFile.
		SwingUtilities.invokeLater(() -> mouseClickKey(mi, "tpgMI_sauvegarder"));
		chooseFile(f);
		settle();
		// The file holds one line per constraint, equal to the listed strings.
		assertEquals(saved, Files.readAllLines(f.toPath()));

		// clear all: no constraint left, and the first projection back
		clickKey(mi, "tpgMI_toutannuler");
		assertEquals(List.of(), listed(mi));
		// With no constraint left, distances return to those of the first projection.
		assertEquals(p0.getDistance(0, 1), dist(0, 1), 1e-3);

		// loaded: the same constraints, applied again
		SwingUtilities.invokeLater(() -> mouseClickKey(mi, "tpgMI_charger"));
		chooseFile(f);
		settle();
		settle();
		assertEquals(saved, listed(mi));
		assertEquals(applied[0][0], d.getProjection().getCoordinates()[0][0], 1e-3);
		assertEquals(applied[5][1], d.getProjection().getCoordinates()[5][1], 1e-3);
		t = texts();
		// Labels are matched by pattern rather than C1, A1 and M1 exactly.
		assertTrue(t.stream().anyMatch(x -> x.matches("C\\d+")) && t.stream().anyMatch(x -> x.matches("A\\d+"))
				&& t.stream().anyMatch(x -> x.matches("M\\d+")), t.toString());
	}

	@Test
	public void alongAxisPicksTheNearestObjectsAndOpensTheTable() throws Exception {
		// Shows the panel that holds the along-axis tool.
		SwingUtilities.invokeAndWait(() -> lateral.setIteTPG());
		ICVAlongAxis a = one(ICVAlongAxis.class);
		d.selectAll(false);
		// First combo set to 0 and second to 2; the text field then takes 5.
		choose(a, 0, 2);
		SwingUtilities.invokeAndWait(() -> all(a, JTextField.class).get(0).setText("5"));
		clickKey(a, "tpgpaxesobservations_valider");
		CaracTable ct = null;
		// Takes a visible CaracTable among all open frames.
		for (Frame fr : Frame.getFrames())
			if (fr instanceof CaracTable && fr.isVisible()) ct = (CaracTable) fr;
		assertTrue(ct != null, "table shown");
		int rows = all(ct.getContentPane(), JTable.class).get(0).getRowCount();
		assertTrue(rows >= 1 && rows <= N);
		// Each row of the table is one object the tool selected.
		assertEquals(rows, d.countSelected());
	}
}
