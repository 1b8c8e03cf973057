package explorer.windows.w2D.jTaskPaneGroup;

import explorer.compute.classification.KMean;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.windows.w2D.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renroza.data.DescriptionData;
import renroza.international.Messages;

/**
 * Panneau permettant de definir les parametres d'un algorithme permettant de calculer
 * le nombre de classes stables.
 */
public class ICVStables extends JPanel {
    /** nombre de classes par defaut */
    public static int DEF_NB_CLASS = 5;

    /** nombre d'iterations dans chaque classification */
    public static int DEF_NB_STEPS = 20;

    /** nombre de classifications */
    public static int DEF_NB_RUN = 5;

    /** Pour afficher le nombre de classes */
    protected JLabel JlNbClasses;

    /** donner le nombre de classes */
    protected JTextField JtfNbClasses;

    /** Pour afficher le nombre de runs */
    protected JLabel JlNbRuns;

    /** donner le nombre de runs */
    protected JTextField JtfNbRuns;

    /** bouton d'execution */
    protected JButton JbValid;

    /** fenetre principale */
    protected Common parent;

    /** nombre de classes courant */
    int nbclasses = DEF_NB_CLASS;

    /** nombre de runs */
    int nbRuns = DEF_NB_RUN;

    /** classes des individus au run precedent */
    int[] ancienRun = null;

    /**
     * Read once when the panel is built; every computation writes to this same DescriptionData,
     * even if the singleton later hands out another one.
     */
    private DescriptionData dd=DataManager.getSingleton().getCompAttr();

    /**
     * Construit une nouvelle instance de ICVstables.
     * @param common fenetre principale
     */
    public ICVStables(Common common) {
        setName(Messages.getString("tpgstables_title"));
        parent = common;

        // gestionnaire des boutons
        StablesListener stablel = new StablesListener();

        // definition du layout du panneau principal
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        // pour configurer le panel
        List<Component> left = new ArrayList<Component>();
        List<Component> right = new ArrayList<Component>();

        // controle du nombre de classes
        JlNbClasses = new JLabel(Messages.getString("tpgstables_nbclasses"));
        left.add(JlNbClasses);
        JtfNbClasses = new JTextField(3);
        JtfNbClasses.setText(new String( nbclasses+""));
        JtfNbClasses.addActionListener(stablel);
        right.add(JtfNbClasses);

        // controle du nombre de runs
        JlNbRuns = new JLabel(Messages.getString("tpgstables_nbruns"));
        left.add(JlNbRuns);
        JtfNbRuns = new JTextField(3);
        JtfNbRuns.setText(new String(nbRuns+""));
        JtfNbRuns.addActionListener(stablel);
        right.add(JtfNbRuns);

        // panneau en 2 colonnes
        JPanel jp = new JPanel();
        SwingUtils.setTwoColsLayout(jp, left, right);
        add(jp);

        // le bouton de calcul
        JbValid = new JButton(Messages.getString("tpgstables_compute"));
        JbValid.addActionListener(stablel);
        add(JbValid);
    }

    /**
     * Affiche l'ajout d'un attribut stable dans le descriptif
     * @param nbclasse nombre de classes
     * @param nbr nombre de runs
     */
    public void afficher(int nbclasse, int nbr) {
        // nbr must be at least 1: with no run, ancienRun is still null when ajusterClasses reads
        // its length. Neither value is range-checked here. ancienRun is reset to null at the end,
        // so each call starts from a fresh first run.
        nbclasses = nbclasse;
        nbRuns = nbr;

        // on effectue rapidement tous les runs
        KMean km;
        // Each run starts a new KMean from its own random centres, limited to DEF_NB_STEPS
        // iterations; the first run's classes become the reference kept in ancienRun.
        for (int i = 0; i < nbRuns; i++) {
          km = new KMean(parent.f3d.getPoints(), nbclasses);
          km.compute(DEF_NB_STEPS);
          // New Run
          newRun(km.getClasses());
       }

       // calcul des classes stables
       ajusterClasses();

       // Determination du nombre de classes auxquelles
       // les individus sont effectivement affectes
       int nbc = nombreClasses();
       // ajout de la colonne correspondante
       float[] fres = new float[ancienRun.length];
       // After ajusterClasses the labels are 0 for an individual alone in its class and 1..k for
       // shared classes; they are stored as floats in the new column.
       for( int i =0; i<ancienRun.length; i++)
       {
         fres[i]=(float) ancienRun[i];
       }
       Vector <Object> classes=new Vector();
       // nbc is the highest label + 1, so label 0 is counted too; the class names run from "1" to
       // nbc.
       for( int i=0; i<nbc; i++)
       {
           classes.add(((i+1)+""));
       }
       // The column is removed and added again under the same name, then made both the class
       // attribute and the color attribute.
       dd.dropColumn("AUTO_STABLES");
       dd.addColumn(fres, classes,"AUTO_STABLES");
       DataManager.getSingleton().setClassAttribute("AUTO_STABLES");
       DataManager.getSingleton().setColorAttribute("AUTO_STABLES");

       // fin...
       ancienRun = null;
    }

    /**
     * Retourne le nombre de classes chez les individus
     * @return int le nombre de classes auquelles les individus ont effectivement ete affecte
     */
    private int nombreClasses() {

      // Labels {1,1,0,2,2,0} give max 2 and a result of 3; an empty array gives 1.
      int max = 0;
      for (int i = 0; i < ancienRun.length; i++) {
        if (max < ancienRun[i]) {
          max = ancienRun[i];

        }
      }
      return max + 1;
    }

    /**
     * Ajuste le nombre des classes
     */
    private void ajusterClasses() {

      // tableau des individus deja affectes a une classe
      boolean[] range = new boolean[ancienRun.length];
      // nouveau tableau
      int[] newtab = new int[ancienRun.length];
      // Relabels the classes: a class value shared by two or more individuals gets the next label
      // from 1, in order of first appearance; a value held by a single individual gets 0. Example:
      // {2,2,0,1,1,3} becomes {1,1,0,2,2,0}.
      int c = 1;

      for (int i = 0; i < ancienRun.length; i++) {
        // Once i is marked, every later individual with the same value is marked in the same pass,
        // so each value is handled only once.
        if (!range[i]) {
          for (int j = i + 1; j < ancienRun.length; j++) {
            if ( (ancienRun[i] == ancienRun[j]) && (!range[j])) {
              if (!range[i]) {
                newtab[i] = c;
                range[i] = true;
              }
              newtab[j] = c;
              range[j] = true;
            }
          }
          if (!range[i]) {
            newtab[i] = 0;
            range[i] = true;
          }
          else {
            // c advances only when i found at least one partner, so labels have no gaps.
            c++;
          }
        }
      }
      ancienRun = (int[])newtab.clone();
    }

    /**
     * Calcul nouveau run
     * @param ks int[]
     */
    private void newRun(int[] ks) {
      if (ancienRun != null) {
        int classeEnCours = 0;

        int[] nextRun = new int[ks.length];
        boolean[] ajout = new boolean[ks.length];
        for (int i = 0; i < ks.length; i++) {
          if (!ajout[i]) {
            ArrayList<Integer> ancienVoisins = getVoisin(ancienRun,ancienRun[i]);
            for(int j = 0;j<ancienVoisins.size();j++)
              if ((ks[ancienVoisins.get(j)]==ks[i])&&(ancienVoisins.get(j)!=i))
              {
                nextRun[i]=classeEnCours;
                nextRun[ancienVoisins.get(j)]=classeEnCours;
                ajout[ancienVoisins.get(j)]=true;
                ajout[i]=true;
              }

            if (!ajout[i]) {
              nextRun[i] = classeEnCours;
              ajout[i] = true;
            }
            classeEnCours ++;
          }
        }
        ancienRun = nextRun;
      }
      else {
        // The first run's array is kept as passed, not copied.
        ancienRun = ks;
      }
    }

  /**
   * Returns the indices whose class equals classe, in ascending order; the list is empty when none
   * match.
   */
  private ArrayList<Integer> getVoisin(int[] run,int classe)
  {
    ArrayList<Integer> al=new ArrayList<Integer>();
    for( int i = 0; i < run.length;i++ )
    {
      if( run[i]==classe)
      {
        al.add(i);
      }
    }
    return al;
  }

    /**
     * Ecouteurs des champs et du bouton de calcul
     */
    class StablesListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();

            // Enter in either field and a click on the button all run a full computation that
            // reads both fields.
            if ((source == JtfNbClasses) ||(source == JtfNbRuns) ||
                (source == JbValid) ) {
                // recuperer les caracteristiques de la classif.
                try{
                  // If either field is not an integer, only a message is printed and nothing is
                  // computed.
                  int nbc = Integer.parseInt(JtfNbClasses.getText());
                  int nbr = Integer.parseInt(JtfNbRuns.getText());

                  // affichage du resultat
                  if (nbr < 1) {
                    System.out.println("Valeur invalide");
                    return;
                  }
                  afficher(nbc,nbr);
                }
                catch( java.lang.NumberFormatException nbe)
                {
                  System.out.println("Valeur invalide");
                }

            }
        }
    }

}
