package explorer.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.DataManager;
import explorer.data.SourceAttrVal;
import parameters.Parameters;

/**
 * The batch start loads a data file and Test.testclassic writes the cross-validated kNN rates,
 * first computed here, then through the RMI server (ServeurTest) on a registry on this machine.
 */
public class BatchTest {

	/** Test rates printed as "... :RATE +/- DEV  ( APPRATE +/- DEV )" or "...)RATE +/- DEV". */
	private static List<Float> rates(Path results) throws Exception {
		List<Float> r = new ArrayList<>();
		Matcher m = Pattern.compile("(?:LDA|réduite|\\)) ?:? *(-?[0-9.]+|NaN) \\+/-").matcher(Files.readString(results));
		while (m.find())
			r.add(Float.parseFloat(m.group(1)));
		return r;
	}

	@Test
	public void testclassicWritesRatesLocallyAndThroughTheRmiServer(@TempDir Path dir) throws Exception {
		// three overlapping classes of 15 objects, 3 attributes
		StringBuilder sb = new StringBuilder("45\n3\nx y z classe\n");
		Random rnd = new Random(5);
		for (int i = 0; i < 45; i++)
			sb.append(String.format(Locale.ROOT, "%.3f %.3f %.3f c%d%n", (i / 15) * 2 + rnd.nextGaussian(),
					(i / 15 == 1 ? 2 : 0) + rnd.nextGaussian(), rnd.nextGaussian(), i / 15));
		Path data = dir.resolve("blobs.txt");
		Files.writeString(data, sb);
		// The security manager that testclassic installs reads the shipped policy; the test runner's
		// own jars (in the Maven repository) get all permissions to report the results.
		Path repo = Path.of(Test.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		while (!repo.getFileName().toString().equals("repository"))
			repo = repo.getParent();
		Path policy = dir.resolve("test.policy");
		Files.writeString(policy, Files.readString(Path.of("..", "rmi.policy")) + "grant codeBase \""
				+ repo.toUri() + "-\" { permission java.security.AllPermission; };\n");
		System.setProperty("java.security.policy", policy.toString());

		// One boosting round each, to keep the run short.
		Path local = dir.resolve("local.properties");
		Files.writeString(local, "KnnBrut = 1 3\nKnnRed = 1\nKnnLDA = 1\nKnnARDp = 1\nARDpSigmaMin = 1\nARDpdiff = 0\n"
				+ "KnnKNN = 1\nKNNMin = 1\nKNNdiff = 0\nKnnARDpBoost = 1\nARDpBoostSigmaMin = 1\nARDpBoostdiff = 0\n"
				+ "tArdpBoost = 1\nKnnKNNBoost = 1\nKNNBoostMin = 1\nKNNBoostdiff = 0\ntKNNBoost = 1\n");
		Path out = dir.resolve("local.txt");
		Batch.run(new String[] {"classic", data.toString(), out.toString(), local.toString(), "3", "1"});
		List<Float> r = rates(out);
		assertEquals(8, r.size(), Files.readString(out)); // ACP k=1, k=3, reduced ACP, LDA, ARDp, kNN-ACP, boosted
		for (float f : r)
			assertTrue(f > 40 && f <= 100, Files.readString(out)); // above chance (33)

		// Through the server: the same settings with a host set for each method.
		Registry reg = LocateRegistry.createRegistry(1099);
		try {
			ServeurTest.main(new String[0]);
			assertEquals(12, reg.list().length);
			Path remote = dir.resolve("remote.properties");
			Files.writeString(remote, Files.readString(local) + "HostACP = localhost\nHostLDA = localhost\n"
					+ "HostARDp = localhost\nHostKNN = localhost\nHostARDpBoost = localhost\nHostKNNBoost = localhost\n");
			Path outr = dir.resolve("remote.txt");
			SourceAttrVal src = (SourceAttrVal) DataManager.getSingleton().getSource(0);
			int[] classe = DataManager.getSingleton().getCompAttr().getClassIndices();
			explorer.batch.Test.testclassic(45, src, classe, outr.toString(), "blobs.txt", 3, 1, new Parameters(remote.toString()));
			List<Float> rr = rates(outr);
			assertEquals(8, rr.size(), Files.readString(outr));
			for (float f : rr)
				assertTrue(f > 40 && f <= 100, Files.readString(outr));
		} finally {
			java.rmi.server.UnicastRemoteObject.unexportObject(reg, true);
		}
	}
}
