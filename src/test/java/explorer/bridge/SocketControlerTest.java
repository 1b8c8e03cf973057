package explorer.bridge;

import static explorer.TestProgram.field;
import static explorer.TestProgram.start;
import static explorer.TestProgram.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.OptionsExplorer;
import renroza.data.DescriptionData;

/**
 * The "listen to port" option starts the bridge; each JSON line a client sends acts on the
 * program: set-data adds a source, set-classes and set-classes-fast fill the class column.
 */
public class SocketControlerTest {

	private static int[] classes() {
		return DataManager.getSingleton().getCompAttr().getClassIndices();
	}

	private static void setListening(OptionsExplorer opt, boolean on) throws Exception {
		opt.setListenToPort(on);
		SwingUtilities.invokeAndWait(() -> Common.getSingleton().setOptions()); // as the options dialog
	}

	@Test
	public void messagesLoadDataAndSetClassesAndTheOptionTurnsOffAndOnAgain() throws Exception {
		start(10000);

		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		OptionsExplorer opt = Common.getSingleton().getOptions();
		setListening(opt, false); // a listener started from a saved .options keeps its own port
		opt.setPortNumber(port);
		setListening(opt, true);
		// only programs of this machine reach the port
		Object ctrl = field(Common.class, Common.getSingleton(), "remoteCtrl");
		assertTrue(((ServerSocket) field(SocketControler.class, ctrl, "listener")).getInetAddress().isLoopbackAddress());

		DataManager dm = DataManager.getSingleton();
		DescriptionData dd = dm.getCompAttr();
		try (Socket sock = new Socket("localhost", port); PrintWriter w = new PrintWriter(sock.getOutputStream(), true)) {
			w.println("{\"msg\":\"set-data\",\"val\":[[0,0,1],[1,0,0],[0,1,0],[1,1,1]]}");
			waitFor(() -> dm.getNbSources() == 1, 10000, "set-data adds a source");
			assertEquals(4, dm.getSource(0).getNbObjects());

			w.println("{\"msg\":\"set-classes\",\"val\":[0,1,1,0],\"nbclasses\":2}");
			waitFor(() -> dd.getColumnIndex("AUTO_SOCKIN") != -1
					&& dm.getParams().getClassCol() == dd.getColumnIndex("AUTO_SOCKIN"), 10000, "class column set");
			assertArrayEquals(new int[] {0, 1, 1, 0}, classes());

			// a negative value skips that many objects
			w.println("{\"msg\":\"set-classes-fast\",\"val\":[-1,0,-1,1]}");
			waitFor(() -> classes()[1] == 0, 10000, "set-classes-fast applied");
			assertArrayEquals(new int[] {0, 0, 1, 1}, classes());
		}

		// Off then on again: the port is free again and the new listener answers. A socket closed
		// while its thread waits in accept is released once that thread wakes.
		setListening(opt, false);
		waitFor(() -> {
			try (ServerSocket s = new ServerSocket(port)) {
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		}, 10000, "the option turned off frees the port");
		setListening(opt, true);
		try (Socket sock = new Socket("localhost", port); PrintWriter w = new PrintWriter(sock.getOutputStream(), true)) {
			w.println("{\"msg\":\"set-classes\",\"val\":[1,1,1,1],\"nbclasses\":2}");
			// the column is dropped and added again, so it is briefly unset
			waitFor(() -> dm.getParams().getClassCol() != -1 && classes()[0] == 1, 10000, "new listener applies set-classes");
		}
		setListening(opt, false);
	}
}
