/*
 * Builds the panel that chooses which data dimensions feed the three projected coordinates, plus
 * optional normalization, centering and a color dimension. The panel registers itself with the
 * ViewManager singleton; each activeViewChanged call rebuilds the spinner choices from the new
 * view's dimension count and current axes, then enables the controls. User actions call back into
 * the CurrentAxesTool, which reads the settings through the getters here. Shown dimension numbers
 * start at 1, while the values passed to and from the tool start at 0.
 */
package explorer.windows.w2D.icview;

import explorer.compute.compute.projection.BasicProjection;
import explorer.compute.compute.projection.StandardProjection;
import explorer.compute.tools.CurrentAxesTool;
import explorer.data.ViewManager;
import explorer.data.ViewObserver;
import explorer.windows.w2D.SwingUtils;
import explorer.windows.w2D.utils.GView;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

public class ICVCurrentAxes extends JPanel implements ViewObserver {
    /**
     * Added to a 0-based dimension index to get the spinner value, and subtracted to go back. With
     * the value 1, dimension 0 shows as "1".
     */
    private static int OFFSET = 1;
    protected JCheckBox cbNorm;
    protected JCheckBox cbCentre;
    protected JButton btnRedraw;
    protected JSpinner couleurs;
    protected JCheckBox usecolors;
    /**
     * One spinner per projected coordinate. Each holds either "X", meaning no axis, or a dimension
     * number that starts at 1.
     */
    private JSpinner[] jsDims;
    private CurrentAxesTool tool;
    private ColorListener cl;

    /**
     * Every control starts disabled and stays so until a view with a StandardProjection arrives.
     * The tool is stored and told about this panel only after the observer registration.
     */
    public ICVCurrentAxes(CurrentAxesTool t) {
        this.setName(Messages.getString("tpgvarrep_title"));
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        cbNorm = new JCheckBox(Messages.getString("tpgvarrep_few"), false);
        cbNorm.setBackground(this.getBackground());
        cbNorm.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent e) {
                tool.normalizationChanged(cbNorm.isSelected());
            }
        });
        this.add(cbNorm);
        
        cbCentre = new JCheckBox(Messages.getString("tpgvarrep_center"), false);
        cbCentre.setBackground(this.getBackground());
        cbCentre.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent e) {
                tool.centerChanged(cbCentre.isSelected());
            }
        });
        this.add(cbCentre);

        JPanel jpDims = new JPanel();
        jpDims.setLayout(new FlowLayout());
        jsDims = new JSpinner[3];
        for (int i = 0; i < 3; i++) {
            jsDims[i] = new JSpinner();
            jpDims.add(jsDims[i]);
        }
        btnRedraw = new JButton(Messages.getString("draw"));
        btnRedraw.setBackground(this.getBackground());
        btnRedraw.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseClicked(MouseEvent e) {
                // Spinner changes have no listener, so a new projection is applied only through
                // this button. The tool then reads the choice back through getProjectionAxes.
                tool.projectionChanged();
            }
            
        });
        jpDims.add(btnRedraw);
        this.add(jpDims);

        JPanel jpColors = new JPanel();
        jpColors.setLayout(new FlowLayout());
        cl = new ColorListener();
        usecolors = new JCheckBox(Messages.getString("color_dimension_parameter"), false);
        usecolors.setHorizontalTextPosition(SwingConstants.LEFT);
        usecolors.addActionListener(cl);
        jpColors.add(usecolors);

        couleurs = new JSpinner();
        couleurs.addChangeListener(cl);
        jpColors.add(couleurs);
        this.add(jpColors);
        
        SwingUtils.alignX(this, 0f);
        recursiveSetEnabled(this, false);
        ViewManager.getSingleton().addViewObserver(this);
        tool = t;
        t.setView(this);
    }

    public boolean isColorSet() {
        return usecolors.isSelected();
    }

    /**
     * Parses the spinner's current value and shifts it to 0-based, so a spinner showing 3 gives
     * index 2.
     */
    public int getColorIndice() {
        return Integer.parseInt(couleurs.getValue().toString()) - OFFSET;
    }

    public boolean isNorm() {
        return cbNorm.isSelected();
    }
    
    public boolean isCentre() {
        return cbCentre.isSelected();
    }
    
    /**
     * Turns each spinner's text into an index: "X" gives -1 and "4" gives 3, so the spinners X, 1,
     * 4 give {-1, 0, 3}.
     */
    public int[] getProjectionAxes() {
        int[] res = new int[3];
        for (int i = 0; i < 3; i++) {
            String s = jsDims[i].getValue().toString();
            if (s.equals("X")) {
                res[i] = -1;
            } else {
                res[i] = Integer.parseInt(s) - OFFSET;
            }
        }
        return res;
    }
    
    private void manageColors() {
        tool.colorChanged();
    }

    /**
     * Observing the view !
     */
    @Override
	public void activeViewChanged(GView v) {
        // With no active view, every control is disabled and the spinner models are left
        // unchanged.
        if (v == null) {
            recursiveSetEnabled(this, false);
            return;
        }
        // For any other projection type, the controls keep their previous models and enabled
        // state.
        if (!(v.getProjection() instanceof StandardProjection)) return;

        int max = v.getProjectiveMethod().getNbDimensions();
        int[] axes = ((BasicProjection)v.getProjection()).getAxes();

        // For a 4-dimensional method, vals is {"X","1","2","3","4"}. An axis index k selects
        // vals[k+1], so axis 2 shows as "3".
        String[] vals = new String[max + 1];
        vals[0] = "X";
        for (int i = 0; i < max; i++) {
            vals[i+1] = "" + (i+OFFSET);
        }
        for (int i = 0; i < 3; i++) {
            SpinnerModel s = new SpinnerListModel(vals);
            // An axis of -1 leaves the new list model on its first entry, "X".
            if (axes[i] != -1) s.setValue(vals[axes[i]+1]);
            jsDims[i].setModel(s);
        }

        int defaultValue = OFFSET;
        // The color listener is detached while the checkbox and spinner model are reset, so
        // syncing them to the view does not reach tool.colorChanged().
        couleurs.removeChangeListener(cl);
        usecolors.removeActionListener(cl);
        if (tool.isColorAxisDisplay(v)) {
            defaultValue = tool.getColorAxisRank() + OFFSET;
            usecolors.setSelected(true);
        } else {
            usecolors.setSelected(false);
        }
        // The color spinner runs from 1 to the dimension count in steps of 1. When the tool has no
        // color axis for this view, it starts at 1.
        couleurs.setModel(new SpinnerNumberModel(defaultValue, OFFSET, max, 1));
        couleurs.addChangeListener(cl);
        usecolors.addActionListener(cl);

        recursiveSetEnabled(this, true);
    }

    /**
     * Walks the whole component tree depth-first, so nested panels and their children follow the
     * same enabled state.
     */
    private void recursiveSetEnabled(Component c, boolean enabled) {
        c.setEnabled(enabled);
        if (c instanceof Container) {
            for (Component subc : ((Container)c).getComponents()) {
                recursiveSetEnabled(subc, enabled);
            }
        }
    }

    /**
     * Listener on the color checkbox and spinner
     */
    private class ColorListener implements ActionListener, ChangeListener {
        @Override
		public void actionPerformed(ActionEvent e) {
            manageColors();
        }
        
        @Override
		public void stateChanged(ChangeEvent e) {
            manageColors();
        }
    }
}
