package explorer.compute.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.WindowJobsHarness;
import explorer.compute.compute.projection.Projection;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICVAlongAxis;
import explorer.windows.w2D.icview.constrained.ICVAnomaly;
import explorer.windows.w2D.icview.constrained.ICVComparison;
import explorer.windows.w2D.icview.constrained.ICVConstrainedProjectionMenu;
import explorer.windows.w2D.icview.constrained.ICVConstraints;
import explorer.windows.w2D.icview.constrained.ICVMove;
import explorer.windows.w2D.utils.CaracTable;
import explorer.windows.w2D.utils.Lateral;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SubScene;
import javafx.scene.text.Text;
import renroza.international.Messages;

/**
 * Tools > interaction on the program's PCA window: comparison, anomaly and neighbourhood-move
 * constraints through their panels, applied, saved, cleared and loaded; along-axis with CaracTable.
 */
public class InteractionJobsTest {

	static Lateral lateral;
	static DisplayJFXExplorer d;
	static final int N = 30;

	@BeforeAll
	static void start() throws Exception {
		lateral = WindowJobsHarness.start(WindowJobsHarness.writeData(N));
		d = (DisplayJFXExplorer) ViewManager.getSingleton().getGviews().get(0);
	}

	static <T> List<T> find(Container c, Class<T> k, List<T> acc) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) acc.add(k.cast(x));
			if (x instanceof Container) find((Container) x, k, acc);
		}
		return acc;
	}

	static <T> T one(Class<T> k) throws Exception {
		for (int i = 0; i < 100; i++) {
			List<T> l = find(lateral.getContentPane(), k, new ArrayList<>());
			if (!l.isEmpty()) return l.get(0);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + k);
	}

	static void click(Container panel, String key, boolean wait) throws Exception {
		Runnable r = () -> {
			for (AbstractButton b : find(panel, AbstractButton.class, new ArrayList<>()))
				if (Messages.getString(key).equals(b.getText()))
					for (MouseListener ml : b.getMouseListeners())
						ml.mouseClicked(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		};
		if (wait) {
			SwingUtilities.invokeAndWait(r);
			settle();
		} else SwingUtilities.invokeLater(r);
	}

	static void settle() throws Exception {
		SwingUtilities.invokeAndWait(() -> {});
		WindowJobsHarness.fx(() -> {});
		WindowJobsHarness.fx(() -> {});
	}

	@SuppressWarnings("rawtypes")
	static void choose(Container panel, int... idx) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JComboBox> cb = find(panel, JComboBox.class, new ArrayList<>());
			for (int i = 0; i < idx.length; i++) cb.get(i).setSelectedIndex(idx[i]);
		});
		settle();
	}

	/** Answers the file chooser the tool opens. */
	static void answerChooser(File f) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Container) {
					List<JFileChooser> fc = find((Container) w, JFileChooser.class, new ArrayList<>());
					if (!fc.isEmpty()) {
						SwingUtilities.invokeAndWait(() -> {
							fc.get(0).setSelectedFile(f);
							fc.get(0).approveSelection();
						});
						return;
					}
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser");
	}

	static List<String> texts() throws Exception {
		List<String> s = new ArrayList<>();
		WindowJobsHarness.fx(() -> collect(d.getStage().getScene().getRoot(), s));
		return s;
	}

	static void collect(Parent p, List<String> s) {
		for (Node n : p.getChildrenUnmodifiable()) {
			if (n instanceof Text && n.getParent() != null && n.getParent().getParent() != null) s.add(((Text) n).getText());
			if (n instanceof SubScene) collect(((SubScene) n).getRoot(), s);
			else if (n instanceof Parent) collect((Parent) n, s);
		}
	}

	static float dist(int a, int b) {
		return d.getProjection().getDistance(a, b);
	}

	static List<String> listed(ICVConstrainedProjectionMenu mi) throws Exception {
		List<String> l = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JList<?> jl = find(mi, JList.class, new ArrayList<>()).get(0);
			for (int i = 0; i < jl.getModel().getSize(); i++) l.add(jl.getModel().getElementAt(i).toString());
		});
		return l;
	}

	@Test
	public void constraintsDrawnListedAppliedSavedAndLoaded() throws Exception {
		SwingUtilities.invokeLater(() -> {
			JMenuBar bar = lateral.getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				JMenu menu = bar.getMenu(m);
				if (menu == null) continue;
				for (int i = 0; i < menu.getItemCount(); i++) {
					JMenuItem it = menu.getItem(i);
					if (it != null && Messages.getString("interaction").equals(it.getText())) it.doClick();
				}
			}
		});
		one(ICVConstraints.class);
		ICVComparison comp = one(ICVComparison.class);
		ICVAnomaly ano = one(ICVAnomaly.class);
		ICVMove mov = one(ICVMove.class);
		ICVConstrainedProjectionMenu mi = one(ICVConstrainedProjectionMenu.class);
		Projection p0 = d.getProjection();

		// comparison: objects 0 and 1 brought to 30% of their distance
		choose(comp, 0, 1);
		SwingUtilities.invokeAndWait(() -> find(comp, JSlider.class, new ArrayList<>()).get(0).setValue(30));
		click(comp, "tpgcomp_valider", true);
		// anomaly: C, the nearer of objects 4 and 6 to A (object 3), at twice its distance ratio
		int b = dist(3, 4) < dist(3, 6) ? 6 : 4, c = 10 - b;
		choose(ano, 3, b, c);
		float ratio = dist(3, c) / dist(3, b);
		SwingUtilities.invokeAndWait(() -> {
			JSlider s = find(ano, JSlider.class, new ArrayList<>()).get(0);
			s.setValue(s.getValue() * 2);
		});
		click(ano, "tpgano_valider", true);
		// move: object 2 towards objects 7 and 10
		choose(mov, 7);
		click(mov, "Aj", true);
		choose(mov, 10);
		click(mov, "Aj", true);
		choose(mov, 2);
		click(mov, "tpgdep_valider", true);

		List<String> saved = listed(mi);
		assertEquals(3, saved.size());
		assertTrue(saved.get(0).startsWith("Comp") && saved.get(1).startsWith("An") && saved.get(2).startsWith("Dep"), saved.toString());
		List<String> t = texts();
		assertTrue(t.contains("C1") && t.contains("A1") && t.contains("M1"), t.toString());

		// applied: the projection moves towards each constraint
		float d01 = dist(0, 1), d27 = dist(2, 7) + dist(2, 10);
		click(mi, "tpgMI_calculer", true);
		assertTrue(d.getProjection() != p0);
		assertTrue(dist(0, 1) < d01, dist(0, 1) + " < " + d01);
		assertTrue(dist(3, c) / dist(3, b) > ratio, dist(3, c) / dist(3, b) + " > " + ratio);
		assertTrue(dist(2, 7) + dist(2, 10) < d27);
		float[][] applied = d.getProjection().getCoordinates();
		t = texts();
		assertTrue(t.contains("C1") && t.contains("A1") && t.contains("M1"), t.toString());

		// saved to a file, one line per constraint
		File f = new File(WindowJobsHarness.dir, "constraints.txt");
		click(mi, "tpgMI_sauvegarder", false);
		answerChooser(f);
		settle();
		assertEquals(saved, Files.readAllLines(f.toPath()));

		// clear all: no constraint left, and the first projection back
		click(mi, "tpgMI_toutannuler", true);
		assertEquals(List.of(), listed(mi));
		assertEquals(p0.getDistance(0, 1), dist(0, 1), 1e-3);

		// loaded: the same constraints, applied again
		click(mi, "tpgMI_charger", false);
		answerChooser(f);
		settle();
		settle();
		assertEquals(saved, listed(mi));
		assertEquals(applied[0][0], d.getProjection().getCoordinates()[0][0], 1e-3);
		assertEquals(applied[5][1], d.getProjection().getCoordinates()[5][1], 1e-3);
		t = texts();
		assertTrue(t.stream().anyMatch(x -> x.matches("C\\d+")) && t.stream().anyMatch(x -> x.matches("A\\d+"))
				&& t.stream().anyMatch(x -> x.matches("M\\d+")), t.toString());
	}

	@Test
	public void alongAxisPicksTheNearestObjectsAndOpensTheTable() throws Exception {
		SwingUtilities.invokeAndWait(() -> lateral.setIteTPG());
		ICVAlongAxis a = one(ICVAlongAxis.class);
		d.selectAll(false);
		choose(a, 0, 2);
		SwingUtilities.invokeAndWait(() -> find(a, JTextField.class, new ArrayList<>()).get(0).setText("5"));
		click(a, "tpgpaxesobservations_valider", true);
		CaracTable ct = null;
		for (Frame fr : Frame.getFrames())
			if (fr instanceof CaracTable && fr.isVisible()) ct = (CaracTable) fr;
		assertTrue(ct != null, "table shown");
		int rows = find(ct.getContentPane(), JTable.class, new ArrayList<>()).get(0).getRowCount();
		assertTrue(rows >= 1 && rows <= N);
		assertEquals(rows, d.countSelected());
	}
}
