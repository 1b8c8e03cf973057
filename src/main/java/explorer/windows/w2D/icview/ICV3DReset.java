/*
 * A panel with one button whose click resets the view of every registered view that is a
 * DisplayExplorer.
 */
package explorer.windows.w2D.icview;

import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.utils.GView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import renroza.international.Messages;

public class ICV3DReset extends JPanel {

	protected JButton jbReset;

	public ICV3DReset() {
		super();
		setName(Messages.getString("tpgremiseazero_title"));
		
		jbReset = new JButton(Messages.getString("tpgremiseazero_reset"));
		// This listens for mouse clicks only, so activating the button from the keyboard does not
		// reset.
		jbReset.addMouseListener(new resetclick());
		add(jbReset);	
	}
	
	private void resetView(){

		List<GView> lgv = ViewManager.getSingleton().getGviews();
		
		// Views of any other kind in the manager's list are left untouched.
		for (GView gv : lgv) {
			if (gv instanceof DisplayExplorer) {
				((DisplayExplorer) gv).resetView();
			}
		}

	}

	class resetclick extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			resetView();
		}
	}
}
