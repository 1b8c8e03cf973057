/*
 * Offers a projective method that takes one numeric value typed into a text field under the sigma
 * label. The run button that is added parses the field, passes the value to the tool as a
 * SigmaPMTool and then fires it.
 */
package explorer.windows.w2D.icview.projectivemethods;

import explorer.compute.tools.projectivemethods.ProjectiveMethodTool;
import explorer.compute.tools.projectivemethods.SigmaPMTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import renroza.international.Messages;

@SuppressWarnings("serial")
public class NumericalParameterPMView extends ProjectiveMethodView {
	
	protected JTextField param;
	
	public NumericalParameterPMView(String id, ProjectiveMethodTool t) {
		super(id, t);
	}

	@Override
	public void init() {
		add(new JLabel(Messages.getString("tpgacp_sigma")));
		param = new JTextField(5);
		add(param);
		JButton jb = new JButton(Messages.getString("run"));
		jb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.fire();
			}
		});
		
		JButton jbExec = new JButton(Messages.getString("run"));
		jbExec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((SigmaPMTool)control).setSigma(getParameter());
				control.fire();
			}
		});
		add(jbExec);
	}
	
	public float getParameter() {
		// Blank or non-numeric text yields -1, which is passed to setSigma as is; for example
		// "abc" gives -1 and "0.5" gives 0.5.
		try {
			return Float.parseFloat(param.getText());
		} catch (NumberFormatException nfe) {
			return -1;
		}
	}
	
}
