package explorer.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options file: one JSON object a line, every option saved and read back; a key missing from
 * a line takes its default.
 */
public class OptionsExplorerTest {

	@Test
	public void saveThenLoadGivesBackEveryOption(@TempDir Path dir) throws Exception {
		OptionsExplorer opt = OptionsExplorer.getSingleton();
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

		Files.writeString(dir.resolve("empty"), "{}\n");
		opt.load(dir.resolve("empty").toString());
		assertFalse(opt.isInitialRotation());
		assertEquals(1f, opt.getObjectSize());
		assertTrue(opt.isMultiSource());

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
		opt.load(dir.resolve("two").toString());
		assertFalse(opt.isStereo());
		assertEquals(8, opt.getPortNumber());
	}
}
