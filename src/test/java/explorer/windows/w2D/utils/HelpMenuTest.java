/*
 * Opens a data file, then uses the Help menu to bring up the contents dialog and the contributors
 * dialog in turn. Each dialog is found as the first open window of its class, and the text of its
 * first editor pane is checked against the program's localised messages.
 */
package explorer.windows.w2D.utils;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import renroza.international.Messages;

/**
 * Help > contents and Help > contributors open their read-only text.
 */
public class HelpMenuTest {

	@Test
	public void helpItemsShowTheirText(@TempDir Path dir) throws Exception {
		open(write(dir, "av.txt", IMAGE_NAMES));

		menu("help", "helpcontent");
		// The first open window of the help dialog class.
		JDialog help = edt(() -> windows(HelpContentDialog.class).get(0));
		assertEquals(Messages.getString("helpcontent"), help.getTitle());
		JEditorPane text = all(help.getContentPane(), JEditorPane.class).get(0);
		assertTrue(!text.isEditable() && text.getContentType().equals("text/html"));
		// The document's plain text is read rather than getText, so the HTML tags do not get in
		// the way of the contains checks.
		String plain = text.getDocument().getText(0, text.getDocument().getLength());
		assertTrue(plain.contains(Messages.getString("files")) && plain.contains(Messages.getString("tools")), plain);

		menu("help", "contribs");
		JDialog contribs = edt(() -> windows(ContribDialog.class).get(0));
		JEditorPane names = all(contribs.getContentPane(), JEditorPane.class).get(0);
		// The contributors text must open with the contributors heading and also name the external
		// contributions.
		assertTrue(names.getText().startsWith(Messages.getString("contributors")));
		assertTrue(names.getText().contains(Messages.getString("externals")));
	}
}
