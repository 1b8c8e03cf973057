/*
 * Round-trips the singleton OptionsExplorer through save and load on temporary files, and checks
 * that a saved label size and default colour reach a window opened with those options. Because the
 * options object is a singleton shared by the tests, each test sets every value it checks before
 * saving, and a load replaces all of them. The second test deletes ./.options afterwards, so later
 * tests start without those options.
 */
package explorer.data;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JSlider;

import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Sphere;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renroza.display3D.javafx.XForm;

/**
 * The options file: one JSON object a line, every option saved and read back; a key missing from
 * a line takes its default.
 */
public class OptionsExplorerTest {

	@Test
	public void saveThenLoadGivesBackEveryOption(@TempDir Path dir) throws Exception {
		OptionsExplorer opt = OptionsExplorer.getSingleton();
		// Every option is set before saving so the reload below can check each one.
		opt.setInitialRotation(true);
		opt.setDefaultColor(Color.GREEN);
		opt.setStandAloneFigures(false);
		opt.setRemoteView(true);
		opt.setHistorySize(3);
		opt.setLoadAndShow(false);
		opt.setCropInNewWindow(true);
		opt.setShowAttributesDialog(true);
		opt.setLabelSize(2);
		opt.setShowFigureOnMouseOver(false);
		opt.setStereo(true);
		opt.setDynamicObjectSize(false);
		opt.setObjectSize(1.5f);
		opt.setMultiSource(false);
		opt.setListenToPort(true);
		opt.setPortNumber(50001);
		opt.setLegendDisplayed(false);
		String file = dir.resolve("options").toString();
		opt.save(file);

		// "{}" has no keys, so every option falls back to its default: no initial rotation, object
		// size 1, multi source on.
		Files.writeString(dir.resolve("empty"), "{}\n");
		opt.load(dir.resolve("empty").toString());
		assertFalse(opt.isInitialRotation());
		assertEquals(1f, opt.getObjectSize());
		assertTrue(opt.isMultiSource());

		// Loading the file right after the defaults shows the values come from the file and not
		// from state left in the singleton.
		opt.load(file);
		assertTrue(opt.isInitialRotation());
		assertEquals(Color.GREEN, opt.getDefaultColor());
		assertFalse(opt.isStandAloneFigures());
		assertTrue(opt.isRemoteView());
		assertEquals(3, opt.getHistorySize());
		assertFalse(opt.isLoadAndShow());
		assertTrue(opt.isCropInNewWindow());
		assertTrue(opt.isShowAttributesDialog());
		assertEquals(2, opt.getLabelSize());
		assertFalse(opt.isShowFigureOnMouseOver());
		assertTrue(opt.isStereo());
		assertFalse(opt.isDynamicObjectSize());
		assertEquals(1.5f, opt.getObjectSize());
		assertFalse(opt.isMultiSource());
		assertTrue(opt.isListenToPort());
		assertEquals(50001, opt.getPortNumber());
		assertFalse(opt.isLegendDisplayed());

		// a later line wins, and what it lacks goes back to the default
		Files.writeString(dir.resolve("two"), "{\"stereo\":true,\"port\":7}\n{\"port\":8}\n");
		// stereo appears only in the first line, so the second line resets it to false; port is 7
		// after the first line and 8 after the second.
		opt.load(dir.resolve("two").toString());
		assertFalse(opt.isStereo());
		assertEquals(8, opt.getPortNumber());
	}

	@Test
	public void labelSizeAndDefaultColourSavedComeBackAtStart(@TempDir Path dir) throws Exception {
		OptionsExplorer opt = OptionsExplorer.getSingleton();
		opt.setLabelSize(2);
		opt.setDefaultColor(Color.RED);
		opt.save(dir.resolve("options").toString());
		try {
			// The saved text, trimmed, is passed as the options of the window opened on the data.
			open(write(dir, "av.txt", IMAGE_NAMES), Files.readString(dir.resolve("options")).trim());
			// The first slider of the options panel holds the label size.
			assertEquals(2, all(Common.getSingleton().getOptionsPanel().getContentPane(), JSlider.class).get(0).getValue());
			// Labels are turned on so their Text nodes are in the scene to count.
			fx(() -> display.setLabelsVisible(true));
			int scaled = 0, red = 0;
			for (Text t : shown(Text.class))
				if (t.getParent().getParent() instanceof XForm && ((XForm) t.getParent().getParent()).getSx() == 0.5) scaled++;
			for (Sphere s : shown(Sphere.class))
				if (javafx.scene.paint.Color.RED.equals(((PhongMaterial) s.getMaterial()).getDiffuseColor())) red++;
			assertEquals(8, scaled, "the 8 labels at half size");
			assertEquals(8, red, "the 8 objects in the saved colour");
		} finally {
			// Deleted even when an assertion fails, so no other test starts with these options.
			Files.deleteIfExists(Path.of(".options"));
		}
	}
}
