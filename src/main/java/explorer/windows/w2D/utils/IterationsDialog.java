package explorer.windows.w2D.utils;

import explorer.data.Common;
import explorer.data.ViewManager;
import explorer.display3D.AffichagePrimitives;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import renroza.display3D.Display;
import renroza.international.Messages;

import explorer.parser.primitiveParser;

/**
 * Steps through the "scene N" blocks of the primitives file chosen in the Files menu and draws
 * the chosen one in the active window. Built hidden by Common's constructor.
 */
public class IterationsDialog extends JDialog {

	private Common c;
	private JSpinner scene = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
	/**
	 * Kept for the active window, so that the next scene replaces the primitives of the last one.
	 */
	private AffichagePrimitives affichage = null;
	private Display display = null;

	public IterationsDialog(Common c) {
		this.c = c;
		setLayout(new FlowLayout());
		add(new JLabel(Messages.getString("iterations_scene")));
		add(scene);
		JButton jbShow = new JButton(Messages.getString("iterations_show"));
		jbShow.addActionListener(e -> showScene((Integer) scene.getValue()));
		add(jbShow);
		JButton jbNext = new JButton(Messages.getString("iterations_next"));
		jbNext.addActionListener(e -> {
			scene.setValue(scene.getNextValue());
			showScene((Integer) scene.getValue());
		});
		add(jbNext);
		setTitle(Messages.getString("iterations_title"));
		pack();
	}

	/**
	 * Parses scene n of the file and draws it in the active window.
	 */
	public void showScene(int n) {
		Object view = ViewManager.getSingleton().getActiveView();
		try {
			if (!(view instanceof Display)) throw new IllegalStateException(Messages.getString("errorwindows"));
			if (view != display) {
				display = (Display) view;
				affichage = new AffichagePrimitives(c, ViewManager.getSingleton().getActiveSource(), display);
			}
			affichage.setVisuPrimitives(primitiveParser.parseScene(c.getCheminVisuPrimitives(), n));
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(), Messages.getString("iterations_title"), JOptionPane.WARNING_MESSAGE);
		}
	}
}
