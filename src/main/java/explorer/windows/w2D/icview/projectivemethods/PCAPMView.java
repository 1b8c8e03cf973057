/*
 * Gives the PCA projective method two check boxes, dual auto and dual force, plus a run button,
 * stacked vertically. A user click on either box notifies the PCAPMTool through stateChanged. The
 * tool can read the boxes through the getters and set them through the setters.
 */
package explorer.windows.w2D.icview.projectivemethods;

import explorer.compute.tools.projectivemethods.PCAPMTool;
import explorer.compute.tools.projectivemethods.ProjectiveMethodTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import renroza.international.Messages;

@SuppressWarnings("serial")
public class PCAPMView extends ProjectiveMethodView {
	
	private JCheckBox cbDualAuto;
	private JCheckBox cbDualForce;
	
	private ActionListener cbal;

	public PCAPMView(String n, ProjectiveMethodTool t) {
		super(n, t);
	}

	@Override
	public void init() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// One shared listener serves both boxes; it casts control to PCAPMTool, so the tool given
		// to the constructor must be one.
		cbal = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((PCAPMTool)control).stateChanged();
			}
		};
		cbDualAuto = new JCheckBox(Messages.getString("tpgacp_dualauto"));
		cbDualAuto.addActionListener(cbal);
		add(cbDualAuto);
				
		cbDualForce = new JCheckBox(Messages.getString("tpgacp_dualforce"));
		cbDualForce.addActionListener(cbal);
		add(cbDualForce);
		
        JButton jbExec = new JButton(Messages.getString("run"));
		jbExec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.fire();
			}
		});
		add(jbExec);
		
        // Left alignment is applied after all components exist so that it covers every child added
        // above.
        SwingUtils.alignX(this, 0f);
	}

	public boolean isDualAuto() {
		return cbDualAuto.isSelected();
	}
	
	public void setDualAuto(boolean da) {
		// The listener is detached around setSelected so that setting the box from code never
		// reaches stateChanged, which lets the tool push its state into the view without a
		// callback.
		cbDualAuto.removeActionListener(cbal);
		cbDualAuto.setSelected(da);
		cbDualAuto.addActionListener(cbal);
	}
	
	public boolean isDualForce() {
		return cbDualForce.isSelected();
	}
	
	public void setDualForce(boolean df) {
		// The same detach and reattach as in setDualAuto keeps programmatic updates away from
		// stateChanged.
		cbDualForce.removeActionListener(cbal);
		cbDualForce.setSelected(df);
		cbDualForce.addActionListener(cbal);
	}
	
}
