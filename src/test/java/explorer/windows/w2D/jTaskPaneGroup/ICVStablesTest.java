package explorer.windows.w2D.jTaskPaneGroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.Explorer3D;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;

/**
 * Stable groups from the Classification perspective, on the PCA window of three well-separated
 * groups of ten objects (objects 0-9, 10-19, 20-29).
 */
public class ICVStablesTest {

	@TempDir
	Path dir;

	static <T> List<T> find(Component c, Class<T> k) {
		List<T> l = new ArrayList<>();
		if (k.isInstance(c)) l.add(k.cast(c));
		if (c instanceof Container) for (Component s : ((Container) c).getComponents()) l.addAll(find(s, k));
		return l;
	}

	@Test
	public void repeatedKMeansKeepTheObjectsThatStayTogether() throws Exception {
		Random r = new Random(2);
		double[][] centres = {{0, 0, 0, 0}, {10, 10, 0, 0}, {0, 10, 10, 10}};
		StringBuilder sb = new StringBuilder("30\n4\nx y z w Class\n");
		for (int g = 0; g < 3; g++)
			for (int i = 0; i < 10; i++) {
				for (double c : centres[g]) sb.append(String.format(Locale.ROOT, "%.3f ", c + r.nextDouble() - 0.5));
				sb.append("c").append(g + 1).append('\n');
			}
		File f = dir.resolve("groups.txt").toFile();
		Files.writeString(f.toPath(), sb);
		Thread main = new Thread(() -> Explorer3D.main(new String[] {f.getAbsolutePath(), "attrval"}));
		main.setDaemon(true);
		main.start();
		for (int i = 0; i < 300 && ViewManager.getSingleton().getActiveView() == null; i++) Thread.sleep(100);
		// the PCA window opened by the load is the window the panel works on
		assertSame(ViewManager.getSingleton().getActiveView(), Common.getSingleton().f3d);

		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getLateral().setClassifTPG());
		ICVStables panel = find(Common.getSingleton().getLateral(), ICVStables.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = find(panel, JTextField.class);
			fields.get(0).setText("3");
			fields.get(1).setText("8");
			find(panel, JButton.class).get(0).doClick();
		});

		int col = DataManager.getSingleton().getCompAttr().getColumnIndex("AUTO_STABLES");
		assertTrue(col >= 0);
		assertEquals(col, DataManager.getSingleton().getParams().getClassCol());
		assertEquals(col, DataManager.getSingleton().getParams().getColorCol());
		int[] stable = DataManager.getSingleton().getCompAttr().getClassIndices();
		// objects kept together in every run never come from two groups; 0 gathers the objects
		// left alone
		for (int i = 0; i < 30; i++)
			for (int j = 0; j < 30; j++)
				if (stable[i] != 0 && stable[i] == stable[j])
					assertEquals(i / 10, j / 10, "objects " + i + " and " + j);
	}
}
