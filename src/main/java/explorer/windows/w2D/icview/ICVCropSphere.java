package explorer.windows.w2D.icview;

import explorer.compute.tools.OutilsCropSphere;
import explorer.data.SphereParameters;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

public class ICVCropSphere extends JPanel implements SphereParameters {

    /**
     * Container hidden once the crop is applied
     */
    private Container cont;
    protected JButton btnCancel, btnCrop, btnUnCrop;
    protected JSlider jsRadius;
    protected int defaultRadius = 5;

    /**
     * Null until setParent is called. It must be set before any click or slider change, because
     * the handlers call it directly.
     */
    private OutilsCropSphere parent = null;

    //Listeners
    private JPCSChangeListener lcl = null;
    private JPCSMouseClick mlc = null;    

    /**
     * True if this container can react on a slider change event.
     */
    private boolean sclOn = true;

    /**
     * Constructeur
     */
    public ICVCropSphere(Container cont) {
        super();

        this.cont=cont;

        lcl = new JPCSChangeListener();
        mlc = new JPCSMouseClick();

        //ce panel regroupe les boutons
        setLayout(new GridLayout(0, 1, 5, 5));

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        btnCancel = new JButton(Messages.getString("tpgcrop_cancel"));
        btnCancel.setBackground(getBackground());
        btnCancel.addMouseListener(mlc);

        add(btnCancel);

        btnCrop = new JButton(Messages.getString("tpgcrop_crop"));
        btnCrop.setBackground(getBackground());
        btnCrop.addMouseListener(mlc);

        add(btnCrop);

        btnUnCrop = new JButton(Messages.getString("tpgcrop_uncrop"));
        btnUnCrop.setBackground(getBackground());
        btnUnCrop.addMouseListener(mlc);
        btnUnCrop.setEnabled(false);

        add(btnUnCrop);

        JLabel lJC =new JLabel(Messages.getString("tpgcrop_radius")+":");
        lJC.setBackground(getBackground());
        add(lJC);

        // The radius runs from 1 to 100 and starts at defaultRadius, 5.
        jsRadius = new JSlider(1, 100, defaultRadius);
        jsRadius.setBackground(getBackground());
        jsRadius.addChangeListener(lcl);
        jsRadius.addMouseListener(mlc);

        add(jsRadius);
    }

     /**
     * sets the parent
     *
     * @param parent the parent dedicated to make notification to the boxes
     */
    public void setParent(OutilsCropSphere parent)
    {
        this.parent=parent;
    }

    /**
     * Getter for the radius attribute
     *
     * @return int
     */
    public int getRadius() {
        return jsRadius.getValue();
    }

    /**
     * Setter for the radius attribute
     *
     * @param radius The new radius
     */
    public void setRadius(int radius) 
    {
        // A changed value fires stateChanged, so while sclOn is true this also resizes the crop.
        jsRadius.setValue(radius);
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
     * Gets the default radius
     *
     * @return The default radius
     */
    public int getDefaultRadius() {
        return defaultRadius;
    }


    class JPCSMouseClick extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            Object sender = e.getSource();
            if (sender == btnCancel){
                parent.effacerCrop();
            }else if (sender == btnCrop) {
                parent.appliquerCrop();
                // The container is hidden only after the crop has been applied.
                cont.setVisible(false);
            }else if (sender == btnUnCrop) {
            } else if (sender == jsRadius) {
                // Right-clicking the slider restores the default radius. The change then goes
                // through JPCSChangeListener just like a drag.
                if (e.getButton() == MouseEvent.BUTTON3) {
                    jsRadius.setValue(defaultRadius);
                }
            }
        }
    }

    class JPCSChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {
            // Gated by sclOn, so the radius can be set through setRadius without a resize.
            if (isSclOn()) {
                parent.resizeCrop();
            }
        }
    }
}
