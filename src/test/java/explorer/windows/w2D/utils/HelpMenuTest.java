package explorer.windows.w2D.utils;

import static explorer.Issue6Program.edt;
import static explorer.Issue6Program.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.Issue6Program;
import renroza.international.Messages;

/**
 * Help > contents and Help > contributors open their read-only text.
 */
public class HelpMenuTest {

	private static JDialog shown(Class<? extends JDialog> type) throws Exception {
		JDialog[] res = new JDialog[1];
		edt(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) res[0] = (JDialog) w;
		});
		return res[0];
	}

	@Test
	public void helpItemsShowTheirText(@TempDir Path dir) throws Exception {
		Issue6Program.start(dir);

		Issue6Program.click("help", "helpcontent");
		JDialog help = shown(HelpContentDialog.class);
		assertEquals(Messages.getString("helpcontent"), help.getTitle());
		JEditorPane text = find(help.getContentPane(), JEditorPane.class).get(0);
		assertTrue(!text.isEditable() && text.getContentType().equals("text/html"));
		String plain = text.getDocument().getText(0, text.getDocument().getLength());
		assertTrue(plain.contains(Messages.getString("files")) && plain.contains(Messages.getString("tools")), plain);

		Issue6Program.click("help", "contribs");
		JDialog contribs = shown(ContribDialog.class);
		JEditorPane names = find(contribs.getContentPane(), JEditorPane.class).get(0);
		assertTrue(names.getText().startsWith(Messages.getString("contributors")));
		assertTrue(names.getText().contains(Messages.getString("externals")));
	}
}
