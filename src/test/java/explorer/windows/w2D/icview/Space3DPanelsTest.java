package explorer.windows.w2D.icview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import explorer.LoadedProgram;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.utils.JPanelLegendMultiClass;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import renroza.display3D.javafx.DisplayJFX;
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
		LoadedProgram.edt(() -> { tex.doClick(); return null; });
		settle();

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
		LoadedProgram.edt(() -> { points[1].doClick(); va.cbColor.setSelectedIndex(0); return null; });
		settle();
		assertEquals(List.of(true, true, true, true, true, true, true, true), visibility());
		LoadedProgram.edt(() -> { va.cbColor.setSelectedIndex(1); return null; });
		settle();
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
