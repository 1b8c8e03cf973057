package explorer.batch;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.DataManager;

/**
 * The interaction batch drivers add constraints to the PCA one round at a time: each round's
 * figures come from the PCA with the constraints applied, not from the first PCA again.
 */
public class InteractionBatchTest {

	@Test
	public void constraintRoundsChangeThePca(@TempDir Path dir) throws Exception {
		Path data = dir.resolve("four.txt");
		Files.writeString(data, fourClasses(200));

		// intertaux: the last line starts with the mean PCA rates after 0, 1, ... 49 constraints
		Path taux = dir.resolve("taux.txt");
		Batch.run(new String[] {"intertaux", data.toString(), taux.toString(), "3"});
		List<String> lines = Files.readAllLines(taux);
		String[] means = Arrays.copyOf(lines.get(lines.size() - 1).trim().split(" +"), 50);
		assertTrue(Arrays.stream(means).distinct().count() > 1, Arrays.toString(means));

		// interaction: the PCA intra-class share in round 0, then after the first constraint
		Path inter = dir.resolve("inter.txt");
		Batch.run(new String[] {"interaction", data.toString(), inter.toString(), "3"});
		String out = Files.readString(inter);
		Matcher m = Pattern.compile("acp - varintra +0 +(\\S+) *\\n1 +(\\S+)").matcher(out);
		assertTrue(m.find(), out);
		assertNotEquals(m.group(1), m.group(2), out);

		// 20 objects give fewer pairs than the 1000 candidates a round looks among
		Path small = dir.resolve("small.txt");
		Files.writeString(small, fourClasses(20));
		DataManager.getSingleton().reset(); // as a new start of the batch program
		Batch.run(new String[] {"interaction", small.toString(), inter.toString(), "3"});
		assertTrue(Pattern.compile("acp - varintra +0 +\\S+ *\\n1 +\\S+").matcher(Files.readString(inter)).find());
	}

	/** Four classes of n/4 objects, each apart from the others along its own attribute. */
	private static String fourClasses(int n) {
		StringBuilder sb = new StringBuilder(n + "\n4\na b c d Class\n");
		Random rnd = new Random(3);
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < 4; j++)
				sb.append(String.format(Locale.ROOT, "%.3f ", (j == i % 4 ? 3 * j : 0) + rnd.nextGaussian()));
			sb.append("c").append(i % 4).append("\n");
		}
		return sb.toString();
	}
}
