package explorer.windows.w2D.icview;

import explorer.compute.tools.OutilsCropBox;
import explorer.data.BoxParameters;

import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

/**
 *
 * <p>
 * Title: TPGCrop
 * </p>
 * <p>
 * Description: Permet de gérer le découpage des nuages de points
 * </p>
 *
 */
@SuppressWarnings("serial")
public class ICVCropBox extends JPanel implements BoxParameters {

    /**
     * Valeurs par défaut de la taille du cube et des divisions des sliders
     */
    protected static final int SJCDEFAULT = 50,  SJMDEFAULT = 5;

    protected JButton btnNewCrop,  btnCancel,  btnCrop,  btnUnCrop;

    /**
     * sJC* set the crop center and sJM* its size; both are read and written through the getters
     * and setters below.
     */
    protected JSlider sJCX,  sJCY,  sJCZ,  sJMX,  sJMY,  sJMZ;

    protected JButton btnClasse;

    //Listeners
    private ChangeListenerTPGCrop lcl = null;
    private MouseClickTPGCrop mlc = null;

    /**
     * While false, slider changes do not reach parent, so values can be set without moving or
     * resizing the crop.
     */
    private boolean sclOn = true;

    private OutilsCropBox parent = null;

    /**
     * Constructeur de l'ICVCrop
     */
    public ICVCropBox(OutilsCropBox p) {
        super();
        parent = p;
        // parent receives this panel before any slider exists, so the getters and setters fail
        // until the constructor returns.
        parent.setICView(this);

        setName(Messages.getString("tpgcrop_title"));

        lcl = new ChangeListenerTPGCrop();
        mlc = new MouseClickTPGCrop();

        //ce panel regroupe les boutons
        setLayout(new GridLayout(0, 1));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        btnNewCrop = new JButton(Messages.getString("tpgcrop_new"));
        btnNewCrop.setBackground(getBackground());
        btnNewCrop.addMouseListener(mlc); 
        panel.add(btnNewCrop);

        btnCrop = new JButton(Messages.getString("tpgcrop_crop"));
        btnCrop.setBackground(getBackground());
        btnCrop.addMouseListener(mlc);
        panel.add(btnCrop);

        add(panel);
        ////centre du crop
        panel=new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("tpgcrop_center")));

        // Center sliders run from 1 to 100 and start at 50, mid-range.
        sJCX = createSlider(SJCDEFAULT * 2, SJCDEFAULT);
        panel.add(sJCX);

        sJCY = createSlider(SJCDEFAULT * 2, SJCDEFAULT);
        panel.add(sJCY);

        sJCZ = createSlider(SJCDEFAULT * 2, SJCDEFAULT);
        panel.add(sJCZ);

        add(panel);
        ////dimensions regroupant les sliders qui contrôlent la taille du crop
        panel=new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("tpgcrop_size")));
        
        // Size sliders run from 1 to 50 and start at 5.
        sJMX = createSlider(SJMDEFAULT * 10, SJMDEFAULT);
        panel.add(sJMX);

        sJMY = createSlider(SJMDEFAULT * 10, SJMDEFAULT);
        panel.add(sJMY);

        sJMZ = createSlider(SJMDEFAULT * 10, SJMDEFAULT);
        panel.add(sJMZ);
        
        add(panel);


        // Crop by classes
        btnClasse = new JButton("Choix par classe");
        btnClasse.setBackground(getBackground());
        btnClasse.addMouseListener(mlc);
    }

    /**
     * Getter for the CX attribute
     *
     * @return int
     */
    public int getCX() {
        return sJCX.getValue();
    }

    /**
     * Getter for the CY attribute
     *
     * @return int
     */
    public int getCY() {
        return sJCY.getValue();
    }

    /**
     * Getter for the CZ attribute
     *
     * @return int
     */
    public int getCZ() {
        return sJCZ.getValue();
    }

    /**
     * Getter for the LX attribute
     *
     * @return int
     */
    public int getLX() {
        return sJMX.getValue();
    }

    /**
     * Getter for the LY attribute
     *
     * @return int
     */
    public int getLY() {
        return sJMY.getValue();
    }

    /**
     * Getter for the LZ attribute
     *
     * @return int
     */
    public int getLZ() {
        return sJMZ.getValue();
    }

    public void setCX(int CX) {
        sJCX.setValue(CX);
    }

    public void setCY(int CY) {
        sJCY.setValue(CY);
    }

    public void setCZ(int CZ) {
        sJCZ.setValue(CZ);
    }

    public void setLX(int LX) {
        sJMX.setValue(LX);
    }

    public void setLY(int LY) {
        sJMY.setValue(LY);
    }

    public void setLZ(int LZ) {
        sJMZ.setValue(LZ);
    }

    /**
     * Remet les sliders à leurs valeurs par défaut.
     */
    public void resetSliders() {
        // Each setValue that changes a value fires stateChanged. With sclOn true this calls
        // moveCrop up to three times and resizeCrop up to three times; turn the listener off first
        // to get a single update.
        setCX(SJCDEFAULT);
        setCY(SJCDEFAULT);
        setCZ(SJCDEFAULT);
        setLX(SJMDEFAULT);
        setLY(SJMDEFAULT);
        setLZ(SJMDEFAULT);
    }

    /**
     * Sets the slidersChangeListener attribute of this panel
     *
     * @param state The new slidersChangeListener value
     */
    public void setSlidersChangeListener(boolean state) {
        sclOn = state;
    }

    /**
     * Gets the sclOn attribute of this panel
     *
     * @return The sclOn value
     */
    public boolean isSclOn() {
        return sclOn;
    }

    /**
     * Crée un slider de 1 à max, valeur initiale def, relié aux listeners.
     */
    private JSlider createSlider(int max, int def) {
        // JSlider throws IllegalArgumentException unless 1 <= def <= max.
        JSlider js = new JSlider(1, max, def);
        js.setBackground(getBackground());
        js.addChangeListener(lcl);
        // Clicks on a slider reach MouseClickTPGCrop but match none of its branches.
        js.addMouseListener(mlc);
        js.setMaximumSize(js.getPreferredSize());
        return js;
    }

    class MouseClickTPGCrop extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            Object sender = e.getSource();
            if (sender == btnNewCrop) {
                // deplace la cropbox au centre du nuage
            	parent.creerCrop();
            } else if (sender == btnCancel) {
                // annule modification de la CropBox
            	parent.effacerCrop();
            } else if (sender == btnCrop) {
                // Applique le crop d'où un modification du nuage
            	parent.appliquerCrop();
            } else if (sender == btnUnCrop) {
            } else if (sender == btnClasse) {
            	//TODO A faire
            	System.out.println("Crop par classe : ");
            }

        }
    }

    class ChangeListenerTPGCrop implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            if (isSclOn()) {
                Object src = e.getSource();
                // Any other source is a size slider, since only sliders carry this listener.
                if (src == sJCX || src == sJCY || src == sJCZ ){
                	parent.moveCrop();
                }else{
                	parent.resizeCrop();

                }
            }
        }
    }

}
