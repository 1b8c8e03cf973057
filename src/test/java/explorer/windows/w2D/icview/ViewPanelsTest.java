/*
 * Tests the reset, current-axes and observations panels of the AttrVal perspective on a loaded
 * file. load opens the file and makes its first 3D window active. The tests do not depend on each
 * other's order: each one sets the active view itself before working on it. Waits go through the
 * local fx, which pauses before handing the task on.
 */
package explorer.windows.w2D.icview;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.TestProgram;
import explorer.compute.compute.projection.BasicProjection;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.DisplayParametersObserver;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.utils.Courbes2D;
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

	/**
	 * The first 3D window the load opened.
	 */
	static DisplayJFXExplorer first;

	@BeforeAll
	static void load() throws Exception {
		// Starts the program on the written file directly in the attrval perspective, then waits
		// until one view exists.
		start(write("av.txt", twoClassesLargeY()).getAbsolutePath(), "attrval");
		assertTrue(viewsReach(1), "load opens a 3D window");
		first = (DisplayJFXExplorer) views().get(0);
		fx(() -> {});
		ViewManager.getSingleton().setActiveView(first);
		edt(() -> null);
	}

	/**
	 * Declared in the class, so it shadows the on-demand static import: every fx call here pauses
	 * 200 ms first, and the qualified call avoids recursing into itself.
	 */
	static void fx(Runnable r) throws Exception {
		Thread.sleep(200);
		TestProgram.fx(r);
	}

	@Test
	public void resetPutsEveryCameraBackToItsStart() throws Exception {
		// Running the PCA opens a second 3D window, so the reset acts on two cameras.
		Common.getSingleton().getTACP().compute();
		assertTrue(viewsReach(2));
		List<SceneJFX> scenes = new ArrayList<>();
		for (Object v : views())
			if (v instanceof DisplayJFX) scenes.add((SceneJFX) field(DisplayJFX.class, v, "jp3d"));
		List<Transform> start = new ArrayList<>(), moved = new ArrayList<>(), reset = new ArrayList<>();
		fx(() -> {
			for (SceneJFX s : scenes) {
				// When the scene has no camera set, the camera is read from the private field
				// instead.
				Camera c = s.getScene().getCamera() != null ? s.getScene().getCamera() : camera(s);
				start.add(c.getLocalToSceneTransform());
				// Rotating, zooming and translating each camera makes its transform differ from
				// the start.
				s.rotate(30, 40);
				s.zoom(250);
				s.translate(12, -7);
				moved.add(c.getLocalToSceneTransform());
			}
		});
		ICV3DReset panel = edt(() -> find(lateral, ICV3DReset.class));
		edt(() -> {
			mouseClick(button(panel, Messages.getString("tpgremiseazero_reset")));
		});
		fx(() -> {
			for (SceneJFX s : scenes) reset.add(camera(s).getLocalToSceneTransform());
		});
		for (int i = 0; i < scenes.size(); i++) {
			assertNotEquals(start.get(i), moved.get(i), "camera " + i + " moved");
			// Transforms are compared by how they map points in a 2000-wide box around the origin,
			// within 1e-6, not by identity.
			assertTrue(start.get(i).similarTo(reset.get(i), new javafx.geometry.BoundingBox(-1000, -1000, -1000, 2000, 2000, 2000), 1e-6), "camera " + i + " reset");
		}
	}

	/**
	 * Wraps the checked reflection exception so the method can be called inside a Runnable.
	 */
	static Camera camera(SceneJFX s) {
		try {
			return (Camera) field(SceneJFX.class, s, "camera");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void currentAxesRedrawColourAndNormalise() throws Exception {
		// Set here because the test order is not fixed and another test may have changed the
		// active view.
		ViewManager.getSingleton().setActiveView(first);
		ICVCurrentAxes panel = edt(() -> find(lateral, ICVCurrentAxes.class));
		List<JSpinner> sp = edt(() -> all(panel, JSpinner.class));
		edt(() -> {
			// The spinners count axes from 1 and the projection from 0: "2", "3", "1" give axes
			// {1, 2, 0}.
			sp.get(0).setValue("2");
			sp.get(1).setValue("3");
			sp.get(2).setValue("1");
			mouseClick(button(panel, Messages.getString("draw")));
		});
		assertArrayEquals(new int[] { 1, 2, 0 }, ((BasicProjection) first.getProjection()).getAxes(), "window redrawn on the axes chosen");
		float[][] c = first.getProjection().getCoordinates();
		float[] ax1 = first.getProjectiveMethod().getAxisProjection(1);
		// The first displayed coordinate of each object is its projection on axis index 1, the one
		// entered as "2".
		for (int i = 0; i < c.length; i++)
			assertEquals(ax1[i], c[i][0], 1e-4);

		// colour-dimension box: objects coloured by axis 2 with a continuous legend
		List<JCheckBox> boxes = edt(() -> all(panel, JCheckBox.class));
		edt(() -> {
			sp.get(3).setValue(2);
			boxes.get(2).doClick();
		});
		// Colour-dimension spinner 2 with box 2 ticked colours by the column PRAXIS_2.
		int col = DataManager.getSingleton().getParams().getColorCol();
		assertEquals("PRAXIS_2", DataManager.getSingleton().getCompAttr().getColumnName(col));
		JPanelLegend legend = (JPanelLegend) field(DisplayParametersObserver.class, DisplayParametersObserver.getSingleton(), "legend");
		assertTrue(legend instanceof JPanelContinuousLegend);
		assertTrue(edt(legend::isShowing), "continuous legend shown");

		// normalise and centre boxes: the window's local coordinates are recomputed, the legend stays
		float[][] before = ((float[][]) field(DisplayJFX.class, first, "lc")).clone();
		edt(() -> {
			boxes.get(0).setSelected(true);
			mouseClick(boxes.get(0));
			boxes.get(1).setSelected(true);
			mouseClick(boxes.get(1));
		});
		assertTrue(DataManager.getSingleton().getParams().getNormalize());
		assertTrue(DataManager.getSingleton().getParams().getCentre());
		assertNotSame(before, field(DisplayJFX.class, first, "lc"), "local coordinates recomputed");
		Thread.sleep(600); // the legend hides after a delay
		assertTrue(edt(legend::isShowing), "legend still shown");
	}

	@Test
	public void observationsShowEigenvaluesVarianceAndHistogram() throws Exception {
		// The extra argument is passed so this window becomes the one the observation panel reads.
		ViewManager.getSingleton().setActiveView(first, true);
		ICVObservations panel = edt(() -> find(lateral, ICVObservations.class));
		double[] ev = first.getProjectiveMethod().getED().getRealEigenvalues();
		int[] axes = ((BasicProjection) first.getProjection()).getAxes();
		double va = 0, sum = 0;
		for (double e : ev) sum += e;
		// Share of the eigenvalue sum carried by the shown axes; -1 marks an unused axis. For
		// eigenvalues {6, 3, 1} and axes {0, 1, -1}, that is 9 × 100 / 10 = 90.00 %.
		for (int a : axes) if (a != -1) va += ev[a];
		String text = edt(() -> ((JLabel) field(ICVObservations.class, panel, "lVarExpliquee")).getText());
		assertEquals(String.format("%s : %5.2f %%", Messages.getString("tpgobs_expvar"), va * 100 / sum), text);
		Object graph = field(ICVObservations.class, panel, "zgGraph");
		// Bars are scaled so the first eigenvalue is 100 and cut to int: {6, 3, 1} gives {100, 50,
		// 16}.
		assertArrayEquals(new int[] { (int) (ev[0] * 100 / ev[0]), (int) (ev[1] * 100 / ev[0]), (int) (ev[2] * 100 / ev[0]) },
				(int[]) field(graph.getClass(), graph, "height"), "eigenvalue bars");
		edt(() -> {
			mouseClick((Component) graph);
		});
		Courbes2D h = null;
		// Polls the open frames for up to 50 × 100 ms = 5 s until the histogram window shows.
		for (int i = 0; i < 50 && h == null; i++) {
			for (Frame f : Frame.getFrames())
				if (f instanceof Courbes2D && f.isShowing()) h = (Courbes2D) f;
			if (h == null) Thread.sleep(100);
		}
		assertNotNull(h, "histogram window opens on a click");
	}
}
