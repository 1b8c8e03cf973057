package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.OutilsClassifKmeans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renroza.international.Messages;

/**
 * Cette classe écoute et affiche les évènements du contrôleur {@link OutilsClassifKmeans}.
 *
 * 
 */
public class KMeanView extends ClassificationView{


    ///////////
    //// ATT
    ///////////

    /** contrôleur. */
    OutilsClassifKmeans control;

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
    public KMeanView(OutilsClassifKmeans t) {
	// init runs inside this call, before nbClasses is assigned 5.
	super(t, Messages.getString("tpgclassif_kmeans"));
    }


    /////////////////
    // IMPLE METH//
    /////////////////
    @Override
    protected void init() {
	kmdl = new KmdListener();

	// The label and field share one row panel, with the button below it.
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	JPanel panel = new JPanel();
	JlNbClasses = new JLabel(Messages.getString("kmd_nbclasses"));
	panel.add(JlNbClasses);

	JtfNbClasses = new JTextField(3);
	JtfNbClasses.setText(new String(""+nbClasses));
	// Enter in the field and a click on the button both lead to the same computation.
	JtfNbClasses.addActionListener(kmdl);
	panel.add(JtfNbClasses);
	add(panel);

	JbValid = new JButton(Messages.getString("kmd_compute"));
	JbValid.addActionListener(kmdl);
	add(JbValid);
    }

    @Override
    protected void setControl(ClassifTool t) {
	// A tool of any other type throws ClassCastException here.
	this.control = (OutilsClassifKmeans)t;
    }

    @Override
    protected ClassifTool getControl() {
	return control;
    }

    //////
    //MT//
    /////

    /**
     * Methode permettant de mettre a jour le nombre de classes affiché
     * @param nbc le nouveau nombre de classes
     */
    public void setNbClasses(int nbc) {
	// The listener is turned off around the text update and turned back on afterwards.
	kmdl.setActive(false);
	JtfNbClasses.setText(new String(""+nbc));
	kmdl.setActive(true);
    }

    //////////
    //LIST_//
    //////////
    /** 
     * ActionListener du classifieur.
     */
    class KmdListener implements ActionListener {
	/// ATT
	/** doit il etre execute ? */
	private boolean active = true;

	/// METH
	@Override
	public void actionPerformed(ActionEvent e) {
	    Object source = e.getSource();

	    if ((source == JtfNbClasses) || (source == JbValid)) {
		try {
		    // The value is not range-checked. On invalid text, the message is printed and
		    // afficherKMeans is not called.
		    int nbc = Integer.parseInt(JtfNbClasses.getText());
		    control.afficherKMeans(nbc);
		} catch (NumberFormatException nbe) {
		    //ne fait rien : valeur invalide dans nbClasses
		    System.out.println("Valeur invalide");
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
