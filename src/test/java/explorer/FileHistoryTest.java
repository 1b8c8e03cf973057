/*
 * Writes a two-entry ./history and starts the program. It then picks the second entry from the
 * File menu and checks two things: that the file loads as a distance matrix, and that its entry
 * moves to the top of the history file. The real history file is saved beforehand and put back
 * after all tests.
 */
package explorer;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.compute.compute.projection.PMMDS;
import explorer.data.DataManager;

/**
 * Files > history: the entries of ./history are offered in the File menu, load with their stored
 * type, and a load puts its entry first.
 */
public class FileHistoryTest {

	@TempDir
	static Path dir;
	static final Path HISTORY = Path.of("history");
	/**
	 * Holds the earlier content of ./history, or null when the file did not exist, in which case
	 * restore deletes it.
	 */
	static byte[] saved;

	@AfterAll
	static void restore() throws Exception {
		if (saved != null) Files.write(HISTORY, saved);
		else Files.deleteIfExists(HISTORY);
	}

	@Test
	public void historyEntryLoadsWithItsTypeAndMovesFirst() throws Exception {
		saved = Files.exists(HISTORY) ? Files.readAllBytes(HISTORY) : null;
		File av = write(dir, "av.txt", attrVal(12));
		File dist = write(dir, "dist.txt", distances(10));
		// Each entry is a path line followed by a type-number line: 0 for the attribute/value file
		// and 10 for the distance file.
		Files.writeString(HISTORY, av.getPath() + "\n0\n" + dist.getPath() + "\n10\n");
		start();

		click(itemWithText("files", dist.getPath() + " (" + DataManager.getSingleton().getTypeValue(10) + ")"));
		assertInstanceOf(PMMDS.class, waitViews(1).getProjectiveMethod());
		assertEquals("10 x 10", status());
		assertEquals(List.of(dist.getPath(), "10", av.getPath(), "0"), Files.readAllLines(HISTORY));
	}
}
