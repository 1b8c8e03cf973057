package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.OutilsClassifDBScan;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

/**
 * Cette classe écoute et affiche les évènements du contrôleur {@link OutilsClassifDBScan}.
 * 
 *
 */
public class DBScanView extends ClassificationView{

    ////////////////////////////////
    ////       VARIABLES        ////
    ////////////////////////////////

    /** nombre minimum de points dans le voisinage pour former un coeur de cluster */
    protected int minPts;
    /** rayon utilise dans l'algorithme */
    protected float rayon;
    /** nom de la variable contenant la valeur du MinPts */
    protected JLabel JlMinPts;
    /** TextField pour saisir minPts */
    protected JTextField JtfMinPts;
    /** Bouton de calcul */
    protected JButton JbValid;
    /** Slider pour radius */
    protected JSlider jsRadius;
    /** Label du slider de rayon */
    protected JLabel lJC;


    /** Listener pour JPanelDisplaySlider. */
    private JPDSChangeListener jpdsl;
    /** listener du classifieur. */
    private KmdListener kmdl;

    /**
     * Contrôleur associé à cette vue.
     */
    protected OutilsClassifDBScan control;


//////////////
    //constru//
//////////////
    /**
     * Construc.
     * @param t Le contrôleur associé. 
     */
    public DBScanView(OutilsClassifDBScan t) {
        // As with the other views, the controller is linked and init runs inside this call.
        super(t, Messages.getString("tpgclassif_dbscan"));
    }


//////////////
// IMPL/ABS //
//////////////
    @Override
    protected void init() {
        kmdl = new KmdListener();
        jpdsl = new JPDSChangeListener();

        // Controls are stacked vertically: the minPts row, the radius row, the button, then the
        // noise note.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JPanel panel = new JPanel();
        JlMinPts = new JLabel(Messages.getString("dbscan_minpts"));
        panel.add(JlMinPts);

        JtfMinPts = new JTextField(3);
        // minPts has no initializer and is still 0 here, so the field starts as "0".
        JtfMinPts.setText(new String(""+minPts));
        // Pressing Enter in the field runs the same computation as the button.
        JtfMinPts.addActionListener(kmdl);
        panel.add(JtfMinPts);
        add(panel);

        panel = new JPanel();
        lJC = new JLabel(Messages.getString("tpgcrop_radius")+":");
        panel.add(lJC);

        //Créer le slider permettant de changer le rayon (en centièmes)
        jsRadius = new JSlider(1,50,12); 
        // Slider values are hundredths: the range 1 to 50 gives a radius of 0.01 to 0.50, starting
        // at 12, that is 0.12.
        jsRadius.addChangeListener(jpdsl);

        panel.add(jsRadius);
        add(panel);

        JbValid = new JButton(Messages.getString("kmd_compute"));
        JbValid.addActionListener(kmdl);
        JbValid.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(JbValid);

	JLabel lNoiseClass = new JLabel(Messages.getString("dbscan_noise_class"));
	lNoiseClass.setFont(new Font("SansSerif",Font.ITALIC,12));
	add(lNoiseClass);
    }

    @Override
    protected void setControl(ClassifTool t) {
        // A tool of any other type throws ClassCastException here.
        this.control = (OutilsClassifDBScan)t;
    }

    @Override
    protected ClassifTool getControl() {
        return control;
    }


    ////////////////
    /// METHODES ///
    ////////////////
    /** Met à jour le rayon affiché sans déclencher le listener du slider.
     * @param r le nouveau rayon.
     */
    public void setRadius(float r) {
        // setValue fires stateChanged synchronously, so the listener is turned off around it to
        // avoid calling resizeSphere back.
        jpdsl.setActive(false);
        // The cast truncates: 0.127 gives 12, shown as 0.12. The slider model keeps the value
        // within 1 to 50.
        jsRadius.setValue((int)(r*100));
        jpdsl.setActive(true);
    }

    /** Met à jour MinPts affiché sans déclencher le listener.
     * @param pts le nouveau MinPts
     */
    public void setMinPts(int pts) {
        kmdl.setActive(false);
        JtfMinPts.setText(new String(""+pts));
        // The listener is turned back on only after setText, so this update never starts DBScan.
        kmdl.setActive(true);
    }

    //////////////////
    // LISTENERS //
    //////////////////
    /** listener du slider. */
    class JPDSChangeListener implements ChangeListener {
        private boolean active = true;
        
        /** redimensionne la sphere en fonction du slider. */
        @Override
        public void stateChanged(ChangeEvent e) {
            if ( active ) {
                Object source = e.getSource();
                if ( source == jsRadius ) {
                    // For example, a value of 12 gives 0.12. The slider fires this while it is
                    // dragged, so the sphere follows each step.
                    rayon = ((float)(jsRadius.getValue())/100);
                    control.resizeSphere(rayon);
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
    /**
     * ActionListener du classifieur.
     */
    class KmdListener implements ActionListener {

        /// ATTRIBUTS ///
        
        /** doit il etre execute ? */
        private boolean active = true;
        
        ///CONSTRUC ///
        
        /**
         * Constructeur sans argument.
         */
        public KmdListener() {
            super();
        }
        
        //// METH /////
        
        /**
         * Executee dès que le bon evenement est intercepte : validation
         * du JTextField ou clic sur le JButton.
         * @param e l evenement intercepte.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            if ( active ) {
                Object source = e.getSource();
                
                if ((source == JtfMinPts) || (source == JbValid)) {
                    try {
                        //valide la saisie et applique DBScan
                        minPts = Integer.parseInt(JtfMinPts.getText());
                        // The radius is read again from the slider because setRadius changes the
                        // slider without updating rayon.
                        rayon = ((float)(jsRadius.getValue())/100);
                        // On invalid text, parseInt throws before the assignment, so minPts keeps
                        // its last valid value and nothing is computed.
                        control.afficherDBScan(minPts,rayon);
                    } catch (NumberFormatException nbe) {
                        //ne fait rien : valeur invalide dans minPts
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
