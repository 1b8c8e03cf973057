/*
 * Provides three sliders for the magnifying lens. Each slider change is written straight to the
 * Lens singleton. Diameter and coefficient can also be read back through the getters. The opacity
 * slider is created disabled.
 */
package explorer.windows.w2D.icview;

import explorer.Lens;
import explorer.windows.w2D.SwingUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

public class ICVLens extends JPanel {
    protected JSlider sMagnDia;
    protected JSlider sMagnCoeff;
    protected JSlider sMagnOpacity;
    private mouseClicTPGLoupe lcl = null;
    
    public ICVLens() {
        this.setName(Messages.getString("lens_title")); //$NON-NLS-1$
        List<Component> left = new ArrayList<Component>();
        List<Component> right = new ArrayList<Component>();
        lcl = new mouseClicTPGLoupe();

        JLabel lDiamLabel = new JLabel(
                Messages.getString("lens_diameter")); //$NON-NLS-1$
        lDiamLabel.setBackground(this.getBackground());
        left.add(lDiamLabel);
        
        // Diameter runs from 50 to 500 and starts at 50. The coefficient runs from 1 to 5 and
        // starts at 2. Opacity runs from 0 to 100 and starts at 75.
        sMagnDia = new JSlider(50, 500, 50);
        sMagnDia.setBackground(this.getBackground());
        sMagnDia.addChangeListener(lcl);
        right.add(sMagnDia);
        
        JLabel lCoeff = new JLabel(
                Messages.getString("lens_coeff")); //$NON-NLS-1$
        left.add(lCoeff);
        
        sMagnCoeff = new JSlider(1, 5, 2);
        sMagnCoeff.setBackground(this.getBackground());
        sMagnCoeff.addChangeListener(lcl);
        right.add(sMagnCoeff);
        
        JLabel lOpacity = new JLabel(
                Messages.getString("lens_opacity")); //$NON-NLS-1$
        left.add(lOpacity);
        
        sMagnOpacity = new JSlider(0, 100, 75);
        sMagnOpacity.setBackground(this.getBackground());
        sMagnOpacity.addChangeListener(lcl);
        sMagnOpacity.setEnabled(false);
        right.add(sMagnOpacity);

        SwingUtils.setTwoColsLayout(this, left, right);
    }    
    
    public int getSMagnDia() { return sMagnDia.getValue(); }
    public int getSMagnCoeff() { return sMagnCoeff.getValue(); }
    
    /**
     * Matches the event source against each slider and passes only that slider's new value to the
     * Lens setter.
     */
    class mouseClicTPGLoupe implements ChangeListener {

        @Override
        public void stateChanged(ChangeEvent e) {
            Object source = e.getSource();
            if (source == sMagnDia) {
                Lens.getSingleton().setDiameter(sMagnDia.getValue());
            } else if (source == sMagnCoeff) {
                Lens.getSingleton().setCoeff(sMagnCoeff.getValue());
            } else if (source == sMagnOpacity) {
                Lens.getSingleton().setOpacity(sMagnOpacity.getValue());
            }
            
        }

    }
}
