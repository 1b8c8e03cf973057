package parameters;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch settings file: arrays come back count first, a missing key means "not tested" (or,
 * for a host, "run locally").
 */
public class ParametersTest {

	@Test
	public void arraysAreCountPrefixedAndMissingKeysAreNull(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("batch.properties");
		Files.writeString(f, "KnnBrut = 1 3 5\nARDpdiff = 0\nKNNdiff = 0.5, 1\ntKNNBoost = 2\nHostLMNN = localhost\n");
		Parameters p = new Parameters(f.toString());
		assertArrayEquals(new int[] {3, 1, 3, 5}, p.getKnnBrut());
		assertArrayEquals(new int[] {1, 2}, p.gettKNNBoost());
		assertArrayEquals(new float[] {1, 0}, p.getARDpdiff()); // {1, 0}: the diff variant is skipped
		assertArrayEquals(new float[] {2, 0.5f, 1}, p.getKNNdiff());
		assertEquals("localhost", p.getHostLMNN());
		assertNull(p.getHostACP());
		assertNull(p.getKnnLDA());
		assertNull(p.getKNNBoostdiff());
	}
}
