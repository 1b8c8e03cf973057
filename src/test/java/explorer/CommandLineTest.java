package explorer;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import explorer.compute.compute.projection.PMPCA;
import explorer.data.DataManager;
import explorer.windows.w2D.utils.ToolImportData;
import javafx.application.Platform;
import renroza.international.Messages;

/**
 * `Explorer3D <file> <type>` loads the file at start; an unknown type name gives the warning and
 * the import tool. Files > exit then closes the 3D windows and ends the program.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class CommandLineTest {

	static File av;

	@Test
	@Order(1)
	public void fileAndTypeNameLoadAtStart() throws Exception {
		// a name relative to the working folder, as the README's command line gives it
		av = write(Path.of(System.getProperty("user.dir")), "CommandLineTest.txt", attrVal(12));
		av.deleteOnExit();
		start(av.getName(), Messages.getString("dt_attrval"));
		assertInstanceOf(PMPCA.class, waitViews(1).getProjectiveMethod());
		assertEquals("12 x 5", status());

		// an unknown type name: what Explorer3D.main and its constructor do with it
		int type = DataManager.getSingleton().getTypeFromDetailedName("nope");
		assertEquals(DataManager.DT_UNKNOWN, type);
		SwingUtilities.invokeLater(() -> lateral.chargerFichierDemarrage(av.getPath(), type));
		assertEquals(Messages.getString("filenotagree"), answer(JOptionPane.OK_OPTION));
		ToolImportData tid = waitWindow(ToolImportData.class, 10000);
		SwingUtilities.invokeLater(() -> tid.getJMenuBar().getMenu(0).getItem(0).doClick());
		waitFor(() -> !tid.isShowing(), 5000, "import tool closed");
	}

	@Test
	@Order(2)
	public void exitClosesWindowsAndEnds() throws Exception {
		CompletableFuture<Integer> status = new CompletableFuture<>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int st) {
				status.complete(st);
				throw new SecurityException("exit stopped by the test");
			}
		});
		try {
			click(item("files", "exit"));
			assertEquals(0, status.get(10, TimeUnit.SECONDS));
		} finally {
			System.setSecurityManager(null);
		}
		assertFalse(lateral.isDisplayable());
		waitFor(() -> {
			CompletableFuture<Boolean> open = new CompletableFuture<>();
			Platform.runLater(() -> open.complete(javafx.stage.Window.getWindows().stream().anyMatch(w -> w.isShowing())));
			return !open.join();
		}, 5000, "3D windows closed");
	}
}
