/*
 * Drives the crop and sampling tools through their Swing panels against one PCA window of N
 * objects, opened once for both tests. The crop test polls for the crop box, drives its buttons
 * and sliders, and reads what the window reports as inside the box. It then opens cropped windows,
 * finding each with newWindow and comparing its source's real indices, got through real, with the
 * objects expected. The sampling test fills in the sampling dialog and checks the new source, its
 * parent link and its node in the view explorer's tree. Both tests share d and the central
 * selection, so the crop test clears the selection it made.
 */
package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import javafx.scene.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICVCropBox;
import explorer.windows.w2D.utils.GView;
import renroza.data.Source;
import renroza.display3D.java3D.CentralSelection;
import renroza.international.Messages;

/**
 * Tools > crop and Tools > sampling, driven through their panels on the program's PCA window.
 */
public class CropSamplingPanelsTest {

	/**
	 * Shared by both tests; the crop test selects objects in it and clears them again with
	 * selectAll(false).
	 */
	static DisplayJFXExplorer d;
	/**
	 * The sampling test expects N * 40 / 100 = 12 objects at a rate of 40.
	 */
	static final int N = 30;

	@BeforeAll
	static void start() throws Exception {
		d = open(write("data.txt", classesAndImages(N)));
	}

	/**
	 * Polls up to 200 times, 50 ms apart, for a view list longer than before, and accepts its last
	 * view only once its stage is showing. before must be counted before the action that opens the
	 * window, or an older window could be returned.
	 */
	static DisplayJFXExplorer newWindow(int before) throws Exception {
		for (int i = 0; i < 200; i++) {
			List<GView> v = ViewManager.getSingleton().getGviews();
			if (v.size() > before) {
				// The cast throws ClassCastException if the newest view is not a
				// DisplayJFXExplorer.
				DisplayJFXExplorer w = (DisplayJFXExplorer) v.get(v.size() - 1);
				if (w.getStage() != null && w.getStage().isShowing()) {
					fx(() -> w.getStage().requestFocus());
					fx();
					return w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no new window");
	}

	/**
	 * Lists the real index of each display index from 0 up, in order, so it can be compared
	 * directly with a list of crop indices.
	 */
	static List<Integer> real(Source s) {
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < s.getNbObjects(); i++) l.add(s.getRealIndex(i));
		return l;
	}

	@Test
	public void cropOfSelectionThenCropOfCrop() throws Exception {
		click(item("tools", "crop"));
		ICVCropBox[] box = new ICVCropBox[1];
		// Waits up to 50 rounds of 50 ms, reading the components on the Swing thread, for a crop
		// box that is actually showing.
		for (int i = 0; i < 50 && box[0] == null; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				List<ICVCropBox> l = all(lateral.getContentPane(), ICVCropBox.class);
				if (!l.isEmpty() && l.get(0).isShowing()) box[0] = l.get(0);
			});
		}
		assertTrue(box[0] != null, "crop panel shown");

		// nothing selected: the box is placed at the centre, then resized with the size sliders
		clickKey(box[0], "tpgcrop_new");
		assertTrue(d.isCropDisplayed());
		// Objects inside the default box, before resizing; it must end up below N.
		int small = d.inCropIndices().size();
		SwingUtilities.invokeAndWait(() -> {
			List<JSlider> s = all(box[0], JSlider.class);
			// Setting the fourth to sixth sliders to 50 makes the box hold all N objects.
			for (int i = 3; i < 6; i++) s.get(i).setValue(50);
		});
		fx();
		fx();
		// Counts are read only after the two fx() calls that follow the slider changes.
		assertEquals(N, d.inCropIndices().size());
		assertTrue(small < N);
		SwingUtilities.invokeAndWait(() -> {
			List<JSlider> s = all(box[0], JSlider.class);
			// Moving the first slider to 100 and the fourth to 10 leaves some objects outside the
			// box.
			s.get(0).setValue(100);
			s.get(3).setValue(10);
		});
		fx();
		fx();
		assertTrue(d.inCropIndices().size() < N);

		// with a selection, the new box encloses it, and applying opens a window on those objects
		List<Integer> sel = new ArrayList<>();
		// Selects objects 0, 3, ..., 27, ten in all.
		for (int i = 0; i < N; i += 3) {
			d.setSelected(i, true);
			sel.add(i);
		}
		clickKey(box[0], "tpgcrop_new");
		List<Integer> in = d.inCropIndices();
		assertTrue(in.containsAll(sel), in + " holds " + sel);
		// Counted before the crop so that newWindow waits for exactly one more view.
		int nv = ViewManager.getSingleton().getGviews().size();
		clickKey(box[0], "tpgcrop_crop");
		DisplayJFXExplorer d2 = newWindow(nv);
		assertSame(d2, ViewManager.getSingleton().getActiveView());
		// The cropped source holds the in-box objects, in the same order, as real indices.
		assertEquals(in, real(d2.getSource()));
		assertEquals(in.size(), d2.getPoints().length);
		assertSame(d.getProjectiveMethod().getClass(), d2.getProjectiveMethod().getClass());
		// a label in the cropped window names the original object
		fx(() -> d2.setLabelVisible(1, true));
		// Text nodes are read on the JavaFX thread.
		List<String> labels = fx(() -> nodes(d2.getStage().getScene().getRoot(), Text.class).stream().map(Text::getText).toList());
		// The label shows the real index in.get(1), not the display index 1.
		assertTrue(labels.contains("" + in.get(1)), labels + " holds " + in.get(1));
		fx(() -> d2.setLabelVisible(1, false));

		// a crop of the cropped view keeps the original objects (display indices turned back)
		d.selectAll(false);
		d2.setSelected(1, true);
		d2.setSelected(2, true);
		d2.setSelected(3, true);
		// r1 and r2 are the objects behind display rows 1 and 2 of the cropped window.
		int r1 = d2.getSource().getRealIndex(1), r2 = d2.getSource().getRealIndex(2);
		// the selection made in the cropped window is the same objects in the first one
		assertTrue(CentralSelection.getSingleton().isSelected(r1) && d.isSelected(r1) && d.isSelected(r2));
		// Three objects are selected in d, although d2 was the window clicked, because the
		// selection is shared.
		assertEquals(3, d.countSelected());
		clickKey(box[0], "tpgcrop_new");
		// The new box is read from d2, the window newWindow last focused.
		List<Integer> in2 = d2.inCropIndices();
		assertTrue(in2.contains(1) && in2.contains(2) && in2.contains(3));
		clickKey(box[0], "tpgcrop_crop");
		// nv + 1, because d2 already added one view.
		DisplayJFXExplorer d3 = newWindow(nv + 1);
		List<Integer> expected = new ArrayList<>();
		// Each crop index of d2 is mapped back through d2's source, so d3 must hold original
		// objects, not d2's display rows.
		for (int i : in2) expected.add(d2.getSource().getRealIndex(i));
		assertEquals(expected, real(d3.getSource()));
		// Leaves no selection behind for the other test.
		d2.selectAll(false);
	}

	@Test
	public void samplingMakesANewSourceAtTheRate() throws Exception {
		fx(() -> d.getStage().requestFocus());
		// Makes d active so the sampled source's parent is d's source.
		ViewManager.getSingleton().setActiveView(d);
		Source parent = ViewManager.getSingleton().getActiveSource();
		// The new source is expected at index nbSrc.
		int nbSrc = DataManager.getSingleton().getNbSources();
		click(item("tools", "sampling"));
		JDialog[] dlg = new JDialog[1];
		// Polls up to 100 times, 50 ms apart, for a showing dialog whose title is the sampling
		// title.
		for (int i = 0; i < 100 && dlg[0] == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Messages.getString("samp_title").equals(((JDialog) w).getTitle()))
					dlg[0] = (JDialog) w;
		}
		assertTrue(dlg[0] != null, "sampling dialog shown");
		SwingUtilities.invokeAndWait(() -> {
			// The second text field takes the rate; then the OK button is clicked on the Swing
			// thread.
			all(dlg[0].getContentPane(), JTextField.class).get(1).setText("40");
			for (AbstractButton b : all(dlg[0].getContentPane(), AbstractButton.class))
				if (Messages.getString("ok").equals(b.getText())) b.doClick();
		});
		assertTrue(!dlg[0].isVisible());
		assertEquals(nbSrc + 1, DataManager.getSingleton().getNbSources());
		Source s = DataManager.getSingleton().getSource(nbSrc);
		assertSame(parent, s.getParent());
		// 30 * 40 / 100 = 12 objects.
		assertEquals(N * 40 / 100, s.getNbObjects());
		List<Integer> r = real(s);
		// The sampled real indices have no duplicates and all lie within 0 to N-1.
		assertEquals(r.size(), r.stream().distinct().count());
		assertTrue(r.stream().allMatch(i -> i >= 0 && i < N));
		assertSame(s, ViewManager.getSingleton().getActiveSource());
		// the new source is a node of the view explorer, under its parent
		boolean[] inTree = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			// Shows the panel holding the view explorer, then walks every JTree depth first for a
			// node holding s whose parent holds parent.
			lateral.setACPTPG();
			for (javax.swing.JTree tree : all(lateral.getContentPane(), javax.swing.JTree.class)) {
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
