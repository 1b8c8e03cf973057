package explorer.windows.w2D.utils;

import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.ViewObserver;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import renroza.display3D.java3D.CentralSelection;
import renroza.display3D.java3D.CentralSelectionObserver;
import renroza.international.Messages;

/**
 * Fenetre proposant le tableau des individus et de leurs caracteristiques
 * Le filtre est le suivant : l'individu est cache si le filtre est active
 * et que l'individu n'est pas selectionne.
 */
@SuppressWarnings("unchecked")
public class AttributesFrame extends JFrame implements SelectionListener,
    CentralSelectionObserver, ViewObserver {

  private static final long serialVersionUID = 1L;

  /** menu */
  private JMenuBar menubar;

  /** table principale */
  private JTable table;

  /** trieur */
  private TableRowSorter<TableModel> sorter;

  /** controle la visibilite ainsi que la selection des individus */
  private AttributesTableModel model;

  /** controle la visibilite des colonnes */
  private AttributesTableColumnModel tcModel;

  /** fournisseur de couleur */
  private ColorProvider provider = new ColorProvider();

  /** Action du menu "filter" */
  private JCheckBoxMenuItem rFilter = null;

  /** Action des elements du menu complementary */
  private JCheckBoxMenuItem[] cFilter = null;

  /** scrolleur */
  private JScrollPane scroller = null;

  /** selection centralisee */
  private CentralSelection cs = null;

  /** fait le lien entre l'indice sans filtre et l'indice du tableau avec filtre */
  private HashMap<Integer,Integer> veritableIndex;

  /** La vue actuelle */
  private ProjectiveMethod currentPM;



  /**
   * Construction d'un tableau des attributs.
   *
   * @param headings
   *            les noms des colonnes
   * @param data
   *            les lignes (coefficients) et les colonnes (individus)
   */
  public AttributesFrame(String[] headings, Object[][] data) {

    /* ajout des coordonnees dans les descripteurs */
    headings = ajouterCoord(headings);

    // Must exist before the table model is built, because the model's constructor fills it with
    // column-0 value -> row index.
    veritableIndex = new HashMap<Integer,Integer>();

    /* modèles de table */
    model = new AttributesTableModel(headings, data);
    // One TableColumn per extended heading; hideCoord and creeMenu index it by heading position.
    tcModel = new AttributesTableColumnModel(headings);

    //setting the layout and the title
    this.setLayout(new BorderLayout());
    this.setTitle(Messages.getString("attr_title"));

 // creation du menu
    creeMenu(headings);

  //setting the frame
    this.setSize(600, 300);
    this.setLocationRelativeTo(null);
    this.setResizable(true);
    // menubar is the field set inside creeMenu, so creeMenu has to run before this.
    this.setJMenuBar(menubar);
 // remplissage de la table
    construireTable();
 // scrolling
    scroller = new JScrollPane(table);

    this.getContentPane().add(scroller, BorderLayout.CENTER);
    this.setVisible(true);
    // Runs once tcModel exists. currentPM is still null at this point, so only the three
    // coordinate columns are hidden.
    hideCoord(headings);
 // ecouteur de selection
    cs = CentralSelection.getSingleton();
    // Registered last, once the model, table and menu exist, since onSelectionChange reads them.
    cs.reference(this);

  }

  /**
    * Desallouer cet objet
    */
   public void dispose() {

       // on annule l'ecouteur centralise
       cs.dereference(this);

       // on desalloue
       super.dispose();
   }

   private Object[][] ajouterProjected3D(Object[][] data){
   if(currentPM.getSource().getType()==0){
    Object[][] dataWithProjection3D=new Object[data.length][data[0].length+currentPM.getDataProjected3D()[0].length];
    for(int i=0;i<data.length;i++){
      for(int j=0;j<data[i].length;j++){
        dataWithProjection3D[i][j]=data[i][j];
      }
    }
    for(int i=0;i<data.length;i++){
      for(int j=data[i].length;j<data[i].length+currentPM.getDataProjected3D()[0].length;j++){
        dataWithProjection3D[i][j]=currentPM.getDataProjected3D()[i][j-data[i].length];
      }
    }return dataWithProjection3D;

   }return data;
  }

  private String[] ajouterDataProjected3D(String[] headings){
    if(currentPM.getSource().getType()==0){
    int longeurTotale=headings.length+currentPM.getDataProjected3D()[0].length;
    String[] newheadings=new String[longeurTotale];
     for(int compteur=0;compteur<headings.length;compteur++){
       newheadings[compteur]=headings[compteur];
     }
     for(int compteurData=headings.length;compteurData<longeurTotale;compteurData++){
       newheadings[compteurData]="dataProjected3D"+(compteurData-headings.length);
     }return newheadings;
    }return headings;
   }

  /**
   * headings must be the array extended by ajouterCoord. Example: 7 headings and no projected
   * columns hide columns 4, 5 and 6.
   */
  public void hideCoord(String[] headings){
    int longueurDataProjected3D=0;
    // aucune vue active : pas de colonnes projetees
    if(currentPM!=null && currentPM.getSource().getType()==0){
      longueurDataProjected3D=currentPM.getDataProjected3D()[0].length;
    }

    for(int i=headings.length-3-longueurDataProjected3D; i<headings.length; i++){
      tcModel.setColumnVisible(i, false);
    }
  }

  /**
   * Methode permettant d'ajouter les coordonnees dans le tableau d'en-tete
   * @param headings String[]
   * @return String[]
   */
  public String[] ajouterCoord(String[] headings) {

    // The three coordinate headings always take the last three positions; hideCoord and creeMenu
    // rely on that.
    String[] newheadings = new String[headings.length + 3];
    int compteur;

    for (compteur = 0; compteur < headings.length; compteur++) {
      newheadings[compteur] = headings[compteur];
    }
    newheadings[compteur] = "Coord. x";
    newheadings[compteur + 1] = "Coord. y";
    newheadings[compteur + 2] = "Coord. z";

    return newheadings;
  }

  /**
   * Creation du menu des colonnes
   *
   * @param headings
   *            les noms des colonnes
   * @return JMenuBar le menu complet
   */
  public JMenuBar creeMenu(String[] headings) {
    int longueurDataProjected3D=0;
    // aucune vue active : pas de colonnes projetees
    if(currentPM!=null && currentPM.getSource().getType()==0){
       longueurDataProjected3D=currentPM.getDataProjected3D()[0].length;
    }

    // menu complet
    menubar = new JMenuBar();

    // comportement des menus
    JMenu menuRows = new JMenu(Messages.getString("attr_rows"));
    MenuActionListener mal = new MenuActionListener();
    rFilter = new JCheckBoxMenuItem(Messages.getString("attr_filter"));
    rFilter.addActionListener(mal);
    menuRows.add(rFilter);
    menubar.add(menuRows);

    // menu des colonnes
    JMenu menuColumns = new JMenu(Messages.getString("attr_cols"));
    // menu complementaire et coordonnees
    JMenu menuComplementary = new JMenu(
        Messages.getString("attr_complementary"));
    // One slot per heading, so a slot index equals the column index that MenuActionListener passes
    // to setColumnVisible. Slot 0 and any projected columns stay null and get no menu item.
    cFilter = new JCheckBoxMenuItem[headings.length];
    for (int i = 1; i < headings.length-3-longueurDataProjected3D; i++) {
      cFilter[i] = new JCheckBoxMenuItem(headings[i]);
      cFilter[i].setSelected(true);
      cFilter[i].addActionListener(mal);
      menuComplementary.add(cFilter[i]);

    }
    menuColumns.add(menuComplementary);
    JMenu menuCoordinates = new JMenu(Messages.getString("attr_coordinates"));
    for (int i =headings.length-3-longueurDataProjected3D; i < headings.length-longueurDataProjected3D; i++){
      cFilter[i] = new JCheckBoxMenuItem(headings[i]);
      // Unchecked to match hideCoord, which hides these columns at start.
      cFilter[i].setSelected(false);
      cFilter[i].addActionListener(mal);
      menuCoordinates.add(cFilter[i]);
    }

    menuColumns.add(menuCoordinates);
   // ajout
    menubar.add(menuColumns);
    return menubar;
  }

  /**
    * Transforme un tableau en Vector
    * @param tab Object[]
    * @return Vector
    */
   public Vector<Object> construireVect1(Object[] tab) {

     Vector<Object> v = new Vector<Object>();

     for (int i = 0; i < tab.length; i++) {
       v.add(tab[i]);
     }
     return v;
   }

   /**
    * Transforme un tableau en Vecteur
    * @param tab Object[][]
    * @return Vector
    */
   public Vector<Object> construireVect2(Object[][] tab) {
     Vector<Object> w = new Vector<Object>();
     int n = 0;

     for ( int j = 0; n <= tab.length; j++) {

       Vector<Object> v = new Vector<Object>();
       for (int i = 0; i < tab[j].length; i++) {
         v.insertElementAt(tab[j][i], i);
         n++;
       }
       w.addAll(v);
     }
     return w;
   }

  /**
   * Construit un table des attributs.
   */
  public void construireTable() {
   // Creation de la table
    sorter = new TableRowSorter<TableModel>(model);
    table = new JTable(model);
    table.setColumnModel(tcModel);
 // couleur des cellules
    registerRendererForClass(table, String.class);
    registerRendererForClass(table, Integer.class);
    registerRendererForClass(table, Float.class);
    // on place le rendu 'objet' au desssus  - Pour les booleens...
    TableCellRenderer BRenderer = table.getDefaultRenderer(Boolean.class);
    TableCellRenderer colorRenderer = new SelectionRenderer(BRenderer, provider);
    table.setDefaultRenderer(Boolean.class, colorRenderer);

    table.setRowSorter(sorter);
    table.setPreferredScrollableViewportSize(new Dimension(500, 70));
    table.setFillsViewportHeight(true);
    // pas de selection multiple
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // ecouteur de table
    AttributesLSListener alsl = new AttributesLSListener();
    table.getSelectionModel().addListSelectionListener(alsl);
  }

  /**
   * Positionne le moteur de rendu
   *
   * @param table
   *            JTable
   * @param classe
   *            classe
   */
  private void registerRendererForClass(JTable table, Class classe) {
    // The cast holds only for classes whose default renderer is a DefaultTableCellRenderer;
    // String, Integer and Float are the ones passed here.
    DefaultTableCellRenderer defaultRenderer = (DefaultTableCellRenderer)table.getDefaultRenderer(classe);
    TableCellRenderer colorRenderer = new SelectionRenderer(defaultRenderer, provider);
    table.setDefaultRenderer(classe, colorRenderer);
  }

  /**
   * Only records the projection; the columns and menu built earlier are not rebuilt.
   */
  public void activeViewChanged(GView view) {
    if(view.getProjectiveMethod()!= currentPM){
       currentPM=view.getProjectiveMethod();
     }
   }

  /**
   * Le modele de table
   */
  class AttributesTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;

    /** Une ligne est selectionnee ? */
    private boolean[] selected = null;

    /** Une ligne est visible ? */
    private boolean[] visible = null;

    /** Nombre de lignes visibles */
    private int visibleCount = 0;

    /** Numero des lignes visibles */
    private int[] visibleIndex = null;

    /** tableau contenant le nom des colonnes */
    private String[] columnNames = null;

    /** les donnees */
    private Object[][] data = null;

    /** filtre courant */
    private boolean currentFilter = false;

    /**
     * Créer une nouvelle instance de AttributesTableModel
     *
     * @param columnNames
     *            String[]
     * @param data
     *            Object[][]
     */
    public AttributesTableModel(String[] columnNames, Object[][] data) {
      currentFilter = false;
      this.columnNames = columnNames;
      this.data = data;
      // tableaux
      selected = new boolean[data.length];
      visible = new boolean[data.length];
      visibleIndex = new int[data.length];
      // initialisations
      for (int i = 0; i < selected.length; i++) {
        // rien ne change
        selected[i] = false;
        visible[i] = true;
        visibleIndex[i] = i;
        // Column 0 must hold an Integer in every row; for duplicate values the last row wins.
        veritableIndex.put( (Integer)data[i][0], i);
      }
      visibleCount = data.length;
    }

    public String getColumnName(int col) {
      return columnNames[col].toString();
    }

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return visibleCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      return data[visibleIndex[rowIndex]][columnIndex];
    }

    public Class getColumnClass(int c) {
      // The class is taken from the first row, so every value in a column must share it for the
      // class-based renderers; with no data rows this fails.
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
      // Model columns 0 and 1 are read-only.
      if (col < 2) {
        return false;
      }
      else {
        return true;
      }
    }

    /**
     * Selectionner une ligne
     *
     * @param row
     *            int indice de la ligne
     * @param sel
     *            booleen etat de la selection
     */
    public void setSelected(int row, boolean sel) {
      // row is a data row index, not a view row.
      selected[row] = sel;
    }

    /**
     * Chercher l'etat de la selection d'une ligne
     *
     * @param row
     *            int indice de la ligne
     * @return boolean la ligne est selectionnee ?
     */
    public boolean isSelected(int row) {

      // Here row is a column-0 value, resolved through veritableIndex to its data row.
      return selected[veritableIndex.get(row)];
    }

    /**
     * Chercher l'etat de la selection d'une ligne (lors d'un click)
     *
     * @param row
     *            int indice de la ligne
     * @return boolean la ligne est selectionnee ?
     */
    public boolean isSelectedClick(int row) {
      // row is a position among visible rows; visibleIndex turns it into a data row.
      return selected[visibleIndex[row]];
    }

    /**
     * Rendre visible une ligne
     *
     * @param row
     *            indice de la ligne
     * @param visible
     *            indique la nouvelle visibilite
     *
     *            On l'ajoute aux lignes visibles si il est visible,
     *            sinon on le supprime. Cette algorithme suppose que les lignes
     *            visibles sont ordonnees.
     */
    public void setVisible(int row, boolean visible) {
      // la visibilite doit changer
      if (this.visible[row] != visible) {

        Object sk = null;
        // desablisation du trieur
        if (sorter.getSortKeys() != null) {
          // The sort keys are taken off while the row list changes and put back afterwards,
          // keeping the user's sort order.
          sk = sorter.getSortKeys();
          sorter.setSortKeys(null);
        }
        // rendu visible
        if (visible) {
          // position du nouvel element
          int rank;
          // visibleIndex[0..visibleCount) is kept ascending. Example: {0,2,5} with row 3 made
          // visible gives rank 2, then {0,2,3,5}. The array has one slot per data row, so writing
          // at visibleCount stays in bounds while a row is hidden.
          for (rank = 0; (rank < visibleCount) && (visibleIndex[rank] < row); rank++) {
          }
          // on decale vers l'arriere
          for (int i = visibleCount; i > rank; i--) {
            visibleIndex[i] = visibleIndex[i - 1];
          }
          // indice correspondant
          visibleIndex[rank] = row;
          // une ligne visible de plus...
          visibleCount++;
        }

        // rendu invisible
        else {
          // identification
          int rank;
          // row is always found, since visible[row] was true.
          for (rank = 0; rank < visibleCount && visibleIndex[rank] != row; rank++) {
          }
          // decalage
          for (int i = rank; i < visibleCount - 1; i++) {
            visibleIndex[i] = visibleIndex[i + 1];
          }
          // une ligne visible de moins
          visibleCount--;
        }
        // Written only after the index list, because the guard above reads it.
        this.visible[row] = visible;
        // The row count changed: the sorter and the table read it again.
        fireTableDataChanged();
        // on affecte l'ancien trieur
        sorter.setSortKeys( (List) sk);
      }
    }

    /**
    * Rend tout visible si sel == false
    * Rend tout visible sauf non selectionné si sel==true
    * @param sel booleen vrai si le filtre est active
    */
    public void filterSelected(boolean sel) {
        // activation du filtre
        if (sel) {
            currentFilter = true;
            // Each row is shown exactly when it is selected.
            for (int i=0;i<selected.length;i++) {
                setVisible(i,selected[i]);
            }
        }
        // desactivation du filtre
        else {
            currentFilter = false;
            // Rebuilds the identity mapping directly instead of going through setVisible. While
            // the filter is off, visibleIndex[i] == i, which AttributesLSListener relies on.
            for (int i=0;i<visible.length;i++) {
                // desablisation du trieur
                if (sorter.getSortKeys() != null) {
                    sorter.setSortKeys(null);
                }
                visible[i] = true;
                visibleIndex[i] = i;
            }
            visibleCount = visible.length;
            fireTableDataChanged();
        }

    }
  }

  /**
   * colModel protegeant les coordonnees
   */
  class AttributesTableColumnModel extends DefaultTableColumnModel {

    /** tableau des colonnes visibles */
    private boolean[] visibleColumn = null;

    /** nombre de colonnes visibles */
    private int visibleColumnCount;

    /** indices des colonnes visibles */
    private int[] visibleColumnIndex;

    /**
    * Constructeur
    * @param headings String[]
    */
    public AttributesTableColumnModel(String[] headings) {
      int i = 0;
      for (String heading : headings) {
        TableColumn tc = new TableColumn(i);
        tc.setHeaderValue(heading);
        addColumn(tc);
        i++;
      }
      initAll();
    }

    /**
     * 'Demarre' la classe
     */
    private void initAll() {
      // tableColumns keeps every column; visibility lives only in visibleColumn and
      // visibleColumnIndex.
      visibleColumnCount = tableColumns.size();
      visibleColumn = new boolean[visibleColumnCount];
      visibleColumnIndex = new int[visibleColumnCount];
      for ( int i = 0; i < visibleColumnCount; i++) {
        visibleColumn[i] = true;
        visibleColumnIndex[i] = i;
      }
    }

    /**
     * Rendre une colonne visible
     * Rem: cette methode pourrait etre generique.
     * @param col int indice de la colonne
     * @param visible boolean visibilite
     */
    public void setColumnVisible(int col, boolean visible) {
      if (visibleColumn[col] != visible) {
        if (visible) {
          // invisible -> visible
          // position du nouvel element
          int rank;
          // Same ordered-insertion scheme as the row model's setVisible, applied to column
          // indices.
          for (rank = 0; (rank < visibleColumnCount) &&
               (visibleColumnIndex[rank] < col); rank++) {
          }
          // on decale vers l'arriere
          for (int i = visibleColumnCount; i > rank; i--) {
            visibleColumnIndex[i] = visibleColumnIndex[i - 1];
          }
          // indice correspondant
          visibleColumnIndex[rank] = col;
          // une colonne de visible de plus...
          visibleColumnCount++;
        }
        // rendu invisible
        else {
          // identification de la colonne
          int rank;
          for (rank = 0; (rank < visibleColumnCount) &&
               (visibleColumnIndex[rank] != col); rank++) {
          }
          // decalage
          for (int i = rank; i < visibleColumnCount - 1; i++) {
            visibleColumnIndex[i] = visibleColumnIndex[i + 1];
          }
          // une colonne visible de moins
          visibleColumnCount--;
        }
        visibleColumn[col] = visible;
      }
    }

    /**
     *
     * @return Enumeration
     */
    public Enumeration<TableColumn> getColumns() {
      // getColumns, getColumnCount and getColumn expose only visible columns, in model order, so
      // hidden ones never reach the JTable.
      Vector<TableColumn> al = new Vector<TableColumn>();
      for (int i = 0; i < visibleColumnCount; i++) {
        al.add(tableColumns.elementAt(visibleColumnIndex[i]));
      }
      return al.elements();
    }

    /**
     * Total des colonnes visibles
     */
    public int getColumnCount() {
      return visibleColumnCount;
    }

    /**
     *
     * @param columnIndex int l'indice de la colonne souhaitee
     * @return TableColumn
     */
    public TableColumn getColumn(int columnIndex) {
      return tableColumns.elementAt(visibleColumnIndex[columnIndex]);
    }
  }

  /**
   * Ecouteur de table - extension de l'ecouteur classique de selection de la jTable
  */
  class AttributesLSListener implements ListSelectionListener {
      public AttributesLSListener() {}

      public void valueChanged(ListSelectionEvent event) {
          // recuperation de l'indice visible de ligne de la table
          int viewRow = table.getSelectedRow();

          // clearSelection below fires another event with no selected row; this check ignores it.
          if (viewRow>=0) {
              // on n'en veut qu'une - il est modifie en fonction de son etat
            int modelRow = table.convertRowIndexToModel(viewRow);

            boolean  adjust = event.getValueIsAdjusting();
            // pas de bascule de la selection lorsque le filtre est actif
            if ((!adjust) && (!model.currentFilter) ) {
                  // One toggle per click, since adjusting events are skipped. The filter is off
                  // here, so modelRow is also the data row that setSelected expects.
                  boolean newState = ! model.isSelectedClick(modelRow);
                  model.setSelected(modelRow,newState);
                  selectionStateChanged(modelRow);
                  // Clearing lets the same row be clicked again to toggle it back.
                  table.clearSelection();
            }
          }

      }



  }

  /**
    * Gere les evenements issu des elements du menu
    * * Actuellement "Filter" et les colonnes sont gerees
    */
   class MenuActionListener implements ActionListener {
       public void actionPerformed(ActionEvent e) {
           // source de l'evenement
           Object src = e.getSource();

           // iteration
           if (src == rFilter) {
               model.filterSelected(rFilter.isSelected());
           }
           // "scan complementaire"
           else {
               // indice de la colonne cliquee
               int i = 0; while ((i<cFilter.length) && (cFilter[i]!=src)) i++;
               // i is the column index of the clicked item; null slots never match.
               if (i<cFilter.length) {
                   tcModel.setColumnVisible(i,cFilter[i].isSelected());
               }

           }

           repaint();
       }
   }

   /**
   * Classe fournissant les couleurs
   *  Les regles sont les suivantes:
   *  -les individus selectionnées sont grisées
   */
  class ColorProvider {
      /**
     * donne la couleur du texte
     *
     * @param row
     *            int
     * @param column
     *            int
     * @return Color
     */
      public Color getForeground(int row, int column) {
          return Color.black;
      }

      /**
     * donne la couleur du fond
     * @param row
     *            int
     * @param column
     *            type de l'element de donnee
     */
      public Color getBackground(int row, int column) {
       // row is a view row, filtered or not; the value shown in view column 0 is parsed and passed
       // to isSelected, which expects a column-0 value.
       int realIndex= Integer.valueOf(table.getValueAt(row, 0).toString());

       if (model.isSelected(realIndex)) {

                  return Color.LIGHT_GRAY;
      }
            return Color.white;
  }
  }

  /**
    * Positionne la couleur d'une cellule de table
    */
   class SelectionRenderer extends DefaultTableCellRenderer {
       protected TableCellRenderer renderer;
       protected ColorProvider provider;
       JLabel label = new JLabel();
   // constructeur
       public SelectionRenderer(TableCellRenderer aRenderer, ColorProvider provider) {
           this.renderer = aRenderer;
           this.provider = provider;

       }
   // definition du renderer
       public Component getTableCellRendererComponent(
               JTable table,
               Object value,
               boolean isSelected,
               boolean hasFocus,
               int row,
               int column) {

           Color bgrd = null;
           Color fgrd = null;
           // cellule selectionnee
           if (isSelected) {
               // The table's own selection colors take precedence over the provider's.
               fgrd = table.getSelectionForeground();
               bgrd = table.getSelectionBackground();
           }
           // cellule normale
           else {
               // conversion de l'indice de la colonne (ordre change par le tri)
               int mcol = table.convertColumnIndexToModel(column);
               fgrd = provider.getForeground(row, mcol);
               bgrd = provider.getBackground(row, mcol);
           }
           Component c = renderer.getTableCellRendererComponent(table, value,
                   isSelected, hasFocus, row, column);
           // Colors are set after the wrapped renderer has built the component, so they override
           // whatever it chose.
           c.setBackground(bgrd);
           c.setForeground(fgrd);
           return c;
       }
   }

   /**
    * Retourne le filtre courant
    * @return boolean
    */
    public boolean getCurrentFilter() {
        return model.currentFilter;
    }

    public void setSelected(int row, boolean sel) {
        model.setSelected(row,sel);
        // While the filter is on, visibility follows selection.
        if (rFilter.isSelected()) {
            model.setVisible(row, sel);
        }

        repaint();
    }

    public void selectionStateChanged(int index) {
      // on met a jour la selection centrale
      cs.flipState(index,this);
    }

    public void onSelectionChange() {
        // lastUse, the index last changed in the central selection, is used as a data row here.
        // When the filter is on, setSelected calls setVisible again, which does nothing because
        // the visibility is already set.
        int lastUse = cs.getLastUse();
        boolean lastState = cs.isSelected(lastUse);
        if (model.currentFilter) {
          model.setVisible(lastUse,lastState);
          repaint();
        }
        // on donne au precedent cette valeur
        setSelected(lastUse,lastState);
    }

}
