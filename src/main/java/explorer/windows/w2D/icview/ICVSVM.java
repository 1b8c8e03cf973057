package explorer.windows.w2D.icview;

import explorer.compute.tools.OutilSVM;
import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renroza.data.DescriptionData;
import renroza.international.Messages;

/** Class ICVSVM ***************************************************
 * 
 *  Panel used to set the SVM constant and to select
 *  the two classes to be separated.
 */

public class ICVSVM extends JPanel implements Observer {

  // Components displayed in the panel
  protected JLabel jlConstant; 
  protected JLabel jlChoice1, jlChoice2;
  protected JTextField jtConstant;
  protected JPanel jpConstant;
  protected JComboBox jcbClass1, jcbClass2;  // Selection of 2 classes
  protected OutilSVM parent; // Parent tool

  // Links to manager classes.
  private DescriptionData dd= DataManager.getSingleton().getCompAttr();
  private DatasetParamsExplorer params;

  public ICVSVM(OutilSVM osvm){
    super();

    this.parent=osvm;
    this.parent.setTpgSvm(this);

    this.setName(Messages.getString("tpgsvm_title"));
    this.setLayout(new GridLayout(0,1));

    jpConstant= new JPanel(new FlowLayout(FlowLayout.LEFT));
    jtConstant= new JTextField("1",5);
    jpConstant.add(jtConstant);
    jlConstant= new JLabel(Messages.getString("tpgsvm_constant"));
    jpConstant.add(jlConstant);
    this.add(jpConstant);


    // Classes to be selected
    jlChoice1= new JLabel(Messages.getString("tpgsvm_entre"));      
    this.add(jlChoice1);

    JPanel jpBetween= new JPanel(new FlowLayout(FlowLayout.CENTER));

    jcbClass1 = new JComboBox();
    jcbClass1.setEnabled(false);
    jpBetween.add(jcbClass1);
    jlChoice2= new JLabel(Messages.getString("tpgsvm_et"));      
    jpBetween.add(jlChoice2);
    jcbClass2 = new JComboBox();
    jcbClass2.setEnabled(false);
    jpBetween.add(jcbClass2);

    this.add(jpBetween);

    params= DataManager.getSingleton().getParams();
    // Add ourselves as an observer to source
    params.addObserver(this);
    // Initial class info
    maj();

  }

  /**
   * Reacts to changes in class attributes controlling what SVM can be computed
   * @param o DatasetParams
   * @param arg Int indicating the change being notified
   */
  public void update(Observable o, Object arg){
    // arg is a bit mask sent as an Integer. Only bits 0x2 and 0x40 cause the class lists to be
    // rebuilt.
    if (o instanceof DatasetParamsExplorer){
      if (arg==null) return;
      if (!(arg instanceof Integer))
        return;

      //check whether new class attributes info
      int col= ((Integer) arg).intValue();
      if (((col & 2)!=0)||((col & 0x40)!=0))
        maj();	
    }
  }


  /**
   * Checks Source for changes in class attributes and displays only what's relevant.
   * 
   */
  private void maj(){

    // Clearing first keeps repeated notifications from stacking duplicate entries.
    jcbClass1.removeAllItems();
    jcbClass2.removeAllItems();

    // The panel is usable only when a single class column is active and set. Otherwise both combos
    // stay empty and disabled.
    boolean relevant= !params.isMultiClassActive() && params.isSetClassCol(); // true only if single class active and known
    this.setEnabled(relevant);
    // In that case fill combos with known class elements.
    if (relevant){
      for (int i=0;i<dd.getNbClasses();i++){
        jcbClass1.addItem(dd.getSymbElementAt(i));
        jcbClass2.addItem(dd.getSymbElementAt(i));
      }
      // The second combo gets one extra last entry beyond the classes. restIndice returns its
      // index, for example 3 classes give 3.
      jcbClass2.addItem(Messages.getString("tpgsvm_leReste"));
      jcbClass1.setSelectedIndex(0);
      jcbClass2.setSelectedIndex(0);
    }
  }

  /**
   * Overridden because JPanel.setEnabled does not reach child components. This cascades into the
   * nested panels as well.
   */
  public void setEnabled(boolean enabled){
    super.setEnabled(enabled);
    for(Component c : this.getComponents())
      this.recursiveSetEnabled(c, enabled);
  }

  private void recursiveSetEnabled(Component c, boolean b){
    c.setEnabled(b);
    if (c instanceof Container)
      for(Component sub: ((Container)c).getComponents())
        this.recursiveSetEnabled(sub,b);
  }
  //-- For display
  public void setConstant(String c){jtConstant.setText(c);}


  //-- Retrieves selected info
  public float getConstant(){
    // Throws NumberFormatException when the text is not a number. The field starts at "1".
    return Float.parseFloat(jtConstant.getText());
  }
  /**
   * Returns -1 while the combo is empty, that is while the panel is not relevant.
   */
  public int getIndexSelectedClass1(){return jcbClass1.getSelectedIndex();}
  public int getIndexSelectedClass2(){return jcbClass2.getSelectedIndex();}

  public int restIndice(){return jcbClass2.getItemCount()-1;}

}
