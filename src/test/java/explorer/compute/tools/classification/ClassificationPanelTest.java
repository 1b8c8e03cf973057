package explorer.compute.tools.classification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.Explorer3D;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.ICVClassification;
import javafx.application.Platform;
import renroza.data.DescriptionData;
import renroza.display3D.javafx.XForm;
import renroza.international.Messages;

/**
 * The classification panel of the Classification perspective, driven as the user does, on the PCA
 * window of three well-separated groups of ten objects (objects 0-9, 10-19, 20-29).
 */
public class ClassificationPanelTest {

	@TempDir
	static Path dir;

	static ICVClassification icv;
	static JComboBox<?> methods;
	static DisplayJFXExplorer view;

	@BeforeAll
	static void start() throws Exception {
		Random r = new Random(1);
		double[][] centres = {{0, 0, 0, 0}, {10, 10, 0, 0}, {0, 10, 10, 10}};
		StringBuilder sb = new StringBuilder("30\n4\nx y z w Class Side\n");
		for (int g = 0; g < 3; g++)
			for (int i = 0; i < 10; i++) {
				for (double c : centres[g]) sb.append(String.format(java.util.Locale.ROOT, "%.3f ", c + r.nextDouble() - 0.5));
				sb.append("c").append(g + 1).append(g == 0 ? " a" : " b").append('\n');
			}
		File f = dir.resolve("groups.txt").toFile();
		Files.writeString(f.toPath(), sb);
		Thread main = new Thread(() -> Explorer3D.main(new String[] {f.getAbsolutePath(), "attrval"}));
		main.setDaemon(true);
		main.start();
		for (int i = 0; i < 300 && ViewManager.getSingleton().getActiveView() == null; i++) Thread.sleep(100);
		view = (DisplayJFXExplorer) ViewManager.getSingleton().getActiveView();
		fx();
		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getLateral().setClassifTPG());
		icv = find(Common.getSingleton().getLateral(), ICVClassification.class).get(0);
		methods = find(icv, JComboBox.class).get(0);
	}

	static <T> List<T> find(Component c, Class<T> k) {
		List<T> l = new ArrayList<>();
		if (k.isInstance(c)) l.add(k.cast(c));
		if (c instanceof Container) for (Component s : ((Container) c).getComponents()) l.addAll(find(s, k));
		return l;
	}

	/** Waits until the FX thread has run what the tools queued. */
	static void fx() throws InterruptedException {
		CountDownLatch l = new CountDownLatch(1);
		Platform.runLater(l::countDown);
		l.await();
	}

	/** Chooses the method in the combo, as the user does, and returns its view. */
	static ClassificationView choose(String key) throws Exception {
		String name = Messages.getString(key);
		SwingUtilities.invokeAndWait(() -> methods.setSelectedItem(name));
		fx();
		return icv.getSelectedMethod();
	}

	/** Types the count in the view's field and presses its compute button. */
	static void compute(ClassificationView v, String count) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (count != null) find(v, JTextField.class).get(0).setText(count);
			for (JButton b : find(v, JButton.class))
				if (b.getText().equals(Messages.getString("kmd_compute"))) b.doClick();
		});
		fx();
	}

	static DescriptionData dd() {
		return DataManager.getSingleton().getCompAttr();
	}

	/** Checks the column is the class and colour attribute and returns its labels. */
	static int[] result(String column) {
		int col = dd().getColumnIndex(column);
		assertTrue(col >= 0, column + " added");
		assertEquals(col, DataManager.getSingleton().getParams().getClassCol(), "class attribute");
		assertEquals(col, DataManager.getSingleton().getParams().getColorCol(), "colour attribute");
		return dd().getClassIndices();
	}

	/** Each group has a single label, and the three labels differ. */
	static void assertGroups(int[] labels) {
		Set<Integer> seen = new HashSet<>();
		for (int g = 0; g < 3; g++) {
			for (int i = 10 * g; i < 10 * g + 10; i++) assertEquals(labels[10 * g], labels[i], "object " + i);
			assertTrue(seen.add(labels[10 * g]), "group " + g + " has its own label");
		}
	}

	static Object field(Object o, String name) throws Exception {
		Field f = DisplayJFXExplorer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void kMeansGivesTheTypedNumberOfClasses() throws Exception {
		compute(choose("tpgclassif_kmeans"), "3");
		int[] labels = result("AUTO_KMEANS");
		for (int l : labels) assertTrue(l >= 0 && l < 3);
		assertEquals(3, dd().getNbClasses());
	}

	@Test
	public void fuzzyKMeansGivesOneMembershipColumnPerClassSummingToOne() throws Exception {
		compute(choose("tpgclassif_kmeans_flou"), "3");
		assertTrue(DataManager.getSingleton().getParams().isMultiClassActive());
		int[] cols = {dd().getColumnIndex("AUTO_FKMEANS0"), dd().getColumnIndex("AUTO_FKMEANS1"),
				dd().getColumnIndex("AUTO_FKMEANS2")};
		for (int c : cols) assertTrue(c >= 0);
		assertEquals(-1, dd().getColumnIndex("AUTO_FKMEANS3"));
		for (int i = 0; i < 30; i++) {
			float sum = 0;
			for (int c : cols) sum += dd().elementAt(c, i);
			assertEquals(1f, sum, 1e-4f, "memberships of object " + i);
		}
		// leaving the method drops the columns and the multiclass display
		choose("tpgclassif_choix");
		assertEquals(-1, dd().getColumnIndex("AUTO_FKMEANS0"));
		assertTrue(!DataManager.getSingleton().getParams().isMultiClassActive());
	}

	@Test
	public void minkowskiLabelsEveryObject() throws Exception {
		compute(choose("tpgclassif_minkowski"), "3");
		int[] labels = result("AUTO_MINK");
		int n = dd().getNbClasses();
		for (int l : labels) assertTrue(l >= 0 && l < n);
	}

	/** Objects drawn in the window besides the points. */
	@SuppressWarnings("unchecked")
	static long drawn() throws Exception {
		Field f = renroza.display3D.javafx.DisplayJFX.class.getDeclaredField("allObjects");
		f.setAccessible(true);
		return ((List<XForm>) f.get(view)).stream().filter(o -> o != null).count();
	}

	@Test
	public void hierarchicalSingleLinkFindsTheGroupsAndDrawsTheTree() throws Exception {
		ClassificationView v = choose("tpgclassif_hierarchical_sl");
		long before = drawn();
		SwingUtilities.invokeAndWait(() -> {
			find(v, JTextField.class).get(0).setText("3");
			JButton b = find(v, JButton.class).get(0);
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		fx();
		assertGroups(result("AUTO_HIERARCH"));
		assertEquals(3, dd().getNbClasses());
		// the spanning tree of the 30 objects: its 29 edges replace the ones drawn on activation
		assertEquals(before, drawn());
		choose("tpgclassif_choix");
		assertEquals(before - 29, drawn());
	}

	@Test
	public void dbscanFindsTheGroupsAndItsSphereFollowsTheRadius() throws Exception {
		ClassificationView v = choose("tpgclassif_dbscan");
		int[] labels = result("AUTO_DBSCAN");
		assertGroups(labels);
		for (int l : labels) assertNotEquals(0, l, "no noise");
		XForm sphere = (XForm) field(view, "sphereDBScan");
		assertEquals(0.12 * 500, sphere.getSx(), 1e-3);

		JSlider radius = find(v, JSlider.class).get(0);
		SwingUtilities.invokeAndWait(() -> radius.setValue(30));
		fx();
		assertEquals(0.30 * 500, sphere.getSx(), 1e-3);

		// a radius smaller than any distance leaves every object as noise (class 0)
		SwingUtilities.invokeAndWait(() -> radius.setValue(1));
		compute(v, "4");
		for (int l : result("AUTO_DBSCAN")) assertEquals(0, l);
		// more points needed than a group holds: noise again
		SwingUtilities.invokeAndWait(() -> radius.setValue(30));
		compute(v, "10");
		for (int l : result("AUTO_DBSCAN")) assertEquals(0, l);
		compute(v, "4");
		assertGroups(result("AUTO_DBSCAN"));

		choose("tpgclassif_choix");
		assertEquals(null, field(view, "sphereDBScan"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void gaussianMixtureFindsTheGroupsWithOneEllipsoidEach() throws Exception {
		choose("tpgclassif_mixture");
		assertGroups(result("AUTO_KMEANS"));
		assertEquals(3, dd().getNbClasses());
		assertEquals(3, ((List<XForm>) field(view, "ellipsesClassification")).size());
		compute(icv.getSelectedMethod(), null);
		assertEquals(3, ((List<XForm>) field(view, "ellipsesClassification")).size());
		choose("tpgclassif_choix");
		assertEquals(0, ((List<XForm>) field(view, "ellipsesClassification")).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cubesSurroundTheFirstOfTwoClasses() throws Exception {
		Field f = renroza.display3D.javafx.DisplayJFX.class.getDeclaredField("cubes");
		f.setAccessible(true);
		List<Integer> cubes = (List<Integer>) f.get(view);
		// three classes: nothing to separate
		SwingUtilities.invokeAndWait(() -> DataManager.getSingleton().setClassAttribute("Class"));
		ClassificationView v = choose("tpgclassif_cubes");
		assertTrue(v.isVisible());
		assertEquals(0, cubes.size());
		choose("tpgclassif_choix");
		SwingUtilities.invokeAndWait(() -> DataManager.getSingleton().setClassAttribute("Side"));
		v = choose("tpgclassif_cubes");
		fx();
		int drawn = cubes.size();
		assertTrue(drawn > 0, "cubes drawn");
		SwingUtilities.invokeAndWait(() -> find(icv.getSelectedMethod(), JButton.class).get(0).doClick());
		fx();
		assertTrue(cubes.size() > 0, "cubes drawn again");
		choose("tpgclassif_choix");
		assertEquals(0, cubes.size());
	}
}
