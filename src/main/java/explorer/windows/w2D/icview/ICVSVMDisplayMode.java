package explorer.windows.w2D.icview;

import explorer.compute.tools.OutilSVM;
import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;
import explorer.windows.w2D.SwingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renroza.international.Messages;

/** Class ICVSVMDisplayMode *******************************/

public class ICVSVMDisplayMode extends JPanel implements Observer {

  // Components of Initial Panel
  protected JLabel jlDisplayMode, jlProjectiveMethod, jlSVMComputeMode;
  protected JComboBox jcbDisplayMode, jcbSVMComputeMode;
  /**
   * The order of these lists is the meaning of the indexes read by the tool. Reordering or
   * inserting entries changes what each index selects.
   */
  private Vector<String> displayModeList, SVMComputeModeList;
  protected JButton jbDisplay;
  // Parent tool
  protected OutilSVM parent;
  protected boolean isSelectedKernel = false ;

  // Links to manager classes.
  private DatasetParamsExplorer params;

  //Management SVM
  public ICVSVMDisplayMode(OutilSVM osvm){
    super();

    this.parent=osvm;
    this.parent.setTpgSvmDisplayMode(this);

    this.setName(Messages.getString("tpgsvmDisplayMode_title"));

    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

    jlSVMComputeMode = new JLabel(Messages.getString("tpgsvmDisplayMode_mode_calcule_svm"));
    this.add(jlSVMComputeMode);

    SVMComputeModeList = new Vector<String>();
    SVMComputeModeList.add(Messages.getString("tpgsvmDisplayMode_svm_donnees_brute"));
    SVMComputeModeList.add(Messages.getString("tpgsvmDisplayMode_svm_donnees_projectees"));

    // One adapter is shared by the two combos and the button. It tells them apart by the event
    // source.
    TPGSVMMouseAdapter ma= new TPGSVMMouseAdapter();
    jcbSVMComputeMode = new JComboBox(SVMComputeModeList);
    jcbSVMComputeMode.addMouseListener(ma);
    this.add(jcbSVMComputeMode);

    //display mode
    jlDisplayMode= new JLabel(Messages.getString("tpgsvmDisplayMode_affichage"));
    this.add(jlDisplayMode);

    displayModeList = new Vector<String>();
    displayModeList.add(Messages.getString("tpgsvmDisplayMode_plan"));
    displayModeList.add(Messages.getString("tpgsvmDisplayMode_coloration"));
    displayModeList.add(Messages.getString("tpgsvmDisplayMode_3eme_axe"));
    displayModeList.add(Messages.getString("tpgsvmDisplayMode_redescription_1_N"));

    // Create the combo box
    jcbDisplayMode = new JComboBox(this.displayModeList);
    // Display mode defaults to the first entry. The compute-mode combo keeps the JComboBox
    // default, which is also its first entry.
    jcbDisplayMode .setSelectedIndex(0);
    jcbDisplayMode.addMouseListener(ma);
    this.add(jcbDisplayMode);	

    // Button for the drawing
    jbDisplay= new JButton(Messages.getString("draw"));
    jbDisplay.setBackground(getBackground());
    jbDisplay.addMouseListener(ma);
    // A mouse click draws through the adapter; keyboard activation draws through this action.
    jbDisplay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!(EventQueue.getCurrentEvent() instanceof MouseEvent))
          parent.afficher();
      }
    });
    this.add(jbDisplay);
    SwingUtils.alignX(this,Component.LEFT_ALIGNMENT);

    params= DataManager.getSingleton().getParams();
    // Add ourselves as an observer to source
    params.addObserver(this);
    // Initial class info
    this.checkRelevancy();

  }

  public void update(Observable o, Object arg){
    if (o instanceof DatasetParamsExplorer){
      if (arg==null) return;
      if (!(arg instanceof Integer))
        return;

      //check whether new class attributes info
      int col= (Integer)arg;
      // Bits 0x2 and 0x40 are the only ones that affect whether SVM display is possible.
      if (((col & 2)!=0)||((col & 0x40)!=0))
        this.checkRelevancy();
    }
  }


  private void checkRelevancy(){
    // Same relevance rule as in ICVSVM: a single class column must be active and set.
    this.setEnabled(!this.params.isMultiClassActive() && this.params.isSetClassCol());
  }

  /**
   * Enables or disables the panel and all its components.
   * @param enabled boolean
   */
  public void setEnabled(boolean enabled){
    super.setEnabled(enabled);
    for(Component c: this.getComponents()) {
      this.recursiveSetEnabled(c,enabled);
    }
  }

  /**
   * Recursively sets the Enabled property of all children if the Object is a Container.
   * @param c Component: the component being enabled or disabled
   * @param b boolean: the new state (true==enabled, false==disabled)
   */
  private void recursiveSetEnabled(Component c, boolean b){
    c.setEnabled(b);
    if (c instanceof Container)
      for(Component sub: ((Container)c).getComponents()){
        this.recursiveSetEnabled(sub,b);
      }
  }

  /* TPGSVMMouseAdapter ****************************************************/

  class TPGSVMMouseAdapter extends MouseAdapter {
    public void mouseClicked(MouseEvent e){
      Object sender = e.getSource();

      // Clicks on either combo are ignored. Only the draw button, while enabled, starts a
      // display through the parent tool.
      if ((sender!=jcbSVMComputeMode)&&(sender!=jcbDisplayMode))
        if (sender == jbDisplay && jbDisplay.isEnabled()){
          parent.afficher();
        }
    }

  }

  //-- Retrieve Selected Info
  public int getSVMComputeModeIndex(){return jcbSVMComputeMode.getSelectedIndex();}
  public int getDisplayModeIndex(){return jcbDisplayMode.getSelectedIndex();}

  /**
   * Only stored here for the tool to read back. Nothing in this panel changes it.
   */
  public void setIsSelectedKernel(boolean _isKernel){this.isSelectedKernel=_isKernel;}
  public boolean getIsSelectedKernel(){return this.isSelectedKernel;}

}
