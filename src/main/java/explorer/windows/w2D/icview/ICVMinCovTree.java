/*
 * Holds one button that asks the MinCovTreeTool to act on the view when clicked. The tool switches
 * the button between its display and erase labels through setButtonToDisplay.
 */
package explorer.windows.w2D.icview;

import explorer.compute.tools.MinCovTreeTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import renroza.international.Messages;

public class ICVMinCovTree extends JPanel {
    protected JButton jbAfficher;
    private MinCovTreeTool control = null;
    
    public ICVMinCovTree(MinCovTreeTool t) {
        this.setName(Messages.getString("tpgarbrerecmin_title"));
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        jbAfficher = new JButton(Messages.getString("tpgarbrerecmin_afficher"));
        jbAfficher.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The button carries no state of its own, so the tool decides whether this click
                // shows or clears the tree.
                control.viewclicked();
            }
        });
        this.add(jbAfficher);
        SwingUtils.alignX(this, 0f);
        control = t;
        control.setView(this);
    }
    
    /**
     * true restores the tpgarbrerecmin_afficher label, and false sets the tpgarbrerecmin_effacer
     * label.
     */
    public void setButtonToDisplay(boolean b) {
        if (b)
            jbAfficher.setText(Messages.getString("tpgarbrerecmin_afficher"));
        else
            jbAfficher.setText(Messages.getString("tpgarbrerecmin_effacer"));
    }
}
