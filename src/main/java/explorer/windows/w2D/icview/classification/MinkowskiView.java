package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.OutilsClassifMinkowski;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renroza.international.Messages;

/**
 * Cette classe écoute et affiche les évènements du contrôleur {@link OutilsClassifMinkowski}
 *  Vue for Minkowski Classification.
 */
public class MinkowskiView extends ClassificationView{

    
    ///////////
    //// var
    ///////////

    /** contrôleur. */
    OutilsClassifMinkowski control;

    /** nombre de classes. */
    protected int nbClasses = 5;

    /** nom de la variable contenant la valeur du nombre de clusters */
    protected JLabel JlNbClasses;
    /** TextField pour saisir nbClasses */
    protected JTextField JtfNbClasses;
    /** Bouton de calcul */
    protected JButton JbValid;

    /** listener du classifieur. */
    private KmdListener kmdl;

   
    ////////////
    // CONSTR //
    ////////////

    /**
     * Construc
     * @param t le contrôleur pour le relier à la vue.
     */
    public MinkowskiView(OutilsClassifMinkowski t) {
	// init runs inside this call, before nbClasses is assigned 5.
	super(t, Messages.getString("tpgclassif_minkowski"));
    }

    /////////////////
    // IMPLE METH//
    /////////////////

    @Override
    protected void init() {
	kmdl = new KmdListener();
	
	// The row panel and the button are stacked vertically under BoxLayout.
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	JPanel panel = new JPanel();
	JlNbClasses = new JLabel(Messages.getString("kmd_nbclasses"));
	panel.add(JlNbClasses);

	JtfNbClasses = new JTextField(3);
	JtfNbClasses.setText(new String(""+nbClasses));
	JtfNbClasses.addActionListener(kmdl);
	panel.add(JtfNbClasses);
    	// BoxLayout on the Y axis lines children up by alignmentX; giving both children
    	// LEFT_ALIGNMENT keeps them on a common left edge.
    	panel.setAlignmentX(Component.LEFT_ALIGNMENT);
	add(panel);

	JbValid = new JButton(Messages.getString("kmd_compute"));
	JbValid.addActionListener(kmdl);
    	JbValid.setAlignmentX(Component.LEFT_ALIGNMENT);
	add(JbValid);
    }

    @Override
    protected void setControl(ClassifTool t) {
	// A tool of any other type throws ClassCastException here.
	this.control = (OutilsClassifMinkowski)t;
    }

    @Override
    protected ClassifTool getControl() {
	return control;
    }

    /**
     * Methode permettant de mettre a jour le nombre de classes, sans relancer le calcul
     * @param nbc le nouveau nombre de classes
     */
    public void setNbClasses(int nbc) {
	kmdl.setActive(false);
	// The stored count is kept in step with the displayed text.
	nbClasses = nbc;
	JtfNbClasses.setText(new String(""+nbc));
	kmdl.setActive(true);
    }


   //////////
    //LIST_//
    ///////////
 
    /**
     * ActionListener.
     */
    class KmdListener implements ActionListener {
	/// ATTRIBUTS ///
	
	/** doit il etre execute ? */
	private boolean active = true;
	////////////
	// METH //
	////////////

	@Override
	public void actionPerformed(ActionEvent e) {
	    if ( active ) {
		Object source = e.getSource();
		
		if ((source == JtfNbClasses) || (source == JbValid)) {
		    try {
			// On invalid text, parseInt throws before the assignment, so nbClasses keeps the last
			// valid value and nothing is computed.
			nbClasses = Integer.parseInt(JtfNbClasses.getText());
			// The value is not range-checked: zero or negative counts reach the controller as they
			// are.
			control.afficherMinkowski(nbClasses);
		    } catch (NumberFormatException nbe) {
			//ne fait rien : valeur invalide dans nbClasses
			System.out.println("Valeur invalide");
		    }
		}
	    }
	}

	/** controle l etat du listener.
	 * @param active s il doit etre execute
	 */
	public void setActive(boolean active) {
	    this.active = active;
	}
    }
    
    
}
