/*
 * Drives the panels of the 3D space the way a user would, on the window and views the program
 * opened at start. One display and its visual-attributes panel are fetched once in start and
 * shared by all the tests, which run in the order set by @Order. Each test leaves the combos as
 * the next one expects, for example colour back on the class column and class back to entry 1.
 * Private state such as the primitive array and the surrounding-object list is read through field.
 * After each action, settle is called before asserting.
 */
package explorer.windows.w2D.icview;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import explorer.Lens;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import javafx.geometry.Point2D;
import javafx.scene.SubScene;
import explorer.windows.w2D.utils.JPanelLegendMultiClass;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.stage.Stage;
import renroza.display3D.javafx.DisplayJFX;
import renroza.display3D.javafx.SceneJFX;
import renroza.display3D.javafx.XForm;
import renroza.international.Messages;
import renroza.display3D.javafx.objects.RichObjectJFX;
import renroza.w2d.JPanelContinuousLegend;
import renroza.w2d.JPanelLegendStandard;
import renroza.w2d.LegendSquare;

/**
 * The panels of the 3D space, driven as a user does on the window the program opened at start.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class Space3DPanelsTest {

	/**
	 * Set once in start and never replaced, so every test sees the window state the previous test
	 * left behind.
	 */
	private static DisplayExplorer d;
	private static ICVVisualAttributes va;

	@BeforeAll
	static void start() throws Exception {
		// TWO_CLASSES gives eight objects; the visibility checks below show objects 0-3 form the
		// first legend class and objects 4-7 the second.
		d = open(write("data.txt", TWO_CLASSES));
		va = edt(() -> find(ICVVisualAttributes.class, c -> true));
	}

	/**
	 * The primitives in primArray order, one per object, so index i in the assertions is object i.
	 */
	static RichObjectJFX[] prims() throws Exception {
		return (RichObjectJFX[]) field(DisplayJFX.class, d, "primArray");
	}

	/**
	 * Waits 400 ms, then passes an empty task through fx and edt; every test calls this between a
	 * user action and the assertions that read the window or the legend.
	 */
	static void settle() throws Exception {
		Thread.sleep(400);
		fx(() -> null);
		edt(() -> null);
	}

	@Test
	@Order(1)
	public void visualAttributesChangeTheWindowAndTheLegend() throws Exception {
		// At start the class column colours the objects and the legend lists both classes.
		assertEquals(1, windows(javax.swing.JFrame.class).stream()
				.filter(w -> find(w, JPanelLegendStandard.class) != null).count());
		// Objects 0 and 4 sit in different classes, so with colour by class they must differ.
		assertNotEquals(d.getObjectColor(0), d.getObjectColor(4));

		// Colour by the numeric score: a continuous legend, objects coloured by value.
		edt(() -> va.cbColor.setSelectedIndex(2));
		settle();
		// Colour entry 2 is the numeric score, which swaps the standard legend for a continuous
		// one.
		assertTrue(windows(javax.swing.JFrame.class).stream()
				.anyMatch(w -> find(w, JPanelContinuousLegend.class) != null));
		// Objects 0 and 1 share a class but not a score, so a difference here shows the colour now
		// follows the value.
		assertNotEquals(d.getObjectColor(0), d.getObjectColor(1));

		// Shape and label by the class.
		edt(() -> { va.cbColor.setSelectedIndex(1); va.cbForm.setSelectedIndex(1); va.cbLabel.setSelectedIndex(1); });
		settle();
		// With shape by class, an object of each class carries a different primitive type, and its
		// label holds its class name.
		assertNotEquals(prims()[0].getPrimitive().getClass(), prims()[4].getPrimitive().getClass());
		assertEquals("A", prims()[0].getText().getText());
		assertEquals("B", prims()[4].getText().getText());

		// Textures on: the objects and the legend squares show them.
		JCheckBox tex = find(va, JCheckBox.class, c -> c.getToolTipText() != null
				&& c.getToolTipText().equals(renroza.international.Messages.getString("tpgva_texturecomment")));
		// The texture box is picked by its tooltip; it is clicked again below so the later tests
		// start with textures off.
		edt(() -> tex.doClick());
		settle();
		assertNotNull(((PhongMaterial) prims()[0].getPrimitive().getMaterial()).getDiffuseMap());
		assertNotNull(find(LegendSquare.class, q -> q.isShowing()).getIcon());
		edt(() -> tex.doClick());
		settle();

		// Associated data, for this view only.
		edt(() -> va.cbAssocData.setSelectedIndex(1));
		// Choosing entry 1 yields column 0 here, so the combo entries run one ahead of the column
		// numbers.
		assertEquals(0, DataManager.getSingleton().getParams().getAssocDataCol());
		// The first check box in the panel other than the texture box.
		JCheckBox spec = find(va, JCheckBox.class, c -> c != tex);
		edt(() -> spec.doClick());
		// Ticking it gives this view its own picture attribute, the same column 0 chosen above.
		assertEquals(0, d.getSpecificPictureAttribute());
		// Unticks the box and clears the associated data, so the shared parameters are as they
		// were.
		edt(() -> { spec.doClick(); va.cbAssocData.setSelectedIndex(0); });

		// Multiclass: the last class entry shows the column list; choosing columns opens the
		// multiclass legend.
		edt(() -> va.cbClass.setSelectedIndex(va.cbClass.getItemCount() - 1));
		settle();
		// The last class entry is the multiclass choice; only it shows the column list.
		assertTrue(va.jspMulticlass.isVisible());
		edt(() -> { va.jlMulticlass.setSelectedIndices(new int[] {0, 1}); });
		settle();
		assertTrue(windows(javax.swing.JFrame.class).stream()
				.anyMatch(w -> find(w, JPanelLegendMultiClass.class) != null));
		// Going back to class entry 1 hides the list again and leaves the class state that test 2
		// expects.
		edt(() -> va.cbClass.setSelectedIndex(1));
		settle();
		assertFalse(va.jspMulticlass.isVisible());
	}

	@Test
	@Order(2)
	public void legendShowsHidesSurroundsAndRecoloursTheClasses() throws Exception {
		// Colour entry 1 puts the class legend back, since the previous test may have left it on
		// another legend.
		edt(() -> va.cbColor.setSelectedIndex(1));
		settle();
		JPanelLegendStandard leg = edt(() -> windows(javax.swing.JFrame.class).stream()
				.map(w -> find(w, JPanelLegendStandard.class)).filter(l -> l != null).findFirst().get());
		// The legend's private arrays hold one box per class, index 0 for class A and 1 for class
		// B.
		JCheckBox[] points = (JCheckBox[]) field(JPanelLegendStandard.class, leg, "boxPoints");
		JCheckBox[] ellipsoids = (JCheckBox[]) field(JPanelLegendStandard.class, leg, "boxEllipses");
		JCheckBox[] envelopes = (JCheckBox[]) field(JPanelLegendStandard.class, leg, "boxEnvelopes");
		JCheckBox all = (JCheckBox) field(JPanelLegendStandard.class, leg, "jcbPointsAll");
		List<?> surrounding = (List<?>) field(DisplayJFX.class, d, "surroundingObjects");

		// One class hidden, then all through the "all" box, then all shown again.
		edt(() -> points[0].doClick());
		settle();
		// Unticking class A hides objects 0-3 only.
		assertEquals(List.of(false, false, false, false, true, true, true, true), visibility());
		// The "all" box acts on every class together: one click hides all eight objects, a second
		// click shows them all.
		edt(() -> all.doClick());
		settle();
		assertEquals(List.of(false, false, false, false, false, false, false, false), visibility());
		edt(() -> all.doClick());
		settle();
		assertEquals(List.of(true, true, true, true, true, true, true, true), visibility());

		// Ellipsoid and envelope of class B come and go.
		edt(() -> { ellipsoids[1].doClick(); envelopes[1].doClick(); });
		settle();
		// Counted by non-null entries, so the check holds whether a removed shape leaves the list
		// or leaves a null in its slot.
		assertEquals(2, surrounding.stream().filter(o -> o != null).count());
		edt(() -> { ellipsoids[1].doClick(); envelopes[1].doClick(); });
		settle();
		assertEquals(0, surrounding.stream().filter(o -> o != null).count());

		// A colour chosen on the square of class A recolours its objects.
		LegendSquare square = find(leg, LegendSquare.class, q -> q.getRank() == 0);
		// The click is sent without waiting for it, then the colour chooser dialog is polled for
		// up to 50 × 100 ms = 5 s.
		mouseClickLater(square);
		JDialog chooser = null;
		for (int i = 0; i < 50 && chooser == null; i++) {
			Thread.sleep(100);
			chooser = windows(JDialog.class).stream().filter(w -> find(w, JColorChooser.class) != null).findFirst().orElse(null);
		}
		// A final copy of the polled dialog, so the lambda below can use it.
		JDialog dialog = chooser;
		edt(() -> {
			find(dialog, JColorChooser.class).setColor(java.awt.Color.GREEN);
			find(dialog, JButton.class, b -> "OK".equals(b.getText())).doClick();
			return null;
		});
		settle();
		// GREEN in AWT is (0, 255, 0), so object 0 of class A must now carry that JavaFX colour.
		assertEquals(Color.rgb(0, 255, 0), d.getObjectColor(0));

		// Hiding the legend shows every object again.
		edt(() -> points[1].doClick());
		// Class B is hidden here, so the full visibility list below shows that dropping the legend
		// clears the hiding.
		settle();
		edt(() -> va.cbColor.setSelectedIndex(0));
		settle();
		assertEquals(List.of(true, true, true, true, true, true, true, true), visibility());
		// Back to the class legend for the tests that follow.
		edt(() -> va.cbColor.setSelectedIndex(1));
		settle();
	}

	@Test
	@Order(3)
	public void multiclassLegendDrawsEnvelopesAndCentres() throws Exception {
		edt(() -> va.cbClass.setSelectedIndex(va.cbClass.getItemCount() - 1));
		settle();
		edt(() -> { va.jlMulticlass.setSelectedIndices(new int[] {0, 1}); });
		settle();
		JPanelLegendMultiClass leg = edt(() -> windows(javax.swing.JFrame.class).stream()
				.map(w -> find(w, JPanelLegendMultiClass.class)).filter(l -> l != null).findFirst().get());
		// The envelope boxes live in the standard legend class that the multiclass legend builds
		// on, so the field is looked up there.
		JCheckBox[] envelopes = (JCheckBox[]) field(JPanelLegendStandard.class, leg, "boxEnvelopes");
		JCheckBox[] centres = (JCheckBox[]) field(JPanelLegendMultiClass.class, leg, "boxCenters");
		JCheckBox multi = (JCheckBox) field(JPanelLegendMultiClass.class, leg, "jcbMulti");
		List<?> surrounding = (List<?>) field(DisplayJFX.class, d, "surroundingObjects");
		edt(() -> {
			multi.setSelected(true);
			mouseClick(multi);
			envelopes[1].doClick();
			centres[1].doClick();
			return null;
		});
		settle();
		// One envelope and one centre for class 1.
		assertEquals(2, surrounding.stream().filter(o -> o != null).count());
		edt(() -> { envelopes[1].doClick(); centres[1].doClick(); });
		settle();
		assertEquals(0, surrounding.stream().filter(o -> o != null).count());
		// Leaves the class back on entry 1, as the later tests expect.
		edt(() -> va.cbClass.setSelectedIndex(1));
		settle();
	}

	@Test
	@Order(4)
	public void minimumSpanningTreeIsDrawnThenErased() throws Exception {
		ICVMinCovTree panel = edt(() -> find(ICVMinCovTree.class, c -> true));
		List<?> objects = (List<?>) field(DisplayJFX.class, d, "allObjects");
		long before = objects.stream().filter(o -> o != null).count();
		// The same button draws the tree and then erases it, and its label switches between the
		// two messages.
		edt(() -> mouseClick(panel.jbAfficher));
		settle();
		// Eight objects are joined by seven edges.
		assertEquals(before + 7, objects.stream().filter(o -> o != null).count());
		assertEquals(Messages.getString("tpgarbrerecmin_effacer"), panel.jbAfficher.getText());
		edt(() -> mouseClick(panel.jbAfficher));
		settle();
		assertEquals(before, objects.stream().filter(o -> o != null).count());
		assertEquals(Messages.getString("tpgarbrerecmin_afficher"), panel.jbAfficher.getText());
	}

	@Test
	@Order(5)
	public void displayStyleAndObjectSizeChangeTheWindow() throws Exception {
		menu("perspective", "visualization");
		ICVDisplayStyle style = edt(() -> find(ICVDisplayStyle.class, c -> true));
		SubScene sub = (SubScene) field(SceneJFX.class, field(DisplayJFX.class, d, "jp3d"), "subScene");
		Object axes = field(DisplayJFX.class, d, "lesAxes");
		// Background entry 2 gives the white fill checked below; guide lines entry 1 swaps the
		// axes object.
		edt(() -> { style.cbBackground.setSelectedIndex(2); style.cbGuideLines.setSelectedIndex(1); });
		settle();
		assertEquals(Color.WHITE, sub.getFill());
		XForm cube = (XForm) field(DisplayJFX.class, d, "lesAxes");
		// A new XForm replaced the old axes object, and it is attached to a scene with children.
		assertNotEquals(axes, cube);
		assertTrue(cube.getScene() != null && !cube.getChildren().isEmpty());

		ICVSpaceScale size = edt(() -> find(ICVSpaceScale.class, c -> true));
		// The object-size slider sets the scale of each primitive directly: 20 on the slider gives
		// scaleX 20.
		edt(() -> size.sElemScale.setValue(20));
		settle();
		assertEquals(20, prims()[0].getPrimitive().getScaleX());
	}

	@Test
	@Order(6)
	public void viewExplorerMakesTheChosenViewActive() throws Exception {
		// A second PCA window becomes the active view.
		menu("perspective", "acp");
		JButton run = edt(() -> find(JButton.class, b -> b.isShowing() && Messages.getString("run").equals(b.getText())));
		edt(() -> run.doClick());
		// Polls for up to 5 s until running the PCA makes another view active.
		for (int i = 0; i < 50 && ViewManager.getSingleton().getActiveView() == d; i++)
			Thread.sleep(100);
		settle();
		assertNotEquals(d, ViewManager.getSingleton().getActiveView());

		ICVViewExplorer ve = edt(() -> find(ICVViewExplorer.class, c -> true));
		JTree tree = find(ve, JTree.class);
		// Selects the tree row whose node holds the window opened in start; the panel then makes
		// it the active view.
		edt(() -> {
			for (int r = 0; r < tree.getRowCount(); r++) {
				Object o = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
				if (o == d)
					tree.setSelectionRow(r);
			}
			return null;
		});
		settle();
		assertEquals(d, ViewManager.getSingleton().getActiveView());
		// Selecting row 1 leaves that window's source as the active source.
		edt(() -> tree.setSelectionRow(1));
		assertEquals(d.getSource(), ViewManager.getSingleton().getActiveSource());
	}

	@Test
	@Order(7)
	public void lensMagnifiesTheWindowUntilClicked() throws Exception {
		menu("perspective", "visualization");
		ICVLens panel = edt(() -> find(ICVLens.class, c -> true));
		// The two sliders feed the lens singleton directly: diameter 120 and coefficient 3.
		edt(() -> { panel.sMagnDia.setValue(120); panel.sMagnCoeff.setValue(3); });
		Lens lens = Lens.getSingleton();
		assertEquals(120, lens.getDiameter());
		assertEquals(3, lens.getCoeff());

		// A middle click in the 3D window opens the lens around the pointer.
		Point2D at = fx(() -> {
			Stage s = ((DisplayJFX) d).getStage();
			s.toFront();
			return new Point2D(s.getX() + s.getScene().getX() + s.getScene().getWidth() / 2,
					s.getY() + s.getScene().getY() + s.getScene().getHeight() / 2);
		});
		// Gives the stage time to come to the front before the robot sends input to it.
		Thread.sleep(500);
		Robot robot = new Robot();
		robot.mouseMove((int) at.getX(), (int) at.getY());
		// BUTTON2 is the middle button.
		robot.mousePress(InputEvent.BUTTON2_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON2_DOWN_MASK);
		for (int i = 0; i < 50 && !lens.isShowing(); i++)
			Thread.sleep(100);
		assertTrue(lens.isShowing());
		// The lens is centred on the pointer: with diameter 120, a pointer at (500, 400) gives the
		// rectangle (440, 340, 120, 120).
		assertEquals(new java.awt.Rectangle((int) at.getX() - 60, (int) at.getY() - 60, 120, 120), lens.getBounds());

		// A click on the lens closes it.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// The pointer has not moved, so this left click falls on the open lens.
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 0; i < 50 && lens.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(lens.isShowing());
	}

	/**
	 * One entry per primitive, in primArray order.
	 */
	static List<Boolean> visibility() throws Exception {
		List<Boolean> l = new ArrayList<>();
		for (RichObjectJFX p : prims())
			l.add(p.isVisible());
		return l;
	}
}
