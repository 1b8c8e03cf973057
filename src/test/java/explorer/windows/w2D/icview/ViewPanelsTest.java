package explorer.windows.w2D.icview;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.compute.compute.projection.BasicProjection;
import explorer.compute.tools.ProgramRun;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.DisplayParametersObserver;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.utils.Courbes2D;
import javafx.application.Platform;
import javafx.scene.Camera;
import javafx.scene.transform.Transform;
import renroza.display3D.javafx.DisplayJFX;
import renroza.display3D.javafx.SceneJFX;
import renroza.international.Messages;
import renroza.w2d.JPanelContinuousLegend;
import renroza.w2d.JPanelLegend;

/**
 * The reset, current axes and observations panels of the AttrVal perspective, on a loaded file.
 */
public class ViewPanelsTest {

	static DisplayJFXExplorer first;

	@BeforeAll
	static void load() throws Exception {
		ProgramRun.start(ProgramRun.attrValFile().getAbsolutePath(), "attrval");
		assertTrue(ProgramRun.waitViews(1), "load opens a 3D window");
		first = (DisplayJFXExplorer) ProgramRun.views().get(0);
		fx(() -> {});
		ViewManager.getSingleton().setActiveView(first);
		ProgramRun.onEdt(() -> null);
	}

	static void fx(Runnable r) throws Exception {
		Thread.sleep(200);
		CountDownLatch l = new CountDownLatch(1);
		Platform.runLater(() -> { r.run(); l.countDown(); });
		l.await();
	}

	static Object field(Class<?> c, String name, Object o) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static <T extends Component> List<T> all(java.awt.Container root, Class<T> type, List<T> out) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) out.add(type.cast(c));
			if (c instanceof java.awt.Container) all((java.awt.Container) c, type, out);
		}
		return out;
	}

	@Test
	public void resetPutsEveryCameraBackToItsStart() throws Exception {
		Common.getSingleton().getTACP().compute();
		assertTrue(ProgramRun.waitViews(2));
		List<SceneJFX> scenes = new ArrayList<>();
		for (Object v : ProgramRun.views())
			if (v instanceof DisplayJFX) scenes.add((SceneJFX) field(DisplayJFX.class, "jp3d", v));
		List<Transform> start = new ArrayList<>(), moved = new ArrayList<>(), reset = new ArrayList<>();
		fx(() -> {
			for (SceneJFX s : scenes) {
				Camera c = s.getScene().getCamera() != null ? s.getScene().getCamera() : camera(s);
				start.add(c.getLocalToSceneTransform());
				s.rotate(30, 40);
				s.zoom(250);
				s.translate(12, -7);
				moved.add(c.getLocalToSceneTransform());
			}
		});
		ICV3DReset panel = ProgramRun.onEdt(() -> ProgramRun.find(ProgramRun.lateral, ICV3DReset.class));
		ProgramRun.onEdt(() -> {
			ProgramRun.click(ProgramRun.button(panel, Messages.getString("tpgremiseazero_reset")));
			return null;
		});
		fx(() -> {
			for (SceneJFX s : scenes) reset.add(camera(s).getLocalToSceneTransform());
		});
		for (int i = 0; i < scenes.size(); i++) {
			assertNotEquals(start.get(i), moved.get(i), "camera " + i + " moved");
			assertTrue(start.get(i).similarTo(reset.get(i), new javafx.geometry.BoundingBox(-1000, -1000, -1000, 2000, 2000, 2000), 1e-6), "camera " + i + " reset");
		}
	}

	static Camera camera(SceneJFX s) {
		try {
			return (Camera) field(SceneJFX.class, "camera", s);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void currentAxesRedrawColourAndNormalise() throws Exception {
		ViewManager.getSingleton().setActiveView(first);
		ICVCurrentAxes panel = ProgramRun.onEdt(() -> ProgramRun.find(ProgramRun.lateral, ICVCurrentAxes.class));
		List<JSpinner> sp = ProgramRun.onEdt(() -> all(panel, JSpinner.class, new ArrayList<>()));
		ProgramRun.onEdt(() -> {
			sp.get(0).setValue("2");
			sp.get(1).setValue("3");
			sp.get(2).setValue("1");
			ProgramRun.click(ProgramRun.button(panel, Messages.getString("draw")));
			return null;
		});
		assertArrayEquals(new int[] { 1, 2, 0 }, ((BasicProjection) first.getProjection()).getAxes(), "window redrawn on the axes chosen");
		float[][] c = first.getProjection().getCoordinates();
		float[] ax1 = first.getProjectiveMethod().getAxisProjection(1);
		for (int i = 0; i < c.length; i++)
			assertEquals(ax1[i], c[i][0], 1e-4);

		// colour-dimension box: objects coloured by axis 2 with a continuous legend
		List<JCheckBox> boxes = ProgramRun.onEdt(() -> all(panel, JCheckBox.class, new ArrayList<>()));
		ProgramRun.onEdt(() -> {
			sp.get(3).setValue(2);
			boxes.get(2).doClick();
			return null;
		});
		int col = DataManager.getSingleton().getParams().getColorCol();
		assertEquals("PRAXIS_2", DataManager.getSingleton().getCompAttr().getColumnName(col));
		JPanelLegend legend = (JPanelLegend) field(DisplayParametersObserver.class, "legend", DisplayParametersObserver.getSingleton());
		assertTrue(legend instanceof JPanelContinuousLegend);
		assertTrue(ProgramRun.onEdt(legend::isShowing), "continuous legend shown");

		// normalise and centre boxes: the window's local coordinates are recomputed, the legend stays
		float[][] before = ((float[][]) field(DisplayJFX.class, "lc", first)).clone();
		ProgramRun.onEdt(() -> {
			boxes.get(0).setSelected(true);
			ProgramRun.click(boxes.get(0));
			boxes.get(1).setSelected(true);
			ProgramRun.click(boxes.get(1));
			return null;
		});
		assertTrue(DataManager.getSingleton().getParams().getNormalize());
		assertTrue(DataManager.getSingleton().getParams().getCentre());
		assertNotSame(before, field(DisplayJFX.class, "lc", first), "local coordinates recomputed");
		Thread.sleep(600); // the legend hides after a delay
		assertTrue(ProgramRun.onEdt(legend::isShowing), "legend still shown");
	}

	@Test
	public void observationsShowEigenvaluesVarianceAndHistogram() throws Exception {
		ViewManager.getSingleton().setActiveView(first, true);
		ICVObservations panel = ProgramRun.onEdt(() -> ProgramRun.find(ProgramRun.lateral, ICVObservations.class));
		double[] ev = first.getProjectiveMethod().getED().getRealEigenvalues();
		int[] axes = ((BasicProjection) first.getProjection()).getAxes();
		double va = 0, sum = 0;
		for (double e : ev) sum += e;
		for (int a : axes) if (a != -1) va += ev[a];
		String text = ProgramRun.onEdt(() -> ((JLabel) field(ICVObservations.class, "lVarExpliquee", panel)).getText());
		assertEquals(String.format("%s : %5.2f %%", Messages.getString("tpgobs_expvar"), va * 100 / sum), text);
		Object graph = field(ICVObservations.class, "zgGraph", panel);
		assertArrayEquals(new int[] { (int) (ev[0] * 100 / ev[0]), (int) (ev[1] * 100 / ev[0]), (int) (ev[2] * 100 / ev[0]) },
				(int[]) field(graph.getClass(), "height", graph), "eigenvalue bars");
		ProgramRun.onEdt(() -> {
			ProgramRun.click((Component) graph);
			return null;
		});
		Courbes2D h = null;
		for (int i = 0; i < 50 && h == null; i++) {
			for (Frame f : Frame.getFrames())
				if (f instanceof Courbes2D && f.isShowing()) h = (Courbes2D) f;
			if (h == null) Thread.sleep(100);
		}
		assertNotNull(h, "histogram window opens on a click");
	}
}
