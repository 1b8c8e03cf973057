/*
 * Builds 18 objects in three groups and opens them in a window, then runs five tests in a fixed
 * order on that one window and the 2D graphs panel. graph() picks an entry and returns the window
 * it opens. The first four tests each open a graph and compare its fields, read by reflection, or
 * the pixels of its canvas with values recomputed from the projection. The last test selects the
 * membership classes in the visual attributes panel and toggles one class's points box in the
 * multiclass legend.
 */
package explorer.compute.tools.flatdrawing;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.StandardProjection;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.ICVVisualAttributes;
import explorer.windows.w2D.icview.flatdrawing.NumericalParameterFDView;
import explorer.windows.w2D.icview.generic.BiLevelParentView;
import explorer.windows.w2D.utils.Courbes2D;
import explorer.windows.w2D.utils.JPanelLegendMultiClass;
import explorer.windows.w2D.utils.VoronoiPanel;
import renroza.display3D.javafx.DisplayJFX;
import renroza.display3D.javafx.objects.RichObjectJFX;
import renroza.international.Messages;
import renroza.w2d.JPanelLegendStandard;

/**
 * The graphs of the 2D graphs panel and the multiclass legend, on 18 objects of three groups
 * whose fourth attribute is the sum of the first two, so that a 3D PCA keeps all of them, and
 * whose three membership columns follow the groups.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class Graphs2DAndLegendTest {

	private static DisplayExplorer d;
	private static BiLevelParentView panel;

	@BeforeAll
	static void start() throws Exception {
		// A fixed seed, so every run writes the same file.
		Random r = new Random(3);
		// The first line, 18, matches the rows written below; the names line lists the attributes
		// and membership columns.
		StringBuilder sb = new StringBuilder("18\n4\nx y z w Class m1.N m2.N m3.N\n");
		for (int i = 0; i < 18; i++) {
			float[] v = new float[3];
			// Coordinate j is 5 plus noise in the object's own group and 1 plus noise otherwise:
			// object 7 (group 1) gets about (1.x, 5.x, 1.x). Rounding to three decimals makes the
			// value match what is written to the file.
			for (int j = 0; j < 3; j++) v[j] = Float.parseFloat(String.format(Locale.ROOT, "%.3f", (i / 6 == j ? 5 : 1) + r.nextFloat()));
			// The classes cut across the groups; the memberships follow the groups.
			sb.append(String.format(Locale.ROOT, "%.3f %.3f %.3f %.3f k%d %.1f %.1f %.1f%n", v[0], v[1], v[2], v[0] + v[1], i % 3,
					i / 6 == 0 ? 0.8 : 0.1, i / 6 == 1 ? 0.8 : 0.1, i / 6 == 2 ? 0.8 : 0.1));
		}
		d = open(write("data.txt", sb.toString()));
		panel = edt(() -> find(BiLevelParentView.class, v -> Messages.getString("tpgc2d_title").equals(v.getName())));
	}

	/** Chooses the graph in the panel's list, typing the axis when it asks one, and returns its new window. */
	static <T extends java.awt.Window> T graph(String key, Class<T> type) throws Exception {
		// The window count taken before the choice, so the new window is the one beyond it.
		int before = edt(() -> windows(type).size());
		edt(() -> {
			find(panel, JComboBox.class).setSelectedItem(Messages.getString(key));
			NumericalParameterFDView v = find(panel, NumericalParameterFDView.class, c -> c.isVisible());
			if (v != null) {
				find(v, JTextField.class).setText("1");
				mouseClick(find(v, JButton.class));
			}
		});
		waitFor(() -> windows(type).size() > before, 10000, key);
		// The last window of the type is taken as the one just opened.
		return edt(() -> windows(type).get(windows(type).size() - 1));
	}

	/**
	 * The Euclidean length of the object's normalized row, summed in double.
	 */
	static float norm(int i) {
		float[] x = ((PMAttrVal) d.getProjectiveMethod()).getNormalizedValues(i);
		double s = 0;
		for (float v : x) s += v * v;
		return (float) Math.sqrt(s);
	}

	@Test
	@Order(1)
	public void squaredCosinesAreThoseOfTheConditionedRows() throws Exception {
		Courbes2D c = graph("tpgc2d_squarecos", Courbes2D.class);
		StandardProjection p = (StandardProjection) d.getProjection();
		float[] expected = new float[18];
		// Squared cosine of an object on the axis: its squared second coordinate over its squared
		// row length.
		for (int i = 0; i < 18; i++) expected[i] = p.tab3D[i][1] * p.tab3D[i][1] / (norm(i) * norm(i));
		Arrays.sort(expected);
		float[] val = ((float[]) field(Courbes2D.class, c, "val")).clone();
		Arrays.sort(val);
		assertArrayEquals(expected, val, 1e-5f);
		// All values lie in 0 to 1, with 1e-5 of slack at the top.
		assertTrue(val[0] >= 0 && val[17] <= 1 + 1e-5f, Arrays.toString(val));
	}

	@Test
	@Order(2)
	public void simpleShepardPairsLieOnTheDiagonal() throws Exception {
		float[][] shep = (float[][]) field(Courbes2D.class, graph("tpgc2d_shepard_simple", Courbes2D.class), "shep");
		// The tolerance is relative, 1e-3 of the row's length, so both distances must agree.
		for (float[] s : shep) assertEquals(s[1], s[0], 1e-3 * s[1]);
	}

	@Test
	@Order(3)
	public void symbolsPlanMarksEachObject() throws Exception {
		Courbes2D c = graph("tpgc2d_2d_symbol", Courbes2D.class);
		float[][] tab = (float[][]) field(Courbes2D.class, c, "tab");
		Canvas canvas = edt(() -> find(c.getContentPane(), Canvas.class));
		// The bounds of the plotted points, used to place each point the way the plan's drawing
		// area is sized.
		float xm = Float.MAX_VALUE, xM = -Float.MAX_VALUE, ym = Float.MAX_VALUE, yM = -Float.MAX_VALUE;
		for (float[] t : tab) {
			xm = Math.min(xm, t[0]); xM = Math.max(xM, t[0]); ym = Math.min(ym, t[1]); yM = Math.max(yM, t[1]);
		}
		List<Point> at = new ArrayList<>();
		for (float[] t : tab)
			at.add(new Point(25 + (int) (750 * ((t[0] - xm) / (xM - xm))), 20 + (int) (460 * ((t[1] - ym) / (yM - ym)))));
		Robot robot = new Robot();
		// Each object's place shows the four arms of a cross.
		waitFor(() -> {
			// The marks can reach x 777 and y 482, so nothing is checked until the canvas is at
			// least 780 by 485.
			if (!canvas.isShowing() || canvas.getWidth() < 780 || canvas.getHeight() < 485)
				return false; // the plan's window is not yet at its size
			Point o = canvas.getLocationOnScreen();
			BufferedImage img = robot.createScreenCapture(new Rectangle(o.x, o.y, canvas.getWidth(), canvas.getHeight()));
			// A mark is found when the four pixels two pixels left, right, above and below the
			// point are all non-white.
			return at.stream().allMatch(q -> dark(img, q.x - 2, q.y) && dark(img, q.x + 2, q.y)
					&& dark(img, q.x, q.y - 2) && dark(img, q.x, q.y + 2));
		}, 5000, "a mark per object");
	}

	static boolean dark(BufferedImage img, int x, int y) {
		// The alpha byte is masked off, so only pure white counts as empty.
		return (img.getRGB(x, y) & 0xffffff) != 0xffffff;
	}

	@Test
	@Order(4)
	public void distortion3DxDIsNotThe2DxDMap() throws Exception {
		List<Object> c2 = colours(graph("tpgc2d_distor_2dxd", VoronoiPanel.class));
		List<Object> c3 = colours(graph("tpgc2d_distor_3dxd", VoronoiPanel.class));
		// Both maps have the same number of cells, while their colour lists must differ.
		assertEquals(c2.size(), c3.size());
		assertNotEquals(c2, c3);
	}

	static List<Object> colours(VoronoiPanel p) throws Exception {
		List<Object> l = new ArrayList<>();
		// Each cell in the map's list l gives its col field, read by reflection.
		for (Object o : (List<?>) field(VoronoiPanel.class, p, "l")) l.add(field(o.getClass(), o, "col"));
		return l;
	}

	@Test
	@Order(5)
	public void multiclassPointsBoxHidesItsClass() throws Exception {
		ICVVisualAttributes va = edt(() -> find(ICVVisualAttributes.class, c -> true));
		JComboBox<?> cbClass = (JComboBox<?>) field(ICVVisualAttributes.class, va, "cbClass");
		JList<?> jl = (JList<?>) field(ICVVisualAttributes.class, va, "jlMulticlass");
		// The last entry of the class combo is chosen, then three entries of the multiclass list,
		// after which a legend of three classes must be showing.
		edt(() -> cbClass.setSelectedIndex(cbClass.getItemCount() - 1));
		settle();
		edt(() -> jl.setSelectedIndices(new int[] {1, 2, 3}));
		settle();
		JPanelLegendMultiClass leg = edt(() -> find(JPanelLegendMultiClass.class, l -> l.isShowing() && l.getNbClasses() == 3));
		JCheckBox[] points = (JCheckBox[]) field(JPanelLegendStandard.class, leg, "boxPoints");
		RichObjectJFX[] prims = (RichObjectJFX[]) field(DisplayJFX.class, d, "primArray");
		// The objects of the second class (m2 the largest) are hidden, then shown again.
		edt(() -> points[1].doClick());
		settle();
		List<Boolean> shown = new ArrayList<>(), expected = new ArrayList<>();
		for (int i = 0; i < 18; i++) {
			shown.add(prims[i].isVisible());
			expected.add(i / 6 != 1);
		}
		assertEquals(expected, shown);
		edt(() -> points[1].doClick());
		settle();
		assertTrue(Arrays.stream(prims).allMatch(RichObjectJFX::isVisible));
	}
}
