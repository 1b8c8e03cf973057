/*
 * Collects a sampling rate for the active source and forwards the OK and Cancel actions to a
 * SamplingTool, which the panel creates for itself. The source name is shown read-only. getDialog
 * wraps the panel in a modal dialog, and close hides that dialog, so close only has an effect
 * after getDialog has been called.
 */
package explorer.windows.w2D.icview;

import explorer.compute.tools.SamplingTool;
import explorer.data.ViewManager;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renroza.data.Source;
import renroza.international.Messages;

/**
 * This class allows the user to select a sample of data from a relation.
 * In effect, it provides a GUI between the user and the tool (SamplingTool) in
 * charge of the actual sampling work.
 * 
 *
 */
public class ICVSampling extends JPanel {

	/**
	 * Built with this panel so that, on OK, the tool can read the rate back through getRate.
	 */
	private SamplingTool control;
	private JTextField jtfrate;
	/**
	 * Stays null until getDialog runs, and until then close does nothing.
	 */
	private JDialog jd=null;


	public ICVSampling(){
		super();
		
		control= new SamplingTool(this);
		
		JTextField jtfODS;

		JPanel jpline;
	    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
		
		// ODS name
		jpline = new JPanel(new FlowLayout());
		jpline.add(new JLabel(Messages.getString("samp_source")));
		// The active source is read once, so the displayed name does not follow later changes of
		// source.
		Source ds= ViewManager.getSingleton().getActiveSource();
		jtfODS = new JTextField();
		if (ds!=null)
			jtfODS.setText(ds.getName());
		else jtfODS.setText(Messages.getString("samp_noDS"));
		jtfODS.setEditable(false);
		jpline.add(jtfODS);
		this.add(jpline);

		
		// Samplingrate
		jpline = new JPanel(new FlowLayout());
		jpline.add(new JLabel(Messages.getString("samp_rate")));
		jtfrate = new JTextField(3);
		jpline.add(jtfrate);
		this.add(jpline);

		// buttons
		jpline = new JPanel(new FlowLayout()); // 2 buttons
		JButton jbok= new JButton(Messages.getString("ok"));
		jbok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				control.doSample();
			}
		});
		jpline.add(jbok);
		// With no active source only Cancel can be pressed.
		if(ds==null) // Disable ok button
			jbok.setEnabled(false);
		
		JButton jbcancel= new JButton(Messages.getString("cancel"));
		jbcancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e){
				control.doCancel();
			}
		});
		jpline.add(jbcancel);
		
		this.add(jpline);
	}

	public int getRate(){
		// Empty or non-numeric text such as "abc" throws NumberFormatException, while "25" gives
		// 25.
		return Integer.parseInt(jtfrate.getText());
	}
	
	public void close(){
		if(jd!=null)
			jd.setVisible(false);
	}
	
	public JDialog getDialog(Frame owner){
		// Each call builds a new dialog and moves this panel into it, and jd keeps only the latest
		// one. Being modal, showing it blocks the caller until close hides it.
		jd= new JDialog(owner, true); // Modal
		jd.setTitle(Messages.getString("samp_title"));
		jd.add(this);
		jd.pack();
		return jd;
	}
}
