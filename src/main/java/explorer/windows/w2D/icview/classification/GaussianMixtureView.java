/*
 * A panel holding a single compute button; pressing it calls the controller's afficherMixture with
 * no parameters. The superclass constructor casts and stores the controller before init adds the
 * button.
 */
package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.OutilsClassifMixture;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import renroza.international.Messages;

public class GaussianMixtureView extends ClassificationView{

    ///////////
    //// var
    ///////////

    /** contrôleur. */
    protected OutilsClassifMixture control;

    /** panneau de classification parent. */
    protected ICVClassification tpg;

    /** Bouton de calcul */
    protected JButton JbValid;

    ////////////
    // CONSTR //
    ////////////

    /**
     * Construc
     * @param t le contrôleur pour le relier à la vue.
     */
    public GaussianMixtureView(OutilsClassifMixture t) {
	super(t, Messages.getString("tpgclassif_mixture"));
    }

    /////////////////
    // IMPLE METH//
    /////////////////

    @Override
    protected void init() {
	// No layout is set here, so the button sits in the panel's default flow layout.
	MListener ml = new MListener();
	JbValid = new JButton(Messages.getString("kmd_compute"));
	JbValid.addActionListener(ml);
	add(JbValid);

    }

	@Override
	protected void setControl(ClassifTool t) {
		// An unchecked cast: a tool of another type throws ClassCastException during construction.
		this.control = (OutilsClassifMixture)t;

	}

	@Override
	protected ClassifTool getControl() {
		return control;
	}

    //////////
    //LIST_//
    //////////
    class MListener implements ActionListener {
	/// METH
	@Override
	public void actionPerformed(ActionEvent e) {
	    Object source = e.getSource();

	    if ((source == JbValid)) {
		// No input is parsed in this block, so this exception can only come from afficherMixture;
		// it is reported on the console only.
		try {
		    control.afficherMixture();
		} catch (NumberFormatException nbe) {
		    System.out.println("Valeur invalide");
		}
	    }
	}

    }
}
