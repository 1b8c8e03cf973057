package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSlider;
import javax.swing.JOptionPane;

import javafx.scene.shape.Box;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.compute.compute.projection.WeightedProjection;
import explorer.data.ViewManager;
import explorer.windows.w2D.icview.ICVDimensionsTravel;

/**
 * Tools > dimensions travel on a PCA window: a slider gives a new weight, "draw lines" shows one
 * path per moving object and takes them away again, the draw button moves the objects.
 */
public class DimensionTravelToolTest {

	@Test
	public void slidersMoveObjectsAndLinesShowPaths(@TempDir Path dir) throws Exception {
		open(write(dir, "av.txt", IMAGE_NAMES));
		menu("tools", "dimensions_travel");
		waitFor(() -> !all(lateral, ICVDimensionsTravel.class).isEmpty(), 10000, "dimensions travel panel");
		ICVDimensionsTravel[] view = new ICVDimensionsTravel[1];
		edt(() -> view[0] = all(lateral, ICVDimensionsTravel.class).get(0));
		List<JSlider> sliders = all(view[0], JSlider.class);
		// one row of three sliders (X1..X3) per dimension, set from the axes shown (0, 1, 2)
		assertEquals(12, sliders.size());
		assertEquals(100, sliders.get(0).getValue());
		assertEquals(100, sliders.get(4).getValue());
		assertEquals(0, sliders.get(9).getValue());

		float[][] before = display.getPoints().clone();
		int boxes = count(Box.class);
		JCheckBox lines = all(view[0], JCheckBox.class).get(0);
		edt(() -> {
			sliders.get(9).setValue(50); // dimension 4 on X1
			press(lines, 0);
		});
		fx();
		assertTrue(lines.isSelected());
		int paths = count(Box.class) - boxes;

		edt(() -> press(all(view[0], JButton.class).get(0), 0));
		fx();
		assertTrue(display.getProjection() instanceof WeightedProjection);
		assertArrayEquals(new float[] { 1, 0, 0, 0.5f }, ((WeightedProjection) display.getProjection()).getWeights()[0]);
		// only X1 changes; each object that moves had its path drawn
		int moved = 0;
		for (int i = 0; i < before.length; i++) {
			if (before[i][0] != display.getPoints()[i][0]) moved++;
			assertEquals(before[i][1], display.getPoints()[i][1], 1e-4);
		}
		assertTrue(moved > 4);
		assertEquals(moved, paths);

		edt(() -> press(lines, 0));
		fx();
		assertEquals(boxes, count(Box.class), "lines taken away");

		// two attributes: the window has no third axis, and that row of sliders stays at 0
		click(item("files", "load_file_new"));
		answer(JOptionPane.YES_OPTION);
		chooseFile(write(dir, "av2.txt", "4\n2\nx y Class\n1 2 a\n2 1 a\n3 5 b\n4 4 b\n"));
		waitFor(() -> ViewManager.getSingleton().getActiveView() != display, 30000, "window of two attributes");
		menu("tools", "dimensions_travel");
		Predicate<ICVDimensionsTravel> twoRows = v -> all(v, JSlider.class).size() == 6;
		waitFor(() -> find(lateral, ICVDimensionsTravel.class, twoRows) != null, 10000, "dimensions travel panel of two attributes");
		List<JSlider> sliders2 = edt(() -> all(find(lateral, ICVDimensionsTravel.class, twoRows), JSlider.class));
		assertEquals(100, sliders2.get(0).getValue());
		assertEquals(0, sliders2.get(2).getValue());
		assertEquals(0, sliders2.get(5).getValue());
	}
}
