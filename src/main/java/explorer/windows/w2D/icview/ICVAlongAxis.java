package explorer.windows.w2D.icview;

import explorer.compute.tools.AlongAxisTool;
import explorer.data.DataManager;
import explorer.windows.w2D.SwingUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renroza.data.DescriptionData;
import renroza.international.Messages;

/**
 * Panel that picks two objects, A and B, by index, plus a minimum point count. A separate dialog
 * lists each created axis as a check box with a delete button.
 */
@SuppressWarnings("serial")
public class ICVAlongAxis extends JPanel {

    protected AlongAxisTool aat;

    protected int minPts = 10;

    /**
     * Vecteur de toutes les composantes
     */
    protected Vector<String> v1, v2;

    /**
     * ComboBox pour le choix de l'acp 1
     */
    protected JComboBox element1, element2;

    /**
     * Label sur la liste.
     */
    protected JLabel liste;

    /**
     * Bouton pour la valeur de jtfMinPts.
     */
    protected JButton JBvalider;

    /**
     * Radio boutons pour choisir les composantes à regarder sur la projection
     */
    protected JRadioButton choixAPlan3D, choixBPlan3D;

    /**
     * Label et textField pour le nom et le nombre de points sur l'acp1.
     */
    protected JLabel JlMinPts;
    protected JTextField jtfMinPts;

    /**
     * Permet l'identification des points et du trajet.
     */
    protected Boolean aChoisi = false, bChoisi = false, maj = false;

    /**
     * Valeur pour l'identification du point pointé sur l'acp1 .
     */
    protected float indicePaire;

	/**
     * Jpanels pour la liste de l'observation de l'acp
     */
    protected JPanel jpListeAxes;

    protected Map<String, JCheckBox> alCheckBox;       // Map qui contient les CheckBox
    protected Map<String, JButton> alJButton;         // Map qui contient les JButton
    protected JDialog dial;

    private DescriptionData dd = DataManager.getSingleton().getCompAttr();

    //Listeners:
    private TargetSelectionListener alc = null;


    public ICVAlongAxis(AlongAxisTool c) {
    	
        super();
        aat = c;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setName(Messages.getString("tpgpaxesobservations_title"));

        alc = new TargetSelectionListener();

        //Panel 1 Choix des axes
        JPanel jp = new JPanel(new GridLayout(-1, 2));

        choixAPlan3D = new JRadioButton(Messages.getString("tpgpaxesobservations_ObjetA"), false);
        choixAPlan3D.addMouseListener(new mouseClickJCB3D());
        jp.add(choixAPlan3D);

        v1 = new Vector<String>();

        //loop over all objects
        for (int i = 0; i < dd.getNbDescrObjects(); i++) {
            // Placeholder text until maj() adds the labels. The item index equals the object
            // index, which getT1 and getT2 return.
            v1.add(new StringBuilder("n. ").append(Integer.toString(i)).toString());
        }

        element1 = new JComboBox<String>(v1);
        // Each selection change makes aat rebuild the axis, unless alc is disabled, as it is
        // during maj().
        element1.addActionListener(alc);
        jp.add(element1);

        choixBPlan3D = new JRadioButton(Messages.getString("tpgpaxesobservations_ObjetB"), false);

        choixBPlan3D.addMouseListener(new mouseClickJCB3D());
        choixBPlan3D.setMaximumSize(choixBPlan3D.getPreferredSize());
        jp.add(choixBPlan3D);

        v2 = new Vector<String>();
        for (int i = 0; i < dd.getNbDescrObjects(); i++) {
            v2.add(new StringBuilder("n. ").append(Integer.toString(i)).toString());
        }

        element2 = new JComboBox<String>(v2);
        element2.addActionListener(alc);
        jp.add(element2);

        add(jp);

        // Grouping makes A and B exclusive, so at most one of aChoisi and bChoisi is true after a
        // click.
        ButtonGroup group = new ButtonGroup();
        group.add(choixAPlan3D);
        group.add(choixBPlan3D);

        //Panel 2 Minimum de points
        jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JlMinPts = new JLabel(Messages.getString("tpgpaxesobservations_minpts"));

        jp.add(JlMinPts);

        jtfMinPts = new JTextField(3);

        jtfMinPts.setMaximumSize(jtfMinPts.getPreferredSize());
        // The field starts at minPts, so 10.
        jtfMinPts.setText(new String(new StringBuilder().append(minPts).toString()));
        // Negative or non-numeric text disables JBvalider and turns the text red.
        jtfMinPts.addKeyListener(new CheckMinListener());

        jp.add(jtfMinPts);
        add(jp);

        //Panel 3 Validation
        JBvalider = new JButton(Messages.getString("tpgpaxesobservations_valider"));
        JBvalider.addMouseListener(new validerclick());
        add(JBvalider);


        alCheckBox = new HashMap<String, JCheckBox>();
        alJButton = new HashMap<String, JButton>();
        initPanel();
        SwingUtils.alignX(this, Component.LEFT_ALIGNMENT);
        // Called last, once initPanel has created dial, which addAxis needs.
        aat.setAxes(this);	
    }


    //Getters
    public int getT1() {
        // Returns -1 when nothing is selected, as happens right after maj().
        return (element1.getSelectedIndex());
    }

    public int getT2() {
        return (element2.getSelectedIndex());
    }

    public int getNbPts() {
        // Throws NumberFormatException if the text is not an integer; negative values are returned
        // unchanged.
        return Integer.parseInt(jtfMinPts.getText());
    }


    ///Intern classes
    /**
     * Gère le click sur la case "Objet A" et sur la case "Objet B".
     */
    class mouseClickJCB3D extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Records which radio button is on, so clickedObject knows which combo box receives a
            // picked object.
            aChoisi = choixAPlan3D.isSelected();
            bChoisi = choixBPlan3D.isSelected();
        }
    }

    class CheckMinListener extends KeyAdapter {

        @Override
        public void keyReleased(KeyEvent e) {
            int val = 0;
            try {
                val = Integer.parseInt(jtfMinPts.getText());
                // Zero is accepted; only negative counts are refused.
                if (val < 0) {
                    JBvalider.setEnabled(false);
                    jtfMinPts.setForeground(Color.RED);
                } else {
                    JBvalider.setEnabled(true);
                    jtfMinPts.setForeground(Color.BLACK);
                }
            } catch (NumberFormatException nfe) {
                JBvalider.setEnabled(false);
                jtfMinPts.setForeground(Color.RED);
            }

        }
    }

    class TargetSelectionListener implements ActionListener {

        /**
         * Turned off by maj(), so clearing and refilling the combo boxes does not rebuild the axis
         * on every change.
         */
        boolean enabled = true;

        public void setEnabled(boolean e) {
            enabled = e;
        }

        public void actionPerformed(ActionEvent e) {
            if (enabled) {
                aat.buildAxis();
            }
        }
    }

    /**
     * Permet la validation de la sélection de deux composantes pour effectuer
     * une ACP.
     */
    class validerclick extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Both indexes at -1, meaning nothing was chosen, also count as identical and raise
            // the warning.
            if (element1.getSelectedIndex() == element2.getSelectedIndex()) {
                JOptionPane.showMessageDialog(null,
                        Messages.getString("warning_eltidentique"),
                        Messages.getString("warning"),
                        JOptionPane.WARNING_MESSAGE);
            } else {
                valider();
            }
        }
    }


    /**
     * Permet la validation de la sélection de deux composantes pour effectuer
     * une ACP.
     */
    public void valider() {
        //Construit les lignes de projection en créant un tableau de valeur multidimensionnel
        //contenant les tableaux de valeur réels de chaque vecteur sélectionné.
        aat.createAxis();
    }

    /**
     * Construit la liste des points, avec l'indice de l'objet en quatrième
     * coordonnée.
     */
    public ArrayList<float[]> listePoints(float[][] points) {
        ArrayList<float[]> pts = new ArrayList<float[]>();

        //Ajout des points du nuage 1
        for (int i = 0; i < points.length; i++) {
            // The row index goes into the fourth slot as a float: row 2 {x, y, z} becomes {x, y,
            // z, 2f}. A float keeps the index exact up to 16,777,216. Each row needs at least
            // three values.
            float[] f = {points[i][0], points[i][1], points[i][2], i};//indice de l'objet stocké pour les sélections
            pts.add(f);
        }

        return pts;
    }

    /**
     * <code>clickedObject</code> permet de récupérer l'index de l'objet
     * sélectionné à parti du plugin pour le mettre en valeur dans les tableaux.
     *
     * @param index <code>int</code>
     */
    public void clickedObject(int index) {
        // Ignored while the panel is hidden or when neither radio button has been clicked. The
        // index must be -1 or a valid item, otherwise setSelectedIndex throws
        // IllegalArgumentException. A new selection also triggers buildAxis through alc.
        if (isShowing()) {
            if (aChoisi) {
                element1.setSelectedIndex(index);
            } else if (bChoisi) {
                element2.setSelectedIndex(index);
            }
        }
    }

    /**
     * Permet la récupération des labels des composants.
     */
    public void maj() {
        alc.setEnabled(false);
        element1.removeAllItems();
        element2.removeAllItems();
        for (int i = 0; i < dd.getNbDescrObjects(); i++) {
            // Each item reads "n. 3 : " followed by the label of object 3.
            String elem = new StringBuilder("n. ").append(i).append(" : ").append(dd.getLabelValue(i)).toString();
            v1.add(elem);
            v2.add(elem);
        }

        maj = true;
        // Clears both selections, so A and B must be chosen again.
        element1.setSelectedIndex(-1);
        maj = true;
        element2.setSelectedIndex(-1);
        alc.setEnabled(true);
    }

    /**
     * addAxis :
     *
     * @param s : La description de l'axe
     */
    public void addAxis(String s) {
        // The check box is added before its button so that, in the two-column grid, each row reads
        // check box then delete button.
        addCheckBox(s);
        addJButton(s);
    }

    public void removeAxis(String s) {
        // s must be a key added by addAxis. The dialog is repacked, and hidden once the last axis
        // is gone.
        jpListeAxes.remove(alJButton.remove(s));
        jpListeAxes.remove(alCheckBox.remove(s));
        dial.pack();
        if (alJButton.isEmpty()) {
            dial.setVisible(false);
        }
    }

    /**
     * Ajoute un CheckBox pour chaque Axe créé.
     */
    private void addCheckBox(String s) {
        JCheckBox box = new JCheckBox(s);
        box.addMouseListener(new CheckBoxListener());
        // Starts checked. A click passes the box text, which is the axis key s, and the new state
        // to aat.displayAxis.
        box.setSelected(true);
        alCheckBox.put(s, box);
        jpListeAxes.add(box);
        jpListeAxes.setVisible(true);
        dial.setVisible(true);
        dial.pack();
    }

    /**
     * Ajoute un JButton pour chaque Axe créé.
     */
    private void addJButton(String s) {
        JButton jb = new JButton(Messages.getString("tpgaxesobservations_suppr"));
        // Each button keeps its own s, so it drops only its own axis.
        jb.addMouseListener(new Supprclick(s));
        alJButton.put(s, jb);
        jpListeAxes.add(jb);
        jpListeAxes.setVisible(true);
        dial.setVisible(true);
        dial.pack();
    }

    /**
     * Création du JPanel de gestion des axes du panel de l'ACP.
     */
    private void initPanel() {
        dial = new JDialog();
        jpListeAxes = new JPanel();
        jpListeAxes.setVisible(true);
        // Zero rows means as many rows as needed, in two columns.
        GridLayout glAxes = new GridLayout(0, 2);
        jpListeAxes.setLayout(glAxes);
        jpListeAxes.setBorder(new EmptyBorder(0, 20, 0, 0));
        dial.setTitle(Messages.getString("tpgpaxesobservations_liste"));
        dial.add(jpListeAxes);
        // Fixed screen position, in pixels.
        dial.setLocation(286, 26);
        dial.setVisible(false);
        dial.pack();
    }

    class CheckBoxListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            JCheckBox src = (JCheckBox) e.getSource();
            aat.displayAxis(src.getText(), src.isSelected());
        }
    }

    /**
     * Action de click sur les boutons en bas d'un tracé d'axes pour les
     * enlever.
     */
    class Supprclick extends MouseAdapter {

        String txt;

        public Supprclick(String s) {
            txt = s;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            aat.dropAxis(txt);
        }
    }

}
