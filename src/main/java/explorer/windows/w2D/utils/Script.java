/*
 * Empty dialog titled from the "script" message, placed at 400,300 with size 600x400.
 */
package explorer.windows.w2D.utils;

import javax.swing.JDialog;

import renroza.international.Messages;

public class Script extends JDialog {
	
	public Script() {
		setTitle(Messages.getString("script"));
		setBounds(400, 300, 600, 400);
	}
}
