/*
 * Drives the classification panel through its method combo and compute buttons on the Swing event
 * thread, then checks what each method leaves behind. It checks the label column made the class
 * and colour attribute, the per-class membership columns, and the extra shapes (tree edges, DBSCAN
 * sphere, ellipsoids, cubes) read by reflection from the 3D window. One window and one panel,
 * opened in start(), are shared by every test, so state set by one test carries into the next.
 * Most tests end by choosing the tpgclassif_choix entry, which the checks show removes the
 * method's columns and shapes. choose and compute follow each Swing action with fx() before
 * anything is read.
 */
package explorer.compute.tools.classification;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.ICVClassification;
import javafx.scene.shape.Box;
import renroza.data.DescriptionData;
import renroza.display3D.java3D.tools.LocalCoord;
import renroza.display3D.javafx.XForm;
import renroza.international.Messages;

/**
 * The classification panel of the Classification perspective, driven as the user does, on the PCA
 * window of three well-separated groups of ten objects (objects 0-9, 10-19, 20-29).
 */
public class ClassificationPanelTest {

	@TempDir
	static Path dir;

	/**
	 * These three fields are set once in start() and read by every test, so all tests act on the
	 * same window and panel.
	 */
	static ICVClassification icv;
	static JComboBox<?> methods;
	static DisplayJFXExplorer view;

	@BeforeAll
	static void start() throws Exception {
		// The window is opened on the file of three separated groups of ten objects that the
		// assertions below rely on.
		view = open(write(dir, "groups.txt", threeGroups(1, true)));
		// Run and waited for on the Swing event thread, so the lookups that follow search the
		// lateral panel after the perspective has switched.
		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getLateral().setClassifTPG());
		// The first classification panel of the lateral panel; its first combo is the method
		// chooser used by choose().
		icv = all(Common.getSingleton().getLateral(), ICVClassification.class).get(0);
		methods = all(icv, JComboBox.class).get(0);
	}

	/** Chooses the method in the combo, as the user does, and returns its view. */
	static ClassificationView choose(String key) throws Exception {
		// The combo holds localised names, so the message key is translated before it is selected.
		String name = Messages.getString(key);
		SwingUtilities.invokeAndWait(() -> methods.setSelectedItem(name));
		fx();
		// The view returned is the one the panel reports as selected after the change, which
		// compute() then searches for its field and buttons.
		return icv.getSelectedMethod();
	}

	/** Types the count in the view's field and presses its compute button. */
	static void compute(ClassificationView v, String count) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A null count leaves the field as it is, which the mixture test uses to recompute
			// with the current value.
			if (count != null) all(v, JTextField.class).get(0).setText(count);
			// Buttons are matched by their localised label, so every button labelled kmd_compute
			// in the view is clicked, wherever it sits.
			for (JButton b : all(v, JButton.class))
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
		// A column missing from the data gives a negative index, which fails here with the
		// column's name.
		assertTrue(col >= 0, column + " added");
		assertEquals(col, DataManager.getSingleton().getParams().getClassCol(), "class attribute");
		assertEquals(col, DataManager.getSingleton().getParams().getColorCol(), "colour attribute");
		// One label per object, indexed like the objects 0 to 29 that assertGroups walks.
		return dd().getClassIndices();
	}

	/** Each group has a single label, and the three labels differ. */
	static void assertGroups(int[] labels) {
		// seen.add returns false on a label already used, so labels 2 for objects 0-9, 0 for 10-19
		// and 2 for 20-29 pass the first two groups and fail at group 2.
		Set<Integer> seen = new HashSet<>();
		for (int g = 0; g < 3; g++) {
			// Every object of group g must carry the label of the group's first object, 10*g.
			for (int i = 10 * g; i < 10 * g + 10; i++) assertEquals(labels[10 * g], labels[i], "object " + i);
			assertTrue(seen.add(labels[10 * g]), "group " + g + " has its own label");
		}
	}

	@Test
	public void kMeansGivesTheTypedNumberOfClasses() throws Exception {
		compute(choose("tpgclassif_kmeans"), "3");
		int[] labels = result("AUTO_KMEANS");
		// With 3 typed, each label must lie in 0 to 2.
		for (int l : labels) assertTrue(l >= 0 && l < 3);
		assertEquals(3, dd().getNbClasses());
	}

	@Test
	public void fuzzyKMeansGivesOneMembershipColumnPerClassSummingToOne() throws Exception {
		compute(choose("tpgclassif_kmeans_flou"), "3");
		assertTrue(DataManager.getSingleton().getParams().isMultiClassActive());
		// One membership column per class, numbered from 0, and none beyond the typed count.
		int[] cols = {dd().getColumnIndex("AUTO_FKMEANS0"), dd().getColumnIndex("AUTO_FKMEANS1"),
				dd().getColumnIndex("AUTO_FKMEANS2")};
		for (int c : cols) assertTrue(c >= 0);
		assertEquals(-1, dd().getColumnIndex("AUTO_FKMEANS3"));
		for (int i = 0; i < 30; i++) {
			float sum = 0;
			// The memberships of an object over the three columns must add up to 1 within 1e-4.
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
		// The class count is not fixed here; each label only has to fall within the count the data
		// reports.
		int n = dd().getNbClasses();
		for (int l : labels) assertTrue(l >= 0 && l < n);
	}

	/** Objects drawn in the window besides the points. */
	@SuppressWarnings("unchecked")
	static long drawn() throws Exception {
		// The private list is read by reflection and its null entries are left out of the count.
		return ((List<XForm>) field(renroza.display3D.javafx.DisplayJFX.class, view, "allObjects")).stream().filter(o -> o != null).count();
	}

	@Test
	public void hierarchicalSingleLinkFindsTheGroupsAndDrawsTheTree() throws Exception {
		ClassificationView v = choose("tpgclassif_hierarchical_sl");
		long before = drawn();
		SwingUtilities.invokeAndWait(() -> {
			// Here the count is typed and the view's first button is pressed with a mouse click,
			// rather than through compute().
			all(v, JTextField.class).get(0).setText("3");
			mouseClick(all(v, JButton.class).get(0));
		});
		fx();
		assertGroups(result("AUTO_HIERARCH"));
		assertEquals(3, dd().getNbClasses());
		// the spanning tree of the 30 objects: its 29 edges replace the ones drawn on activation
		assertEquals(before, drawn());
		choose("tpgclassif_choix");
		// Leaving the method removes those 29 edges.
		assertEquals(before - 29, drawn());
	}

	@Test
	public void dbscanFindsTheGroupsAndItsSphereFollowsTheRadius() throws Exception {
		ClassificationView v = choose("tpgclassif_dbscan");
		// The labels are read straight after choosing, so DBSCAN has already run on activation.
		int[] labels = result("AUTO_DBSCAN");
		assertGroups(labels);
		// Class 0 marks noise, so no object of these well-separated groups may carry it.
		for (int l : labels) assertNotEquals(0, l, "no noise");
		XForm sphere = (XForm) field(DisplayJFXExplorer.class, view, "sphereDBScan");
		// The sphere's scale follows the radius slider: value 12 here gives 0.12 units, and value
		// 30 below gives 0.30.
		assertEquals(0.12 * LocalCoord.UNIT_LENGTH, sphere.getSx(), 1e-3);

		JSlider radius = all(v, JSlider.class).get(0);
		SwingUtilities.invokeAndWait(() -> radius.setValue(30));
		fx();
		assertEquals(0.30 * LocalCoord.UNIT_LENGTH, sphere.getSx(), 1e-3);

		// a radius smaller than any distance leaves every object as noise (class 0)
		SwingUtilities.invokeAndWait(() -> radius.setValue(1));
		// At slider value 1 the radius is 0.01, and the run with 4 points leaves every label at 0.
		compute(v, "4");
		for (int l : result("AUTO_DBSCAN")) assertEquals(0, l);
		// more points needed than a group holds: noise again
		SwingUtilities.invokeAndWait(() -> radius.setValue(30));
		// With 10 typed, every object is still noise at radius 0.30, while 4 below brings the
		// three groups back.
		compute(v, "10");
		for (int l : result("AUTO_DBSCAN")) assertEquals(0, l);
		compute(v, "4");
		assertGroups(result("AUTO_DBSCAN"));

		choose("tpgclassif_choix");
		// Leaving the method clears the field holding the sphere.
		assertEquals(null, field(DisplayJFXExplorer.class, view, "sphereDBScan"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void gaussianMixtureFindsTheGroupsWithOneEllipsoidEach() throws Exception {
		choose("tpgclassif_mixture");
		// The mixture runs on activation and writes its labels to the AUTO_KMEANS column, with one
		// ellipsoid per class.
		assertGroups(result("AUTO_KMEANS"));
		assertEquals(3, dd().getNbClasses());
		assertEquals(3, ((List<XForm>) field(DisplayJFXExplorer.class, view, "ellipsesClassification")).size());
		compute(icv.getSelectedMethod(), null);
		// Recomputing with the count left as it is keeps three ellipsoids rather than six, so the
		// first ones are replaced.
		assertEquals(3, ((List<XForm>) field(DisplayJFXExplorer.class, view, "ellipsesClassification")).size());
		choose("tpgclassif_choix");
		assertEquals(0, ((List<XForm>) field(DisplayJFXExplorer.class, view, "ellipsesClassification")).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void cubesSurroundTheFirstOfTwoClasses() throws Exception {
		// The same list object is read throughout the test, so each size below is of this list.
		List<Integer> cubes = (List<Integer>) field(renroza.display3D.javafx.DisplayJFX.class, view, "cubes");
		// three classes: nothing to separate
		SwingUtilities.invokeAndWait(() -> DataManager.getSingleton().setClassAttribute("Class"));
		ClassificationView v = choose("tpgclassif_cubes");
		assertTrue(v.isVisible());
		assertEquals(0, cubes.size());
		choose("tpgclassif_choix");
		SwingUtilities.invokeAndWait(() -> DataManager.getSingleton().setClassAttribute("Side"));
		List<Throwable> thrown = new ArrayList<>();
		// Exceptions on the FX thread are collected in thrown and the handler is removed
		// afterwards, so failures there become an assertion rather than passing unseen.
		fx(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown.add(e)));
		// The baseline count of boxes in the scene, to which each drawn cube adds exactly one.
		int boxes = count(Box.class);
		// twice, the second run going on with the cluster numbers of the first
		for (int run = 0; run < 2; run++) {
			choose("tpgclassif_choix");
			choose("tpgclassif_cubes");
			assertTrue(cubes.size() > 0, "cubes drawn");
			assertEquals(boxes + cubes.size(), count(Box.class), "boxes shown");
			// Clicking the view's first button reruns the cubes, which must redraw them and keep
			// one box per cube.
			SwingUtilities.invokeAndWait(() -> all(icv.getSelectedMethod(), JButton.class).get(0).doClick());
			fx();
			assertTrue(cubes.size() > 0, "cubes drawn again");
			assertEquals(boxes + cubes.size(), count(Box.class), "boxes shown again");
		}
		fx(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
		assertEquals(List.of(), thrown, "exceptions on the FX thread");
		choose("tpgclassif_choix");
		assertEquals(0, cubes.size());

		// a window of a crop (objects 5 to 29) has fewer points than there are objects
		List<Integer> kept = new ArrayList<>();
		// Objects 5 to 29, so the crop window has 25 points for 30 objects.
		for (int i = 5; i < 30; i++) kept.add(i);
		DisplayJFXExplorer[] crop = new DisplayJFXExplorer[1];
		SwingUtilities.invokeAndWait(() -> {
			// The cropped projection is built from the main window's method and computed before
			// its window is made and shown, all on the Swing event thread.
			ProjectiveMethod pm = PMFactory.getSingleton().createFromCrop(
					DataManager.getSingleton().createCropedSource(view.getSource(), kept), view.getProjectiveMethod());
			pm.calculer();
			crop[0] = new DisplayJFXExplorer(ProjectionFactory.createStandardProjection(pm));
			crop[0].setVisible(true);
		});
		// The cubes are chosen only once the crop window has become the active view, waiting up to
		// 10 seconds.
		waitFor(() -> ViewManager.getSingleton().getActiveView() == crop[0], 10000, "crop window active");
		choose("tpgclassif_cubes");
		assertTrue(((List<?>) field(renroza.display3D.javafx.DisplayJFX.class, crop[0], "cubes")).size() > 0, "cubes drawn on the crop");
		choose("tpgclassif_choix");
		// nor is any point misplaced there, each having its own object's class
		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getTMalPlaces().afficherPointsMalPlaces(2, true, false));
		assertEquals(0, Common.getSingleton().getTMalPlaces().getNbMalClasses());
		// The crop window is closed and the main window made active again, so later tests act on
		// the window opened in start().
		fx(() -> crop[0].getStage().close());
		ViewManager.getSingleton().setActiveView(view);
	}
}
