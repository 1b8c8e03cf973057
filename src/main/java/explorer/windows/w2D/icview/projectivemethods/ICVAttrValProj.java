/*
 * Hosts a combo box of projective method names together with one panel per method, with the panels
 * kept in a map keyed by name. addMethod registers a panel and its name, and getSelectedMethod
 * looks a panel up by the combo's current item. Any selection change that reaches the listener is
 * forwarded to the OutilsACP control through methodChanged. The constructor also registers the
 * panel with the control via setPMView.
 */
package explorer.windows.w2D.icview.projectivemethods;

import explorer.compute.tools.OutilsACP;
import explorer.windows.w2D.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import renroza.international.Messages;

@SuppressWarnings("serial")
public class ICVAttrValProj extends JPanel {
	
	private Map<String,ProjectiveMethodView> subviews = null;
	
	protected JComboBox cbMethode;
	protected JButton btnRecalc;
	protected OutilsACP control;
	private ActionListener cbal;
	
	public ICVAttrValProj(OutilsACP c) {
		super();
		subviews = new HashMap<String, ProjectiveMethodView>();
		control = c;
		setName(Messages.getString("tpgacp_title"));
        
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		cbMethode = new JComboBox();
		cbMethode.setMaximumSize(cbMethode.getPreferredSize());
        cbal = new CBMethodeActionListener();
        cbMethode.addActionListener(cbal);
        
        add(cbMethode);
        
        SwingUtils.alignX(this,0f);
        c.setPMView(this);
        
    }
	
	public void addMethod(ProjectiveMethodView method) {
		// A second method with the same name replaces the map entry, but its name is still added
		// to the combo and its panel is still added to the container.
		subviews.put(method.getName(),method);
		
		// The listener is detached while the item is added, because adding the first item to an
		// empty combo selects it and would otherwise call methodChanged during setup.
		cbMethode.removeActionListener(cbal);
		cbMethode.addItem(method.getName());
		// Capping the maximum size at the preferred size keeps BoxLayout from stretching the
		// combo; it is recomputed here since a longer name widens it.
		cbMethode.setMaximumSize(cbMethode.getPreferredSize());
		cbMethode.addActionListener(cbal);
		
		add(method);
	}
	
	public ProjectiveMethodView getSelectedMethod() {
		// Returns null when nothing is selected or no panel is registered under that name.
		return subviews.get(cbMethode.getSelectedItem());
	}
	
	public void setSelectedMethod(String name) {
		// The listener stays attached here, so the call reaches methodChanged.
		cbMethode.setSelectedItem(name);
	}
	
	class CBMethodeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			control.methodChanged();
		}
	}
}
