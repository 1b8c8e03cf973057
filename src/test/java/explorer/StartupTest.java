/*
 * Starts the program without arguments and checks that its main window's menu bar holds exactly
 * the menus named by the keys files, perspective, tools and help, in that order.
 */
package explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import explorer.windows.w2D.utils.Lateral;
import renroza.international.Messages;

/**
 * The program's own start (Explorer3D.main) opens the main window with its menus.
 */
public class StartupTest {

	@Test
	public void startOpensMainWindowWithMenus() throws Exception {
		Lateral l = TestProgram.start(10000);
		List<String> menus = new ArrayList<>();
		// The bar is read on the event thread. getMenu gives null for a bar component that is not
		// a JMenu, so such components are skipped.
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = l.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (bar.getMenu(i) != null) menus.add(bar.getMenu(i).getText());
		});
		assertEquals(List.of(Messages.getString("files"), Messages.getString("perspective"),
				Messages.getString("tools"), Messages.getString("help")), menus);
	}
}
