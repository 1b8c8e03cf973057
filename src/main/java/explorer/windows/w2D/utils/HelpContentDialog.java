/*
 * Read-only help window: the localized help text is shown as HTML in a scrolling editor pane, at a
 * fixed place.
 */
package explorer.windows.w2D.utils;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JEditorPane;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

import renroza.international.Messages;

/**
 * Help > Contents: the program's help, read-only, in the style of ContribDialog.
 */
public class HelpContentDialog extends JDialog {

	public HelpContentDialog(Frame owner) {
		super(owner);
		setTitle(Messages.getString("helpcontent"));
		JEditorPane editorPane = new JEditorPane("text/html", Messages.getString("helpcontent_text"));
		editorPane.setEditable(false);
		editorPane.setCaretPosition(0);
		add(new JScrollPane(editorPane));
		setLocation(100, 100);
		// Set before pack so pack uses 500 by 400, not the full text size.
		setPreferredSize(new Dimension(500, 400));
		pack();
	}
}
