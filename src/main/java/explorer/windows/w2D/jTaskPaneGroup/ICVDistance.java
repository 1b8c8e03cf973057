/*
 * Shows one run button that calls compute on its OutilsMDSClassic control.
 */
package explorer.windows.w2D.jTaskPaneGroup;

import explorer.compute.tools.OutilsMDSClassic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

import renroza.international.Messages;

@SuppressWarnings("serial")
public class ICVDistance extends JPanel {
	protected JButton btnRecalc;
	private OutilsMDSClassic control;

	public ICVDistance(OutilsMDSClassic c) {
		super();

		setName(Messages.getString("tpgmds_title"));

		control = c;

		btnRecalc = new JButton(Messages.getString("run"));
		btnRecalc.setBackground(getBackground());
		// A mouse listener reacts only to a press and release on the button with the mouse, not to
		// keyboard activation, which produces action events instead.
		btnRecalc.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				control.compute();
			}
		});

		add(btnRecalc);
	}
}
