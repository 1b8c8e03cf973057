package explorer.windows.w2D.icview.constrained;

import explorer.compute.tools.PCTool;
import explorer.data.DataManager;
import explorer.windows.w2D.SwingUtils;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import renroza.data.DescriptionData;
import renroza.international.Messages;

/**
 * Contains the selection partial view used to build the anomalies.
 */
public class ICVAnomaly extends JPanel
{

    /**
     * Item lists behind element1, element2 and element3, one per combo box. maj refills them after
     * the combo boxes are emptied.
     */
    protected Vector<String> v;
    protected Vector<String> v2;
    protected Vector<String> v3;
    protected Vector<String> vListe;
    protected JComboBox element1;
    protected JComboBox element2;
    protected JComboBox element3;
    protected JRadioButton ChoixAPlan3D;
    protected JRadioButton ChoixBPlan3D;
    protected JRadioButton ChoixCPlan3D;
    
    /** true if a is selected */
    protected Boolean aChoisi = false;
    /** true if b is selected */
    protected Boolean bChoisi = false;
    /** true if c is selected */
    protected Boolean cChoisi = false;
    /** true if a is always selected */
    protected Boolean maj = false;
    /** x coordinate for a*/
    protected float index1x;
    /** y coordinate for a*/
    protected float index1y;
    /** z coordinate for a*/
    protected float index1z;
    /** x coordinate for b*/
    protected float index2x;
    /** y coordinate for b*/
    protected float index2y;
    /** z coordinate for b*/
    protected float index2z;
    /** x coordinate for c*/
    protected float index3x;
    /** y coordinate for c*/
    protected float index3y;
    /** z coordinate for c*/
    protected float index3z;
    
    /** initial distance AB */
    protected float Distance_1_2;
    /** initial distance AC*/
    protected float Distance_1_3;

    /** new distance */
    protected float NouvelleDistance = 0;

    /** index of a */
    protected int index1 = 0;
    /** index of b */
    protected int index2 = 0;
    protected int index3 = 0;

    /** Value used to set the ratio of the anomaly to be built */
    protected int valeurInit = 0;

    /** Button for building an anomaly */
    protected JButton valider;
    /** List inside */
    protected JLabel liste;
    /** Distance AB proposed to the user */
    protected JLabel DistAB;
    /** Distance AC proposed to the user */
    protected JLabel DistAC;
    /** The text proposed to the user */
    protected JLabel NoticeSlider;
    /** The Slider used to set the ratio of the anomaly distance to be built */
    protected JSlider JSAno;
    
    /** PCTool used for the different computations */
    protected PCTool pct;

    /**
     * Read once when the panel is built. maj later reads the object count and labels again from
     * this same object.
     */
    private DescriptionData dd = DataManager.getSingleton().getCompAttr();
    private CBActionListener alc = null;
    
    /**
     * @param pct PCTool used for the computations
     */
    public ICVAnomaly(PCTool pct)
    {
        super();
        this.pct = pct;
        this.setName(Messages.getString("tpgano_title"));
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // Created before the combo boxes so one instance can be registered on all three and
        // switched off as a whole by maj.
        this.alc = new CBActionListener();
        
        // A non-positive row count lets the grid grow by rows with two columns. Each radio button
        // must be added just before its combo box to sit beside it.
        JPanel jp = new JPanel(new GridLayout(-1, 2));
        this.ChoixAPlan3D = new JRadioButton(Messages.getString("tpgano_ObjetA"),false);
        this.ChoixAPlan3D.addMouseListener(new mouseClickJCB3D());
        jp.add(this.ChoixAPlan3D);
        v = new Vector<String>();
        for (int i = 0; i < this.dd.getNbDescrObjects(); i++)
        {
            // Entry i reads e.g. "n° 3 : label" for i = 3. The combo index equals the object
            // index, which getA, getB and getC rely on.
            v.add("n° " + Integer.toString(i) + " : " + this.dd.getLabelValue(i));
        }
        this.element1 = new JComboBox(v);
        this.element1.addActionListener(alc);
        jp.add(this.element1);
        
        this.ChoixBPlan3D = new JRadioButton(Messages.getString("tpgano_ObjetB"),false);
        this.ChoixBPlan3D.addMouseListener(new mouseClickJCB3D());
        jp.add(this.ChoixBPlan3D);
        v2 = new Vector<String>();
        for (int i = 0; i < this.dd.getNbDescrObjects(); i++)
        {
            v2.add("n° " + Integer.toString(i) + " : " + this.dd.getLabelValue(i));
        }
        this.element2 = new JComboBox(v2);
        this.element2.addActionListener(alc);
        jp.add(this.element2);
        
        this.ChoixCPlan3D = new JRadioButton(Messages.getString("tpgano_ObjetC"),false);
        this.ChoixCPlan3D.setBackground(getBackground());
        this.ChoixCPlan3D.addMouseListener(new mouseClickJCB3D());
        jp.add(this.ChoixCPlan3D);
        // Only one of A, B and C can be selected, so at most one of aChoisi, bChoisi and cChoisi
        // is true after a click.
        ButtonGroup group = new ButtonGroup();
        group.add(this.ChoixAPlan3D);
        group.add(this.ChoixBPlan3D);
        group.add(this.ChoixCPlan3D);
        v3 = new Vector<String>();
        for (int i = 0; i < this.dd.getNbDescrObjects(); i++)
        {
            v3.add("n° " + Integer.toString(i) + " : " + this.dd.getLabelValue(i));
        }
        this.element3 = new JComboBox(v3);
        this.element3.addActionListener(alc);
        jp.add(this.element3);
        
        this.add(jp);

        NoticeSlider = new JLabel(Messages.getString("tpgano_NoticeSlider"));
        NoticeSlider.setBackground(this.getBackground());
        this.add(NoticeSlider);

        DistAB = new JLabel(Messages.getString("tpgano_AB") + " : " + this.Distance_1_2);
        DistAB.setBackground(getBackground());
        this.add(DistAB);

        DistAC = new JLabel(Messages.getString("tpgano_AC") + " : " + this.Distance_1_3);
        DistAC.setBackground(getBackground());
        this.add(DistAC);

        // Holds AC/AB as a percentage, e.g. 150 when AC is 1.5 times AB. Values beyond 300 are
        // clamped to 300.
        JSAno = new JSlider(JSlider.HORIZONTAL, 0, 300, 0);
        JSAno.setMajorTickSpacing(50);
        JSAno.setMinorTickSpacing(10);
        JSAno.setPaintTicks(true);
        JSAno.setPaintLabels(true);
        // Caps the width so BoxLayout does not stretch the slider across the panel.
        JSAno.setMaximumSize(JSAno.getPreferredSize());

        this.add(JSAno);

        valider = new JButton(Messages.getString("tpgano_valider"));
        valider.addMouseListener(new validerclick(this.valider, this, pct));
        this.add(valider);
        
        SwingUtils.alignX(this, Component.LEFT_ALIGNMENT);

        // Registered last, so pct only receives the panel once every widget exists.
        pct.setAno(this);
    }

    /**
     * Not implemented.
     * 
     * @param numeroObjet number of the clicked object
     * @param selectedItem the selected item
     */
    public void Coordonnees(int numeroObjet,int selectedItem)
    {
        ;
    }
    
    /**
     * @param index index of the clicked object.
     */
    public void clickedObject(int index)
    {
        // Clicks in other views are ignored while this tab is hidden. Index must be in -1..item
        // count - 1, or JComboBox throws IllegalArgumentException.
        if (this.isShowing())
        {
            if(this.aChoisi)
                this.element1.setSelectedIndex(index);
            else if(this.bChoisi)
                this.element2.setSelectedIndex(index);
            else if(this.cChoisi)
                this.element3.setSelectedIndex(index);
        }
    }

    /**
     * @return the index of a
     */
    public int getA()
    {
        return element1.getSelectedIndex();
    }

    /**
     * @return the index of b
     */
    public int getB()
    {
        return element2.getSelectedIndex();
    }
    /**
     * @return the index of c
     */    
    public int getC()
    {
        return element3.getSelectedIndex();
    }
    /**
     * @return the score
     */
    public String getRate()
    {
        // With valeurInit 150, slider 180 and NouvelleDistance 1.8, this gives " > 1.8", the
        // form Constraints.addAnomaly reads. An unchanged slider gives " < ".
        return ((this.JSAno.getValue()>this.valeurInit)?" > ":" < ") + this.NouvelleDistance;
    }

    /**
     * @param ano a string containing the x et y coordinates of the two objects
     */
    public void addAnomaly(String ano)
    {
        // Not implemented
    }

    /**
     * @param annotations a list of string containing the x et y coordinates of the two objects
     */
    public void addAnomalies(List<String> annotations)
    {
        // TODO Not yet implemented
    }

    /**
     * Method called when the DataManager send an update by notifying changes
     */
    public void maj()
    {
    	// Removing items and resetting the selection can fire action events. The flag keeps them
    	// from calling buildAnomaly while the lists are rebuilt.
    	this.alc.setEnabled(false);
        this.element1.removeAllItems();
        this.element2.removeAllItems();
        this.element3.removeAllItems();
        for (int i = 0; i < this.dd.getNbDescrObjects(); i++)
        {
        	String label = "n° " + i + " : " + this.dd.getLabelValue(i);
        	this.element1.addItem(label);
        	this.element2.addItem(label);
        	this.element3.addItem(label);
        }
        // Leaves no object chosen, so getA, getB and getC return -1 until the user picks one.
        this.element1.setSelectedIndex(-1);
        this.element2.setSelectedIndex(-1);
        this.element3.setSelectedIndex(-1);
        this.element1.setMaximumSize(this.element1.getPreferredSize());
        this.element2.setMaximumSize(this.element2.getPreferredSize());
        this.element3.setMaximumSize(this.element3.getPreferredSize());
    	this.alc.setEnabled(true);
    }


    /**
     * MouseListener for the radio buttons a, b and c
     */

    class mouseClickJCB3D extends MouseAdapter
    {
        public void mouseClicked(MouseEvent ev)

        {
        	// Flags are refreshed from the buttons on every mouse click on any of the three.
        	ICVAnomaly.this.aChoisi = ICVAnomaly.this.ChoixAPlan3D.isSelected();
        	ICVAnomaly.this.bChoisi = ICVAnomaly.this.ChoixBPlan3D.isSelected();
        	ICVAnomaly.this.cChoisi = ICVAnomaly.this.ChoixCPlan3D.isSelected();
        }
    }

    /**
     * Objet - clic sur le bouton valide.
     */
    class validerclick extends MouseAdapter
    {
        PCTool pct;
        
        validerclick(Object o, ICVAnomaly jfMA, PCTool pct)
        {
            this.pct = pct;
        }

        public void mouseClicked(MouseEvent ev)
        {
            // Stores the ratio, not a distance: slider 180 gives 1.8, i.e. AC wanted at 1.8 times
            // AB.
            ICVAnomaly.this.NouvelleDistance = ICVAnomaly.this.JSAno.getValue() / 100.f;
            this.pct.addAnomaly();
        }
    }

    class CBActionListener implements ActionListener{
    	
    	boolean enabled=true;
    	
    	public void setEnabled(boolean enabled){
    		this.enabled=enabled;
    	}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(this.enabled){
				// Any selection change in any of the three combo boxes rebuilds the anomaly.
				ICVAnomaly.this.pct.buildAnomaly();
			}
			
		}
    	
    }
    
    /**
     * Method used to set the Euclidean distances
     * @param dab the distance AB
     * @param dac the distance AC
     */
    public void setDistances(float dab, float dac)
    {
        this.Distance_1_2=dab;
        this.Distance_1_3=dac;
        // With dab 2 and dac 3 the slider and valeurInit become 150. If dab is 0 the quotient is
        // infinite or NaN, and the int cast yields Integer.MAX_VALUE or 0.
        this.JSAno.setValue((int) (this.Distance_1_3/this.Distance_1_2*100));
        this.valeurInit=(int) (this.Distance_1_3/this.Distance_1_2*100);
        this.DistAB.setText(Messages.getString("tpgano_AB") + " : " + this.Distance_1_2);
        this.DistAC.setText(Messages.getString("tpgano_AC") + " : " + this.Distance_1_3);
    }
}
