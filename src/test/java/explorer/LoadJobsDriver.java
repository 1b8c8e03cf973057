package explorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import explorer.data.ViewManager;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.Lateral;
import renroza.international.Messages;

/**
 * Test driver for the loading jobs: starts the program as Explorer3D.main does and plays the user's
 * part in its menus and dialogs.
 */
public class LoadJobsDriver {

	public static Lateral start(String... args) throws Exception {
		Thread main = new Thread(() -> Explorer3D.main(args));
		main.setDaemon(true);
		main.start();
		AtomicReference<Lateral> found = new AtomicReference<>();
		waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof Lateral && f.isVisible()) found.set((Lateral) f);
			return found.get() != null;
		}, 20000, "main window");
		return found.get();
	}

	public static void waitFor(BooleanSupplier cond, long ms, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				StringBuilder sb = new StringBuilder();
				for (Window w : Window.getWindows())
					if (w.isShowing()) sb.append(" ").append(w.getClass().getSimpleName());
				throw new AssertionError("timeout waiting for " + what + "; windows shown:" + sb);
			}
			Thread.sleep(50);
		}
	}

	/** The item of the File menu with this text (or, with prefix, starting with it). */
	public static JMenuItem fileItem(Lateral l, String text) {
		return fileItem(l, text, false);
	}

	public static JMenuItem fileItem(Lateral l, String text, boolean prefix) {
		JMenu m = l.getJMenuBar().getMenu(0);
		for (int i = 0; i < m.getItemCount(); i++) {
			JMenuItem it = m.getItem(i);
			if (it != null && (prefix ? it.getText().startsWith(text) : it.getText().equals(text))) return it;
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Clicks later on the event thread, since the item may open a modal dialog. */
	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Sends a mouse click, for buttons that listen to mouse clicks instead of actions. */
	public static void mouseClick(JComponent c) {
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> p) {
		List<T> res = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && p.test(type.cast(c))) res.add(type.cast(c));
			if (c instanceof Container) res.addAll(findAll((Container) c, type, p));
		}
		return res;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
		List<T> all = findAll(root, type, p);
		if (all.isEmpty()) throw new AssertionError("no " + type.getSimpleName() + " found");
		return all.get(0);
	}

	public static AbstractButton button(Container root, String text) {
		return find(root, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing());
	}

	/** Waits for a visible dialog that holds a component of the given type. */
	public static <T extends Component> T waitDialogWith(Class<T> type, long ms) throws InterruptedException {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					List<T> l = findAll((Container) w, type, x -> true);
					if (!l.isEmpty()) found.set(l.get(0));
				}
			return found.get() != null;
		}, ms, type.getSimpleName());
		return found.get();
	}

	/** Waits for a visible dialog of the given class. */
	public static <T extends Window> T waitWindow(Class<T> type, long ms) throws InterruptedException {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) found.set(type.cast(w));
			return found.get() != null;
		}, ms, type.getSimpleName());
		return found.get();
	}

	/** Picks the file in the open file chooser and approves it. */
	public static void chooseFile(File f) throws Exception {
		JFileChooser fc = waitDialogWith(JFileChooser.class, 10000);
		SwingUtilities.invokeLater(() -> {
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		waitFor(() -> !fc.isShowing(), 10000, "chooser closed");
	}

	/** Answers the open option pane with the given value and returns its message. */
	public static String answer(Object value) throws Exception {
		JOptionPane op = waitDialogWith(JOptionPane.class, 10000);
		String msg = String.valueOf(op.getMessage());
		SwingUtilities.invokeLater(() -> op.setValue(value));
		waitFor(() -> !op.isShowing(), 10000, "option pane closed");
		return msg;
	}

	/** True when no option pane shows up within the given time. */
	public static boolean noOptionPane(long ms) throws InterruptedException {
		try {
			waitDialogWith(JOptionPane.class, ms);
			return false;
		} catch (AssertionError e) {
			return true;
		}
	}

	/** Waits until the program shows the given number of 3D views and returns the last one. */
	public static GView waitViews(int n) throws InterruptedException {
		waitFor(() -> ViewManager.getSingleton().getGviews().size() == n, 20000, n + " 3D views");
		List<GView> l = ViewManager.getSingleton().getGviews();
		return l.get(l.size() - 1);
	}

	/** The size the status line shows, e.g. "12 x 5". */
	public static String status(Lateral l) {
		String prefix = Messages.getString("common_size") + ": ";
		for (JLabel lab : findAll(l.getContentPane(), JLabel.class, x -> x.getText() != null))
			if (lab.getText().startsWith(prefix)) return lab.getText().substring(prefix.length());
		return null;
	}

	/** True when the side panel shows the view registered under this title (its perspective). */
	@SuppressWarnings("unchecked")
	public static boolean shows(Lateral l, String icvTitle) throws Exception {
		Field f = Lateral.class.getDeclaredField("icviews");
		f.setAccessible(true);
		Component c = ((Map<String, Component>) f.get(l)).get(icvTitle);
		return c != null && c.isShowing();
	}

	public static File write(Path dir, String name, String content) throws Exception {
		Path p = dir.resolve(name);
		Files.writeString(p, content);
		return p.toFile();
	}

	/** Attribute/value data: n objects, 4 attributes and a complementary Class column. */
	public static String attrVal(int n) {
		StringBuilder sb = new StringBuilder(n + "\n4\nx y z w Class\n");
		for (int i = 0; i < n; i++) {
			int o = i < n / 2 ? 0 : 3;
			sb.append((o + (i * 7 % 5) * 0.3f) + " " + (o + (i * 3 % 4) * 0.4f) + " " + (i % 3 * 0.5f) + " "
					+ (o + i % 2 * 0.7f) + " " + (i < n / 2 ? "a" : "b") + "\n");
		}
		return sb.toString();
	}

	/** Triangular distance matrix of n points on a helix. */
	public static String distances(int n) {
		StringBuilder sb = new StringBuilder(n + "\n");
		for (int i = 0; i < n - 1; i++) {
			for (int j = i + 1; j < n; j++) {
				double dx = Math.cos(i) - Math.cos(j), dy = Math.sin(i) - Math.sin(j), dz = (i - j) * 0.3;
				sb.append(j > i + 1 ? " " : "").append((float) Math.sqrt(dx * dx + dy * dy + dz * dz));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/** n lines of x y z. */
	public static String coords(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(3 * Math.cos(i)).append(" ").append(3 * Math.sin(i)).append(" ").append(i * 0.5 - 3).append("\n");
		return sb.toString();
	}
}
