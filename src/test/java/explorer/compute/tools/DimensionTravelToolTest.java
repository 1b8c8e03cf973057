package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSlider;

import javafx.scene.shape.Box;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.compute.compute.projection.WeightedProjection;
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
	}
}
