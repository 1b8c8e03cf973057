package explorer.compute.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.WindowJobsHarness;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICVCropBox;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.Lateral;
import renroza.data.Source;
import renroza.display3D.java3D.CentralSelection;
import renroza.international.Messages;

/**
 * Tools > crop and Tools > sampling, driven through their panels on the program's PCA window.
 */
public class CropSamplingJobsTest {

	static Lateral lateral;
	static DisplayJFXExplorer d;
	static final int N = 30;

	@BeforeAll
	static void start() throws Exception {
		lateral = WindowJobsHarness.start(WindowJobsHarness.writeData(N));
		d = (DisplayJFXExplorer) ViewManager.getSingleton().getGviews().get(0);
	}

	static void menu(String key) throws Exception {
		SwingUtilities.invokeLater(() -> {
			JMenuBar bar = lateral.getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				JMenu menu = bar.getMenu(m);
				if (menu == null) continue;
				for (int i = 0; i < menu.getItemCount(); i++) {
					JMenuItem it = menu.getItem(i);
					if (it != null && Messages.getString(key).equals(it.getText())) it.doClick();
				}
			}
		});
	}

	static <T> List<T> find(Container c, Class<T> k, List<T> acc) {
		for (Component x : c.getComponents()) {
			if (k.isInstance(x)) acc.add(k.cast(x));
			if (x instanceof Container) find((Container) x, k, acc);
		}
		return acc;
	}

	static void click(Container panel, String key) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton b : find(panel, AbstractButton.class, new ArrayList<>()))
				if (Messages.getString(key).equals(b.getText()))
					for (MouseListener ml : b.getMouseListeners())
						ml.mouseClicked(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		WindowJobsHarness.fx(() -> {});
		WindowJobsHarness.fx(() -> {});
	}

	static DisplayJFXExplorer newWindow(int before) throws Exception {
		for (int i = 0; i < 200; i++) {
			List<GView> v = ViewManager.getSingleton().getGviews();
			if (v.size() > before) {
				DisplayJFXExplorer w = (DisplayJFXExplorer) v.get(v.size() - 1);
				if (w.getStage() != null && w.getStage().isShowing()) {
					WindowJobsHarness.fx(() -> w.getStage().requestFocus());
					WindowJobsHarness.fx(() -> {});
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no new window");
	}

	static void texts(javafx.scene.Parent p, List<String> acc) {
		for (javafx.scene.Node n : p.getChildrenUnmodifiable()) {
			if (n instanceof javafx.scene.text.Text) acc.add(((javafx.scene.text.Text) n).getText());
			if (n instanceof javafx.scene.SubScene) texts(((javafx.scene.SubScene) n).getRoot(), acc);
			else if (n instanceof javafx.scene.Parent) texts((javafx.scene.Parent) n, acc);
		}
	}

	static List<Integer> real(Source s) {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < s.getNbObjects(); i++) l.add(s.getRealIndex(i));
		return l;
	}

	@Test
	public void cropOfSelectionThenCropOfCrop() throws Exception {
		menu("crop");
		ICVCropBox[] box = new ICVCropBox[1];
		for (int i = 0; i < 50 && box[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				List<ICVCropBox> l = find(lateral.getContentPane(), ICVCropBox.class, new ArrayList<>());
				if (!l.isEmpty() && l.get(0).isShowing()) box[0] = l.get(0);
			});
		}
		assertTrue(box[0] != null, "crop panel shown");

		// nothing selected: the box is placed at the centre, then resized with the size sliders
		click(box[0], "tpgcrop_new");
		assertTrue(d.isCropDisplayed());
		int small = d.inCropIndices().size();
		SwingUtilities.invokeAndWait(() -> {
			List<JSlider> s = find(box[0], JSlider.class, new ArrayList<>());
			for (int i = 3; i < 6; i++) s.get(i).setValue(50);
		});
		WindowJobsHarness.fx(() -> {});
		WindowJobsHarness.fx(() -> {});
		assertEquals(N, d.inCropIndices().size());
		assertTrue(small < N);
		SwingUtilities.invokeAndWait(() -> {
			List<JSlider> s = find(box[0], JSlider.class, new ArrayList<>());
			s.get(0).setValue(100);
			s.get(3).setValue(10);
		});
		WindowJobsHarness.fx(() -> {});
		WindowJobsHarness.fx(() -> {});
		assertTrue(d.inCropIndices().size() < N);

		// with a selection, the new box encloses it, and applying opens a window on those objects
		List<Integer> sel = new ArrayList<>();
		for (int i = 0; i < N; i += 3) {
			d.setSelected(i, true);
			sel.add(i);
		}
		click(box[0], "tpgcrop_new");
		List<Integer> in = d.inCropIndices();
		assertTrue(in.containsAll(sel), in + " holds " + sel);
		int nv = ViewManager.getSingleton().getGviews().size();
		click(box[0], "tpgcrop_crop");
		DisplayJFXExplorer d2 = newWindow(nv);
		assertSame(d2, ViewManager.getSingleton().getActiveView());
		assertEquals(in, real(d2.getSource()));
		assertEquals(in.size(), d2.getPoints().length);
		assertSame(d.getProjectiveMethod().getClass(), d2.getProjectiveMethod().getClass());
		// a label in the cropped window names the original object
		WindowJobsHarness.fx(() -> d2.setLabelVisible(1, true));
		List<String> labels = new ArrayList<>();
		WindowJobsHarness.fx(() -> texts(d2.getStage().getScene().getRoot(), labels));
		assertTrue(labels.contains("" + in.get(1)), labels + " holds " + in.get(1));
		WindowJobsHarness.fx(() -> d2.setLabelVisible(1, false));

		// a crop of the cropped view keeps the original objects (display indices turned back)
		d.selectAll(false);
		d2.setSelected(1, true);
		d2.setSelected(2, true);
		d2.setSelected(3, true);
		int r1 = d2.getSource().getRealIndex(1), r2 = d2.getSource().getRealIndex(2);
		// the selection made in the cropped window is the same objects in the first one
		assertTrue(CentralSelection.getSingleton().isSelected(r1) && d.isSelected(r1) && d.isSelected(r2));
		assertEquals(3, d.countSelected());
		click(box[0], "tpgcrop_new");
		List<Integer> in2 = d2.inCropIndices();
		assertTrue(in2.contains(1) && in2.contains(2) && in2.contains(3));
		click(box[0], "tpgcrop_crop");
		DisplayJFXExplorer d3 = newWindow(nv + 1);
		List<Integer> expected = new ArrayList<>();
		for (int i : in2) expected.add(d2.getSource().getRealIndex(i));
		assertEquals(expected, real(d3.getSource()));
		d2.selectAll(false);
	}

	@Test
	public void samplingMakesANewSourceAtTheRate() throws Exception {
		WindowJobsHarness.fx(() -> d.getStage().requestFocus());
		ViewManager.getSingleton().setActiveView(d);
		Source parent = ViewManager.getSingleton().getActiveSource();
		int nbSrc = DataManager.getSingleton().getNbSources();
		menu("sampling");
		JDialog[] dlg = new JDialog[1];
		for (int i = 0; i < 100 && dlg[0] == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Messages.getString("samp_title").equals(((JDialog) w).getTitle()))
					dlg[0] = (JDialog) w;
		}
		assertTrue(dlg[0] != null, "sampling dialog shown");
		SwingUtilities.invokeAndWait(() -> {
			find(dlg[0].getContentPane(), JTextField.class, new ArrayList<>()).get(1).setText("40");
			for (AbstractButton b : find(dlg[0].getContentPane(), AbstractButton.class, new ArrayList<>()))
				if (Messages.getString("ok").equals(b.getText())) b.doClick();
		});
		assertTrue(!dlg[0].isVisible());
		assertEquals(nbSrc + 1, DataManager.getSingleton().getNbSources());
		Source s = DataManager.getSingleton().getSource(nbSrc);
		assertSame(parent, s.getParent());
		assertEquals(N * 40 / 100, s.getNbObjects());
		List<Integer> r = real(s);
		assertEquals(r.size(), r.stream().distinct().count());
		assertTrue(r.stream().allMatch(i -> i >= 0 && i < N));
		assertSame(s, ViewManager.getSingleton().getActiveSource());
		// the new source is a node of the view explorer, under its parent
		boolean[] inTree = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			lateral.setACPTPG();
			for (javax.swing.JTree tree : find(lateral.getContentPane(), javax.swing.JTree.class, new ArrayList<>())) {
				java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
				while (e.hasMoreElements()) {
					DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
					if (n.getUserObject() == s && ((DefaultMutableTreeNode) n.getParent()).getUserObject() == parent) inTree[0] = true;
				}
			}
		});
		assertTrue(inTree[0]);
	}
}
