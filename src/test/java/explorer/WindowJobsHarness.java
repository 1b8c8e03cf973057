package explorer;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.data.ViewManager;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.Lateral;
import javafx.application.Platform;

/** Starts the program as its main does, on a small attribute/value file, and waits for its 3D window. */
public final class WindowJobsHarness {

	public static File dir;

	public static File writeData(int n) throws Exception {
		dir = Files.createTempDirectory("i6a").toFile();
		StringBuilder sb = new StringBuilder(n + "\n4\na b c d Class img\n");
		java.util.Random r = new java.util.Random(1);
		for (int i = 0; i < n; i++) {
			int c = i % 3;
			for (int j = 0; j < 4; j++) sb.append(String.format(java.util.Locale.ROOT, "%.3f ", c * 3 + r.nextGaussian()));
			sb.append("c" + c + " img" + i + ".png\n");
		}
		File f = new File(dir, "data.txt");
		Files.writeString(f.toPath(), sb.toString());
		return f;
	}

	public static Lateral start(File f) throws Exception {
		Thread main = new Thread(() -> Explorer3D.main(new String[] { f.getAbsolutePath(), "attrval" }));
		main.setDaemon(true);
		main.start();
		for (int i = 0; i < 300; i++) {
			Thread.sleep(100);
			List<GView> v = new ArrayList<>(ViewManager.getSingleton().getGviews());
			if (!v.isEmpty() && ((DisplayJFXExplorer) v.get(0)).getStage() != null
					&& ((DisplayJFXExplorer) v.get(0)).getStage().isShowing()) {
				fx(() -> {});
				for (Frame fr : Frame.getFrames())
					if (fr instanceof Lateral) return (Lateral) fr;
			}
		}
		throw new AssertionError("no 3D window");
	}

	public static void fx(Runnable r) throws Exception {
		CountDownLatch l = new CountDownLatch(1);
		Throwable[] t = new Throwable[1];
		Platform.runLater(() -> {
			try { r.run(); } catch (Throwable e) { t[0] = e; } finally { l.countDown(); }
		});
		if (!l.await(20, TimeUnit.SECONDS)) throw new AssertionError("FX timeout");
		if (t[0] != null) throw new AssertionError(t[0]);
	}
}
