/*
 * Gives a projective method with no parameters of its own a single run button that asks its tool
 * to execute.
 */
package explorer.windows.w2D.icview.projectivemethods;

import explorer.compute.tools.projectivemethods.ProjectiveMethodTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import renroza.international.Messages;

@SuppressWarnings("serial")
public class BasicPMView extends ProjectiveMethodView {

	public BasicPMView(String n, ProjectiveMethodTool c) {
		super(n, c);
	}

	@Override
	public void init() {
		// init runs from the superclass constructor before control is assigned, so the listener
		// reads control only on a click, by which time it is set.
		JButton jbExec = new JButton(Messages.getString("run"));
		jbExec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.fire();
			}
		});
		add(jbExec);
	}

}
