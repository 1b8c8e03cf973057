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
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.Lateral;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SubScene;
import renroza.international.Messages;

/**
 * Starts the program as its command line does (Explorer3D.main), on data files written by the
 * tests, and plays the user's part in its windows, menus and dialogs.
 */
public final class TestProgram {

	/** The main window, once shown. */
	public static Lateral lateral;
	/** The 3D window the load of the data file opened. */
	public static DisplayJFXExplorer display;
	/** The folder of the last data file written by {@link #write(String, String)}. */
	public static File dir;

	private TestProgram() {
	}

	// ---- data files

	/** Two well separated classes of four objects, three attributes, a numeric score. */
	public static final String TWO_CLASSES = "8\n3\nx y z Class score.N\n"
			+ "1 2 0.5 A 1\n2 1 0.3 A 2\n1.5 1.8 0.1 A 3\n1.2 1.1 0.9 A 4\n"
			+ "6 7 2 B 5\n7 6 2.5 B 6\n6.5 6.2 1.7 B 7\n7.2 7.1 2.2 B 8\n";

	/** 8 objects, 4 attributes and a column of image file names (p0.png to p7.png). */
	public static final String IMAGE_NAMES = "8\n4\na b c d ImgFileName\n" + "1 2 3 4 p0.png\n2 1 4 3 p1.png\n3 5 1 2 p2.png\n4 4 2 1 p3.png\n"
			+ "5 3 5 5 p4.png\n6 6 3 2 p5.png\n7 2 2 6 p6.png\n8 7 6 1 p7.png\n";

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

	/** n objects of three classes (c0, c1, c2), 4 attributes and an image file name (img0.png...). */
	public static String classesAndImages(int n) {
		StringBuilder sb = new StringBuilder(n + "\n4\na b c d Class img\n");
		Random r = new Random(1);
		for (int i = 0; i < n; i++) {
			int c = i % 3;
			for (int j = 0; j < 4; j++) sb.append(String.format(Locale.ROOT, "%.3f ", c * 3 + r.nextGaussian()));
			sb.append("c" + c + " img" + i + ".png\n");
		}
		return sb.toString();
	}

	/** 20 objects: x at 0 or 6 by class (A, B), y of large variance, z small. */
	public static String twoClassesLargeY() {
		StringBuilder sb = new StringBuilder("20\n3\nx y z Class\n");
		Random r = new Random(1);
		for (int i = 0; i < 20; i++) {
			boolean a = i < 10;
			sb.append(String.format(Locale.ROOT, "%.3f %.3f %.3f %s%n",
					(a ? 0 : 6) + r.nextGaussian() * 0.5, r.nextGaussian() * 3, r.nextGaussian() * 0.2, a ? "A" : "B"));
		}
		return sb.toString();
	}

	/** Three well-separated groups of ten objects (c1, c2, c3), 4 attributes; with side, a Side column (a, b, b). */
	public static String threeGroups(long seed, boolean side) {
		Random r = new Random(seed);
		double[][] centres = {{0, 0, 0, 0}, {10, 10, 0, 0}, {0, 10, 10, 10}};
		StringBuilder sb = new StringBuilder("30\n4\nx y z w Class" + (side ? " Side" : "") + "\n");
		for (int g = 0; g < 3; g++)
			for (int i = 0; i < 10; i++) {
				for (double c : centres[g]) sb.append(String.format(Locale.ROOT, "%.3f ", c + r.nextDouble() - 0.5));
				sb.append("c").append(g + 1).append(side ? (g == 0 ? " a" : " b") : "").append('\n');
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

	public static File write(Path dir, String name, String content) throws Exception {
		Path p = dir.resolve(name);
		Files.writeString(p, content);
		return p.toFile();
	}

	/** Writes the file in a new temp folder, kept in {@link #dir}. */
	public static File write(String name, String content) throws Exception {
		dir = Files.createTempDirectory("prog").toFile();
		return write(dir.toPath(), name, content);
	}

	// ---- start

	/** Starts the program with these arguments and waits for its main window. */
	public static Lateral start(String... args) throws Exception {
		return start(20000, args);
	}

	public static Lateral start(long ms, String... args) throws Exception {
		Thread main = new Thread(() -> Explorer3D.main(args));
		main.setDaemon(true);
		main.start();
		waitFor(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof Lateral && f.isVisible()) lateral = (Lateral) f;
			return lateral != null;
		}, ms, "main window shown");
		return lateral;
	}

	/** Starts the program on an attribute/value file and waits for the 3D window its load opens. */
	public static DisplayJFXExplorer open(File f) throws Exception {
		return open(f, null);
	}

	/** With the given ./.options line, or none. */
	public static DisplayJFXExplorer open(File f, String options) throws Exception {
		Files.deleteIfExists(Path.of(".options"));
		if (options != null) Files.writeString(Path.of(".options"), options + "\n");
		start(f.getAbsolutePath(), "attrval");
		waitFor(() -> ViewManager.getSingleton().getActiveView() instanceof DisplayJFXExplorer
				&& ((DisplayJFXExplorer) ViewManager.getSingleton().getActiveView()).getStage() != null
				&& ((DisplayJFXExplorer) ViewManager.getSingleton().getActiveView()).getStage().isShowing(), 30000, "3D window");
		display = (DisplayJFXExplorer) ViewManager.getSingleton().getActiveView();
		fx();
		Thread.sleep(1500);
		fx();
		return display;
	}

	public static List<GView> views() {
		return ViewManager.getSingleton().getGviews();
	}

	/** True when the number of 3D views reaches n within 10 s. */
	public static boolean viewsReach(int n) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (views().size() >= n) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Waits until the program shows the given number of 3D views and returns the last one. */
	public static GView waitViews(int n) throws InterruptedException {
		waitFor(() -> views().size() == n, 20000, n + " 3D views");
		List<GView> l = views();
		return l.get(l.size() - 1);
	}

	// ---- threads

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

	/** Runs c on the event thread, waits and returns its value. */
	public static <T> T edt(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try { r.set(c.call()); } catch (Exception ex) { e.set(ex); }
		});
		if (e.get() != null) throw e.get();
		return r.get();
	}

	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Runs c on the FX thread, waits and returns its value. */
	public static <T> T fx(Callable<T> c) throws Exception {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Throwable> t = new AtomicReference<>();
		CountDownLatch l = new CountDownLatch(1);
		Platform.runLater(() -> {
			try { r.set(c.call()); } catch (Throwable e) { t.set(e); } finally { l.countDown(); }
		});
		if (!l.await(20, TimeUnit.SECONDS)) throw new AssertionError("FX timeout");
		if (t.get() instanceof Exception) throw (Exception) t.get();
		if (t.get() != null) throw (Error) t.get();
		return r.get();
	}

	public static void fx(Runnable r) throws Exception {
		fx(() -> {
			r.run();
			return null;
		});
	}

	/** Waits until the FX thread has run everything queued so far. */
	public static void fx() throws Exception {
		fx(() -> null);
	}

	// ---- components

	/** The components of that type under root (root included) whose test passes, in tree order. */
	public static <T> List<T> all(Component root, Class<T> type, Predicate<? super T> p) {
		List<T> res = new ArrayList<>();
		if (type.isInstance(root) && p.test(type.cast(root))) res.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) res.addAll(all(c, type, p));
		return res;
	}

	public static <T> List<T> all(Component root, Class<T> type) {
		return all(root, type, x -> true);
	}

	/** The first component of that type under root whose test passes, or null. */
	public static <T> T find(Component root, Class<T> type, Predicate<? super T> p) {
		List<T> l = all(root, type, p);
		return l.isEmpty() ? null : l.get(0);
	}

	public static <T> T find(Component root, Class<T> type) {
		return find(root, type, x -> true);
	}

	/** The first component of that type under a frame whose test passes, or null. */
	public static <T extends Component> T find(Class<T> type, Predicate<? super T> p) {
		for (Frame f : Frame.getFrames()) {
			T t = find(f, type, p);
			if (t != null) return t;
		}
		return null;
	}

	/** First component of a type that is visible with its parents under root, or null. */
	public static <T extends Component> T findVisible(Container root, Class<T> type, Predicate<? super T> p) {
		for (Component c : root.getComponents()) {
			if (!c.isVisible()) continue;
			if (type.isInstance(c) && p.test(type.cast(c))) return type.cast(c);
			if (c instanceof Container) {
				T t = findVisible((Container) c, type, p);
				if (t != null) return t;
			}
		}
		return null;
	}

	public static <T extends Component> T findVisible(Container root, Class<T> type) {
		return findVisible(root, type, x -> true);
	}

	/** The visible button with this text under root, or null. */
	public static AbstractButton button(Container root, String text) {
		return findVisible(root, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** Shown windows of that type. */
	public static <T extends Window> List<T> windows(Class<T> type) {
		List<T> l = new ArrayList<>();
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()) l.add(type.cast(w));
		return l;
	}

	/** Clicks later on the event thread, since the button may open a modal dialog. */
	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Sends a mouse click to a component, as the panels that listen with mouseClicked need. */
	public static void mouseClick(Component c) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
	}

	/** The same, later on the event thread. */
	public static void mouseClickLater(Component c) {
		SwingUtilities.invokeLater(() -> mouseClick(c));
	}

	/** Mouse-clicks the buttons under panel with the text of that message key. */
	public static void mouseClickKey(Container panel, String key) {
		for (AbstractButton b : all(panel, AbstractButton.class, b -> Messages.getString(key).equals(b.getText()))) mouseClick(b);
	}

	/** The same on the event thread, then lets the event and FX threads settle. */
	public static void clickKey(Container panel, String key) throws Exception {
		edt(() -> mouseClickKey(panel, key));
		settle();
	}

	/** Waits until the event thread, then twice the FX thread, have run what is queued. */
	public static void settle() throws Exception {
		edt(() -> {});
		fx();
		fx();
	}

	/** Sends a mouse press, release and click, with the given modifiers. */
	public static void press(Component c, int modifiers) {
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, 2, 2, 1, false, MouseEvent.BUTTON1));
	}

	/** The item with this text of the main window's menu named by its message key. */
	public static JMenuItem itemWithText(String menu, String text) {
		JMenuBar bar = lateral.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			if (m != null && m.getText().equals(Messages.getString(menu)))
				for (Component c : m.getMenuComponents())
					if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
		}
		throw new AssertionError("no menu item " + text + " in " + menu);
	}

	/** The item of the main window's menu, both named by their message keys. */
	public static JMenuItem item(String menu, String item) {
		return itemWithText(menu, Messages.getString(item));
	}

	/** Chooses the item of the menu, both named by their message keys, and waits. */
	public static void menu(String menu, String item) throws Exception {
		edt(() -> item(menu, item).doClick());
	}

	/** Reads a private field. */
	public static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// ---- dialogs

	/** In the import tool, validates step 2, chooses attribute/value data at step 3 and waits for step 4. */
	public static void importAttrVal(Container tid) throws Exception {
		mouseClickLater(button(tid, Messages.getString("validate")));
		waitFor(() -> !all(tid, AbstractButton.class,
				b -> Messages.getString("toolimport_step3_attrval").equals(b.getText()) && b.isShowing()).isEmpty(), 5000, "step 3");
		mouseClickLater(button(tid, Messages.getString("toolimport_step3_attrval")));
		waitFor(() -> !all(tid, JCheckBox.class,
				b -> Messages.getString("toolimport_step4_linessubset").equals(b.getText())).isEmpty(), 5000, "step 4");
	}

	/** Waits for a visible dialog that holds a component of the given type. */
	public static <T extends Component> T waitDialogWith(Class<T> type, long ms) throws InterruptedException {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					T t = find(w, type);
					if (t != null) found.set(t);
				}
			return found.get() != null;
		}, ms, type.getSimpleName());
		return found.get();
	}

	/** Waits for a visible window of the given class. */
	public static <T extends Window> T waitWindow(Class<T> type, long ms) throws InterruptedException {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor(() -> {
			for (T w : windows(type)) found.set(w);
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

	/** The size the status line shows, e.g. "12 x 5". */
	public static String status() {
		String prefix = Messages.getString("common_size") + ": ";
		for (JLabel lab : all(lateral.getContentPane(), JLabel.class, x -> x.getText() != null))
			if (lab.getText().startsWith(prefix)) return lab.getText().substring(prefix.length());
		return null;
	}

	/** True when the side panel shows the view registered under this title (its perspective). */
	@SuppressWarnings("unchecked")
	public static boolean shows(String icvTitle) throws Exception {
		Component c = ((Map<String, Component>) field(Lateral.class, lateral, "icviews")).get(icvTitle);
		return c != null && c.isShowing();
	}

	// ---- 3D scenes

	/** The nodes of that type under root (root included), in tree order, with the roots of sub-scenes. */
	public static <T extends Node> List<T> nodes(Node root, Class<T> type) {
		List<T> res = new ArrayList<>();
		nodes(root, type, false, res);
		return res;
	}

	/** The nodes of that type shown in the 3D windows, read on the FX thread. */
	public static <T extends Node> List<T> shown(Class<T> type) throws Exception {
		return fx(() -> {
			List<T> res = new ArrayList<>();
			for (javafx.stage.Window w : javafx.stage.Window.getWindows())
				if (w.getScene() != null) nodes(w.getScene().getRoot(), type, true, res);
			return res;
		});
	}

	/** The number of nodes of that type shown in the 3D windows. */
	public static int count(Class<? extends Node> type) throws Exception {
		return shown(type).size();
	}

	private static <T extends Node> void nodes(Node node, Class<T> type, boolean visibleOnly, List<T> res) {
		if (visibleOnly && !node.isVisible()) return;
		if (type.isInstance(node)) res.add(type.cast(node));
		if (node instanceof SubScene) nodes(((SubScene) node).getRoot(), type, visibleOnly, res);
		if (node instanceof Parent)
			for (Node k : ((Parent) node).getChildrenUnmodifiable()) nodes(k, type, visibleOnly, res);
	}
}
