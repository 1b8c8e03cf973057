package explorer.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;

/**
 * `Explorer3D <file>` (classification batch mode): writes the 40 cross-validation files, prints a
 * recognition rate for each method and dimension, and exits. Run as the program is started, in a
 * JVM of its own since it ends with System.exit.
 */
public class ClassificationBatchTest {

	@TempDir
	Path dir;

	@org.junit.jupiter.api.Test
	public void batchWritesFoldFilesAndPrintsRates() throws Exception {
		StringBuilder sb = new StringBuilder("8\n1\nx Class\n");
		for (int i = 0; i < 8; i++)
			sb.append(i < 4 ? i * 0.1f : 5 + i * 0.1f).append(" ").append(i < 4 ? "a" : "b").append("\n");
		// the data lies in the working directory, named relative to it
		Files.writeString(dir.resolve("iris.txt"), sb.toString());
		File log = dir.resolve("out.log").toFile();
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dprism.forceGPU=true", "-cp", System.getProperty("java.class.path"), "explorer.Explorer3D", "iris.txt")
				.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(p.waitFor(150, TimeUnit.SECONDS), "batch ended");
		assertEquals(0, p.exitValue());

		for (int k = 1; k <= 40; k++) {
			String fold = dir.resolve("iris.txt.CV_" + k).toString();
			List<String> lines = Files.readAllLines(Path.of(fold));
			assertEquals(8, lines.size());
			int[] read = Test.loadGen(8, fold);
			for (int i = 0; i < 8; i++) assertEquals(Integer.parseInt(lines.get(i)), read[i]);
		}
		String out = Files.readString(log.toPath());
		assertFalse(out.contains("NaN"), "no NaN rate");
		assertFalse(out.contains("exception!"), "no failed run");
		// nearest neighbour rates: "<dim> 0 <rate> -<method> 0", for PCA, ARDp and kNN-PCA
		Set<String> methods = new TreeSet<>();
		Matcher m = Pattern.compile("(?m)^1 0 (\\d+\\.\\d+) -(\\d) 0$").matcher(out);
		while (m.find()) {
			// two well separated classes: each method finds the nearest neighbour's class
			assertEquals(100f, Float.parseFloat(m.group(1)), out);
			methods.add(m.group(2));
		}
		assertEquals(Set.of("1", "3", "5"), methods);
	}
}
