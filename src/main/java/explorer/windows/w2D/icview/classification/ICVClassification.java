package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassificationTools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import renroza.international.Messages;

/**
 * Cette classe permet l'ajout des differentes vues relies a l'algorithme de classification.
 * Elle est reliée à {@link ClassificationTools}. Elle contient les méthodes permettant de détecter les évènements
 * et les rediriger vers ses sous-vues {@link ClassificationView}.
 * 
 *
 */
public class ICVClassification extends JPanel{

    protected ClassificationTools control = null;

    /** Combobox contenant la liste des différentes algos de classification */
    protected JComboBox cbClassif;
    
    /** listener du combo */
    private CBClassifActionListener al = null;

    /**
     * la liste des sous-menus pour les differentes methodes de classif.
     * C'est une map <code>nom de l'algo, vue représentant la partie graphique de l'algo</code>
     */
    private Map<String,ClassificationView> subviews=null;

    public ICVClassification(ClassificationTools t) {
        super();

        // The map is created before any addMethod call, which stores views by name.
        subviews =  new HashMap<String,ClassificationView>();

        control = t;

        setName(Messages.getString("tpgclassif_title"));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        al = new CBClassifActionListener();
        cbClassif = new JComboBox<>();
        // The listener is set up before any items are added; addMethod turns it off around each
        // insertion.
        cbClassif.addActionListener(al);
        
        add(cbClassif);      

        // The panel is handed to the controller only once it is fully built.
        control.setICView(this);
    }

    public void addMethod(ClassificationView method){
        // Names act as keys: a second view with the same name replaces the first in the map, while
        // the combo and the panel keep both.
        subviews.put(method.getName(), method);
        // Adding the first item to an empty combo selects it and fires an action event, so
        // methodChanged is suppressed during the insertion.
        al.setActive(false);
        cbClassif.addItem(method.getName());
        // The size is capped again after each addition so BoxLayout does not stretch the combo
        // beyond its longest name.
        cbClassif.setMaximumSize(cbClassif.getPreferredSize());
        al.setActive(true);
        add(method);
    }

    // vue correspondant à l'élément sélectionné dans le combo
    public ClassificationView getSelectedMethod(){
      
        // Returns null when nothing is selected.
        return subviews.get(cbClassif.getSelectedItem());
    }

    class CBClassifActionListener implements ActionListener{
        /* ATT */
        private boolean active = true;

        /* METH */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Selection events are forwarded to the controller only while the listener is active.
            if (active)
                control.methodChanged();
        }

        /** controle l etat du listener.
         * @param active s il doit etre execute
         */
        public void setActive(boolean active) {
            this.active = active;
        }
    }

  
}
