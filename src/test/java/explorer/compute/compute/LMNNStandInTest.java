package explorer.compute.compute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.batch.lmnn.TestLMNN;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;
import explorer.windows.w2D.utils.Lateral;

/**
 * LMNN writes its data files in LMNNTest/, runs "matlab" (the stand-in of stubs/, which must be on
 * the PATH) and reads back its six numbers; the batch test turns them into rates.
 */
public class LMNNStandInTest {

	@Test
	public void ratesComeFromTheFilesLmnnWrote(@TempDir Path dir) throws Exception {
		boolean onPath = false;
		for (String d : System.getenv("PATH").split(File.pathSeparator))
			onPath |= Files.isExecutable(Path.of(d, "matlab"));
		assumeTrue(onPath, "stubs/ is not on the PATH");

		// Two groups far apart; object 9 lies in the second but is labelled "a".
		StringBuilder sb = new StringBuilder("12\n2\nx y classe\n");
		for (int i = 0; i < 12; i++)
			sb.append(i < 6 ? 0.1 * i : 10 + 0.1 * i).append(" 0 ").append(i < 6 || i == 9 ? "a" : "b").append('\n');
		Path data = dir.resolve("two.txt");
		Files.writeString(data, sb);
		SwingUtilities.invokeAndWait(() -> new Lateral(Common.getSingleton()));
		SourceAttrVal src = DataManager.getSingleton().createSourceAttrVal(data.toUri().toURL());
		DataManager.getSingleton().getParams().setClassCol(0);
		Files.createDirectories(Path.of("LMNNTest"));

		int[] cross = new int[12];
		for (int i = 0; i < 12; i++)
			cross[i] = i % 3; // fold 0, the test set: objects 0, 3, 6 and 9
		CentralResult res = new TestLMNN(src).run(cross, 0, false, 1);

		ResultDisplay rd = new ResultDisplay(res, System.out, 0);
		assertEquals(75f, rd.getMoyenne("LMNN Euclidean, knn1", "TauxTesting"), 1e-3); // 9 is misclassified
		assertEquals(100f, rd.getMoyenne("LMNN Euclidean, knn1", "TauxTraining"), 1e-3);
		assertEquals(75f, rd.getMoyenne("LMNN Malhalanobis, knn1", "TauxTesting"), 1e-3);
		assertEquals(100f, rd.getMoyenne("LMNN Malhalanobis, knn1", "TauxTraining"), 1e-3);
		assertEquals(75f, rd.getMoyenne("Energy classification, knn1", "TauxError"), 1e-3);
		assertTrue(rd.getMoyenne("LMNN Training, knn1", "Time") > 0);
		assertFalse(Files.exists(Path.of("LMNNTest", "XTestLMNN.m")), "data files removed after the run");
	}
}
