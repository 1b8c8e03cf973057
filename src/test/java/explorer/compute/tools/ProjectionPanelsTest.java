/*
 * Drives the AttrVal perspective's panels against one attribute/value file loaded at start. run
 * picks a method in the projection panel, types its parameter, clicks run, and returns the window
 * that opens. The tests check each method's type and parameters, the warning given without a class
 * column, preprocessing, kernels and their spinners, and the ISOMAP neighbour graph. The class
 * column, preprocessing and kernel are global settings shared with the other tests, so each test
 * sets them back in a finally block.
 */
package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.compute.compute.projection.PMARDp;
import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.conditionning.CenterConditioning;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMKNNPCA;
import explorer.compute.compute.projection.PMLLE;
import explorer.compute.kernels.ISOMAP;
import explorer.compute.kernels.LLE;
import explorer.compute.kernels.Lineaire;
import explorer.compute.kernels.Polynomial;
import explorer.compute.kernels.RBF;
import explorer.compute.kernels.Sigmoide;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import renroza.display3D.javafx.DisplayJFX;
import explorer.windows.w2D.icview.generic.BiLevelParentView;
import explorer.windows.w2D.icview.kernels.KernelView;
import explorer.data.DatasetParamsExplorer;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.icview.projectivemethods.ICVAttrValProj;
import explorer.windows.w2D.icview.projectivemethods.ICVConditionningView;
import explorer.windows.w2D.icview.projectivemethods.ProjectiveMethodView;
import renroza.international.Messages;

/**
 * The AttrVal perspective's panels, driven as a user does, on a loaded attribute/value file.
 */
public class ProjectionPanelsTest {

	/**
	 * Found once at load and reused by every test.
	 */
	static ICVAttrValProj proj;

	@BeforeAll
	static void load() throws Exception {
		// Loads the file as attrval; loading alone must open the first 3D window.
		start(write("av.txt", twoClassesLargeY()).getAbsolutePath(), "attrval");
		assertNotNull(lateral, "main window");
		assertTrue(viewsReach(1), "load opens a 3D window");
		proj = edt(() -> find(lateral, ICVAttrValProj.class));
		assertNotNull(proj);
	}

	/** Chooses a method in the combo, types a parameter if it has a field, clicks run. */
	static GView run(String method, String param) throws Exception {
		// The new window is expected at index before in the view list.
		int before = views().size();
		edt(() -> {
			proj.setSelectedMethod(method);
			ProjectiveMethodView v = proj.getSelectedMethod();
			// Methods with no text field get no parameter, so null is passed for them.
			JTextField tf = find(v, JTextField.class);
			if (tf != null) tf.setText(param);
			// Clicks the first visible button of the method's view.
			findVisible(v, JButton.class).doClick();
		});
		assertTrue(viewsReach(before + 1), method + " opens a new 3D window");
		return views().get(before);
	}

	@Test
	public void eachMethodOpensAWindowOfItsProjection() throws Exception {
		assertEquals(PMFactory.ACP, run(Messages.getString("tpgacp_acp"), null).getProjectiveMethod().getType());
		// Clicking the force-dual button once gives a dual PCA; a second click turns it off again.
		javax.swing.AbstractButton force = edt(() -> button(proj, Messages.getString("tpgacp_dualforce")));
		edt(() -> force.doClick());
		assertEquals(PMFactory.ACPDual, run(Messages.getString("tpgacp_acp"), null).getProjectiveMethod().getType(), "forced dual");
		edt(() -> force.doClick());
		assertEquals(PMFactory.ACP, run(Messages.getString("tpgacp_acp"), null).getProjectiveMethod().getType());
		assertEquals(PMFactory.LDA, run(Messages.getString("tpgacp_ald"), null).getProjectiveMethod().getType());
		// ARD keeps sigma 0, while ARWD takes the typed 1.5.
		assertEquals(0f, ((PMARDp) run(Messages.getString("tpgacp_ard"), null).getProjectiveMethod()).getSigma());
		assertEquals(1.5f, ((PMARDp) run(Messages.getString("tpgacp_arwd"), "1.5").getProjectiveMethod()).getSigma());
		PMKNNPCA knn = (PMKNNPCA) run(Messages.getString("tpgacp_knnacp"), "3").getProjectiveMethod();
		// The neighbour count is read through reflection as a float.
		assertEquals(3f, field(PMKNNPCA.class, knn, "knn"), "neighbours typed");
		assertEquals(0f, knn.getKnnDiff());
		assertEquals(4, ((PMLLE) run("LLE", "4").getProjectiveMethod()).getNbNeighbors());
	}

	@Test
	public void classMethodsWarnWithoutClassColumn() throws Exception {
		DatasetParamsExplorer params = DataManager.getSingleton().getParams();
		int cc = params.getClassCol();
		// Without a class column, each class-based method must warn and open no window; the column
		// is restored in finally.
		params.setClassCol(-1);
		try {
			for (String m : new String[] { Messages.getString("tpgacp_ald"), Messages.getString("tpgacp_ard"),
					Messages.getString("tpgacp_knnacp"), "LLE" }) {
				int before = views().size();
				// invokeLater, because the warning dialog shown by the click would keep
				// invokeAndWait from returning.
				SwingUtilities.invokeLater(() -> {
					proj.setSelectedMethod(m);
					findVisible(proj.getSelectedMethod(), JButton.class).doClick();
				});
				JDialog d = null;
				// Polls up to 100 times, 50 ms apart, for any showing dialog.
				for (int i = 0; i < 100 && d == null; i++) {
					Thread.sleep(50);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing()) d = (JDialog) w;
				}
				assertNotNull(d, m + " warns");
				assertEquals(Messages.getString("warning"), d.getTitle());
				JDialog dd = d;
				SwingUtilities.invokeAndWait(dd::dispose);
				// An empty task on the Swing thread, run before the views are counted.
				edt(() -> null);
				assertEquals(before, views().size(), m + " opens no window");
			}
		} finally {
			params.setClassCol(cc);
		}
	}

	@Test
	public void preprocessingAppliesToNextProjection() throws Exception {
		ICVConditionningView pre = edt(() -> find(lateral, ICVConditionningView.class));
		edt(() -> {
			// Toggles the preprocessing check box and picks raw, which must leave the data
			// uncentred.
			find(pre, JCheckBox.class).doClick();
			find(pre, JComboBox.class).setSelectedItem(ConditioningFactory.STR_RAW);
		});
		try {
			Conditioning c = ((PMAttrVal) run(Messages.getString("tpgacp_acp"), null).getProjectiveMethod()).getConditionning();
			assertEquals(ConditioningFactory.RAW, c.getType());
			assertFalse(((CenterConditioning) c).isCentered());
		} finally {
			edt(() -> {
				// Toggles back and picks reduce, so the next PCA is centred again and later tests
				// see the default.
				find(pre, JCheckBox.class).doClick();
				find(pre, JComboBox.class).setSelectedItem(ConditioningFactory.STR_REDUCE);
			});
		}
		Conditioning c = ((PMAttrVal) run(Messages.getString("tpgacp_acp"), null).getProjectiveMethod()).getConditionning();
		assertEquals(ConditioningFactory.REDUCE, c.getType());
		assertTrue(((CenterConditioning) c).isCentered());
	}

	/** The kernels panel (the 2D graphs panel is a BiLevelParentView too). */
	static BiLevelParentView kernelsPanel() throws Exception {
		// The kernels panel is told apart by its name.
		return edt(() -> find(lateral, BiLevelParentView.class, v -> Messages.getString("tpgkernels_title").equals(v.getName())));
	}

	/** Picks a kernel (unless null) in the kernels panel and sets its spinners (in order) to values. */
	static void kernel(BiLevelParentView kp, String name, int... values) throws Exception {
		edt(() -> {
			// With a null name the current kernel stays and only its spinners change.
			if (name != null) find(kp, JComboBox.class).setSelectedItem(name);
			// Spinners of the visible kernel view take values in component order; spinners beyond
			// values.length keep their value.
			Container v = (Container) findVisible(kp, KernelView.class);
			int i = 0;
			for (java.awt.Component c : v.getComponents())
				if (c instanceof JSpinner && i < values.length) ((JSpinner) c).setValue(values[i++]);
		});
	}

	/**
	 * Coordinates of a fresh PCA run with whatever kernel is set.
	 */
	static float[][] pcaCoords() throws Exception {
		return run(Messages.getString("tpgacp_acp"), null).getProjection().getCoordinates();
	}

	@Test
	public void kernelsAndTheirParametersChangeTheNextPca() throws Exception {
		BiLevelParentView kp = kernelsPanel();
		try {
			// PCA without a kernel, the reference for the linear kernel.
			float[][] plain = pcaCoords();
			kernel(kp, Messages.getString("tpgkernels_Lineaire"));
			assertTrue(Common.getSingleton().getKernel() instanceof Lineaire);
			float[][] lin = pcaCoords();
			// linear kernel PCA = PCA, up to each axis's sign and a 1/sqrt(n) scale
			for (int i = 0; i < plain.length; i++)
				for (int a = 0; a < 3; a++)
					assertEquals(Math.abs(plain[i][a]), Math.abs(lin[i][a]) * Math.sqrt(plain.length), 1e-2, "linear kernel " + i + "," + a);
			// Parallel arrays: message keys, kernel classes, first and second spinner values; the
			// sigmoid kernel has two spinners, the others one.
			String[] names = { "tpgkernels_Polynomial", "tpgkernels_RBF", "tpgkernels_Sigmoid", "tpgkernels_ISOMAP", "tpgkernels_LLE" };
			Class<?>[] types = { Polynomial.class, RBF.class, Sigmoide.class, ISOMAP.class, LLE.class };
			int[][] p1 = { { 2 }, { 2 }, { 0, 0 }, { 2 }, { 2 } };
			int[][] p2 = { { 3 }, { 5 }, { 1, 1 }, { 6 }, { 5 } };
			for (int k = 0; k < names.length; k++) {
				kernel(kp, Messages.getString(names[k]), p1[k]);
				assertTrue(types[k].isInstance(Common.getSingleton().getKernel()), names[k]);
				GView v = run(Messages.getString("tpgacp_acp"), null);
				// Each of these kernels makes the PCA dual.
				assertEquals(PMFactory.ACPDual, v.getProjectiveMethod().getType(), names[k] + " gives a dual PCA");
				float[][] c1 = v.getProjection().getCoordinates();
				kernel(kp, null, p2[k]);
				float[][] c2 = pcaCoords();
				// The second spinner values must give different coordinates from the first ones.
				assertFalse(java.util.Arrays.deepEquals(c1, c2), names[k] + " parameter changes the PCA");
			}
		} finally {
			// Choosing the empty entry removes the kernel, which the assertion after the block
			// checks.
			kernel(kp, Messages.getString("tpgkernels_choice"));
		}
		assertNull(Common.getSingleton().getKernel());
	}

	@Test
	public void isomapButtonDrawsTheNeighbourGraphInTheActiveWindow() throws Exception {
		BiLevelParentView kp = kernelsPanel();
		GView active = run(Messages.getString("tpgacp_acp"), null);
		// the user focuses the new window once the windows have settled
		Thread.sleep(300);
		edt(() -> {
			// Made active so the neighbour graph is drawn into this window.
			ViewManager.getSingleton().setActiveView(active);
		});
		// The live object list of the window, read through reflection; its growth counts the lines
		// added.
		java.util.List<?> objs = (java.util.List<?>) field(DisplayJFX.class, active, "allObjects");
		int before = objs.size();
		try {
			// ISOMAP with two neighbours.
			kernel(kp, Messages.getString("tpgkernels_ISOMAP"), 2);
			edt(() -> {
				button(kp, Messages.getString("tpgkernels_display")).doClick();
			});
		} finally {
			kernel(kp, Messages.getString("tpgkernels_choice"));
		}
		// 20 points, 2 neighbours each: between 19 (connected) and 40 distinct edges
		int lines = objs.size() - before;
		// Between 19 and 40 new objects, as the comment above gives.
		assertTrue(lines >= 19 && lines <= 40, lines + " lines");
		fx();
		// Every added line must be attached to a scene.
		for (int i = before; i < objs.size(); i++)
			assertNotNull(((javafx.scene.Node) objs.get(i)).getScene(), "line " + i + " is in the window's scene");
	}
}
