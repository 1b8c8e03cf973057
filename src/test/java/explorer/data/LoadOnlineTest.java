/*
 * Loads files through the online chooser from a loopback HTTP server started by serve, or from the
 * server named by EXPLORER3D_ONLINE: a new project, a compatible added source, and a malformed
 * file that must end with no source loaded. serve maps request paths under /data/ to the temporary
 * folder and writes directory listings in the autoindex layout, with links the chooser's tree
 * follows. chooseOnline types the base URL into the chooser, connects, selects the file by its
 * tree label and approves. The server is kept in a static field so stop can shut it after the
 * test.
 */
package explorer.data;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import explorer.windows.w2D.utils.OnlineFileChooser;
import renroza.international.Messages;

/**
 * Files > load online (new and add) through OnlineFileChooser, on a loopback HTTP server whose
 * index pages have the form of Apache's autoindex (as Debian's apache2 serves them). With the
 * environment variable EXPLORER3D_ONLINE=URL the test browses that server instead, which must
 * list av.txt, av2.txt and bad.txt written as below.
 */
public class LoadOnlineTest {

	@TempDir
	static Path dir;
	/**
	 * Stays null when an external server is used, which stop checks before stopping.
	 */
	static HttpServer server;

	@AfterAll
	static void stop() {
		if (server != null) server.stop(0);
	}

	/** Serves dir under /data/ with Apache-style listings, redirecting directories to a slash. */
	static String serve() throws IOException {
		// Port 0 lets the system pick a free port, read back below to build the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Runs of slashes collapse to one, so "//data//av.txt" still maps into the folder.
			String p = ex.getRequestURI().getPath().replaceAll("/+", "/");
			// "/data" is 5 characters, so "/data/av.txt" gives dir/av.txt and "/data/" gives dir
			// itself; any other path points at a file that does not exist and ends in a 404.
			File f = p.startsWith("/data") ? new File(dir.toFile(), p.substring(5)) : new File("/nonexistent");
			// A directory asked for without a trailing slash gets a 301 to the slashed path, so
			// the relative links of its listing resolve inside it.
			if (f.isDirectory() && !p.endsWith("/")) {
				ex.getResponseHeaders().add("Location", p + "/");
				send(ex, 301, "text/html; charset=iso-8859-1", new byte[0]);
			} else if (f.isDirectory()) {
				StringBuilder sb = new StringBuilder("<html>\n <head>\n  <title>Index of " + p + "</title>\n </head>\n <body>\n"
						+ "<h1>Index of " + p + "</h1>\n  <table>\n   <tr><th valign=\"top\"><img src=\"/icons/blank.gif\" alt=\"[ICO]\"></th>"
						+ "<th><a href=\"?C=N;O=D\">Name</a></th><th><a href=\"?C=M;O=A\">Last modified</a></th></tr>\n"
						+ "   <tr><th colspan=\"5\"><hr></th></tr>\n"
						+ "<tr><td valign=\"top\"><img src=\"/icons/back.gif\" alt=\"[PARENTDIR]\"></td><td><a href=\"/\">Parent Directory</a></td></tr>\n");
				// Sorted so the listing order does not depend on the file system.
				String[] names = f.list();
				Arrays.sort(names);
				for (String n : names) {
					// Subfolders end with a slash in both link and text, as autoindex writes them.
					String h = new File(f, n).isDirectory() ? n + "/" : n;
					sb.append("<tr><td valign=\"top\"><img src=\"/icons/text.gif\" alt=\"[TXT]\"></td><td><a href=\"" + h + "\">" + h + "</a></td></tr>\n");
				}
				sb.append("   <tr><th colspan=\"5\"><hr></th></tr>\n</table>\n</body></html>\n");
				send(ex, 200, "text/html;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
			} else if (f.isFile()) {
				send(ex, 200, "text/plain", Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/html", new byte[0]);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/data/";
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		// For HttpServer, -1 means no body, while 0 would mean a chunked body of unknown length.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		// Closing the body stream ends the exchange, also for the empty bodies of 301 and 404.
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Plays the chooser: connects to base, selects the named file and approves it. */
	static void chooseOnline(String base, String name) throws Exception {
		OnlineFileChooser ofc = waitDialogWith(OnlineFileChooser.class, 10000);
		SwingUtilities.invokeAndWait(() -> {
			// The chooser's first text field takes the base URL.
			find(ofc, JTextField.class, t -> true).setText(base);
			button(ofc, Messages.getString("online_connect")).doClick();
			JTree tree = find(ofc, JTree.class, t -> t.isShowing());
			// Rows are matched by their label, and only rows shown after connecting are searched,
			// so the file must sit at the first level of the listing.
			for (int r = 0; r < tree.getRowCount(); r++)
				if (tree.getPathForRow(r).getLastPathComponent().toString().equals(name)) tree.setSelectionRow(r);
		});
		click(button(ofc, Messages.getString("ok")));
	}

	@Test
	public void loadOnlineNewAddAndIncompatible() throws Exception {
		write(dir, "av.txt", attrVal(12));
		write(dir, "av2.txt", attrVal(12).replace("0.5", "0.25"));
		write(dir, "bad.txt", "3\n2\nx y\n1 2\n3 abc\n5 6\n");
		// When this variable is set, its server must already list the three files written above,
		// with the same content.
		String base = System.getenv("EXPLORER3D_ONLINE");
		if (base == null) base = serve();
		// The program starts after the server is up, so the chooser connects to a live URL.
		start();

		click(item("files", "load_online_new"));
		chooseOnline(base, "av.txt");
		waitViews(1);
		// The source keeps its http URL, ending in the chosen file's name.
		assertEquals("http", DataManager.getSingleton().getSource(0).getUrl().getProtocol());
		assertTrue(DataManager.getSingleton().getSource(0).getUrl().getPath().endsWith("/av.txt"));
		assertEquals("12 x 5", status());

		click(item("files", "load_online"));
		chooseOnline(base, "av2.txt");
		waitViews(2);
		assertEquals(2, DataManager.getSingleton().getNbSources());

		// an incompatible online file is reported once, then the load stops
		click(item("files", "load_online_new"));
		// A source is loaded, so the new-project confirmation comes before the chooser.
		answer(JOptionPane.YES_OPTION);
		chooseOnline(base, "bad.txt");
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith(Messages.getString("errorload")));
		assertEquals(Messages.getString("filenotagree"), answer(JOptionPane.OK_OPTION));
		// Unlike a local file, no import tool follows: a third message closes the load, then no
		// pane is left.
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Fichier en ligne non compatible"));
		assertTrue(noOptionPane(1500));
		// The new-project load dropped the two earlier sources before failing, so none remain.
		assertEquals(0, DataManager.getSingleton().getNbSources());
	}
}
