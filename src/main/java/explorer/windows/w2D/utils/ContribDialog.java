/*
 * Shows a read-only, scrollable credits dialog. getPane builds one plain-text string from
 * localized headings and fixed lines, puts it in a non-editable editor pane and wraps that in a
 * scroll pane that scrolls only vertically. The constructor adds this pane, gives the dialog a 450
 * by 200 preferred and minimum size and packs it.
 */
package explorer.windows.w2D.utils;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import renroza.international.Messages;

public class ContribDialog extends JDialog {

	public ContribDialog(Frame owner) {
		super(owner);
		setTitle(Messages.getString("contribs"));	
		add(getPane());	
		setLocation(100, 100);
		setPreferredSize(new Dimension(450,200));
		setMinimumSize(new Dimension(450,200));
		pack();
	}
	
	private JScrollPane getPane() {
		String ctr = Messages.getString("contributors")+"\n"
		+"  Alice EXEMPLE\n"
		+"  Bruno EXEMPLE\n"
		+Messages.getString("externals")+"\n"
		+"  Jama (http://math.nist.gov/javanumerics/jama)\n"
		+"  L2FProd JTaskPaneGroup (http://www.l2fprod.com)\n"
		+"  Klustakwik (http://klustakwik.sourceforge.net)\n\n"
		+Messages.getString("restricted_diff");

		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setVerticalScrollBarPolicy(
		                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		editorScrollPane.setHorizontalScrollBarPolicy(
		                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		editorScrollPane.setPreferredSize(new Dimension(400, 200));
		// The editor pane's default content type is plain text, so the embedded newlines become
		// the line breaks.
		editorPane.setText(ctr);		
		return editorScrollPane;
	}
}
