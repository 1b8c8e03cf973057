/*
 * Exercises the explorer's 3D window, opened once for the class on N objects in three classes with
 * an image column. Mouse and key events are built by hand and fired at the scene on the JavaFX
 * thread, and results are read through getFlatCoordinates, the central selection, the scene's Text
 * nodes and the window's private object list. All tests share the window, so each undoes what it
 * changes: Z resets the view after navigation, the second window is closed, selections and labels
 * are cleared, and added objects are removed.
 */
package explorer.display3D.javafx;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.compute.compute.projection.ProjectionFactory;
import explorer.data.Common;
import explorer.data.ViewManager;
import explorer.windows.w2D.utils.IterationsDialog;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Cylinder;
import javafx.scene.shape.Shape3D;
import javafx.scene.shape.Sphere;
import javafx.scene.text.Text;
import renroza.display3D.java3D.CentralSelection;
import renroza.display3D.javafx.DisplayJFX;
import renroza.display3D.javafx.GeneralPopUpMenu;
import renroza.display3D.javafx.XForm;
import renroza.international.Messages;
import renroza.w2d.ImageDisplayer;
import renroza.w2d.ImagePanel;

/**
 * The 3D window's own handlers and popup menu on the program's first PCA window: navigation, focus
 * and mosaic, selection, labels and pictures.
 */
public class DisplayJFXExplorerTest {

	/**
	 * Shared by every test; opened once in start.
	 */
	static DisplayJFXExplorer d;
	/**
	 * 30 objects, so each class c, c + 3... holds 10.
	 */
	static final int N = 30;

	@BeforeAll
	static void start() throws Exception {
		d = open(write("data.txt", classesAndImages(N)));
	}

	static Scene scene(DisplayJFXExplorer v) {
		return v.getStage().getScene();
	}

	static void mouse(DisplayJFXExplorer v, EventType<MouseEvent> t, double x, double y, MouseButton b, boolean shift, Node picked) {
		boolean still = t == MouseEvent.MOUSE_CLICKED;
		// Press and drag mark the button as held and a click does not, and the click is flagged
		// still since press, as real events are.
		MouseEvent e = new MouseEvent(t, x, y, x, y, b, 1, shift, false, false, false,
				b == MouseButton.PRIMARY && !still, b == MouseButton.MIDDLE && !still, b == MouseButton.SECONDARY && !still,
				false, false, still, picked == null ? null : new PickResult(picked, new Point3D(0, 0, 0), 1));
		Event.fireEvent(scene(v), e);
	}

	static void drag(MouseButton b, double x0, double x1) {
		// A press at x0 then a drag to x1 at the same height sends horizontal motion only; no
		// release follows.
		mouse(d, MouseEvent.MOUSE_PRESSED, x0, 300, b, false, null);
		mouse(d, MouseEvent.MOUSE_DRAGGED, x1, 300, b, false, null);
	}

	static Point2D[] flat() throws Exception {
		return fx(() -> d.getFlatCoordinates());
	}

	/**
	 * A fresh popup is built for object idx, -1 for none, and each item whose text equals the
	 * key's message is fired.
	 */
	static void popup(int idx, String key) throws Exception {
		fx(() -> {
			for (MenuItem mi : new GeneralPopUpMenu(d, idx).getItems())
				if (mi.getText().equals(Messages.getString(key))) mi.fire();
		});
	}

	static List<String> texts() throws Exception {
		List<String> s = new ArrayList<>();
		fx(() -> {
			for (Text t : nodes(scene(d).getRoot(), Text.class))
				if (!t.getText().startsWith("X")) s.add(t.getText());
		});
		return s;
	}

	static Shape3D prim(int i) throws Exception {
		List<Shape3D> l = new ArrayList<>();
		fx(() -> {
			for (Shape3D s : nodes(scene(d).getRoot(), Shape3D.class))
				if (d.indexPrimArray(s) == i) l.add(s);
		});
		return l.get(0);
	}

	static double dist(Point2D[] p, int i, int j) {
		return p[i].distance(p[j]);
	}

	@Test
	public void navigationFocusAndMosaic() throws Exception {
		Point2D[] p0 = flat();
		// rotate: a primary drag moves the points on screen; Z puts them back
		fx(() -> drag(MouseButton.PRIMARY, 400, 440));
		Point2D[] rot = flat();
		// Either of two points moving more than a pixel counts as a rotation.
		assertTrue(rot[0].distance(p0[0]) > 1 || rot[1].distance(p0[1]) > 1);
		fx(() -> Event.fireEvent(scene(d), new KeyEvent(KeyEvent.KEY_PRESSED, "z", "z", KeyCode.Z, false, false, false, false)));
		// Z restores the start view to within half a pixel.
		assertEquals(0, flat()[0].distance(p0[0]), 0.5);
		// zoom: a middle drag to the left brings the camera closer, so points spread apart
		fx(() -> drag(MouseButton.MIDDLE, 400, 300));
		// The spacing of points 0 and 1 must grow by more than 1%.
		assertTrue(dist(flat(), 0, 1) > dist(p0, 0, 1) * 1.01);
		fx(() -> Event.fireEvent(scene(d), new KeyEvent(KeyEvent.KEY_PRESSED, "z", "z", KeyCode.Z, false, false, false, false)));
		// pan: a secondary drag shifts every point by the same amount
		fx(() -> drag(MouseButton.SECONDARY, 400, 300));
		Point2D[] pan = flat();
		Point2D s0 = pan[0].subtract(p0[0]), s1 = pan[1].subtract(p0[1]);
		assertTrue(Math.abs(s0.getX()) > 1);
		// Both points shift by the same x within 20% and their spacing stays within 5%, which
		// tells a pan from a zoom or a rotation.
		assertEquals(s0.getX(), s1.getX(), Math.abs(s0.getX()) * 0.2);
		assertEquals(dist(p0, 0, 1), dist(pan, 0, 1), dist(p0, 0, 1) * 0.05);
		fx(() -> Event.fireEvent(scene(d), new KeyEvent(KeyEvent.KEY_PRESSED, "z", "z", KeyCode.Z, false, false, false, false)));

		// a second window; focusing the first makes it the active view, with the red border
		DisplayJFXExplorer d2 = new DisplayJFXExplorer(ProjectionFactory.createStandardProjection(d.getProjectiveMethod()));
		for (int i = 0; i < 100 && (d2.getStage() == null || !d2.getStage().isShowing()); i++) Thread.sleep(100);
		fx(() -> d.getStage().requestFocus());
		fx();
		assertSame(d, ViewManager.getSingleton().getActiveView());
		fx();
		fx(() -> {
			// The active window gets a red border, the other a black one.
			assertEquals(Color.RED, ((BorderPane) scene(d).getRoot()).getBorder().getStrokes().get(0).getTopStroke());
			assertEquals(Color.BLACK, ((BorderPane) scene(d2).getRoot()).getBorder().getStrokes().get(0).getTopStroke());
		});

		// Perspective > mosaic: the two windows side by side, right of the side panel
		menu("perspective", "mosaic");
		fx();
		fx(() -> {
			double w = d.getStage().getWidth();
			assertEquals(w, d2.getStage().getWidth(), 1);
			// Mosaic puts the leftmost window at the side panel's right edge and the other one
			// window width further right.
			assertEquals(lateral.getX() + lateral.getWidth(), Math.min(d.getStage().getX(), d2.getStage().getX()), 1);
			assertEquals(w, Math.abs(d.getStage().getX() - d2.getStage().getX()), 1);
		});
		fx(() -> d2.getStage().close());
		// The second window is closed and removed and d made active again, so later tests see one
		// view.
		d2.remove();
		ViewManager.getSingleton().setActiveView(d);
	}

	@Test
	public void selectionShiftClickFlatRectangleAndUnselect() throws Exception {
		// shift-click toggles an object, shared by index with the central selection
		Shape3D s3 = prim(3);
		// Shift-clicking object 3's shape toggles it, so a second identical click deselects it.
		fx(() -> mouse(d, MouseEvent.MOUSE_CLICKED, 10, 10, MouseButton.PRIMARY, true, s3));
		assertEquals(1, d.countSelected());
		// The window and CentralSelection agree on index 3.
		assertTrue(d.isSelected(3) && CentralSelection.getSingleton().isSelected(3));
		fx(() -> mouse(d, MouseEvent.MOUSE_CLICKED, 10, 10, MouseButton.PRIMARY, true, s3));
		assertEquals(0, d.countSelected());

		// the popup's flat selection: click, move, click adds the objects inside the rectangle
		Point2D[] p = flat();
		// The rectangle covers the left half of the scene at full height; the points inside it
		// predict the selection.
		int x0 = 0, y0 = 0, x1 = (int) d.getStage().getScene().getWidth() / 2, y1 = (int) d.getStage().getScene().getHeight();
		int inside = 0;
		for (Point2D q : p)
			if (q.getX() >= x0 && q.getX() <= x1 && q.getY() >= y0 && q.getY() <= y1) inside++;
		// The rectangle must hold some points but not all, or the check below would not tell a
		// rectangle from none or from select-all.
		assertTrue(inside > 0 && inside < N);
		popup(-1, "f3d_popup_flatsel");
		fx(() -> {
			// The first click fixes one corner; the move and second click set the other.
			mouse(d, MouseEvent.MOUSE_CLICKED, x0, y0, MouseButton.PRIMARY, false, null);
			mouse(d, MouseEvent.MOUSE_MOVED, x1, y1, MouseButton.NONE, false, null);
			mouse(d, MouseEvent.MOUSE_CLICKED, x1, y1, MouseButton.PRIMARY, false, null);
		});
		assertEquals(inside, d.countSelected());
		assertEquals(inside, CentralSelection.getSingleton().getSelectIndices().length);

		popup(-1, "f3d_popup_unselectall");
		assertEquals(0, d.countSelected());
		assertEquals(0, CentralSelection.getSingleton().getSelectIndices().length);
	}

	@Test
	public void labelsAndPictures() throws Exception {
		// labelone toggles object 4's label, so firing it twice leaves none.
		popup(4, "f3d_popup_labelone");
		assertEquals(List.of("4"), texts());
		popup(4, "f3d_popup_labelone");
		assertEquals(List.of(), texts());
		popup(-1, "f3d_popup_labelall_on");
		assertEquals(N, texts().size());
		popup(-1, "f3d_popup_labelall_off");
		assertEquals(0, texts().size());
		popup(-1, "f3d_popup_labelall_on");
		// dropAllLabels also removes labels shown by labelall.
		fx(() -> d.dropAllLabels());
		assertEquals(0, texts().size());
		d.setSelected(1, true);
		d.setSelected(2, true);
		// labelsel labels the selected objects 1 and 2; firing it again removes those labels.
		popup(1, "f3d_popup_labelsel");
		List<String> t = texts();
		t.sort(null);
		assertEquals(List.of("1", "2"), t);
		popup(1, "f3d_popup_labelsel");
		assertEquals(0, texts().size());
		d.selectAll(false);

		// an object's picture: the image column and the data's folder
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "img5.png"));
		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getVisuAffTPG().setAssociatedData("img"));
		popup(5, "f3d_popup_image");
		ImageDisplayer id = ImageDisplayer.getImageDisplayer();
		// An empty invokeAndWait returns only after the Swing events queued before it have run.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(id.isVisible());
		List<ImagePanel> ip = all(id, ImagePanel.class);
		assertEquals(1, ip.size());
		assertEquals(5, ip.get(0).getId());
		// The same item again removes the picture and hides the displayer.
		popup(5, "f3d_popup_image");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(0, all(id, ImagePanel.class).size());
		assertTrue(!id.isVisible());
	}

	/** The shape of that type under the object the window keeps at that index. */
	@SuppressWarnings("unchecked")
	static <T extends Shape3D> T added(int index, Class<T> type) throws Exception {
		// The private allObjects list is read by reflection; each entry is an XForm holding one
		// object's shapes.
		return fx(() -> nodes(((List<XForm>) field(DisplayJFX.class, d, "allObjects")).get(index), type).get(0));
	}

	static Point3D at(Node n) throws Exception {
		return fx(() -> n.localToScene(Point3D.ZERO));
	}

	/** Mean scene position of the objects of class c (objects c, c + 3...). */
	static Point3D centre(int c) throws Exception {
		Point3D p = Point3D.ZERO;
		for (int i = c; i < N; i += 3) p = p.add(at(prim(i)));
		// Ten positions summed and multiplied by 3/N give their mean.
		return p.multiply(3.0 / N);
	}

	@Test
	public void primitivesSphereAtAClassMeanLandsAmongItsObjects() throws Exception {
		// the mean of class c2 in the attributes' space, read from the data file
		String[] lines = classesAndImages(N).split("\n");
		float[] m = new float[4];
		for (int i = 2; i < N; i += 3)
			for (int j = 0; j < 4; j++) m[j] += Float.parseFloat(lines[3 + i].split(" ")[j]) * 3 / N;
		File f = new File(dir, "scenes.txt");
		// Locale.ROOT keeps a dot as decimal mark whatever the default locale.
		Files.writeString(f.toPath(), String.format(Locale.ROOT, "scene 1\najouter_sphere(%f,%f,%f,%f,0.1)\n", m[0], m[1], m[2], m[3]));
		click(item("files", "load_primitives"));
		chooseFile(f);
		IterationsDialog dialog = Common.getSingleton().getIterationsDialog();
		waitFor(dialog::isShowing, 5000, "scenes dialog");
		edt(() -> dialog.showScene(1));
		fx();
		Sphere s = null;
		for (Sphere x : shown(Sphere.class))
			if (Color.BLACK.equals(((PhongMaterial) x.getMaterial()).getDiffuseColor())) s = x;
		edt(() -> dialog.setVisible(false));
		// It must land within a tenth of the class 1 to class 2 distance from the class 2 centre,
		// so the primitive passes through the same projection as the data.
		assertTrue(at(s).distance(centre(2)) < centre(1).distance(centre(2)) / 10);
	}

	@Test
	public void cylinderRadiusInLocalUnitsAsASpheres() throws Exception {
		float[] c = { 3, 3, 3 };
		// Same centre and radius 2 for both shapes.
		int cyl = d.addCylinder(c, 2), sph = d.addSphere(c, 2);
		fx();
		// Equal x scales within 0.001 mean the cylinder's radius is in the same local units as the
		// sphere's.
		assertEquals(added(sph, Sphere.class).getScaleX(), added(cyl, Cylinder.class).getScaleX(), 1e-3);
		d.removeObject(cyl);
		d.removeObject(sph);
	}

	@Test
	public void hideAllAfterShowOneThenShowAllLeavesNoLabel() throws Exception {
		// labelall_off after labelall_on must also drop the label shown by labelone.
		popup(7, "f3d_popup_labelone");
		popup(-1, "f3d_popup_labelall_on");
		popup(-1, "f3d_popup_labelall_off");
		assertEquals(List.of(), texts());
	}
}
