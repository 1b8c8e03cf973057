package explorer.compute.tools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import explorer.Explorer3D;
import explorer.data.ViewManager;
import explorer.windows.w2D.utils.Lateral;

/**
 * Starts the program as its main does, on a small file written to a temp dir, and finds its
 * panels.
 */
public final class ProgramRun {

	public static Lateral lateral;

	/** Attribute/value file: 20 objects, x at 0 or 6 by class, y of large variance, z small. */
	public static File attrValFile() throws Exception {
		StringBuilder sb = new StringBuilder("20\n3\nx y z Class\n");
		java.util.Random r = new java.util.Random(1);
		for (int i = 0; i < 20; i++) {
			boolean a = i < 10;
			sb.append(String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f %s%n",
					(a ? 0 : 6) + r.nextGaussian() * 0.5, r.nextGaussian() * 3, r.nextGaussian() * 0.2, a ? "A" : "B"));
		}
		File f = Files.createTempDirectory("i4a").resolve("av.txt").toFile();
		Files.writeString(f.toPath(), sb.toString());
		return f;
	}

	public static void start(String... args) throws Exception {
		Thread main = new Thread(() -> Explorer3D.main(args));
		main.setDaemon(true);
		main.start();
		for (int i = 0; i < 200 && lateral == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof Lateral && f.isVisible()) lateral = (Lateral) f;
		}
	}

	public static List<?> views() {
		return ViewManager.getSingleton().getGviews();
	}

	/** Waits until the number of 3D views reaches n. */
	public static boolean waitViews(int n) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (views().size() >= n) return true;
			Thread.sleep(50);
		}
		return false;
	}

	public static <T> T onEdt(Callable<T> c) throws Exception {
		AtomicReference<T> res = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try { res.set(c.call()); } catch (Exception e) { ex.set(e); }
		});
		if (ex.get() != null) throw ex.get();
		return res.get();
	}

	public static <T extends Component> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** First component of a type that is showing (visible with visible parents) under root. */
	public static <T extends Component> T findVisible(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (!c.isVisible()) continue;
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T t = findVisible((Container) c, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The showing button with this text under root. */
	public static javax.swing.AbstractButton button(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (!c.isVisible()) continue;
			if (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText()))
				return (javax.swing.AbstractButton) c;
			if (c instanceof Container) {
				javax.swing.AbstractButton t = button((Container) c, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Sends a mouse click to a component, as the panels that listen with mouseClicked need. */
	public static void click(Component c) {
		c.dispatchEvent(new java.awt.event.MouseEvent(c, java.awt.event.MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 2, 2, 1, false, java.awt.event.MouseEvent.BUTTON1));
	}

	/** The kernels panel (the 2D graphs panel is a BiLevelParentView too). */
	public static explorer.windows.w2D.icview.generic.BiLevelParentView kernelsPanel() throws Exception {
		return onEdt(() -> {
			java.util.List<Component> todo = new java.util.ArrayList<>(java.util.List.of(lateral));
			while (!todo.isEmpty()) {
				Component c = todo.remove(0);
				if (c instanceof explorer.windows.w2D.icview.generic.BiLevelParentView
						&& renroza.international.Messages.getString("tpgkernels_title").equals(c.getName()))
					return (explorer.windows.w2D.icview.generic.BiLevelParentView) c;
				if (c instanceof Container) todo.addAll(java.util.List.of(((Container) c).getComponents()));
			}
			return null;
		});
	}
}
