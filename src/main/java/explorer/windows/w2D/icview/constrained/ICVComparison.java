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
import javax.swing.SwingConstants;

import renroza.data.DescriptionData;
import renroza.international.Messages;

/**
 * View to construct a comparison between two individuals.
 */
public class ICVComparison
        extends JPanel
{

    /** Collection containing the different elements to be compared */
    protected Vector<String> v;
    protected Vector<String> v2;
    /** Selected elements in the combo boxes */
    protected JComboBox element1;
    protected JComboBox element2;
    /** Validation button for the comparison */
    protected JButton valider;
    /** Comparison rate JSlider Box */
    protected JSlider jScomp;
    /** Subtitle */
    protected JLabel sous_titre;
    /** A and B distance before the compute */
    protected JLabel avant;
    /** A and B distance after the compute*/
    protected JLabel apres;
    /** List of comparisons */
    protected JLabel liste;
    
    /** Cumulated distance d(A,B) before the compute */
    protected float distanceAv = 0.0f;
    /** Cumulated distance d(A,B) after the compute */
    protected float distanceAp = 0.0f;
    /** Cumulative distance ratio before and after calculation - for normalization */
    protected float indiceComp;
    
    /** Position x of the A element */
    protected float index1x;
    /** Position y of the A element */
    protected float index1y;
    /** Position z of the A element */
    protected float index1z;
    /** Position x of the B element */
    protected float index2x;
    /** Position y of the B element */
    protected float index2y;
    /** Position z of the B element */
    protected float index2z;

    /** New distance to get after recalculation */
    protected float nouvelleDistance = 0.0f;

    /**radio buttons for 3D */
    protected JRadioButton choixAPlan3D;
    protected JRadioButton choixBPlan3D;

    /** Element a of the comparison is selected */
    protected Boolean aChoisi = false;
    /** Element b of the comparison is selected */
    protected Boolean bChoisi = false;
    /** state a variable for the update */
    protected Boolean maj = false;
    /** index of a & b */
    protected int index1 = 0;
    protected int index2 = 0;
    /** count the number of comparison */
    protected int nbComparaisons = 0;

    /** distance initiale d(A,B) at the beginning of the last recalculation */
    protected int valeurInit = 0;
    
    /** control Tool */
    protected PCTool pct;

    private DescriptionData dd = DataManager.getSingleton().getCompAttr();
    private CBActionListener alc = null;
    
    /**
     * Constructor
     * @param pct the PCTool used by the projection
     */
    public ICVComparison(PCTool pct)
    {
        super();
        this.pct = pct;
        this.setName(Messages.getString("tpgcomp_title"));
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        alc = new CBActionListener();

        // A non-positive row count gives as many rows as needed with two columns. Each radio
        // button is added just before its combo box.
        JPanel jp = new JPanel(new GridLayout(-1, 2));
        // planes 3D

        this.choixAPlan3D = new JRadioButton(Messages.getString("tpgcomp_ObjetA"),
                                             false);
        this.choixAPlan3D.addMouseListener(new mouseClickJCB3D());
        jp.add(this.choixAPlan3D);
        
        // Empty until maj fills it.
        this.element1 = new JComboBox();
        this.element1.addActionListener(alc);
        jp.add(this.element1);
        
        this.choixBPlan3D = new JRadioButton(Messages.getString("tpgcomp_ObjetB"),
                                             false);
        this.choixBPlan3D.addMouseListener(new mouseClickJCB3D());
        jp.add(this.choixBPlan3D);
        ButtonGroup group = new ButtonGroup();
        group.add(this.choixAPlan3D);
        group.add(this.choixBPlan3D);
        
        this.element2 = new JComboBox();
        this.element2.addActionListener(alc);
        jp.add(this.element2);

        this.add(jp);

        sous_titre = new JLabel(Messages.getString("tpgcomp_dist") + ":");
        sous_titre.setBackground(this.getBackground());
        this.add(sous_titre);

        avant = new JLabel(Messages.getString("tpgcomp_avant") + " : " + this.distanceAv );
        avant.setBackground(this.getBackground());
        this.add(avant);

        apres = new JLabel(Messages.getString("tpgcomp_apres") + " : " + this.distanceAp );
        apres.setBackground(this.getBackground());
        this.add(apres);

        // Holds d(A,B) after as a percentage of before. A ratio above 100 is clamped to 100 by the
        // slider.
        jScomp = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 1);
        jScomp.setMajorTickSpacing(50);
        jScomp.setMinorTickSpacing(5);
        jScomp.setPaintTicks(true);
        jScomp.setPaintLabels(true);
        jScomp.setMaximumSize(jScomp.getPreferredSize());

        this.add(jScomp);

        valider = new JButton(Messages.getString("tpgcomp_valider"));
        valider.addMouseListener(new validerclick());
        this.add(valider);

        SwingUtils.alignX(this, Component.LEFT_ALIGNMENT);

        pct.setComp(this);
    }

    /**
     * @return the index of the object a
     */
    public int getA()
    {
        return element1.getSelectedIndex();
    }

    /**
     * @return the index of the object b
     */
    public int getB()
    {
        return element2.getSelectedIndex();
    }

    /**
     * @return the score rate
     */
    public String getRate()
    {
        // With valeurInit 50, slider 80 and distanceAv 4, this gives " > 3.2". Equal values give "
        // < ".
        return ((this.jScomp.getValue()>this.valeurInit)?" > ":" < ")+this.nouvelleDistance;
    }

    /**
     * @param comp a string containing the x and y coordinates of the two objects
     */
    public void addComparison(String comp)
    {
        // Not implemented
    }

    /**
     * @param comparisons a list of string containing the x and y coordinates of the two objects
     */
    public void addComparisons(List<String> comparisons)
    {
        // TODO Not yet implemented
    }

    /**
     * Method called when an object is clicked in another view.
     * @param index index of the clicked object
     */
    public void clickedObject(int index)
    {
        // Ignored while the tab is hidden. Index must be in -1..item count - 1, or JComboBox
        // throws IllegalArgumentException.
        if (this.isShowing())
        {
            if(this.aChoisi)
                this.element1.setSelectedIndex(index);
            else if(this.bChoisi)
                this.element2.setSelectedIndex(index);
            this.repaint(); 
        }
    }

    /**
     * Method called when the DataManager send an update by notifying changes
     */
    public void maj()
    {
    	// Item removal and selection reset can fire action events. The flag stops them from
    	// calling buildComparison during the rebuild.
    	this.alc.setEnabled(false);
        this.element1.removeAllItems();
        this.element2.removeAllItems();
        for (int i = 0; i < this.dd.getNbDescrObjects(); i++)
        {
        	String label = "n° " + i + " : " + this.dd.getLabelValue(i);
        	this.element1.addItem(label);
        	this.element2.addItem(label);
        }
        // No object chosen afterwards, so getA and getB return -1.
        this.element1.setSelectedIndex(-1);
        this.element2.setSelectedIndex(-1);
        this.element1.setMaximumSize(this.element1.getPreferredSize());
        this.element2.setMaximumSize(this.element2.getPreferredSize());
    	this.alc.setEnabled(true);
    }

    /**
     * Method used to set the distances for the comparison
     * @param dav the distance d(a,b) before the compute
     * @param dap the distance d(a,b) after the compute
     */
    public void setDistances(float dav,float dap){
        this.distanceAv=dav;
        this.distanceAp=dap;
        // dav 4 and dap 2 give 50. dav 0 gives infinity or NaN, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        this.indiceComp=this.distanceAp*100/this.distanceAv;
        
        this.avant.setText(Messages.getString("tpgcomp_avant") + " : " + this.distanceAv );
        this.apres.setText(Messages.getString("tpgcomp_apres") + " : " + this.distanceAp );
        this.jScomp.setValue((int) this.indiceComp);
        this.valeurInit=(int) this.indiceComp;
    }
    
    /**
     * Class that represents the validation action
     */
    class validerclick extends MouseAdapter
    {
        public void mouseClicked(MouseEvent ev)
        {
            // Converts the percentage back to a distance: slider 80 with distanceAv 4 gives 3.2.
            ICVComparison.this.nouvelleDistance=ICVComparison.this.jScomp.getValue()*(ICVComparison.this.distanceAv/100);
            ICVComparison.this.pct.addComparison();
        }
    }

    /**
     * Used to select the object a or b using the viewer3D.
     */
    class mouseClickJCB3D extends MouseAdapter
    {
        public void mouseClicked(MouseEvent ev)
        {
        	// The button group keeps at most one flag true.
        	ICVComparison.this.aChoisi=ICVComparison.this.choixAPlan3D.isSelected();
        	ICVComparison.this.bChoisi=ICVComparison.this.choixBPlan3D.isSelected();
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
				// Any selection change in either combo box rebuilds the comparison.
				ICVComparison.this.pct.buildComparison();
			}
			
		}
    	
    }
}
