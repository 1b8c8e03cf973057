package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.HierarchicalSLClassificationTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import renroza.international.Messages;

/**
 * View for hierarchical single-link classification: a group-count field and a button that shows or
 * clears the tree.
 */
public class HierarchicalSLView extends ClassificationView{
    /////////
    //ATT//
    /////////
    /** controleur */
    private HierarchicalSLClassificationTool control;
    /** label du nombre de groupes */
    protected JLabel JlNbClasses;
    /** TextField pour saisir le nombre de groupes */
    protected JTextField JtfNbClasses;

    /** label de l'arbre */
    protected JLabel jlArbre;
    /** bouton pour afficher / effacer l'arbre */
    protected JButton jbAfficher;

    /////////
    //METH//
    ////////

    /**
     * Methode permettant de gerer le nombre de classes.
     * @param nbc le nombre de classes detecte dans l'image
     */
    public void setNbClasses(int nbc) {
	// This only fills the field; it starts no computation.
	JtfNbClasses.setText(new String(""+nbc));
    }

    /**
     * Methode permettant de recuperer le nombre de classes.
     * @return le nombre de classe, ou -1 si la saisie n'est pas un entier
     */
    public int getNbClasses() {
	try {
	    // Empty or non-numeric text gives -1. Because the field starts empty, -1 is returned until
	    // a number is entered or set.
	    return Integer.parseInt(JtfNbClasses.getText());
	} catch (NumberFormatException nfe) {
	    return -1;
	} 
    }

    /**
     * Change le texte du bouton afficher /effacer
     * @param b si b == true ,alors on est dans le cas afficher sinon effacer
     */
    public void setButtonToDisplay(boolean b) {
	// true shows the "afficher" label, false the "effacer" label.
	if (b) {
	    jbAfficher.setText(Messages.getString("tpgarbrerecmin_afficher"));
	} else {
	    jbAfficher.setText(Messages.getString("tpgarbrerecmin_effacer"));
	}
    }

    ////////////////
    //CONSTRUCTEUR//
    ////////////////


    public HierarchicalSLView(HierarchicalSLClassificationTool t){
	super(t, Messages.getString("tpgclassif_hierarchical_sl"));
    }

    @Override
    protected void init() {

	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	JlNbClasses = new JLabel(Messages.getString("tpgarbrerecmin_nbGroup"));
	add(JlNbClasses);
	
	JtfNbClasses = new JTextField(3);
	// The field starts empty, so getNbClasses returns -1 until it is filled.
	JtfNbClasses.setText("");
	add(JtfNbClasses);

	jlArbre = new JLabel(Messages.getString("tpgarbrerecmin_title")+":");
	add(jlArbre);
	 
	jbAfficher = new JButton(Messages.getString("tpgarbrerecmin_afficher"));
	// The button reacts through mouseClicked, so only a mouse click reaches the controller;
	// keyboard activation of the button does not.
	jbAfficher.addMouseListener(new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
		    control.viewclicked();
		}
	    });
	add(jbAfficher);
	SwingUtils.alignX(this,0.0F);
    }


    //////////////////////
    // IMPLEM ABST METH //
    //////////////////////
    @Override
    protected void setControl(ClassifTool t) {
	// A tool of any other type throws ClassCastException here.
	control = (HierarchicalSLClassificationTool)t;
    }

    @Override
    protected ClassifTool getControl() {
	return control;
    }
}
