package explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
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
		Thread main = new Thread(() -> Explorer3D.main(new String[0]));
		main.setDaemon(true);
		main.start();
		Lateral lateral = null;
		for (int i = 0; i < 100 && lateral == null; i++) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof Lateral && f.isVisible()) lateral = (Lateral) f;
		}
		assertTrue(lateral != null, "main window shown");
		Lateral l = lateral;
		List<String> menus = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			JMenuBar bar = l.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++)
				if (bar.getMenu(i) != null) menus.add(bar.getMenu(i).getText());
		});
		assertEquals(List.of(Messages.getString("files"), Messages.getString("perspective"),
				Messages.getString("tools"), Messages.getString("help")), menus);
	}
}
