package explorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import explorer.data.Common;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import javafx.application.Platform;

/**
 * Starts the program as its command line does (Explorer3D.main with a file and its type) on a
 * small attribute/value file with a Class column, and finds its panels and windows.
 */
public class LoadedProgram {

	/** Two well separated classes of four objects, three attributes, a numeric score. */
	public static final String ATTRVAL = "8\n3\nx y z Class score.N\n"
			+ "1 2 0.5 A 1\n2 1 0.3 A 2\n1.5 1.8 0.1 A 3\n1.2 1.1 0.9 A 4\n"
			+ "6 7 2 B 5\n7 6 2.5 B 6\n6.5 6.2 1.7 B 7\n7.2 7.1 2.2 B 8\n";

	private static DisplayExplorer first;

	/** Starts the program once per JVM and returns the 3D window its start opened. */
	public static synchronized DisplayExplorer start() throws Exception {
		if (first != null)
			return first;
		File dir = Files.createTempDirectory("prog").toFile();
		File f = new File(dir, "data.txt");
		Files.writeString(f.toPath(), ATTRVAL);
		Thread main = new Thread(() -> Explorer3D.main(new String[] { f.getAbsolutePath(), "attrval" }));
		main.setDaemon(true);
		main.start();
		for (int i = 0; i < 300 && first == null; i++) {
			Thread.sleep(100);
			if (Common.getSingleton() != null && ViewManager.getSingleton().getActiveView() instanceof DisplayExplorer)
				first = (DisplayExplorer) ViewManager.getSingleton().getActiveView();
		}
		if (first == null)
			throw new IllegalStateException("no 3D window");
		Thread.sleep(1500);
		fx(() -> null);
		return first;
	}

	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try { r.set(c.call()); } catch (Exception ex) { e.set(ex); }
		});
		if (e.get() != null) throw e.get();
		return r.get();
	}

	public static <T> T fx(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		CountDownLatch l = new CountDownLatch(1);
		Platform.runLater(() -> {
			try { r.set(c.call()); } catch (Exception ex) { e.set(ex); }
			l.countDown();
		});
		l.await();
		if (e.get() != null) throw e.get();
		return r.get();
	}

	/** The first component of that type under the main window whose test passes. */
	public static <T extends Component> T find(Class<T> type, Predicate<T> p) {
		for (Frame f : Frame.getFrames()) {
			T t = find(f, type, p);
			if (t != null) return t;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> p) {
		if (type.isInstance(c) && p.test((T) c))
			return (T) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type, p);
				if (t != null) return t;
			}
		return null;
	}

	/** Shown windows of that type. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> List<T> windows(Class<T> type) {
		List<T> l = new ArrayList<>();
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				l.add((T) w);
		return l;
	}
}
