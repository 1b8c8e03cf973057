package explorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SubScene;

import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.utils.Lateral;
import renroza.international.Messages;

/**
 * Starts the program as its command line does, on a small attribute/value file (8 objects, 4
 * attributes and a column of image file names), and waits for the PCA window.
 */
public final class Issue6Program {

	public static final String DATA = "8\n4\na b c d ImgFileName\n" + "1 2 3 4 p0.png\n2 1 4 3 p1.png\n3 5 1 2 p2.png\n4 4 2 1 p3.png\n"
			+ "5 3 5 5 p4.png\n6 6 3 2 p5.png\n7 2 2 6 p6.png\n8 7 6 1 p7.png\n";

	public static Lateral lateral;
	public static DisplayExplorer display;

	public static void start(Path dir) throws Exception {
		start(dir, null);
	}

	/** With the given ./.options line, or none. */
	public static void start(Path dir, String options) throws Exception {
		Files.deleteIfExists(Path.of(".options"));
		if (options != null) Files.writeString(Path.of(".options"), options + "\n");
		Path data = Files.writeString(dir.resolve("av.txt"), DATA);
		Thread main = new Thread(() -> Explorer3D.main(new String[] { data.toString(), "attrval" }));
		main.setDaemon(true);
		main.start();
		for (int i = 0; i < 300 && display == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof Lateral && f.isVisible()) lateral = (Lateral) f;
			if (ViewManager.getSingleton().getActiveView() instanceof DisplayExplorer)
				display = (DisplayExplorer) ViewManager.getSingleton().getActiveView();
		}
		if (display == null) throw new IllegalStateException("no 3D window");
		fx();
		Thread.sleep(500);
		fx();
	}

	/** Runs r on the EDT and waits. */
	public static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the FX thread has run everything queued so far. */
	public static void fx() throws Exception {
		CountDownLatch l = new CountDownLatch(1);
		Platform.runLater(l::countDown);
		l.await(10, TimeUnit.SECONDS);
	}

	/** Clicks the item of the given menu, both named by their message keys. */
	public static void click(String menu, String item) throws Exception {
		click(menu, item, true);
	}

	/** Without waiting, for items that open a modal dialog. */
	public static void click(String menu, String item, boolean wait) throws Exception {
		Runnable r = () -> {
			for (int i = 0; i < lateral.getJMenuBar().getMenuCount(); i++) {
				JMenu m = lateral.getJMenuBar().getMenu(i);
				if (m != null && m.getText().equals(Messages.getString(menu)))
					for (Component c : m.getMenuComponents())
						if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(Messages.getString(item))) {
							((JMenuItem) c).doClick(0);
							return;
						}
			}
			throw new IllegalStateException(item + " not in " + menu);
		};
		if (wait) edt(r);
		else SwingUtilities.invokeLater(r);
	}

	/** The number of nodes of type t shown in the 3D windows. */
	public static int count(Class<? extends Node> t) throws Exception {
		return nodes(t).size();
	}

	/** The nodes of type t shown in the 3D windows, read on the FX thread. */
	public static <T extends Node> List<T> nodes(Class<T> t) throws Exception {
		List<T> res = new ArrayList<>();
		CountDownLatch l = new CountDownLatch(1);
		Platform.runLater(() -> {
			for (javafx.stage.Window w : javafx.stage.Window.getWindows())
				if (w.getScene() != null) nodes(w.getScene().getRoot(), t, res);
			l.countDown();
		});
		l.await(10, TimeUnit.SECONDS);
		return res;
	}

	private static <T extends Node> void nodes(Node node, Class<T> t, List<T> res) {
		if (!node.isVisible()) return;
		if (t.isInstance(node)) res.add(t.cast(node));
		if (node instanceof SubScene) nodes(((SubScene) node).getRoot(), t, res);
		if (node instanceof Parent)
			for (Node k : ((Parent) node).getChildrenUnmodifiable()) nodes(k, t, res);
	}

	/** The components of type t under c, in tree order. */
	public static <T> List<T> find(Container c, Class<T> t) {
		List<T> res = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (t.isInstance(k)) res.add(t.cast(k));
			if (k instanceof Container) res.addAll(find((Container) k, t));
		}
		return res;
	}
}
