/*
 * Lays out Swing components in two aligned columns with GroupLayout, and sets one X alignment on
 * every Swing child of a container. setTwoColsLayout installs a new layout on the container,
 * replacing any earlier one.
 */
package explorer.windows.w2D;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.GroupLayout.Group;
import javax.swing.JComponent;

public class SwingUtils {

    public static void setTwoColsLayout(Container c, List<Component> left, List<Component> right) {

        GroupLayout layout = new GroupLayout(c);
        c.setLayout(layout);

        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        // Left cells align to their trailing edge, so they sit flush against the right column;
        // false stops the group from resizing.
        Group lGroup = layout.createParallelGroup(Alignment.TRAILING, false);
        Group rGroup = layout.createParallelGroup(Alignment.LEADING, false);
        // Despite its name, this sequential group stacks the rows and becomes the vertical group.
        Group hGroup = layout.createSequentialGroup();

        int nbl = left.size();
        // Rows follow left.size(), so right must hold at least as many items or get throws; any
        // extra right items are never added.
        for (int line = 0; line < nbl; line++) {

            Component lcomp = left.get(line);
            Component rcomp = right.get(line);

            c.add(lcomp);
            c.add(rcomp);

            lGroup.addComponent(lcomp);
            rGroup.addComponent(rcomp);

            // Each row is a parallel group of its pair, so both share one vertical band.
            hGroup.addGroup(layout.createParallelGroup(Alignment.TRAILING, false).
                    addComponent(lcomp).
                    addComponent(rcomp));
        }

        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGroup(lGroup)
                .addGroup(rGroup));

        layout.setVerticalGroup(hGroup);
    }

    /**
     * Sets the value of alignment X for every component contained inside that
     * <code>Container</code>.
     *
     * @param c The container
     * @param alignment The alignment on the X axis
     */
    public static void alignX(Container c, float alignment) {
        for (Component comp : c.getComponents()) {
            // Plain AWT children have no alignment setter and are skipped.
            if (comp instanceof JComponent) {
                ((JComponent) comp).setAlignmentX(alignment);
            }
        }
    }
}
