/*
 * Shows one combo box listing the methods a BiLevelParentTool offers; picking an entry calls the
 * tool's toolChanged, and the tool reads the choice back through getMethod.
 */
package explorer.windows.w2D.icview.generic;

import explorer.compute.tools.generic.BiLevelParentTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class BiLevelParentView extends JPanel {

	private JComboBox cbTools;
	private ActionListener al=null;

	private BiLevelParentTool control=null;

	private List<String> currentList=null;

	/*
	 * Contains a combo box to select the ag tools
	 */
	public BiLevelParentView(BiLevelParentTool c, String name) {
		super();
		control=c;
		setName(name);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		cbTools=new JComboBox();
		al=new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				control.toolChanged();
			}
		};
		cbTools.addActionListener(al);

		add(cbTools);
		SwingUtils.alignX(this, 0);
		
		// Registers with the tool only after the combo box and its listener exist.
		control.setBLPView(this);
	}

	/**
	 * @param list the list of supported ag tools
	 */
	public void setMethodList(List<String> list) {
		// Compares by identity, so passing the same list object again does nothing, even if its
		// contents changed.
		if (list!=currentList) {
			currentList=list;

			// The listener is detached while items are rebuilt so the clearing and refilling don't
			// call toolChanged.
			cbTools.removeActionListener(al);
			cbTools.removeAllItems();
			for (String _s : list)
				cbTools.addItem(_s);
			cbTools.setSelectedIndex(-1);
			// An empty list leaves the box disabled.
			cbTools.setEnabled(!list.isEmpty());
			cbTools.addActionListener(al);
		}
	}

	public String getMethod() {
		// Null when nothing is chosen, which is the state after each reload.
		if (cbTools.getSelectedIndex()==-1)
			return null;
		else
			return (String)cbTools.getSelectedItem();
	}

}
