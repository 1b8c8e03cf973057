/*
 * Base for legend panels that can be shown in a window of their own. createDialog wraps the panel
 * in a DelayedJFrame, and from then on setVisible acts on that frame instead of on the panel.
 * DelayedJFrame shows itself at once but hides only after a delay on a background thread. A show
 * request made during that delay cancels the hide, and the hide itself runs on the Swing event
 * thread.
 */
package renroza.w2d;

import java.awt.LayoutManager;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import renroza.international.Messages;

public abstract class JPanelLegend extends JPanel {

	protected JFrame jdialog = null;
	
	public JPanelLegend() {
		super();
	}

	public JPanelLegend(LayoutManager layout) {
		super(layout);
	}
	
	protected JFrame createDialog(String title)  {
		
		// this frame version hides after a delay
		jdialog = new DelayedJFrame();
		
		// The close button does nothing; the frame is hidden only through setVisible(false).
		jdialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		jdialog.setTitle(title);
		jdialog.add(this);
		jdialog.pack();
		return jdialog;
	}
 
	public JFrame createDialog() {
		return createDialog(Messages.getString("legend_title")); 
	}
	
	@Override
	public void setVisible(boolean b) {
		
		// Before createDialog is called, visibility applies to the panel itself.
		if (jdialog!=null)
			jdialog.setVisible(b);				
		else
			super.setVisible(b);
	}

	// a frame which is hidden after a delay. 
	// If setVisible is invoked again with true during the delay, the frame stays visible.  
	protected class DelayedJFrame extends JFrame {
		/**
		 * Written by the caller of setVisible and read later on the event thread, so volatile
		 * makes the latest request visible there.
		 */
		private volatile boolean vistate;
		private Delayer delayer = new Delayer(this);
		
		public void setVisible(boolean b) {
			vistate = b;
			if (b)
				super.setVisible(true);
			else
				new Thread(delayer).start();
		}
		
		public void doHide() {
			// Example: setVisible(false) at 0 ms, then setVisible(true) at 100 ms, leaves vistate
			// true when this runs near 200 ms, so the frame stays shown.
			if (!vistate)
				super.setVisible(vistate);
		}
		
		class Delayer implements Runnable {
			private DelayedJFrame jf; 
			private int delay = 200;
			
			public Delayer(DelayedJFrame jf) {
				this.jf = jf;
			}

			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
				}
				
				// The hide is posted to the Swing event thread because Swing components must be
				// changed there.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						jf.doHide();
					}
				});
			}			
		}
	}
	
}
