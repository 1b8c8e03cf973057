/*
 * Runs a modal six-step wizard that turns a delimited text file into the pipe-separated layout the
 * explorer loads, then saves it and, when standalone, hands it to the calling application. Raw
 * lines go into lineFileImportDataOld; setJTable splits them into rowData, a table shown to the
 * user; filterTable picks a block of that table, optionally transposed, into lineFileImportDataNew
 * with a description line; step five prefixes the line count, column count and a "|" line; save
 * writes those lines out. The steps must run in that order, because each one reads the fields
 * filled by the one before, and goTo swaps the panel for each step.
 */
package explorer.windows.w2D.utils;

import explorer.data.Common;
import explorer.data.DataManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

import renroza.international.Messages;

/**
 * Modal dialog that keeps the raw lines, the parsed table and the output lines as fields shared by
 * all the step panels. It is built completely before setModal, so showing it blocks the caller
 * until end, load or dispose hides it.
 */
public class ToolImportData extends JDialog {
    private static final long serialVersionUID = 1L;
    // Structures de données
    private Vector<String> lineFileImportDataOld;
    /**
     * Output lines. splitSource and filterTable replace the whole vector and rebind the JList, the
     * step five button inserts the header lines, and save writes the lines in order with one "\n"
     * after each.
     */
    private Vector<String> lineFileImportDataNew;
    /**
     * Undo stack of output snapshots: update pushes a copy after each edit, and cancel pops them
     * one step at a time.
     */
    private ArrayList<Vector<String>> historique;

    private JPanel jpTools;
    /**
     * Shows the raw lines in the step two panel; it is created in fenetreImportData so that it
     * exists before any step panel is built.
     */
    private JList elemFileOld;
    private JList elemFileNew;

    /**
     * Text fields holding the object and attribute counts as text; update refreshes them and
     * JbInverseObAtt swaps them.
     */
    private JTextField jtNbObjects = new JTextField();
    private JTextField jtNbAttributes = new JTextField();
    /**
     * Two ints, objects then attributes, parsed from the first two output lines by
     * numberObjectsAttributes; -1 means that line is missing or is not an integer.
     */
    private int[] numberObjectAttributes;
    private JButton jbseparator;

    JPanel jpMoveC;
    /**
     * How many of those first two lines parsed as integers (0, 1 or 2); JbNbObAtt uses it to know
     * how many old count lines to remove.
     */
    private int nbElem = 0;
    /**
     * Set once JbNbObAtt has inserted its two count lines, so later runs always remove two lines
     * before inserting new ones.
     */
    private boolean ajoutObAtt = false;

    private JMenu mnuFile;
    private JMenuItem mnuFileExit;

    private JMenuBar mnu;

    private MenuTIDActionListener mtidal;
    // calling application
    private Common parent;

    // saving data
    private File file;
    private boolean standalone; // true: the saved file can also be loaded
    /**
     * Becomes true only after save finishes writing a file; callers read it through getChange.
     */
    private boolean change = false;

    /**
     * Starts at 1000, which matches none of the codes in the comment; step three sets one of those
     * codes before step four reads it to decide which controls to build.
     */
    private int dataType = 1000; // 0 attribute/value, 10 dist. matrix, 20 3D

    private boolean namesGiven = false;
    private int nbLines; // store the number of lines in the final file
    private int nbCols; // store the number of columns in the final file
    private JScrollPane oldScrollScript;
    /**
     * Parsed table built by setJTable. Column 0 holds the 1-based line number as an Integer,
     * columns 1..n hold the trimmed field Strings, and short rows are padded with "", so every
     * cell that filterTable casts to String is non-null.
     */
    private Object[][] rowData;
    /**
     * Number of complementary columns (or lines when transposed) that filterTable appended; shown
     * in the step five summary.
     */
    private int nbAttrComp;
    private JPanel jpOld;

    /**
     * Wraps the path in a File and delegates, so a dialog built this way always starts at step
     * two.
     */
    public ToolImportData(Common parent, String filename, boolean standalone) {
        this(parent, new File(filename), standalone);
    }

    /**
     * A null file makes the wizard start at step one, where the user picks the source. A non-null
     * file is read at once and the wizard opens on step two.
     */
    public ToolImportData(Common parent, File file, boolean standalone) {
        this.parent = parent;
        this.standalone = standalone;
        this.file = file;
        lineFileImportDataOld = new Vector<String>();
        lineFileImportDataNew = new Vector<String>();
        historique = new ArrayList<Vector<String>>();
        // The GUI and the first step are built before setModal, so showing the dialog later is
        // what blocks the caller.
        fenetreImportData();
        setModal(true);
    }

    /**
     * Build the dialog GUI
     */
    private void fenetreImportData() {
        setTitle(Messages.getString("load_tool_import_data"));
        setLayout(new BorderLayout());

        // Both lists start bound to the empty vectors; the later setListData calls are what
        // actually show the lines once they are loaded or rebuilt.
        elemFileOld = new JList(lineFileImportDataOld);
        elemFileOld.setLayoutOrientation(JList.VERTICAL);
        elemFileOld.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        elemFileNew = new JList(lineFileImportDataNew);
        elemFileNew.setLayoutOrientation(JList.VERTICAL);
        elemFileNew.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        mtidal = new MenuTIDActionListener();
        addMenu();
        addCenter();

        // At this point the output vector is empty, so both get calls fail and the counts become
        // -1 with nbElem 0.
        numberObjectsAttributes();

        // The choice of first step depends only on whether a file was supplied.
        if (file == null)
            goTo(1);
        else {
            loadFileOld();
            goTo(2);
        }

        pack();
    }

    /**
     * Build the main panel
     */
    private void addCenter() {
        JPanel jpCenter = new JPanel(new GridBagLayout());

        // Each side is a screen side divided by 2.5, with the compound assignment truncating the
        // result back to int, then capped. For example, a 1920x1080 screen gives 768x432, which
        // the caps cut to 400x200.
        Dimension prefsize = Toolkit.getDefaultToolkit().getScreenSize();
        prefsize.height /= 2.5;
        prefsize.width /= 2.5;
        if (prefsize.height > 200) prefsize.height = 200;
        if (prefsize.width > 400) prefsize.width = 400;

        // old JPanel + ScrollBar + title
        jpOld = new JPanel();
        jpOld.setLayout(new BorderLayout());
        jpOld.setBorder(BorderFactory.createTitledBorder(Messages.getString("toolimport_old")));
        // Created empty; setJTable later puts the parsed table into its viewport, so the top-left
        // area shows the table once separators are chosen.
        oldScrollScript = new JScrollPane();
        oldScrollScript.setMinimumSize(prefsize);
        oldScrollScript.setPreferredSize(prefsize);
        oldScrollScript.setVisible(true);
        jpOld.add(oldScrollScript, BorderLayout.CENTER);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        jpCenter.add(jpOld, gbc);

        // new JPanel + ScrollBar + title
        JPanel jpNew = new JPanel();
        jpNew.setLayout(new BorderLayout());
        jpNew.setBorder(BorderFactory.createTitledBorder(Messages.getString("toolimport_new")));
        // The output list sits below the table panel, in row 1 of the grid.
        JScrollPane newScrollScript = new JScrollPane(elemFileNew);
        newScrollScript.setPreferredSize(prefsize);
        newScrollScript.setMinimumSize(prefsize);

        newScrollScript.setVisible(true);
        jpNew.add(newScrollScript, BorderLayout.CENTER);
        gbc.gridx = 0;
        gbc.gridy = 1;
        jpCenter.add(jpNew, gbc);

        // Holds whichever step panel goTo installs; it spans both grid rows on the right of the
        // two views.
        jpTools = new JPanel();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        jpCenter.add(jpTools, gbc);

        add(jpCenter, BorderLayout.CENTER);
    }

    /**
     * Add the menu bar
     */
    private void addMenu() {
        // Menu: Files
        mnu = new JMenuBar();
        mnuFile = new JMenu(Messages.getString("files"));

        // Menu: exit the wizard
        mnuFileExit = new JMenuItem(Messages.getString("exit"));
        mnuFileExit.addActionListener(mtidal);
        // Ctrl+Q triggers the same exit item as a click, which disposes the dialog.
        mnuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
        mnuFile.add(mnuFileExit);

        mnu.add(mnuFile);
        // Add menu
        setJMenuBar(mnu);
    }

    /* wizard to load the data */

    protected void goTo(int step) {
        // Each call builds a fresh panel for steps 1 to 6, so a step's widgets always start from
        // their defaults, while its labels read the current values of shared fields such as
        // nbLines or dataType.
        BoxedPanel jpNext = null;
        if (step == 1) {
            jpNext = new StepOne();
        } else if (step == 1) {
            jpNext = new StepOne();
        } else if (step == 2) {
            jpNext = new StepTwo();
        } else if (step == 3) {
            jpNext = new StepThree();
        } else if (step == 4) {
            jpNext = new StepFour();
        } else if (step == 5) {
            jpNext = new StepFive();
        } else if (step == 6) {
            jpNext = new StepSix();
        }
        // BoxLayout places children using alignmentX, so every direct child of the step is
        // left-aligned; this cast relies on each child being a Swing component.
        for (Component c : jpNext.getComponents())
            ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);

        // The old step is hidden before removal so that it does not keep painting while the new
        // panel is laid out.
        for (Component c : jpTools.getComponents())
            c.setVisible(false);
        jpTools.removeAll();

        // The border title comes from the step's BoxedPanel title, for example "Step 2: ..." built
        // from the messages.
        jpTools.setBorder(BorderFactory.createTitledBorder(jpNext.getTitle()));
        jpTools.add(jpNext);

        // Steps differ in size, so the dialog is repacked around each new panel.
        pack();
    }

    /**
     * Vertical box panel that carries a title, which goTo shows as the border of the tools area.
     */
    class BoxedPanel extends JPanel {
        private String title;

        BoxedPanel(String title) {
            setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    class StepOne extends BoxedPanel {
        StepOne() {
            super(Messages.getString("step") + " 1" + Messages.getString("semicolumn")
                    + Messages.getString("toolimport_step1_title"));

            add(new JLabel(Messages.getString("toolimport_welcome")));
            add(Box.createRigidArea(new Dimension(0, 20)));
            add(new JLabel(Messages.getString("toolimport_step1_line1")));
            add(Box.createRigidArea(new Dimension(0, 20)));
            add(new JLabel(Messages.getString("toolimport_step1_line2")));
            add(new JLabel(Messages.getString("toolimport_step1_line3")));
            add(new JLabel(Messages.getString("toolimport_step1_line4")));

            JButton jbLoad = new JButton(Messages.getString("load"));
            jbLoad.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent arg0) {
                    // load source file
                    if (loadSource()) goTo(2); // go to step 2
                }
            });
            add(jbLoad);
        }

    }

    /**
     * 
     * @return boolean success
     */
    private boolean loadSource() {
        // The chooser opens in the stored current directory when it is a file URL, and in the
        // working directory for any other protocol.
        URL u = DataManager.getSingleton().getParams().getCurrentPath();
        String path;
        if (u.getProtocol().equals("file"))
            path = u.getPath();
        else
            path = System.getProperty("user.dir");

        JFileChooser chooser = new JFileChooser(path);
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            file = chooser.getSelectedFile();
            // Reads the chosen file before step two is built, so step two's list already shows its
            // lines.
            loadFileOld();
            return true;
        }
        return false;
    }

    /**
     * Load original file
     */
    private void loadFileOld() {
        String ligneFichier;
        // Every line is appended to lineFileImportDataOld, which this method does not clear. On an
        // IOException only "erreur" is printed, the lines read so far stay, and the current path
        // is left unchanged.
        try (BufferedReader fR = new BufferedReader(new FileReader(file))) { // lecture
            while ((ligneFichier = fR.readLine()) != null) { // on lit le
                                                             // document
                lineFileImportDataOld.add(ligneFichier);
            }
            elemFileOld.setListData(lineFileImportDataOld); // display loaded file in the
                                                            // JList

            DataManager.getSingleton().getParams().setCurrentPath(file.getParentFile());
        } catch (IOException ioe) {
            System.out.println("erreur");
        }
    }

    /**
     * Split each source line with the given separator and join the non-empty fields with '|'.
     * With ',' as decimal symbol, numeric fields get '.' instead.
     */
    public void splitSource(String sep, char dec) {

        Iterator<String> it = lineFileImportDataOld.iterator();
        Vector<String> tempo = new Vector<String>();
        while (it.hasNext()) {
            String[] tabLigneFichier = it.next().split(sep);
            if (tabLigneFichier.length > 0) {
                // The first field is kept even when it is empty; only the later fields are dropped
                // when empty.
                StringBuilder line = new StringBuilder(tabLigneFichier[0].trim()); // first
                                                                                   // element
                for (int i = 1; i < tabLigneFichier.length; i++) {
                    String elem = tabLigneFichier[i].trim();
                    if (elem.length() > 0) {
                        // Conversion happens only when ',' is the decimal symbol and the field
                        // contains one; fields with '.' pass through unchanged.
                        if ((dec == ',') && (elem.indexOf(dec) != -1)) {
                            try {
                                String elembis = elem.replace(dec, '.');
                                // The parse is used only as a test: its value is discarded, and a
                                // failure keeps the field as it was.
                                Float.parseFloat(elembis); // test if this is a ~numeric
                                                           // element
                                elem = elembis;
                            } catch (NumberFormatException nfe) {
                            }
                        }
                        line.append("|" + elem);
                    }
                }
                // A line is dropped only if its joined text is empty, which means all of its
                // fields were empty.
                if (line.length() > 0) tempo.add(line.toString());
            }
        }

        lineFileImportDataNew = tempo;
        elemFileNew.setListData(lineFileImportDataNew); // display the new file
    }

    /**
     * Builds rowData from the raw lines and shows it as a JTable in the top view. The line numbers
     * in column 0 and the column headers "1", "2", ... are the numbers the user types in step
     * four.
     */
    public void setJTable(String sep, char dec, String txtmark) {
        // A bare "|" given to split would be a regex alternation of empty strings, so it is
        // escaped to split on the literal character.
        if (sep.equals("|")) sep = "\\|";
        // The empty string offered in step two means no text mark, so no quote stripping is done.
        boolean istxtmarkgiven = txtmark.length() > 0;

        Iterator<String> it = lineFileImportDataOld.iterator();
        Vector<Vector<Object>> tempo = new Vector<Vector<Object>>();
        while (it.hasNext()) {
            String[] tabLigneFichier = it.next().split(sep);
            if (tabLigneFichier.length > 0) {
                Vector<Object> line = new Vector<Object>();
                for (int i = 0; i < tabLigneFichier.length; i++) {
                    String elem = tabLigneFichier[i].trim();
                    if (elem.length() > 0) {
                        // Strips one leading and one trailing character, which assumes a
                        // one-character mark as the combo offers; "\"abc\"" becomes "abc". Quoted
                        // fields skip decimal conversion, and fields are split before this step,
                        // so a separator inside quotes still splits the field.
                        if (istxtmarkgiven && elem.length() > 1 && elem.startsWith(txtmark) && elem.endsWith(txtmark))
                            elem = elem.substring(1, elem.length() - 1);
                        else if ((dec == ',') && (elem.indexOf(dec) != -1)) {
                            try {
                                String elembis = elem.replace(dec, '.');
                                Float.parseFloat(elembis); // test if this is a ~numeric
                                                           // element
                                elem = elembis;
                            } catch (NumberFormatException nfe) {
                                // A field containing ',' that does not parse, such as a name, is
                                // printed and kept unchanged.
                                System.out.println(nfe + elem);
                            }
                        }
                        // Empty fields are dropped rather than stored, so the later cells shift
                        // left: "a;;b" fills columns 1 and 2 with "a" and "b". With a space
                        // separator this also merges runs of spaces.
                        line.add(elem);
                    }
                }
                // Lines with no non-empty fields are left out, so table rows, and the line numbers
                // shown, count only non-blank source lines.
                if (line.size() > 0) tempo.add(line);
            }
        }

        // The table is as wide as the widest line; for example, lines with 3, 5 and 4 fields give
        // 5 data columns plus the numbering column.
        int numlines = tempo.size();
        int numcols = 0;
        for (Vector<Object> v : tempo)
            if (v.size() > numcols) numcols = v.size();

        // column 0 holds the line number
        rowData = new Object[numlines][numcols + 1];
        for (int ln = 0; ln < numlines; ln++) {
            Vector<Object> line = tempo.get(ln);
            // Row numbers start at 1 so that the numbers the user reads match what filterTable
            // expects before it subtracts 1.
            rowData[ln][0] = ln + 1;
            int col = 1;
            for (Object o : line)
                rowData[ln][col++] = o;
            // Pads short rows with "" so that filterTable's String casts never see null.
            for (; col <= numcols; col++)
                rowData[ln][col] = "";
        }
        String columnNames[] = new String[numcols + 1];
        columnNames[0] = "";
        for (int col = 1; col <= numcols; col++)
            columnNames[col] = col + "";

        JTable jt = new JTable(rowData, columnNames);
        // With auto-resize off, columns keep their width and the scroll pane scrolls sideways on
        // wide files.
        jt.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        oldScrollScript.setViewportView(jt);
        jt.setFillsViewportHeight(true);
    }

    class StepTwo extends BoxedPanel {

        /**
         * Decimal symbol, field separator and text mark choices; the validate handler reads all
         * three.
         */
        private JComboBox jcd;
        private JComboBox jcs;
        private JComboBox jct;
        private JTextField jtSeparator;

        public StepTwo() {
            super(Messages.getString("step") + " 2" + Messages.getString("semicolumn")
                    + Messages.getString("toolimport_step2_title"));

            JLabel jl = new JLabel(Messages.getString("toolimport_step2_sourcefile")
                    + Messages.getString("semicolumn"));
            jl.setAlignmentX(LEFT_ALIGNMENT);
            add(jl);

            // Wraps the shared raw list; a Swing component has one parent, so building this step
            // again moves the list into the new scroll pane.
            JScrollPane sourceScrollScript = new JScrollPane(elemFileOld);
            sourceScrollScript.setPreferredSize(new Dimension(300, 200));
            sourceScrollScript.setVisible(true);
            add(sourceScrollScript);

            add(Box.createRigidArea(new Dimension(0, 30)));

            jl = new JLabel(Messages.getString("toolimport_step2_fieldseparator") + Messages.getString("semicolumn"));
            jl.setAlignmentX(LEFT_ALIGNMENT);
            add(jl);

            jcs = new JComboBox(new Object[] { "[" + Messages.getString("space") + "]", "[" + Messages.getString("tab") + "]",
                    ";", ":", "|", Messages.getString("other") });
            jcs.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    // The free text field is shown only when "other" is selected, and the validate
                    // handler uses that visibility to pick where the separator comes from.
                    jtSeparator.setVisible(((JComboBox) arg0.getSource()).getSelectedItem().equals(Messages.getString("other")));
                }
            });
            add(jcs);

            jtSeparator = new JTextField(3);
            jtSeparator.setVisible(false);
            add(jtSeparator);

            add(Box.createRigidArea(new Dimension(0, 10)));

            jl = new JLabel(Messages.getString("toolimport_step2_decsymb") + Messages.getString("semicolumn"));
            jl.setAlignmentX(LEFT_ALIGNMENT);
            add(jl);

            jcd = new JComboBox(new Object[] { ",", "." });
            add(jcd);

            jl = new JLabel(Messages.getString("toolimport_step2_textseparator") + Messages.getString("semicolumn"));
            jl.setAlignmentX(LEFT_ALIGNMENT);
            add(jl);

            jct = new JComboBox(new Object[] { "\"", "'", "" });
            add(jct);

            add(Box.createRigidArea(new Dimension(0, 30)));

            JButton jbOk = new JButton(Messages.getString("validate"));
            jbOk.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent arg0) {
                    String sep = null;
                    // A visible text field means "other" is selected, so its text is used as
                    // typed, including an empty string.
                    if (jtSeparator.isVisible()) {
                        sep = jtSeparator.getText();
                    } else {
                        sep = (String) jcs.getSelectedItem();
                        // The bracketed display names for space and tab are mapped to the real
                        // characters; ";", ":" and "|" are used as they are.
                        if (sep.equals("[" + Messages.getString("space") + "]"))
                            sep = " ";
                        else if (sep.equals("[" + Messages.getString("tab") + "]")) sep = "\t";
                    }
                    // Builds the table from the choices; charAt(0) turns the "," or "." item into
                    // the char that setJTable compares.
                    setJTable(sep, ((String) jcd.getSelectedItem()).charAt(0), (String) jct.getSelectedItem());
                    goTo(3);
                }
            });
            add(jbOk);

        }
    }

    class StepThree extends BoxedPanel {
        public StepThree() {
            super(Messages.getString("step") + " 3" + Messages.getString("semicolumn")
                    + Messages.getString("toolimport_step3_title"));

            add(new JLabel(Messages.getString("toolimport_step3_content") + Messages.getString("semicolumn")));

            JButton jbAttrVal = new JButton(Messages.getString("toolimport_step3_attrval"));
            jbAttrVal.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent arg0) {
                    // Sets the type code before goTo(4), because the StepFour constructor reads
                    // dataType to choose which panels to add.
                    dataType = 0;
                    goTo(4);
                }
            });
            add(jbAttrVal);

            JButton jbMatrix = new JButton(Messages.getString("toolimport_step3_dist"));
            // This button and the 3D button are created disabled, so in this dialog only the
            // attribute/value button can move on to step four.
            jbMatrix.setEnabled(false);
            jbMatrix.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent arg0) {
                    dataType = 10;
                    goTo(4);
                }
            });
            add(jbMatrix);

            JButton jb3D = new JButton(Messages.getString("toolimport_step3_3d"));
            jb3D.setEnabled(false);
            jb3D.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent arg0) {
                    dataType = 20;
                    goTo(4);
                }
            });
            add(jb3D);
        }
    }

    class StepFour extends BoxedPanel {

        /**
         * Paired checkboxes that the listener keeps mutually exclusive, with "from/to" fields
         * shown only while the subset option is selected.
         */
        private JCheckBox jcbDirRow;
        private JCheckBox jcbDirCol;
        private JCheckBox jcbLinesAll;
        private JCheckBox jcbLinesSome;
        private JPanel jpLinesTF;
        private JTextField jtfLinesFrom;
        private JTextField jtfLinesTo;

        private JCheckBox jcbColsAll;
        private JCheckBox jcbColsSome;
        private JPanel jpColsTF;
        private JTextField jtfColsFrom;
        private JTextField jtfColsTo;

        private JCheckBox jcbAttrCompT;
        private JCheckBox jcbAttrCompF;
        private JPanel jpCompTF;
        private JTextField jtfCompFrom;
        private JTextField jtfCompTo;

        private JLabel jlCompFrom;
        private JLabel jlDescr;
        private JTextField jtfDescr;

        StepFour() {
            super(Messages.getString("step") + " 4" + Messages.getString("semicolumn")
                    + Messages.getString("toolimport_step4_title"));

            StepFourActionListener s4al = new StepFourActionListener();

            // The direction choice (objects in lines or in columns) is offered only for type codes
            // 0 and 20.
            if ((dataType == 0) || (dataType == 20)) {
                JLabel jlDirection = new JLabel(Messages.getString("toolimport_step4_objectdirection")
                        + Messages.getString("semicolumn"));
                jlDirection.setForeground(Color.blue);
                add(jlDirection);
                add(Box.createRigidArea(new Dimension(0, 10)));

                JPanel jpDirection = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
                jcbDirRow = new JCheckBox(Messages.getString("toolimport_step4_lines"), true);
                jcbDirRow.addActionListener(s4al);
                jpDirection.add(jcbDirRow);
                jcbDirCol = new JCheckBox(Messages.getString("toolimport_step4_cols"), false);
                jcbDirCol.addActionListener(s4al);
                jpDirection.add(jcbDirCol);
                add(jpDirection);
                add(Box.createRigidArea(new Dimension(0, 20)));
            }

            Color cvf = new Color(0, 100, 0);
            JLabel jl = new JLabel(Messages.getString("toolimport_step4_line1"));
            jl.setForeground(cvf);
            add(jl);
            jl = new JLabel(Messages.getString("toolimport_step4_line2"));
            jl.setForeground(cvf);
            add(jl);
            jl = new JLabel(Messages.getString("toolimport_step4_line3"));
            jl.setForeground(cvf);
            add(jl);
            jl = new JLabel(Messages.getString("toolimport_step4_line4"));
            jl.setForeground(cvf);
            add(jl);

            add(Box.createRigidArea(new Dimension(0, 20)));

            JPanel jpzDescr = new JPanel();
            jpzDescr.setBorder(BorderFactory.createTitledBorder(Messages
                    .getString("toolimport_step4_descrattr_title")));
            jpzDescr.setLayout(new BoxLayout(jpzDescr, BoxLayout.Y_AXIS));

            JLabel jlLC = new JLabel(Messages.getString("toolimport_step4_descrattr") + Messages.getString("semicolumn"));
            jlLC.setForeground(Color.blue);
            jpzDescr.add(jlLC);

            // Line range for the description attributes; all lines is the default and sends -1 to
            // filterTable.
            JPanel jpLines = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
            jcbLinesAll = new JCheckBox(Messages.getString("toolimport_step4_linesall"), true);
            jcbLinesAll.addActionListener(s4al);
            jpLines.add(jcbLinesAll);
            jcbLinesSome = new JCheckBox(Messages.getString("toolimport_step4_linessubset"), false);
            jcbLinesSome.addActionListener(s4al);
            jpLines.add(jcbLinesSome);
            jpLinesTF = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
            jpLinesTF.add(new JLabel(Messages.getString("from") + Messages.getString("semicolumn")));
            jtfLinesFrom = new JTextField(5);
            jpLinesTF.add(jtfLinesFrom);
            jpLinesTF.add(new JLabel(Messages.getString("to") + Messages.getString("semicolumn")));
            jtfLinesTo = new JTextField(5);
            jpLinesTF.add(jtfLinesTo);
            jpLinesTF.setVisible(false);
            jpLines.add(jpLinesTF);
            jpLines.setAlignmentX(LEFT_ALIGNMENT);
            jpzDescr.add(jpLines);

            // Column range; the numbers match the table headers, and column 0 (line numbers)
            // cannot be chosen through "all".
            JPanel jpCols = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
            jcbColsAll = new JCheckBox(Messages.getString("toolimport_step4_colsall"), true);
            jcbColsAll.addActionListener(s4al);
            jpCols.add(jcbColsAll);
            jcbColsSome = new JCheckBox(Messages.getString("toolimport_step4_colssubset"), false);
            jcbColsSome.addActionListener(s4al);
            jpCols.add(jcbColsSome);
            jpColsTF = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
            jpColsTF.add(new JLabel(Messages.getString("from") + Messages.getString("semicolumn")));
            jtfColsFrom = new JTextField(5);
            jpColsTF.add(jtfColsFrom);
            jpColsTF.add(new JLabel(Messages.getString("to") + Messages.getString("semicolumn")));
            jtfColsTo = new JTextField(5);
            jpColsTF.add(jtfColsTo);
            jpColsTF.setVisible(false);
            jpCols.add(jpColsTF);
            jpCols.setAlignmentX(LEFT_ALIGNMENT);
            jpzDescr.add(jpCols);

            for (Component c : jpzDescr.getComponents())
                ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);

            add(jpzDescr);

            add(Box.createRigidArea(new Dimension(0, 20)));

            // Complementary attributes: extra columns (or lines when transposed) appended to each
            // output line after the selected block.
            JPanel jpzComp = new JPanel();
            jpzComp.setBorder(BorderFactory.createTitledBorder(Messages.getString("toolimport_step4_compattr_title")));
            jpzComp.setLayout(new BoxLayout(jpzComp, BoxLayout.Y_AXIS));
            JPanel jpCompFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
            JLabel jl2 = new JLabel(Messages.getString("toolimport_step4_compattr") + Messages.getString("semicolumn"));
            jl2.setForeground(Color.blue);
            jpCompFlow.add(jl2);
            jcbAttrCompT = new JCheckBox(Messages.getString("yes"), false);
            jcbAttrCompT.addActionListener(s4al);
            jpCompFlow.add(jcbAttrCompT);
            jcbAttrCompF = new JCheckBox(Messages.getString("no"), true);
            jcbAttrCompF.addActionListener(s4al);
            jpCompFlow.add(jcbAttrCompF);

            jpCompTF = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
            jlCompFrom = new JLabel(Messages.getString("cols") + " " + Messages.getString("from")
                    + Messages.getString("semicolumn"));
            jpCompTF.add(jlCompFrom);
            jtfCompFrom = new JTextField(5);
            jpCompTF.add(jtfCompFrom);
            jpCompTF.add(new JLabel(Messages.getString("to") + Messages.getString("semicolumn")));
            jtfCompTo = new JTextField(5);
            jpCompTF.add(jtfCompTo);
            jpCompTF.setVisible(false);
            jpCompFlow.add(jpCompTF);

            jpCompFlow.setAlignmentX(LEFT_ALIGNMENT);
            jpzComp.add(jpCompFlow);
            jpzComp.add(Box.createRigidArea(new Dimension(0, 10)));

            for (Component c : jpzComp.getComponents())
                ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);

            add(jpzComp);

            // The names panel exists only for codes 0 and 20, and its field gives the line (or
            // column when transposed) holding the attribute names.
            if ((dataType == 0) || (dataType == 20)) {
                JPanel jpzNames = new JPanel();
                jpzNames.setBorder(BorderFactory.createTitledBorder(Messages.getString("toolimport_step4_attrname_title")));
                jpzNames.setLayout(new BoxLayout(jpzNames, BoxLayout.Y_AXIS));
                jlDescr = new JLabel(Messages.getString("toolimport_step4_attrname_line1"));
                jlDescr.setForeground(Color.blue);
                jpzNames.add(jlDescr);
                JPanel jpDescr = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
                jlDescr = new JLabel(Messages.getString("toolimport_step4_attrname_line2") + Messages.getString("semicolumn"));
                jpDescr.add(jlDescr);
                jtfDescr = new JTextField(5);
                jpDescr.add(jtfDescr);
                jpzNames.add(jpDescr);
                for (Component c : jpzNames.getComponents())
                    ((JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
                add(Box.createRigidArea(new Dimension(0, 20)));
                add(jpzNames);
            }

            add(Box.createRigidArea(new Dimension(0, 30)));

            JButton jbOk = new JButton(Messages.getString("validate"));
            jbOk.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    // extract parameters
                    int lf = -1;
                    int lt = -1;
                    int cf = -1;
                    int ct = -1;
                    int compf = -1;
                    int compt = -1;
                    // Integer.parseInt throws on blank or non-numeric range fields; the exception
                    // leaves this handler before goTo(5), so the wizard stays on step four.
                    if (jcbLinesSome.isSelected()) {
                        lf = Integer.parseInt(jtfLinesFrom.getText());
                        lt = Integer.parseInt(jtfLinesTo.getText());
                    }
                    if (jcbColsSome.isSelected()) {
                        cf = Integer.parseInt(jtfColsFrom.getText());
                        ct = Integer.parseInt(jtfColsTo.getText());
                    }
                    if (jcbAttrCompT.isSelected()) {
                        compf = Integer.parseInt(jtfCompFrom.getText());
                        compt = Integer.parseInt(jtfCompTo.getText());
                    }
                    // A name position that is blank or not an integer becomes -1, which makes
                    // filterTable generate names.
                    String ldstr = jtfDescr.getText();
                    int ldint = -1;
                    if (ldstr.length() > 0)
                        try {
                            ldint = Integer.parseInt(ldstr);
                        } catch (NumberFormatException nfe) {
                        }
                    // The column checkbox gives the transposition flag: when it is selected, each
                    // selected column becomes one output line.
                    filterTable(lf, lt, cf, ct, jcbDirCol.isSelected(), ldint, compf, compt);
                    // Recorded for step five, which shows either the manual or the automatic
                    // naming message.
                    namesGiven = (ldint != -1);
                    goTo(5);
                }

            });
            add(jbOk);

        }

        /**
         * Makes each checkbox pair act like a radio pair: clicking one sets its partner to the
         * opposite state, so clicking the selected box switches to the other option.
         */
        class StepFourActionListener implements ActionListener {
            public void actionPerformed(ActionEvent arg0) {
                JCheckBox jcb = (JCheckBox) arg0.getSource();
                if (jcb == jcbLinesAll) {
                    jcbLinesSome.setSelected(!jcbLinesAll.isSelected());
                    jpLinesTF.setVisible(jcbLinesSome.isSelected());
                } else if (jcb == jcbLinesSome) {
                    jcbLinesAll.setSelected(!jcbLinesSome.isSelected());
                    jpLinesTF.setVisible(jcbLinesSome.isSelected());
                } else if (jcb == jcbColsAll) {
                    jcbColsSome.setSelected(!jcbColsAll.isSelected());
                    jpColsTF.setVisible(jcbColsSome.isSelected());
                } else if (jcb == jcbColsSome) {
                    jcbColsAll.setSelected(!jcbColsSome.isSelected());
                    jpColsTF.setVisible(jcbColsSome.isSelected());
                } else if (jcb == jcbDirRow) {
                    jcbDirCol.setSelected(!jcbDirRow.isSelected());
                    // The names and complementary labels switch between line and column wording
                    // with the direction.
                    setJLDescr(jcbDirRow.isSelected());
                } else if (jcb == jcbDirCol) {
                    jcbDirRow.setSelected(!jcbDirCol.isSelected());
                    setJLDescr(jcbDirRow.isSelected());
                } else if (jcb == jcbAttrCompT) {
                    jcbAttrCompF.setSelected(!jcbAttrCompT.isSelected());
                    jpCompTF.setVisible(jcbAttrCompT.isSelected());
                } else if (jcb == jcbAttrCompF) {
                    jcbAttrCompT.setSelected(!jcbAttrCompF.isSelected());
                    jpCompTF.setVisible(jcbAttrCompT.isSelected());
                }
                // Showing or hiding a from/to panel changes the step's size, so the dialog is
                // repacked.
                pack();
            }

            /**
             * Relabels the names field and the complementary range label to match the direction:
             * column words for objects in lines, line words for objects in columns.
             */
            private void setJLDescr(boolean dirRow) {
                if (dirRow) {
                    jlDescr.setText(Messages.getString("toolimport_step4_attrname_line2") + Messages.getString("semicolumn"));
                    jlCompFrom.setText(Messages.getString("cols") + " " + Messages.getString("from")
                            + Messages.getString("semicolumn"));
                } else {
                    jlDescr.setText(Messages.getString("toolimport_step4_attrname_line3") + Messages.getString("semicolumn"));
                    jlCompFrom.setText(Messages.getString("lines") + " " + Messages.getString("from")
                            + Messages.getString("semicolumn"));
                }
            }
        }
    }

    /**
     * Line arguments are the 1-based line numbers shown in the table and are turned into row
     * indexes here. Column arguments are table header numbers, which index rowData directly
     * because column 0 holds the line numbers. -1 for a range means all of it.
     */
    private void filterTable(int lineFrom, int lineTo, int colFrom, int colTo, boolean flipLC, int ldescr, int compFrom,
            int compTo) {
        boolean[] numcol = null;

        if (lineFrom == -1) {
            lineFrom = 0;
            lineTo = rowData.length - 1;
        } else {
            lineFrom--;
            lineTo--;
        }
        if (colFrom == -1) {
            colFrom = 1;
            // Every row has numcols+1 cells, so any row's length gives the last column index; here
            // row lineFrom is used.
            colTo = rowData[lineFrom].length - 1;
        }

        // Example: rows 1 to 4 and columns 2 to 3 give nbLines 4 and nbCols 2; transposing swaps
        // them to 2 and 4.
        nbLines = lineTo - lineFrom + 1;
        nbCols = colTo - colFrom + 1;

        Vector<String> tempo = new Vector<String>();
        if (flipLC) {
            int tmp = nbLines;
            nbLines = nbCols;
            nbCols = tmp;
            // After the swap, nbCols equals the count of source rows, which is the range of j -
            // lineFrom used to index numcol in this branch.
            numcol = new boolean[nbCols];
            Arrays.fill(numcol, true);
            for (int i = colFrom; i <= colTo; i++) {
                String next = (String) rowData[lineFrom][i];
                // numcol[k] stays true only while every value of output column k parses as a
                // float; a single failure marks it as text for good.
                if (numcol[0]) {
                    try {
                        Float.parseFloat(next);
                    } catch (NumberFormatException nfe) {
                        numcol[0] = false;
                    }
                }
                // Each source column becomes one output line, built from its cells in the selected
                // rows, joined by "|".
                StringBuilder line = new StringBuilder(next);
                for (int j = lineFrom + 1; j <= lineTo; j++) {
                    next = (String) rowData[j][i];
                    if (numcol[j - lineFrom]) {
                        try {
                            Float.parseFloat(next);
                        } catch (NumberFormatException nfe) {
                            numcol[j - lineFrom] = false;
                        }
                    }
                    line.append("|" + next);
                }
                tempo.add(line.toString());
            }
        } else {
            numcol = new boolean[nbCols];
            Arrays.fill(numcol, true);
            // Without transposition, each selected row becomes one output line made of its cells
            // in the selected columns.
            for (int i = lineFrom; i <= lineTo; i++) {
                String next = (String) rowData[i][colFrom];
                if (numcol[0])
                    try {
                        Float.parseFloat(next);
                    } catch (NumberFormatException nfe) {
                        numcol[0] = false;
                    }
                StringBuilder line = new StringBuilder(next);
                for (int j = colFrom + 1; j <= colTo; j++) {
                    next = (String) rowData[i][j];
                    // numcol is indexed by offset from colFrom, so output column 0 is source
                    // column colFrom.
                    if (numcol[j - colFrom])
                        try {
                            Float.parseFloat(next);
                        } catch (NumberFormatException nfe) {
                            numcol[j - colFrom] = false;
                        } catch (Exception e) {
                            System.out.println("unhandled exception at [" + i + "][" + j + "] : " + e);
                        }
                    line.append("|" + next);
                }
                tempo.add(line.toString());
            }
        }

        // The filtered lines replace any earlier output, so running step four again starts from
        // the table and not from its last result.
        lineFileImportDataNew = tempo;

        // description line
        StringBuilder lineDescr = null;
        // When names are given, the names row, or the names column when transposed, supplies the
        // description line; ".S" marks every output column in which some value failed to parse.
        if (ldescr != -1) {
            if (!flipLC) {
                // Without transposition, ldescr is a table line number, so it is turned into a row
                // index; when transposed it is used as a column number as it stands.
                ldescr--;
                // Example: the names row "id", "size", "kind" with only the third column
                // non-numeric gives "id|size|kind.S".
                lineDescr = new StringBuilder((String) rowData[ldescr][colFrom] + (numcol[0] ? "" : ".S"));
                for (int i = colFrom + 1; i <= colTo; i++)
                    lineDescr.append("|" + (String) rowData[ldescr][i] + (numcol[i - colFrom] ? "" : ".S"));
            } else {
                lineDescr = new StringBuilder((String) rowData[lineFrom][ldescr] + (numcol[0] ? "" : ".S"));
                for (int i = lineFrom + 1; i <= lineTo; i++)
                    lineDescr.append("|" + (String) rowData[i][ldescr] + (numcol[i - lineFrom] ? "" : ".S"));
            }
        } else {
            // Generated names run from D0 to D(nbCols-1); three columns with a text middle column
            // give "D0|D1.S|D2".
            lineDescr = new StringBuilder(numcol[0] ? "D0" : "D0.S");
            for (int i = 1; i < nbCols; i++)
                lineDescr.append("|"
                        + (numcol[i] ? ("D" + i) : ("D" + i + ".S")));
        }

        // add description line at begining of vector
        lineFileImportDataNew.add(0, lineDescr.toString());

        // Complementary cells are appended raw, with no numeric test or ".S" mark, after the
        // selected block on each data line.
        if (compFrom != -1) {
            nbAttrComp = compTo - compFrom + 1;
            // nl counts data lines; +1 skips the description line at index 0.
            for (int nl = 0; nl < lineFileImportDataNew.size() - 1; nl++) {
                String line = lineFileImportDataNew.get(nl + 1);
                for (int crd = compFrom; crd <= compTo; crd++)
                    line += "|"
                            + (flipLC ? rowData[crd - 1][colFrom + nl] : rowData[lineFrom + nl][crd]);
                lineFileImportDataNew.set(nl + 1, line);
            }
            String line = lineFileImportDataNew.get(0);
            if (ldescr != -1) {
                // The complementary names come from the same names line or column as the main
                // names.
                for (int crd = compFrom; crd <= compTo; crd++)
                    line += "|"
                            + (flipLC ? rowData[crd - 1][ldescr] : rowData[ldescr][crd]);
            } else {
                for (int nc = compFrom; nc <= compTo; nc++)
                    line += "|C" + (nc - compFrom);
            }
            lineFileImportDataNew.set(0, line);
        } else
            nbAttrComp = 0;

        elemFileNew.setListData(lineFileImportDataNew);
    }

    class StepFive extends BoxedPanel {

        StepFive() {
            super(Messages.getString("step") + " 5" + Messages.getString("semicolumn")
                    + Messages.getString("toolimport_step5_title"));
            // Summary built from the counts that filterTable stored just before this step was
            // created.
            JLabel jlLC = new JLabel(Messages.getString("toolimport_step5_line1") + nbLines
                    + Messages.getString("toolimport_step5_line2") + " " + nbCols + " "
                    + Messages.getString("toolimport_step5_line3") + " " + nbAttrComp + " "
                    + Messages.getString("toolimport_step5_line4"));
            jlLC.setForeground(Color.blue);
            add(jlLC);

            if (namesGiven) // names given
                jlLC = new JLabel(Messages.getString("toolimport_step5_manualnames"));
            else
                jlLC = new JLabel(Messages.getString("toolimport_step5_autonames"));
            jlLC.setForeground(Color.blue);
            add(jlLC);

            JButton jbOK = new JButton(Messages.getString("ok"));
            jbOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    // Puts the header in front: line count, column count and a "|" line, followed
                    // by the description line and data. Building this step again after another
                    // filterTable starts from fresh lines, so the header is not doubled.
                    lineFileImportDataNew.add(0, nbLines + "");
                    lineFileImportDataNew.add(1, nbCols + "");
                    lineFileImportDataNew.add(2, "|");
                    elemFileNew.setListData(lineFileImportDataNew);
                    goTo(6);
                }
            });
            add(jbOK);
        }

    }

    class StepSix extends BoxedPanel {

        private JButton jbSave;
        private JButton jbLoad;

        StepSix() {
            super(Messages.getString("step") + " 6" + Messages.getString("semicolumn")
                    + Messages.getString("toolimport_step6_title"));

            add(new JLabel(Messages.getString("toolimport_step6_line1")));

            // The load option and its prompt appear only in standalone mode, the only mode in
            // which load passes the file to the parent.
            if (standalone) add(new JLabel(Messages.getString("toolimport_step6_choose")
                    + Messages.getString("semicolumn")));

            StepSixActionListener ssal = new StepSixActionListener();

            JPanel jpButtons = new JPanel(new FlowLayout());

            jbSave = new JButton(Messages.getString("save"));
            jbSave.addActionListener(ssal);
            jpButtons.add(jbSave);
            if (standalone) {
                jbLoad = new JButton(Messages.getString("saveandload"));
                jbLoad.addActionListener(ssal);
                jpButtons.add(jbLoad);
            }
            add(jpButtons);

        }

        /**
         * Save writes and then hides the dialog even if the chooser was cancelled; save-and-load
         * hides it only through load, which runs only after a successful write.
         */
        class StepSixActionListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == jbSave) {
                    save(null);
                    end();
                } else if (e.getSource() == jbLoad) saveandload(null);
            }

        }
    }

    /**
     * Hide the dialog
     */
    protected void end() {
        setVisible(false);
    }

    /**
     * Handles the menu; the exit item disposes the dialog.
     */
    class MenuTIDActionListener implements ActionListener {

        public MenuTIDActionListener() {
        }

        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == mnuFileExit) dispose();
        }
    }

    class Jbseparator implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String separator = null;

            String file = "";
            for (int i = 0; i < lineFileImportDataNew.size(); i++)
                file += lineFileImportDataNew.get(i);

            for (int j = lineFileImportDataNew.size() - 1; j != -1; j--)
                lineFileImportDataNew.remove(j);

            String[] elemfile = file.split(separator);

            for (int k = 0; k < elemfile.length; k++)
                lineFileImportDataNew.add(elemfile[k]);

            jbseparator.setEnabled(false);

            // takes the first elements of the new file and assigns them

            numberObjectsAttributes();
            update();
        }
    }

    /**
     * Swaps the texts of the object and attribute count fields.
     */
    class JbInverseObAtt implements ActionListener {
        String s;

        public void actionPerformed(ActionEvent e) {
            s = jtNbAttributes.getText();
            jtNbAttributes.setText(jtNbObjects.getText());
            jtNbObjects.setText(s);
        }

    }

    /**
     * Replaces the count lines at the top of the output with the two field values. The first time,
     * it removes as many lines as numberObjectsAttributes found to be integers; after that it
     * always removes the two lines it inserted earlier.
     */
    class JbNbObAtt implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String objects = jtNbObjects.getText();
            String attributes = jtNbAttributes.getText();

            // With no integer header line (nbElem 0), nothing is removed and the two counts are
            // simply inserted.
            if (nbElem == 1 && !ajoutObAtt) lineFileImportDataNew.remove(0);
            else if (nbElem == 2 || ajoutObAtt) {
                lineFileImportDataNew.remove(0);
                lineFileImportDataNew.remove(0);
            }

            lineFileImportDataNew.add(0, objects);
            lineFileImportDataNew.add(1, attributes);

            // The counts are parsed again from the new first two lines, so update shows them and
            // the next call removes the correct lines.
            numberObjectsAttributes();
            update();

            ajoutObAtt = true;
        }
    }

    /* save */

    // Allows to save in a file the new version in text format
    public void save(File filesave) {
        // A null argument opens a save chooser in the parent's current directory; if it is
        // cancelled, filesave stays null and nothing is written.
        if (filesave == null) {
            URL u = parent.getParam().getCurrentPath();
            String path = null;
            if (u.getProtocol().equals("file"))
                path = u.getPath();
            else
                path = System.getProperty("user.dir");

            JFileChooser chooser = new JFileChooser(path);
            int returnVal = chooser.showSaveDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                filesave = chooser.getSelectedFile();
                // Remembers the chosen directory on the parent's parameters for the next chooser.
                parent.getParam().setCurrentPath(filesave.getParentFile());
            }
        }
        if (filesave != null) {
            try (FileWriter fileWriter = new FileWriter(filesave)) {
                for (int i = 0; i < lineFileImportDataNew.size(); i++)
                    fileWriter.append(lineFileImportDataNew.get(i) + "\n");
                fileWriter.close();
                // The flag and the file field change only after every line is written; saveandload
                // detects success by seeing that the file field now refers to a different object.
                change = true;
                this.file = filesave;
            } catch (IOException err) {
                // On a write failure the stack trace is printed, and file and change keep their
                // old values.
                err.printStackTrace();
            }
        }
    }

    /**
     * In standalone mode the saved file is passed to the parent as a file URL, with its type
     * chosen by DataManager. Any failure shows a warning, and the dialog is hidden in every case.
     */
    private void load() {
        if (standalone) // if standalone, load the saved file
            try {
                parent.loadInternal(DataManager.getDataType(file),
                        new URL("file", null, file.getCanonicalPath()));
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, Messages.getString("filenotagree"),
                        Messages.getString("warning"), JOptionPane.WARNING_MESSAGE);
            }
        setVisible(false);
    }

    private void saveandload(File f) {
        // Compares references: only a successful save sets file to the chooser's new File object,
        // so a cancel or a write error skips load.
        File before = file;
        save(f);
        if (file != before) load();
    }

    /**
     * Removes the selected output line, if any, and records a snapshot so cancel can undo it.
     */
    public void delete() {
        if (elemFileNew.getSelectedIndex() >= 0 && lineFileImportDataNew.size() > 0) {
            lineFileImportDataNew.remove(elemFileNew.getSelectedIndex());
            update();
        }
    }

    /**
     * The newest snapshot equals the current state, because update pushes after each change.
     * Restoring the second-newest therefore undoes one step. Example: history [A, B] with B shown
     * gives A and history [A]; a further cancel restores the raw lines and empties the history.
     */
    public void cancel() {
        int taille = historique.size();
        if (taille >= 2) {
            int tailleOld = lineFileImportDataNew.size();
            int tailleNew = historique.get(taille - 2).size();
            for (int i = tailleOld - 1; i >= 0; i--) {
                lineFileImportDataNew.remove(i);
            }
            for (int j = 0; j < tailleNew; j++) {
                lineFileImportDataNew.add(historique.get(taille - 2).get(j));
            }
            historique.remove(taille - 1);
        } else if (taille == 1) {
            int tailleOld = lineFileImportDataNew.size();
            int tailleNew = lineFileImportDataOld.size();
            for (int i = tailleOld - 1; i >= 0; i--) {
                lineFileImportDataNew.remove(i);
            }
            for (int j = 0; j < tailleNew; j++) {
                lineFileImportDataNew.add(lineFileImportDataOld.get(j));
            }
            historique.remove(0);
        }
        // The contents are replaced in place, so the list only needs repainting, not rebinding.
        elemFileNew.updateUI();
    }

    /**
     * Any failure while reading a count line (missing line or non-integer text) leaves that count
     * at -1 and does not increase nbElem.
     */
    private void numberObjectsAttributes() {
        nbElem = 0;
        int objects;
        int attributes;
        try {
            objects = Integer.parseInt((String) lineFileImportDataNew.get(0));
            nbElem++;
        } catch (Exception e) {
            objects = -1;
        }
        try {
            attributes = Integer.parseInt((String) lineFileImportDataNew.get(1));
            nbElem++;
        } catch (Exception e) {
            attributes = -1;
        }
        numberObjectAttributes = new int[] { objects, attributes };
    }

    private void update() {
        elemFileNew.updateUI();
        // Stores a copy of the vector, so later edits to the output do not change the snapshot;
        // its Strings are immutable.
        historique.add((Vector<String>) lineFileImportDataNew.clone());
        // A count that could not be parsed is shown as "?".
        if (numberObjectAttributes[0] >= 0)
            jtNbObjects.setText(numberObjectAttributes[0] + "");
        else
            jtNbObjects.setText("?");
        if (numberObjectAttributes[1] >= 0)
            jtNbAttributes.setText(numberObjectAttributes[1] + "");
        else
            jtNbAttributes.setText("?");

        requestFocus();
    }

    /**
     * Removes the children before the usual disposal of the dialog's resources.
     */
    public void dispose() {
        removeAll();
        super.dispose();
    }

    /**
     * True once any save has finished writing, including a save whose load then failed.
     */
    public boolean getChange() {
        return change;
    }

    /**
     * Canonical path of the last loaded or saved file; an IOException while resolving it gives
     * null.
     */
    public String getSavedName() {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Label that is already left-aligned for use in the vertical BoxLayout panels.
     */
    class TILabel extends JLabel {
        public TILabel(String txt) {
            super(txt);
            setAlignmentX(LEFT_ALIGNMENT);
        }
    }
}
