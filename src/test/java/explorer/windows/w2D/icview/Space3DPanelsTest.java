package explorer.windows.w2D.icview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import explorer.Lens;
import explorer.LoadedProgram;
import explorer.data.Common;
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

	private static DisplayExplorer d;
	private static ICVVisualAttributes va;

	@BeforeAll
	static void start() throws Exception {
		d = LoadedProgram.start();
		va = LoadedProgram.edt(() -> LoadedProgram.find(ICVVisualAttributes.class, c -> true));
	}

	static RichObjectJFX[] prims() throws Exception {
		Field f = DisplayJFX.class.getDeclaredField("primArray");
		f.setAccessible(true);
		return (RichObjectJFX[]) f.get(d);
	}

	static void settle() throws Exception {
		Thread.sleep(400);
		LoadedProgram.fx(() -> null);
		LoadedProgram.edt(() -> null);
	}

	@Test
	@Order(1)
	public void visualAttributesChangeTheWindowAndTheLegend() throws Exception {
		// At start the class column colours the objects and the legend lists both classes.
		assertEquals(1, LoadedProgram.windows(javax.swing.JFrame.class).stream()
				.filter(w -> LoadedProgram.find(w, JPanelLegendStandard.class, c -> true) != null).count());
		assertNotEquals(d.getObjectColor(0), d.getObjectColor(4));

		// Colour by the numeric score: a continuous legend, objects coloured by value.
		LoadedProgram.edt(() -> { va.cbColor.setSelectedIndex(2); return null; });
		settle();
		assertTrue(LoadedProgram.windows(javax.swing.JFrame.class).stream()
				.anyMatch(w -> LoadedProgram.find(w, JPanelContinuousLegend.class, c -> true) != null));
		assertNotEquals(d.getObjectColor(0), d.getObjectColor(1));

		// Shape and label by the class.
		LoadedProgram.edt(() -> { va.cbColor.setSelectedIndex(1); va.cbForm.setSelectedIndex(1); va.cbLabel.setSelectedIndex(1); return null; });
		settle();
		assertNotEquals(prims()[0].getPrimitive().getClass(), prims()[4].getPrimitive().getClass());
		assertEquals("A", prims()[0].getText().getText());
		assertEquals("B", prims()[4].getText().getText());

		// Textures on: the objects and the legend squares show them.
		JCheckBox tex = LoadedProgram.find(va, JCheckBox.class, c -> c.getToolTipText() != null
				&& c.getToolTipText().equals(renroza.international.Messages.getString("tpgva_texturecomment")));
		LoadedProgram.edt(() -> { tex.doClick(); return null; });
		settle();
		assertNotNull(((PhongMaterial) prims()[0].getPrimitive().getMaterial()).getDiffuseMap());
		assertNotNull(LoadedProgram.find(LegendSquare.class, q -> q.isShowing()).getIcon());
		LoadedProgram.edt(() -> { tex.doClick(); return null; });
		settle();

		// Associated data, for this view only.
		LoadedProgram.edt(() -> { va.cbAssocData.setSelectedIndex(1); return null; });
		assertEquals(0, DataManager.getSingleton().getParams().getAssocDataCol());
		JCheckBox spec = LoadedProgram.find(va, JCheckBox.class, c -> c != tex);
		LoadedProgram.edt(() -> { spec.doClick(); return null; });
		assertEquals(0, d.getSpecificPictureAttribute());
		LoadedProgram.edt(() -> { spec.doClick(); va.cbAssocData.setSelectedIndex(0); return null; });

		// Multiclass: the last class entry shows the column list; choosing columns opens the
		// multiclass legend.
		LoadedProgram.edt(() -> { va.cbClass.setSelectedIndex(va.cbClass.getItemCount() - 1); return null; });
		settle();
		assertTrue(va.jspMulticlass.isVisible());
		LoadedProgram.edt(() -> { va.jlMulticlass.setSelectedIndices(new int[] {0, 1}); return null; });
		settle();
		assertTrue(LoadedProgram.windows(javax.swing.JFrame.class).stream()
				.anyMatch(w -> LoadedProgram.find(w, JPanelLegendMultiClass.class, c -> true) != null));
		LoadedProgram.edt(() -> { va.cbClass.setSelectedIndex(1); return null; });
		settle();
		assertFalse(va.jspMulticlass.isVisible());
	}

	@Test
	@Order(2)
	public void legendShowsHidesSurroundsAndRecoloursTheClasses() throws Exception {
		LoadedProgram.edt(() -> { va.cbColor.setSelectedIndex(1); return null; });
		settle();
		JPanelLegendStandard leg = LoadedProgram.edt(() -> LoadedProgram.windows(javax.swing.JFrame.class).stream()
				.map(w -> LoadedProgram.find(w, JPanelLegendStandard.class, c -> true)).filter(l -> l != null).findFirst().get());
		JCheckBox[] points = (JCheckBox[]) get(JPanelLegendStandard.class, leg, "boxPoints");
		JCheckBox[] ellipsoids = (JCheckBox[]) get(JPanelLegendStandard.class, leg, "boxEllipses");
		JCheckBox[] envelopes = (JCheckBox[]) get(JPanelLegendStandard.class, leg, "boxEnvelopes");
		JCheckBox all = (JCheckBox) get(JPanelLegendStandard.class, leg, "jcbPointsAll");
		List<?> surrounding = (List<?>) get(DisplayJFX.class, d, "surroundingObjects");

		// One class hidden, then all through the "all" box, then all shown again.
		LoadedProgram.edt(() -> { points[0].doClick(); return null; });
		settle();
		assertEquals(List.of(false, false, false, false, true, true, true, true), visibility());
		LoadedProgram.edt(() -> { all.doClick(); return null; });
		settle();
		assertEquals(List.of(false, false, false, false, false, false, false, false), visibility());
		LoadedProgram.edt(() -> { all.doClick(); return null; });
		settle();
		assertEquals(List.of(true, true, true, true, true, true, true, true), visibility());

		// Ellipsoid and envelope of class B come and go.
		LoadedProgram.edt(() -> { ellipsoids[1].doClick(); envelopes[1].doClick(); return null; });
		settle();
		assertEquals(2, surrounding.stream().filter(o -> o != null).count());
		LoadedProgram.edt(() -> { ellipsoids[1].doClick(); envelopes[1].doClick(); return null; });
		settle();
		assertEquals(0, surrounding.stream().filter(o -> o != null).count());

		// A colour chosen on the square of class A recolours its objects.
		LegendSquare square = LoadedProgram.find(leg, LegendSquare.class, q -> q.getRank() == 0);
		SwingUtilities.invokeLater(() -> {
			for (MouseListener l : square.getMouseListeners())
				l.mouseClicked(new MouseEvent(square, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		JDialog chooser = null;
		for (int i = 0; i < 50 && chooser == null; i++) {
			Thread.sleep(100);
			chooser = LoadedProgram.windows(JDialog.class).stream().filter(w -> LoadedProgram.find(w, JColorChooser.class, c -> true) != null).findFirst().orElse(null);
		}
		JDialog dialog = chooser;
		LoadedProgram.edt(() -> {
			LoadedProgram.find(dialog, JColorChooser.class, c -> true).setColor(java.awt.Color.GREEN);
			LoadedProgram.find(dialog, JButton.class, b -> "OK".equals(b.getText())).doClick();
			return null;
		});
		settle();
		assertEquals(Color.rgb(0, 255, 0), d.getObjectColor(0));

		// Hiding the legend shows every object again.
		LoadedProgram.edt(() -> { points[1].doClick(); return null; });
		settle();
		LoadedProgram.edt(() -> { va.cbColor.setSelectedIndex(0); return null; });
		settle();
		assertEquals(List.of(true, true, true, true, true, true, true, true), visibility());
		LoadedProgram.edt(() -> { va.cbColor.setSelectedIndex(1); return null; });
		settle();
	}

	@Test
	@Order(3)
	public void multiclassLegendDrawsEnvelopesAndCentres() throws Exception {
		LoadedProgram.edt(() -> { va.cbClass.setSelectedIndex(va.cbClass.getItemCount() - 1); return null; });
		settle();
		LoadedProgram.edt(() -> { va.jlMulticlass.setSelectedIndices(new int[] {0, 1}); return null; });
		settle();
		JPanelLegendMultiClass leg = LoadedProgram.edt(() -> LoadedProgram.windows(javax.swing.JFrame.class).stream()
				.map(w -> LoadedProgram.find(w, JPanelLegendMultiClass.class, c -> true)).filter(l -> l != null).findFirst().get());
		JCheckBox[] envelopes = (JCheckBox[]) get(JPanelLegendStandard.class, leg, "boxEnvelopes");
		JCheckBox[] centres = (JCheckBox[]) get(JPanelLegendMultiClass.class, leg, "boxCenters");
		JCheckBox multi = (JCheckBox) get(JPanelLegendMultiClass.class, leg, "jcbMulti");
		List<?> surrounding = (List<?>) get(DisplayJFX.class, d, "surroundingObjects");
		LoadedProgram.edt(() -> {
			multi.setSelected(true);
			for (MouseListener l : multi.getMouseListeners())
				l.mouseClicked(new MouseEvent(multi, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			envelopes[1].doClick();
			centres[1].doClick();
			return null;
		});
		settle();
		assertEquals(2, surrounding.stream().filter(o -> o != null).count());
		LoadedProgram.edt(() -> { envelopes[1].doClick(); centres[1].doClick(); return null; });
		settle();
		assertEquals(0, surrounding.stream().filter(o -> o != null).count());
		LoadedProgram.edt(() -> { va.cbClass.setSelectedIndex(1); return null; });
		settle();
	}

	@Test
	@Order(4)
	public void minimumSpanningTreeIsDrawnThenErased() throws Exception {
		ICVMinCovTree panel = LoadedProgram.edt(() -> LoadedProgram.find(ICVMinCovTree.class, c -> true));
		List<?> objects = (List<?>) get(DisplayJFX.class, d, "allObjects");
		long before = objects.stream().filter(o -> o != null).count();
		click(panel.jbAfficher);
		settle();
		// Eight objects are joined by seven edges.
		assertEquals(before + 7, objects.stream().filter(o -> o != null).count());
		assertEquals(Messages.getString("tpgarbrerecmin_effacer"), panel.jbAfficher.getText());
		click(panel.jbAfficher);
		settle();
		assertEquals(before, objects.stream().filter(o -> o != null).count());
		assertEquals(Messages.getString("tpgarbrerecmin_afficher"), panel.jbAfficher.getText());
	}

	@Test
	@Order(5)
	public void displayStyleAndObjectSizeChangeTheWindow() throws Exception {
		perspective("visualization");
		ICVDisplayStyle style = LoadedProgram.edt(() -> LoadedProgram.find(ICVDisplayStyle.class, c -> true));
		SubScene sub = (SubScene) get(SceneJFX.class, get(DisplayJFX.class, d, "jp3d"), "subScene");
		Object axes = get(DisplayJFX.class, d, "lesAxes");
		LoadedProgram.edt(() -> { style.cbBackground.setSelectedIndex(2); style.cbGuideLines.setSelectedIndex(1); return null; });
		settle();
		assertEquals(Color.WHITE, sub.getFill());
		XForm cube = (XForm) get(DisplayJFX.class, d, "lesAxes");
		assertNotEquals(axes, cube);
		assertTrue(cube.getScene() != null && !cube.getChildren().isEmpty());

		ICVSpaceScale size = LoadedProgram.edt(() -> LoadedProgram.find(ICVSpaceScale.class, c -> true));
		LoadedProgram.edt(() -> { size.sElemScale.setValue(20); return null; });
		settle();
		assertEquals(20, prims()[0].getPrimitive().getScaleX());
	}

	@Test
	@Order(6)
	public void viewExplorerMakesTheChosenViewActive() throws Exception {
		// A second PCA window becomes the active view.
		perspective("acp");
		JButton run = LoadedProgram.edt(() -> LoadedProgram.find(JButton.class, b -> b.isShowing() && Messages.getString("run").equals(b.getText())));
		LoadedProgram.edt(() -> { run.doClick(); return null; });
		for (int i = 0; i < 50 && ViewManager.getSingleton().getActiveView() == d; i++)
			Thread.sleep(100);
		settle();
		assertNotEquals(d, ViewManager.getSingleton().getActiveView());

		ICVViewExplorer ve = LoadedProgram.edt(() -> LoadedProgram.find(ICVViewExplorer.class, c -> true));
		JTree tree = LoadedProgram.find(ve, JTree.class, c -> true);
		LoadedProgram.edt(() -> {
			for (int r = 0; r < tree.getRowCount(); r++) {
				Object o = ((DefaultMutableTreeNode) tree.getPathForRow(r).getLastPathComponent()).getUserObject();
				if (o == d)
					tree.setSelectionRow(r);
			}
			return null;
		});
		settle();
		assertEquals(d, ViewManager.getSingleton().getActiveView());
		LoadedProgram.edt(() -> { tree.setSelectionRow(1); return null; });
		assertEquals(d.getSource(), ViewManager.getSingleton().getActiveSource());
	}

	@Test
	@Order(7)
	public void lensMagnifiesTheWindowUntilClicked() throws Exception {
		perspective("visualization");
		ICVLens panel = LoadedProgram.edt(() -> LoadedProgram.find(ICVLens.class, c -> true));
		LoadedProgram.edt(() -> { panel.sMagnDia.setValue(120); panel.sMagnCoeff.setValue(3); return null; });
		Lens lens = Lens.getSingleton();
		assertEquals(120, lens.getDiameter());
		assertEquals(3, lens.getCoeff());

		// A middle click in the 3D window opens the lens around the pointer.
		Point2D at = LoadedProgram.fx(() -> {
			Stage s = ((DisplayJFX) d).getStage();
			s.toFront();
			return new Point2D(s.getX() + s.getScene().getX() + s.getScene().getWidth() / 2,
					s.getY() + s.getScene().getY() + s.getScene().getHeight() / 2);
		});
		Thread.sleep(500);
		Robot robot = new Robot();
		robot.mouseMove((int) at.getX(), (int) at.getY());
		robot.mousePress(InputEvent.BUTTON2_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON2_DOWN_MASK);
		for (int i = 0; i < 50 && !lens.isShowing(); i++)
			Thread.sleep(100);
		assertTrue(lens.isShowing());
		assertEquals(new java.awt.Rectangle((int) at.getX() - 60, (int) at.getY() - 60, 120, 120), lens.getBounds());

		// A click on the lens closes it.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 0; i < 50 && lens.isShowing(); i++)
			Thread.sleep(100);
		assertFalse(lens.isShowing());
	}

	/** Chooses that item of the Perspective menu. */
	static void perspective(String key) throws Exception {
		LoadedProgram.edt(() -> {
			JMenuBar bar = Common.getSingleton().getLateral().getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (bar.getMenu(i) != null && Messages.getString("perspective").equals(bar.getMenu(i).getText()))
					for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
						JMenuItem it = bar.getMenu(i).getItem(j);
						if (it != null && Messages.getString(key).equals(it.getText()))
							it.doClick();
					}
			return null;
		});
	}

	static void click(JButton b) throws Exception {
		LoadedProgram.edt(() -> {
			for (MouseListener l : b.getMouseListeners())
				l.mouseClicked(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			return null;
		});
	}

	static List<Boolean> visibility() throws Exception {
		List<Boolean> l = new ArrayList<>();
		for (RichObjectJFX p : prims())
			l.add(p.isVisible());
		return l;
	}

	static Object get(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
