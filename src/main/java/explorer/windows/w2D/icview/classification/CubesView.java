/*
 * Builds the Swing panel for the cube classification tool: a radius field, a threshold field and
 * an iterate button, stacked in three equal rows. The superclass constructor links the controller,
 * runs init, registers this panel with the controller and hides it. A click parses both fields and
 * passes the integer radius and float threshold to the controller's itererCubes; unparsable input
 * shows a message dialog instead.
 */
package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.OutilsClassifCube;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renroza.international.Messages;

/**
 * Cette classe écoute et affiche les évènements du contrôleur {@link OutilsClassifCube}.
 * 
 *
 */

public class CubesView extends ClassificationView{

    ////////////////////////////////
    ////       VARIABLES        ////
    ////////////////////////////////


    /** node controli */
    OutilsClassifCube control;

    /** node input panel */
    JPanel jpRadius;

    /** node label associated with input panel */
    private JLabel jRadius;

    /** node input text field */
    private JTextField jtfRadius;

    /** node input panel */
    JPanel jpThreshold;

    /** node label associated with input panel */
    private JLabel jThreshold;

    /** node input text field */
    private JTextField jtfThreshold;

    /** node button valid */
    private JButton jbIter;

    //////////////
    // CONSTRUC //
    //////////////
    public CubesView(OutilsClassifCube t){
	super(t, Messages.getString("tpgclassif_cubes"));
    }

    //////////////////////
    // IMPLEM ABS METH //
    //////////////////////

    @Override
    protected void init() {
	// Three rows by one column: radius row, threshold row, then the button, each given the same
	// height.
	GridLayout gl = new GridLayout(3, 1);
	setLayout(gl);

	JPanel jpRadius = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	jRadius = new JLabel("rayon");
	jpRadius.add(jRadius);
	// Radius starts at 1 and the threshold at 0.75; the 5 sets field width in columns, not a limit
	// on input length.
	jtfRadius = new JTextField("1", 5);
	jpRadius.add(jtfRadius);
	add(jpRadius);

	jpThreshold = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	jThreshold = new JLabel("seuil");
	jpThreshold.add(jThreshold);
	jtfThreshold = new JTextField("0.75", 5);
       	jpThreshold.add(jtfThreshold);
	add(jpThreshold);

	jbIter = new JButton("Itérer");
	add(jbIter);
	 jbIter.addActionListener(new CubeActionListener());
    }

    @Override
    protected void setControl(ClassifTool t) {
	// The constructor only accepts an OutilsClassifCube, so this test passes for every instance
	// built here.
	if (t instanceof OutilsClassifCube)
	    control = (OutilsClassifCube)t;
    }

    @Override
    protected ClassifTool getControl() {
	return control;
    }

    // listeners internes
    class CubeActionListener implements ActionListener{
	@Override
	public void actionPerformed(ActionEvent e) {
	    // Parsing both values first means a bad threshold such as "0,75" aborts before the
	    // controller is called, even when the radius is valid.
	    if(e.getSource()==jbIter){
		int radius;
		float threshold;
		try {
		    // Integer parsing rejects "1.5", so the radius must be a whole number; no range check
		    // is made, so "-2" is passed on unchanged.
		    radius = Integer.parseInt(jtfRadius.getText());
		    threshold = Float.parseFloat(jtfThreshold.getText());
		} catch (NumberFormatException ex) {
		    // The dialog is anchored on the button and shows the parser's message; returning here
		    // leaves the controller untouched.
		    JOptionPane.showMessageDialog(jbIter, ex.getMessage());
		    return;
		}
		control.itererCubes(radius, threshold);
	    }
	    }
    }
    
    
}
