package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;

import javax.swing.JPanel;

/**
 * Dans la forme technologie Modele-Vue-Controle, cette classe represente les vues accessibles par les classes
 * {@link ICVClassification} qui gèrent les sous-vues. Cette classe abstraite se charge d'effectuer les opérations
 * purement stériles de construction d'une vue.
 *
 */
public abstract class ClassificationView extends JPanel{

    ////////////
    // CONSTRU//
    ////////////

    /**
     * Méthode permettant de lier et construire les 2 objets.
     *
     * @param t L'objet contrôleur à lier
     * @param name Le nom de la classe presenté à l'utilisateur
     */
    public ClassificationView(ClassifTool t, String name) {
        // The controller is stored first because setView below reads it back through getControl.
        setControl(t);
        setName(name);
        // init and setControl run before the subclass's own field initializers, so those
        // initializers overwrite any field these calls set.
        init();
        getControl().setView(this);
        setVisible(false);                                    //cache la vue initialement
    }

    ///////////////////
    // METHODES ABST //
    ///////////////////
    
    /**
     * Méthode permettant de lier la vue et le contrôleur.      <br/>
     * Cette méthode vérifie aussi que le contrôleur est bien approprié.
     * 
     * @param t Le contrôleur à lier
     */
    protected abstract void setControl(ClassifTool t);
    /**
     * Permet d'obtenir le contrôleur protégé.
     * 
     * @return Le contrôleur lié à cette vue.
     */
    protected abstract ClassifTool getControl();                            
    /**
     * Méthode appelée par le constructeur une fois le contrôleur lié; elle permet de construire la vue.
     */
    protected abstract void init();


    /**
     * Switches the controller first, then shows or hides the panel to match.
     */
    public void activate(boolean b) {
        getControl().activate(b);
        this.setVisible(b);
    }

    @Override
    public String toString() {
        // Combines the display name with the controller's own string form.
        return getName()+" "+getControl();
    }
    
}
