package explorer.windows.w2D.utils;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSlider;

import javafx.application.Platform;
import javafx.scene.SubScene;
import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.Sphere;
import javafx.scene.text.Text;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.Common;
import explorer.data.OptionsExplorer;
import explorer.data.ViewManager;
import renroza.display3D.javafx.XForm;

/**
 * Tools > options: each setting changed in the dialog acts on the 3D windows and is saved in
 * ./.options.
 */
public class OptionsDialogTest {

	/** Camera orbit angles (x, y) of each 3D window, from its camera's transform chain. */
	private static double[][] cameraAngles() throws Exception {
		List<SubScene> scenes = shown(SubScene.class);
		double[][] res = new double[scenes.size()][];
		for (int i = 0; i < res.length; i++) {
			XForm orbit = (XForm) scenes.get(i).getCamera().getParent().getParent().getParent();
			res[i] = new double[] { orbit.rx.getAngle(), orbit.ry.getAngle() };
		}
		return res;
	}

	/** The options changed here must not reach the next test's start. */
	@AfterEach
	public void dropOptionsFile() throws Exception {
		Files.deleteIfExists(Path.of(".options"));
	}

	@Test
	public void eachOptionTakesEffectAndIsSaved(@TempDir Path dir) throws Exception {
		open(write(dir, "av.txt", IMAGE_NAMES));
		// option off by default: the first window starts turned
		assertEquals(-20, cameraAngles()[0][0]);
		assertEquals(30, cameraAngles()[0][1]);

		click(item("tools", "options_title"));
		OptionsDialog dialog = Common.getSingleton().getOptionsPanel();
		for (int i = 0; i < 50 && !dialog.isShowing(); i++) Thread.sleep(100);
		List<JCheckBox> boxes = all(dialog.getContentPane(), JCheckBox.class);
		JSlider labelSize = all(dialog.getContentPane(), JSlider.class).get(0);

		// label size: 2 on the 1..5 scale is half the text's size
		Platform.runLater(() -> display.setLabelsVisible(true));
		edt(() -> labelSize.setValue(2));
		fx();
		int scaled = 0;
		for (Text t : shown(Text.class))
			if (t.getParent().getParent() instanceof XForm && ((XForm) t.getParent().getParent()).getSx() == 0.5) scaled++;
		assertEquals(8, scaled);

		// original axes: one named arrow per attribute, taken away when unticked
		int lines = count(Box.class), texts = count(Text.class);
		edt(() -> boxes.get(1).doClick());
		fx();
		assertEquals(lines + 4, count(Box.class));
		assertEquals(texts + 4, count(Text.class));
		edt(() -> boxes.get(1).doClick());
		fx();
		assertEquals(lines, count(Box.class));

		// initial rotation asked to be (0, 0, 0), and remote view: a new window still opens
		edt(() -> {
			boxes.get(0).doClick();
			boxes.get(5).doClick();
			Common.getSingleton().getTACP().compute();
		});
		waitFor(() -> ViewManager.getSingleton().getActiveView() != display, 10000, "new window active");
		fx();
		assertNotSame(display, ViewManager.getSingleton().getActiveView());
		double[][] angles = cameraAngles();
		assertEquals(2, angles.length);
		assertEquals(0, angles[1][0]);
		assertEquals(0, angles[1][1]);

		// default colour (as the colour square sets it): objects drawn in it take the new one
		edt(() -> {
			OptionsExplorer.getSingleton().setDefaultColor(java.awt.Color.RED);
			Common.getSingleton().setOptions();
		});
		fx();
		int red = 0;
		for (Sphere s : shown(Sphere.class))
			if (Color.RED.equals(((PhongMaterial) s.getMaterial()).getDiffuseColor())) red++;
		assertEquals(16, red, "the 8 objects of both windows");

		edt(() -> all(dialog.getContentPane(), JButton.class).get(0).doClick());
		JSONObject saved = new JSONObject(Files.readString(Path.of(".options")));
		assertTrue(saved.getBoolean("initialrotation"));
		assertTrue(saved.getBoolean("remoteview"));
		assertEquals(2, saved.getInt("labelsize"));
		assertEquals(java.awt.Color.RED.getRGB(), saved.getInt("defaultcolor"));
	}
}
