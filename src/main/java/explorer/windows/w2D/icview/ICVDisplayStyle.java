/*
 * Holds two combo boxes that pick the background style and the guide-line style by index. The
 * DisplayStyleTool fills them through the set methods and reads the selections with the getters. A
 * user selection calls squareChanged or backgroundChanged on the tool. The tool can change the
 * lists or selections without being notified of its own updates.
 */
package explorer.windows.w2D.icview;

import explorer.compute.tools.DisplayStyleTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renroza.international.Messages;

public class ICVDisplayStyle extends JPanel {
    protected DisplayStyleTool dst;
    protected JComboBox cbBackground;
    protected JComboBox cbGuideLines;
    /**
     * A single ItemListener serves both combo boxes and routes calls by event source.
     */
    private componentChangeTPGVisuStyle lcl = null;
    
    public ICVDisplayStyle(DisplayStyleTool t) {
        this.setName(Messages.getString("tpgstyle_title")); //$NON-NLS-1$
        lcl = new componentChangeTPGVisuStyle();

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // Labels in left and components in right are paired by position to form the two columns,
        // so their orders must match.
        List<Component> left = new ArrayList<Component>();
        List<Component> right = new ArrayList<Component>();

        JLabel lStyle = new JLabel(Messages.getString("tpgstyle_background")); //$NON-NLS-1$
        lStyle.setBackground(this.getBackground());
        left.add(lStyle);

        cbBackground = new JComboBox();
        cbBackground.addItemListener(lcl);
        right.add(cbBackground);

        JLabel lQuad = new JLabel(Messages.getString("tpgstyle_square")); //$NON-NLS-1$
        lQuad.setBackground(this.getBackground());
        left.add(lQuad);

        cbGuideLines = new JComboBox();
        cbGuideLines.addItemListener(lcl);
        right.add(cbGuideLines);
        
        JPanel jp = new JPanel();
        SwingUtils.setTwoColsLayout(jp, left, right);
        this.add(jp);
        SwingUtils.alignX(this, .5f);

        dst = t;
        dst.setView(this);
    }
    
    /**
     * The listener is detached while the list is replaced and selected, so filling the box does
     * not call squareChanged. selindex must be a valid index of gl.
     */
    public void setGlList(List<String> gl, int selindex) {
        cbGuideLines.removeItemListener(lcl);
        cbGuideLines.removeAllItems();
        for (String s : gl)
            cbGuideLines.addItem(s);
        cbGuideLines.setSelectedIndex(selindex);
        cbGuideLines.addItemListener(lcl);
    }
    
    public void setBgList(List<String> bg, int selindex) {
        cbBackground.removeItemListener(lcl);
        cbBackground.removeAllItems();
        for (String s : bg)
            cbBackground.addItem(s);
        cbBackground.setSelectedIndex(selindex);
        cbBackground.addItemListener(lcl);
    }
    
    /**
     * Both getters return -1 when their box has no selection.
     */
    public int getGuideLines() { return cbGuideLines.getSelectedIndex(); }
    public int getBackgroundStyle() { return cbBackground.getSelectedIndex(); }
    /**
     * Selects an entry without notifying the tool, as setBackgroundStyle does for the background
     * box.
     */
    public void setGuideLines(int s) {
        cbGuideLines.removeItemListener(lcl);
        cbGuideLines.setSelectedIndex(s);
        cbGuideLines.addItemListener(lcl);
    }
    public void setBackgroundStyle(int b) {
        cbBackground.removeItemListener(lcl);
        cbBackground.setSelectedIndex(b);
        cbBackground.addItemListener(lcl);
    }
    
    
    /**
     * A JComboBox raises item events for both deselection and selection, so a single user change
     * can call the tool twice.
     */
    class componentChangeTPGVisuStyle implements ItemListener {
        @Override
		public void itemStateChanged(ItemEvent e) {
            Object source = e.getSource();
            if (source == cbGuideLines) {
                dst.squareChanged();
            } else if (source == cbBackground) {
                dst.backgroundChanged();
            }
        }
    }
}
