/*
 * Shows the constraint list of the constrained projection and lets the user act on it. Every
 * button click goes through one shared mouse listener that calls into the PCTool passed to the
 * constructor. The PCTool can then change the list back through addConstraint, removeConstraint,
 * addConstraints and removeAllConstraints. The panel registers itself with the PCTool at the end
 * of construction, so the tool has a reference to it from then on.
 */
package explorer.windows.w2D.icview.constrained;

import explorer.compute.compute.constraints.Constraint;
import explorer.compute.tools.PCTool;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import renroza.international.Messages;

public class ICVConstrainedProjectionMenu
        extends JPanel
{
    
    /** Buttons used to cancel all, compute, save and load */
    private JButton toutannuler, calculer, sauvegarder, charger;
    
    /** Button used to remove constraints */
    private JButton jbRemoveOne;
    
    /** True if there is no 3D window */
    public boolean sansfenetre3D = false;

    /** PCTool used to calculate and display the projection*/
    protected PCTool pct;
    
    /** List of constraints */
    private Vector<Constraint> vListeA;
    /** Drop down list */
    protected JList jlContraintes;
    /** Scroll for the drop down list */
    protected JScrollPane jspContraintes;

    
    /**
     * Constructor of the part of the View that presents the constraint menu.
     * 
     * @param pct
     *            the tool used for the projection calculation.
     */

    public ICVConstrainedProjectionMenu(PCTool pct)
    {
        super();
        this.pct = pct;
        this.setName(Messages.getString("tpgMI_title"));

        // One listener instance serves the list and all five buttons; it tells them apart by
        // comparing the event source.
        MIMouseListener miml = new MIMouseListener();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The JList shows this vector's elements directly. Changing the vector fires no list
        // events, so each method that edits it calls updateUI on the list to redraw it.
        vListeA = new Vector<Constraint>();
        // attributes
        jlContraintes = new JList(this.vListeA);
        jlContraintes
                .setLayoutOrientation(JList.VERTICAL);
        jlContraintes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jlContraintes.setVisibleRowCount(5);
        jlContraintes.addMouseListener(miml);
        jspContraintes = new JScrollPane(jlContraintes);
        Dimension size = new Dimension(400, 150);
        jspContraintes.setPreferredSize(size);
        jspContraintes.setMaximumSize(size);
        jspContraintes.setVisible(true);
        this.add(jspContraintes);

        jbRemoveOne = new JButton(Messages.getString("tpgMI_removeone"));
        jbRemoveOne.addMouseListener(miml);
        // Starts disabled because nothing is selected yet; clicking the list turns it on once a
        // row is selected.
        jbRemoveOne.setEnabled(false);
        this.add(jbRemoveOne);

        toutannuler = new JButton(Messages.getString("tpgMI_toutannuler"));
        toutannuler.addMouseListener(miml);
        this.add(toutannuler);

        
        calculer = new JButton(Messages.getString("tpgMI_calculer"));
        calculer.addMouseListener(miml);
        this.add(calculer);
        sauvegarder = new JButton(Messages.getString("tpgMI_sauvegarder"));
        sauvegarder.addMouseListener(miml);
        this.add(sauvegarder);
        charger = new JButton(Messages.getString("tpgMI_charger"));
        charger.addMouseListener(miml);
        this.add(charger);
        // Registration is the last step, so the PCTool only receives this panel after all of its
        // widgets exist.
        pct.setMI(this);
    }


    /**
     * @param constraints a list of constraints to add
     */
    public void addConstraints(List<Constraint> constraints)
    {
        for(Constraint c : constraints){
            this.vListeA.add(c);
        }
    }
    
    /**
     * Used to remove all possible constraints of the view
     */
    public void removeAllConstraints()
    {
        this.viderListe();
    }
    

    /**
     * Handles Click on the buttons of the user interface
     */
    class MIMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent ev)
        {
            Object source = ev.getSource();
            if (source.equals(ICVConstrainedProjectionMenu.this.toutannuler))
            {
                // Clearing is delegated to the PCTool; the list here is emptied only if the tool
                // later calls removeAllConstraints.
                ICVConstrainedProjectionMenu.this.remove();
            }
            else if(source.equals(ICVConstrainedProjectionMenu.this.jbRemoveOne))
            {
                // getSelectedIndex returns -1 when no row is selected; removeAction ignores that
                // value and any index past the end of the list.
                ICVConstrainedProjectionMenu.this.removeAction(ICVConstrainedProjectionMenu.this.jlContraintes.getSelectedIndex());
                ICVConstrainedProjectionMenu.this.updateUI();
            }
            else if (source.equals(ICVConstrainedProjectionMenu.this.jlContraintes))
            {
                // Keeps the remove button's enabled state in step with the list selection after
                // each click on the list.
                ICVConstrainedProjectionMenu.this.jbRemoveOne.setEnabled(!ICVConstrainedProjectionMenu.this.jlContraintes.isSelectionEmpty());
            }
            else if (source.equals(ICVConstrainedProjectionMenu.this.calculer))
            {
                ICVConstrainedProjectionMenu.this.pct.compute();
            }
            else if (source.equals(ICVConstrainedProjectionMenu.this.sauvegarder))
            {
                ICVConstrainedProjectionMenu.this.pct.save();
            }
            else if (source.equals(ICVConstrainedProjectionMenu.this.charger))
            {
                ICVConstrainedProjectionMenu.this.pct.load();
            }
        }
    }

    public void remove()
    {
        this.pct.clean();
    }
    
    /**
     * Does not touch vListeA itself; it passes the selected Constraint object to the PCTool, which
     * decides whether to call removeConstraint back.
     */
    private void removeAction(int id){
        // nothing selected: nothing to remove
        if (id < 0 || id >= this.vListeA.size()) {
            return;
        }
        this.pct.removeConstraint(this.vListeA.get(id));
    }
    
    public void redrawConstraints(){
        this.jlContraintes.updateUI();
    }
    
    public void addConstraint(Constraint constraint){
        this.vListeA.add(constraint);
        this.jlContraintes.updateUI();
    }
    
    public void removeConstraint(Constraint constraint){
        // Removes the first element equal to the given constraint; if it is not in the list, the
        // vector is left unchanged.
        this.vListeA.remove(constraint);
        this.jlContraintes.updateUI();
    }
    
    /**
     * Backs removeAllConstraints; after this call the list shows no rows.
     */
    private void viderListe()
    {

        this.vListeA.removeAllElements();
        this.jlContraintes.updateUI();
    }
}
