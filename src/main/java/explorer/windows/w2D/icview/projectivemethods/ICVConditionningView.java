/*
 * Builds the preprocessing panel for an OutilsACP control, stacking a centering check box, a label
 * and a combo of reduction method names vertically. Clicks on the check box go to
 * control.setCentered, and selections in the combo go to control.setReduction. The panel registers
 * itself with the control via setCondView, so the control can refill the method list and read or
 * set both values.
 */
package explorer.windows.w2D.icview.projectivemethods;

import explorer.compute.tools.OutilsACP;
import explorer.windows.w2D.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renroza.international.Messages;

@SuppressWarnings("serial")
public class ICVConditionningView extends JPanel {
	
	protected JCheckBox cbCentrer;
	protected JComboBox cbMethod;
	protected JLabel jlMethode;
	protected OutilsACP control;
	protected ActionListener al;
	private ActionListener alMethod;
	
	public ICVConditionningView(OutilsACP c) {
		super();
		setName(Messages.getString("tpgpre_title"));
		
		control = c;
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		cbCentrer = new JCheckBox(Messages.getString("tpgpre_center_var"));
        cbCentrer.setBackground(getBackground());
        // The box starts checked; setSelected fires no action event, so the control is not told of
        // this initial value here.
        cbCentrer.setSelected(true);
        al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.setCentered(cbCentrer.isSelected());
			}
		};
        cbCentrer.addActionListener(al);
        
        add(cbCentrer);
        
        jlMethode = new JLabel(Messages.getString("tpgpre_method"));
		
        add(jlMethode);
        
        cbMethod = new JComboBox();
        alMethod = new ActionListener() {
        			public void actionPerformed(ActionEvent e) {
        				control.setReduction( (String) cbMethod.getSelectedItem());
        			}
				};
        cbMethod.addActionListener(alMethod);
        add(cbMethod);
        
        SwingUtils.alignX(this, 0);
        c.setCondView(this);
	}
	
	public void setMethods(List<String> meths,String sel) {
		// The listener is removed while the list is rebuilt, since removeAllItems and the first
		// addItem change the selection and would otherwise push each intermediate value to
		// control.setReduction.
		cbMethod.removeActionListener(alMethod);
		cbMethod.removeAllItems();
		for(String s : meths) {
			cbMethod.addItem(s);
		}
		cbMethod.setMaximumSize(cbMethod.getPreferredSize());
		// If sel is not among meths, the first added item stays selected; the listener is
		// reattached only afterwards, so this choice made from code is not sent back to the
		// control.
		cbMethod.setSelectedItem(sel);
		cbMethod.addActionListener(alMethod);
	}
	
	public String getSelectedMethod() {
		return (String) cbMethod.getSelectedItem();
	}
	
	public void setCentered(boolean b) {
		// Setting the box through setSelected fires no action event, so control.setCentered is not
		// called back.
		cbCentrer.setSelected(b);
	}
	
	public boolean isCentered() {
		return cbCentrer.isSelected();
	}
}
