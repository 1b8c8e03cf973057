/*
 * Opens a small always-on-top window with six of the CameraJFX's integer settings, each shown as
 * text. When OK is activated, all six fields are read and parsed, and the camera is updated only
 * if every one parses. The window reads the camera once at creation, so later camera changes are
 * not shown in the fields.
 */
package explorer.windows.w2D.utils;

import explorer.display3D.javafx.CameraJFX;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanneauInformation
{
	JButton OK = new JButton("ok");
	JTextField ecartX2;
	JTextField ecartY2;
	JTextField ecartZ2;
	JTextField pointdefuite;
	JTextField degrerotX;
	JTextField degrerotY;

	public PanneauInformation(CameraJFX camera)
	{
		// JPanel's default FlowLayout wraps labels and fields inside the fixed 240x120 frame.
		JFrame Panneau = new JFrame();
		JPanel panel = new JPanel();

		Panneau.setAlwaysOnTop(true);
		Panneau.setSize(240, 120);

		JLabel ecartX = new JLabel("ecartX = ");
		panel.add(ecartX);

		// Values are parsed back with parseInt, so any non-integer text, such as 1.5, is rejected.
		// In that case no camera field is changed.
		ecartX2 = new JTextField(String.valueOf(camera.ecartX));
		panel.add(ecartX2);

		JLabel ecartY = new JLabel("ecartY = ");
		panel.add(ecartY);

		ecartY2 = new JTextField(String.valueOf(camera.ecartY));
		panel.add(ecartY2);

		JLabel ecartZ = new JLabel("ecartZ = ");
		panel.add(ecartZ);

		ecartZ2 = new JTextField(String.valueOf(camera.ecartZ));
		panel.add(ecartZ2);

		JLabel pdf = new JLabel("Point de fuite = ");
		panel.add(pdf);

		pointdefuite = new JTextField(String.valueOf(camera.pointdefuite));
		panel.add(pointdefuite);

		JLabel rotX = new JLabel("degrerotX = ");
		panel.add(rotX);

		degrerotX = new JTextField(String.valueOf(camera.degrerotX));
		panel.add(degrerotX);

		JLabel rotY = new JLabel("degrerotY = ");
		panel.add(rotY);

		degrerotY = new JTextField(String.valueOf(camera.degrerotY));
		panel.add(degrerotY);

		ajoutActionListenerButton(OK,camera);
		panel.add(OK);

		Panneau.add(panel);

		Panneau.setVisible(true);
	}
	
	/**
	 * The listener keeps a reference to the camera and reads the text fields at click time, so it
	 * applies whatever text is present then.
	 */
	public void ajoutActionListenerButton(JButton button, CameraJFX camera)
	{
		// Listens for button actions, so mouse and keyboard activation both apply the values.
		button.addActionListener(new ActionListener() 
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int x, y, z, pdf, rx, ry;
				try
				{
					// Integer.parseInt accepts a leading sign, so -5 or +5 pass, but text with
					// surrounding spaces such as " 5" fails.
					x = Integer.parseInt(ecartX2.getText());
					y = Integer.parseInt(ecartY2.getText());
					z = Integer.parseInt(ecartZ2.getText());
					pdf = Integer.parseInt(pointdefuite.getText());
					rx = Integer.parseInt(degrerotX.getText());
					ry = Integer.parseInt(degrerotY.getText());
				}
				catch (NumberFormatException ex)
				{
					// The message is positioned relative to the button, and the return skips all
					// six assignments below.
					JOptionPane.showMessageDialog(button, "Valeurs entieres attendues");
					return;
				}
				camera.ecartX = x;
				camera.ecartY = y;
				camera.ecartZ = z;
				camera.pointdefuite = pdf;
				camera.degrerotX = rx;
				camera.degrerotY = ry;
			}
		});
	}
}
