/*
 * Drives the images explorer end to end. Eight small PNGs are written next to a data file, and the
 * tool is opened from the menu. With k set to 3, one image is chosen, and a click on a neighbour
 * adds a constraint from which positions are recomputed. A shift-click then shows an image at full
 * size in the zoom window. Swing actions run through edt, and fx is awaited before the 3D scene is
 * counted or read. Closing must restore all eight objects and the lateral panel.
 */
package explorer.windows.w2D.utils;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import javafx.scene.shape.Sphere;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renroza.international.Messages;

/**
 * Tools > images explorer, with the image file names of the data and the images beside the data
 * file: an image with its nearest neighbours, a constraint from a neighbour, the positions
 * computed, the zoom window.
 */
public class SubsetExplorerTest {

	/**
	 * Returns the n-th button, in container order, whose text equals the localized string for key.
	 * If fewer than n+1 match, the list access throws, so the test fails at once.
	 */
	private static JButton button(SubsetExplorer se, String key, int n) {
		List<JButton> res = new ArrayList<>();
		for (JButton b : all(se.getContentPane(), JButton.class))
			if (Messages.getString(key).equals(b.getText())) res.add(b);
		return res.get(n);
	}

	@Test
	public void imageWithNeighboursConstraintAndZoom(@TempDir Path dir) throws Exception {
		for (int i = 0; i < 8; i++) {
			BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
			// The first pixel differs per file, for example i=4 gives 0xffffff*4/8 = 0x7fffff, so
			// no two images are identical.
			img.setRGB(0, 0, 0xffffff * i / 8);
			ImageIO.write(img, "png", dir.resolve("p" + i + ".png").toFile());
		}
		open(write(dir, "av.txt", IMAGE_NAMES));
		// The sphere count minus the eight data objects is the baseline for every later count.
		int axes = count(Sphere.class) - 8;

		menu("tools", "fromimages");
		SubsetExplorer se = windows(SubsetExplorer.class).get(0);
		fx();
		assertEquals(axes, count(Sphere.class), "objects hidden until chosen");

		// k = 3, then p2.png chosen in the list
		edt(() -> {
			// The second text field holds k. The indices here and the validate button indices
			// depend on the panel's component order.
			all(se.getContentPane(), JTextField.class).get(1).setText("3");
			press(button(se, "validate", 2), 0);
			all(se.getContentPane(), JComboBox.class).get(0).setSelectedItem("p2.png");
			press(button(se, "validate", 0), 0);
		});
		fx();
		List<ImageAndNeighborsPanel> rows = all(se.getContentPane(), ImageAndNeighborsPanel.class);
		assertEquals(1, rows.size());
		List<DragableImagePanel> images = all(rows.get(0), DragableImagePanel.class);
		assertEquals(4, images.size(), "the image and its 3 nearest neighbours");
		assertEquals("p2.png", images.get(0).getFileName());
		assertEquals(axes + 4, count(Sphere.class), "only they are shown");

		// a click on the second neighbour's image: it is to be nearer than the first
		String first = images.get(1).getFileName().substring(1, 2), second = images.get(2).getFileName().substring(1, 2);
		float[][] before = display.getPoints();
		edt(() -> press(images.get(2).getComponent(0), 0));
		JLabel answer = (JLabel) images.get(2).getParent().getComponent(1);
		// The clicked neighbour is recorded as nearer than the first one, giving for example "1 <
		// 3 > ".
		assertEquals(first + " < " + second + " > ", answer.getText());
		edt(() -> press(button(se, "subset_proj", 0), 0));
		fx();
		// The projection must change at least one coordinate.
		assertFalse(Arrays.deepEquals(before, display.getPoints()), "positions computed");

		// zoom: the window shows, at full size, the image shift-clicked
		edt(() -> press(all(se.getContentPane(), JCheckBox.class).get(0), 0));
		ImgComparator zoom = windows(ImgComparator.class).get(0);
		edt(() -> press(images.get(0).getComponent(0), InputEvent.SHIFT_DOWN_MASK));
		// The icon may be set after the click returns, so poll for up to 10000 ms for an ImageIcon
		// that is 20 wide, the width of the written images.
		waitFor(() -> all(zoom.getContentPane(), JLabel.class).get(0).getIcon() instanceof ImageIcon
				&& ((ImageIcon) all(zoom.getContentPane(), JLabel.class).get(0).getIcon()).getIconWidth() == 20, 10000, "zoomed image");
		JLabel big = all(zoom.getContentPane(), JLabel.class).get(0);
		assertEquals(20, ((ImageIcon) big.getIcon()).getIconWidth());

		edt(() -> press(button(se, "close", 0), 0));
		fx();
		assertFalse(se.isVisible());
		assertFalse(zoom.isVisible());
		// Closing shows all eight objects again.
		assertEquals(axes + 8, count(Sphere.class));
		assertTrue(lateral.isVisible());
	}
}
