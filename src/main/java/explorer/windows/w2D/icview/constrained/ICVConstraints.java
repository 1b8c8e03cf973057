package explorer.windows.w2D.icview.constrained;

import explorer.compute.tools.AlongAxisTool;
import explorer.compute.tools.PCTool;
import explorer.windows.w2D.icview.ICVAlongAxis;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Contains the control panels of the geometric and statistical constraints that can be
 * applied on the projection
 */
public class ICVConstraints
        extends JPanel
{
    /**
     * Constructor for the control panels
     * @param pct the tool used by the projections of the constraints
     * @param atT the tool used by the constraint along an axis
     */
    public ICVConstraints(PCTool pct, AlongAxisTool atT)
    {
        super();
        // A fixed title, unlike the child panels, which take theirs from Messages.
        this.setName("Contraintes");

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        JTabbedPane tp = new JTabbedPane();

        JPanel panel;

        panel = new ICVComparison(pct);
        
        // Placed at NORTH so each panel keeps its preferred height at the top of its tab instead
        // of being stretched.
        JPanel northPanel=new JPanel(new BorderLayout());
        northPanel.add(panel,BorderLayout.NORTH);
        
        tp.addTab(panel.getName(), northPanel);

        panel = new ICVAnomaly(pct);

        northPanel=new JPanel(new BorderLayout());
        northPanel.add(panel,BorderLayout.NORTH);
        
        tp.addTab(panel.getName(),northPanel);

        panel = new ICVMove(pct);

        northPanel=new JPanel(new BorderLayout());
        northPanel.add(panel,BorderLayout.NORTH);
        
        tp.addTab(panel.getName(), northPanel);

        panel=new ICVAlongAxis(atT);
        
        northPanel=new JPanel(new BorderLayout());
        northPanel.add(panel,BorderLayout.NORTH);
        
        tp.addTab(panel.getName(),northPanel);
        
        this.add(tp);

        // Added below the tabs, so the constraint list stays visible whichever tab is open.
        panel = new ICVConstrainedProjectionMenu(pct);
        
        this.add(panel);
    }
}
