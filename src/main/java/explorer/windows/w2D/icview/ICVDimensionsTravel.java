/*
 * Shows one row of three sliders for each data dimension, giving that dimension's weight on each
 * of the three target coordinates. Slider positions are percentages of a float coefficient.
 * setDimensions rebuilds the rows, and getDimensions converts them back. Slider moves and the
 * lines checkbox both report to the DimensionTravelTool through dimensionsChanged, while the
 * button calls move. Showing or hiding the panel is forwarded as well.
 */
package explorer.windows.w2D.icview;

import explorer.compute.tools.DimensionTravelTool;

import java.awt.Dimension;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

public class ICVDimensionsTravel extends JPanel {

    private DimensionTravelTool control;
    protected JButton btnGo;
    protected JCheckBox afficher;
    /**
     * Indexed as sliders[coordinate][dimension], with exactly 3 coordinate rows. It stays null
     * until the first setDimensions call with non-null data.
     */
    protected JSlider[][] sliders = null;
    protected JPanel slidersPanel;
    protected Dimension slidersize;
    protected int sJCDefaut = 0;
    private ChangeListenerTPGDimensionsTravel lcl = null;
    private MouseClickTPGDimensionsTravel mlc = null;

    /**
     * A NullPointerException during construction is caught and shown as a warning dialog, so a
     * panel may be returned partly built.
     */
    public ICVDimensionsTravel(DimensionTravelTool t) {
        control = t;
        try {
            this.setName(Messages.getString("tpg_dimensions_travel_title")); //$NON-NLS-1$
            lcl = new ChangeListenerTPGDimensionsTravel();
            mlc = new MouseClickTPGDimensionsTravel();

            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            JPanel header = new JPanel();
            for (int coord = 0; coord < 3; coord++) {
                // Column headers X1, X2 and X3 match the three coordinate rows of sliders.
                header.add(new JLabel(("X" + (coord + 1)))); //$NON-NLS-1$
            }
            this.add(header);

            slidersize = new Dimension(40, 20);

            slidersPanel = new JPanel();
            slidersPanel.setLayout(new BoxLayout(slidersPanel, BoxLayout.Y_AXIS));
            this.add(slidersPanel);

            afficher = new JCheckBox(
                    Messages.getString("draw")
                            + Messages.getString("lines")); //$NON-NLS-1$ //$NON-NLS-2$
            afficher.addMouseListener(mlc);
            afficher.setSelected(false);
            this.add(afficher);

            btnGo = new JButton(Messages.getString("draw")); //$NON-NLS-1$
            btnGo.addMouseListener(mlc);
            this.add(btnGo);
            this.addHierarchyListener(new HierarchyListener() {
                @Override
				public void hierarchyChanged(HierarchyEvent e) {
                    // Only SHOWING_CHANGED hierarchy events reach the tool. Other hierarchy
                    // changes are ignored.
                    if((e.getChangeFlags()&HierarchyEvent.SHOWING_CHANGED)!=0) control.showingChanged();
                }
            });
            control.setView(this);
        } catch (NullPointerException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, Messages.getString("errortravel"), //$NON-NLS-1$
                    Messages.getString("warning"), //$NON-NLS-1$
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * coords is read as coords[coordinate][dimension] for coordinates 0 to 2. The dimension count
     * comes from coords[0].length, so every row must be at least that long. A null argument
     * empties the panel but keeps the slider array.
     */
    public void setDimensions(float[][] coords) {
        slidersPanel.removeAll();
        if (coords != null) {
            int newnbd = coords[0].length;
            // Existing sliders are reused so their listeners and sizes carry over. Only the
            // difference between the old and new counts is created or dropped.
            if (sliders != null) {
                int curnbd = sliders[0].length;
                JSlider[][] tmpsliders = new JSlider[3][];
                for(int i=0; i<3; i++) {
                    // Arrays.copyOf truncates or pads with nulls. Going from 4 to 6 dimensions
                    // copies sliders 0 to 3 and leaves 4 and 5 null until the loop below fills
                    // them.
                    tmpsliders[i] = Arrays.copyOf(sliders[i], newnbd);
                }
                if (curnbd < newnbd) {
                    for (int i = 0; i < 3; i++) {
                        for (int j = curnbd; j < newnbd; j++) {
                            tmpsliders[i][j] = new JSlider();
                            tmpsliders[i][j].setPreferredSize(slidersize);
                            tmpsliders[i][j].addChangeListener(lcl);
                        }
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        for (int j = newnbd; j < curnbd; j++) {
                            // Sliders that fall out of the copied range are detached from the
                            // listener, so they can no longer call the tool.
                            sliders[i][j].removeChangeListener(lcl);
                        }
                    }
                }
                sliders = tmpsliders;
            } else {
                sliders = new JSlider[3][newnbd];
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < newnbd; j++) {
                        sliders[i][j] = new JSlider();
                        sliders[i][j].setPreferredSize(slidersize);
                        sliders[i][j].addChangeListener(lcl);
                    }
                }
            }

            for (int j = 0; j < newnbd; j++) {
                JPanel line = new JPanel();
                line.add(new JLabel((1 + j) + " ")); //$NON-NLS-1$
                for (int i = 0; i < 3; i++) {
                    // A coefficient of 0.37 becomes 37. A default JSlider runs from 0 to 100, so
                    // its model limits values outside 0 to 1 to that range.
                    sliders[i][j].setValue((int) (100 * coords[i][j]));
                    line.add(sliders[i][j]);
                }
                slidersPanel.add(line);
            }
        }
        // Resizes the enclosing window to fit the new number of rows. This requires the panel to
        // already sit inside a window.
        SwingUtilities.windowForComponent(this).pack();
    }
    
    /**
     * Requires setDimensions to have run with data first. Each slider value is divided by 100, so
     * 37 gives 0.37.
     */
    public float[][] getDimensions() {
        int nbd = sliders[0].length;
        float[][] coords = new float[3][nbd];
        for (int dimDest = 0; dimDest < nbd; dimDest++) {
            coords[0][dimDest] = sliders[0][dimDest].getValue() / 100.0f;
            coords[1][dimDest] = sliders[1][dimDest].getValue() / 100.0f;
            coords[2][dimDest] = sliders[2][dimDest].getValue() / 100.0f;
        }
        return coords;
    }

    /**
     * One listener serves both the button and the checkbox, and the event source decides which
     * tool method runs.
     */
    class MouseClickTPGDimensionsTravel extends MouseAdapter {
        @Override
		public void mouseClicked(MouseEvent e) {
            Object sender = e.getSource();
            if (sender == btnGo) {
                control.move();
            } else if (sender == afficher) {
                control.dimensionsChanged();
            }
        }
    }

    /**
     * Any slider movement, including a setValue made while rows are rebuilt, triggers
     * dimensionsChanged.
     */
    class ChangeListenerTPGDimensionsTravel implements ChangeListener {
        @Override
		public void stateChanged(ChangeEvent e) {
            control.dimensionsChanged();
        }
    }
    
    public boolean isDisplayLines() {
        return afficher.isSelected();
    }
}
