package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.OutilsClassifFuzzyKmeans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import renroza.international.Messages;

/**
 * Cette classe écoute et affiche les évènements du contrôleur {@link OutilsClassifFuzzyKmeans}.
 * 
 *
 */
public class FuzzyKMeanView extends ClassificationView{


    ///////////
    //// var
    ///////////

    /** contrôleur. */
    OutilsClassifFuzzyKmeans control;

    /** nombre de classes initialement affiché. */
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
    public FuzzyKMeanView(OutilsClassifFuzzyKmeans t) {
	// init runs inside this call, before nbClasses is assigned 5.
	super(t, Messages.getString("tpgclassif_kmeans_flou"));
    }


    /////////////////
    // IMPLE METH//
    /////////////////
    @Override
    protected void init() {
	kmdl = new KmdListener();

	// The label, field and button are stacked vertically on their own rows.
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	JlNbClasses = new JLabel(Messages.getString("kmd_nbclasses"));
	add(JlNbClasses);

	JtfNbClasses = new JTextField(3);
	JtfNbClasses.setText(new String(""+nbClasses));
	// Enter in the field and a click on the button both lead to the same computation.
	JtfNbClasses.addActionListener(kmdl);
	add(JtfNbClasses);

	JbValid = new JButton(Messages.getString("kmd_compute"));
	JbValid.addActionListener(kmdl);
	add(JbValid);
    }

    @Override
    protected void setControl(ClassifTool t) {
	// A tool of any other type throws ClassCastException here.
	this.control = (OutilsClassifFuzzyKmeans)t;
    }

    @Override
    protected ClassifTool getControl() {
	return control;
    }


    //////
    //MT//
    /////

    /**
     * Methode permettant de mettre a jour le nombre de classes affiché, sans relancer le calcul
     * @param nbc le nouveau nombre de classes
     */
    public void setNbClasses(int nbc) {
	// While the listener is off, any action event during the update is ignored, so no computation
	// starts.
	kmdl.setActive(false);
	JtfNbClasses.setText(new String(""+nbc));
	kmdl.setActive(true);
    }


    //////////
    //LIST_/
    ///////////

    class KmdListener implements ActionListener {
	/// ATT
	/** doit il etre execute ? */
	private boolean active = true;

	/// METH
	@Override
	public void actionPerformed(ActionEvent e) {
	    if ( active ) {
		Object source = e.getSource();

		if ((source == JtfNbClasses) || (source == JbValid)) {
		    try {
			// The value is not range-checked: zero or negative counts are passed to the controller
			// as they are.
			int nbc = Integer.parseInt(JtfNbClasses.getText());
			// Each valid run uses the text as it is now, not the nbClasses field.
			control.afficherFuzzyKMeans(nbc);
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
