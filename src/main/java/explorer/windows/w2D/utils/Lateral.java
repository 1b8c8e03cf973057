/*
 * Builds a narrow side window with three parts: a task pane of collapsible panel groups in the
 * centre, a menu bar, and a status area with a progress bar at the bottom. Panels are first
 * registered by title with addICView, and then listed in named groups with addICVGroup.
 * setCurrentICVGroup refills the task pane from one such group, and the perspective and tool menu
 * items pick that group. One inner listener handles every menu click by comparing the event source
 * with the menu fields, and it calls into the shared Common and the data singletons. Option
 * changes and source changes arrive through the Observer and SrcObserver callbacks, and they
 * decide when the "extend" load items appear.
 */
package explorer.windows.w2D.utils;

import com.l2fprod.common.swing.JTaskPaneGroup;
import com.l2fprod.common.swing.JTaskPane;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.OptionsExplorer;
import explorer.data.SrcObserver;
import explorer.data.ViewManager;
import explorer.windows.w2D.icview.ICVSampling;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import renroza.data.Source;
import renroza.international.Messages;

/**
 * Registered as an OptionsExplorer observer and a ViewManager source observer in the constructor,
 * so both callbacks can arrive any time after construction.
 */
public class Lateral extends JFrame implements SrcObserver, Observer
{

    /**
     * Becomes true only in activeSrcChanged, on the first source change while multi-source mode is
     * on, and nothing shown here sets it back to false.
     */
    private boolean srcLoaded = false;
    /**
     * Keyed by the title argument of addICView, not by the panel name shown as the group heading;
     * registering the same title again replaces the earlier group.
     */
    private Map<String, JTaskPaneGroup> icviews = new HashMap<String, JTaskPaneGroup>();
    /**
     * Maps a group name to the ordered list of panels to show, and that list order is the order
     * they appear in the task pane.
     */
    private Map<String, List<ICViewInitialState>> icvgroups = new HashMap<String, List<ICViewInitialState>>();

    private JPanel contentPane;
    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * The shared Common object; the inner listener also reaches it both as its own field and
     * through the enclosing instance.
     */
    private Common general;

    /**
     * Sits in the centre of the content pane; its children are replaced wholesale by
     * setCurrentICVGroup.
     */
    private JTaskPane taskPane = new JTaskPane();

    //Menu
    private JMenuBar mnu = new JMenuBar();
    private JMenu mnuFile;
    protected JMenuItem mnuFileLoadFileNew;
    protected JMenuItem mnuFileLoadOnlineNew;
    protected JMenuItem mnuFileLoadFileExt;
    protected JMenuItem mnuFileLoadOnlineExt;
    protected JMenuItem mnuFileLangage;
    protected JMenuItem mnuFileData;
    protected JMenu mnuFileLoadACP;
    protected JMenuItem mnuFileLoadFichierPrimitives;
    protected JMenuItem mnuFileLoadACPLoad;
    protected JMenuItem mnuFileLoadACPProlog;
    protected JMenuItem mnuFileLoadACPSeuil;
    protected JMenuItem mnuFileSimil;
    protected JMenuItem mnuFileDist;
    protected JMenuItem mnuFileLoadPoint3D;
    protected JMenuItem mnuFileLoadScript;
	protected JMenuItem mnuFileToolImportData;
    protected JMenuItem mnuFileExit;
    protected JMenuItem mnuFileSocketInput;
    protected JMenuItem mnuFileSaveProject;
    protected JMenuItem mnuFileLoadProject;
    private JMenu mnuPerspective;
    private JMenu mnuTools;
    protected JMenuItem mnuToolsLangage;
    protected JMenuItem mnuPersMDSMetrique;
    protected JMenuItem mnuToolsMDS;
    protected JMenuItem mnuPersACP;
    protected JMenuItem mnuPersView;
    protected JMenuItem mnuPersSVM;
    protected JMenuItem mnuPersClassif;
    protected JMenuItem mnuPersMosaic;
    protected JMenuItem mnuToolsIte;
    protected JMenuItem mnuToolsScript;
    protected JMenuItem mnuToolsCamera;
    protected JCheckBoxMenuItem mnuToolsFromImages;
    protected JMenuItem mnuToolsCrop;
    protected JMenuItem mnuToolsDimensionsTravel;
    protected JCheckBoxMenuItem mnuToolsWiimote;
    protected JMenuItem mnuToolsClass;
    /**
     * Filled from general.fileHistory; array index i must correspond to getMethode(i) and
     * getNomFichier(i), which the listener uses when an entry is clicked.
     */
    protected JMenuItem[] fileHistory;
    protected JMenuItem mnuToolsOptions;
    protected JMenuItem mnuToolsDistorsions;
    protected JMenu mnuHelp;
    protected JMenuItem mnuHelpContent;
    protected JMenuItem mnuHelpContribs;

    /**
     * The single listener attached to every menu item; it must exist before addMenu runs.
     */
    private Lateral.LateralActionListener lal;
    //Status
    private Progres jProgres = null;
    private JLabel jEtat = null;
    private JLabel jStatus = null;

    /**
     * Copied from the options by applyOptions; while false, the new-project and history paths
     * never show a confirmation dialog.
     */
    private boolean multiSrcMode;
    private JMenuItem mnuToolsSampling;

    /**
     * Order matters: general is assigned before jbInit because jbInit builds the listener and
     * reads general.fileHistory, and applyOptions runs after jbInit because it touches menu items
     * that jbInit creates. Any exception is only printed, leaving the frame unregistered and not
     * shown.
     */
    public Lateral(Common g)
    {
        super();

        try
        {
        	// The window close button does nothing, so the only way out here is the Exit menu
        	// item.
        	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            general = g;
            jbInit();
            OptionsExplorer.getSingleton().addObserver(this);
            applyOptions();
            ViewManager.getSingleton().addSrcObserver(this);

            setLocation(0, 0);

            general.setLateral(this);

            setVisible(true);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    
    /**
     * Wraps the panel in a new task-pane group titled with the panel's component name and stores
     * it under title; the group is not shown until a selected group lists that title.
     */
    public void addICView(JPanel icv, String title)
    {
    	JTaskPaneGroup tmp = new JTaskPaneGroup();
    	tmp.add(icv);
    	tmp.setTitle(icv.getName());
    	
    	icviews.put(title, tmp);
    }
    
    /**
     * Stores the list as given, replacing any earlier list under the same group name.
     */
    public void addICVGroup(String group, List<ICViewInitialState> views)
    {
    	icvgroups.put(group, views);
    }
    
    /**
     * Shows the panels of one registered group. Every title in the list must already be registered
     * through addICView, because the lookup result is used without a null check. For a group
     * listing ("A", true) and ("B", false), the pane is cleared, then A is added expanded and B
     * collapsed. An unknown group name leaves the pane as it was, but the frame is still packed.
     */
    public void setCurrentICVGroup(String group)
    {
    	List<ICViewInitialState> views = icvgroups.get(group);
    	if(views != null)
    	{
    		// Clearing first drops the previous perspective's groups; each group's expansion is
    		// then reset from its initial state, discarding any toggling the user did.
    		taskPane.removeAll();
    		for(ICViewInitialState is : views)
    		{
    			JTaskPaneGroup tpg = icviews.get(is.getTitle());
    			tpg.setExpanded(is.isExpanded());
    			taskPane.add(tpg);
    		}
    	}
    	pack();
    }
    
    /**
     * Only expands or collapses an already registered group, and an unknown title is ignored; it
     * does not add the group to the pane if the current group does not list it.
     */
    public void setICViewVisible(String title, boolean visible)
    {
    	JTaskPaneGroup tpg = icviews.get(title);
    	if(tpg != null)
    	{
    		tpg.setExpanded(visible);
    	}
    }

    /**
     * Prints the name and delegates to general.load with the given type, without the data reset or
     * confirmation the menu load paths perform.
     */
    public void chargerFichierDemarrage(String fileName, int type)
    {
        System.out.println(fileName);
        general.load(type, fileName);
    }

    /**
     * Creates the listener before addMenu attaches it to the items, then lays out the task pane,
     * menu bar and bottom status panel.
     */
    private void jbInit() throws Exception
    {
        lal = new Lateral.LateralActionListener(this, general);
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        Dimension tailleEcran = Toolkit.getDefaultToolkit().getScreenSize();
        int hauteur = (int) tailleEcran.getHeight();
        int largeur = (int) tailleEcran.getWidth();
        // Fixed width of 280 pixels and a height 30 pixels short of the screen height; later
        // component widths are derived from this width.
        this.setSize( 280, hauteur-30 );
        this.setTitle(Messages.getString("lateral_title"));
        contentPane.add(taskPane, BorderLayout.CENTER);

        // The menu must be built before it is installed on the frame, and both need lal already
        // created.
        addMenu();
        this.setJMenuBar(mnu);

        // barre de progres
        JPanel pnlM = new JPanel(new GridLayout(0, 1));
        pnlM.setBackground(taskPane.getBackground());
        pnlM.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, taskPane.getBackground()));

        jStatus = new JLabel();
        pnlM.add(jStatus);

        jProgres = new Progres();
        // With the frame width set to 280 above, the preferred width is 274 pixels.
        jProgres.setPreferredSize(new Dimension(this.getWidth()-6, 20));
        pnlM.add(jProgres);

        jEtat = new JLabel();
        jEtat.setBackground(Color.gray);
        // 280 minus 8 gives a preferred width of 272 pixels for the state label.
        jEtat.setPreferredSize(new Dimension(this.getWidth()-8, 20));
        pnlM.add(jEtat);

        contentPane.add(pnlM, BorderLayout.SOUTH);
    }

    /**
     * Each set...TPG method selects one fixed group name, so these names must match the keys
     * passed to addICVGroup or the call leaves the pane unchanged.
     */
    public void setACPTPG()
    {
    	setCurrentICVGroup("AttrVal");
    }

    public void setMDSMetriqueTPG()
    {
    	setCurrentICVGroup("Distance");
    }

    public void setCropTPG()
    {
    	setCurrentICVGroup("CropBox");
    }

    public void setDimensionsTravelTPG()
    {
    	setCurrentICVGroup("DimensionTravel");
    }

    public void setVisuTPG()
    {
    	setCurrentICVGroup("3DSpace");
    }

    public void setClassifTPG()
    {
    	setCurrentICVGroup("Classification");
    }

    public void setIteTPG()
    {
    	setCurrentICVGroup("Interaction");
    }

    public void setSVMTPG()
    {
    	setCurrentICVGroup("SVM");
    }

    /**
     * Builds the File, Perspective, Tools and Help menus, and attaches the shared listener to each
     * item it creates.
     */
    private void addMenu()
    {
        // Menu Fichier
        mnuFile = new JMenu(Messages.getString("files"));
        mnu.add(mnuFile);

        mnuFileLoadFileNew = new JMenuItem(Messages.getString("load_file_new"));
        mnuFileLoadFileNew.addActionListener(lal);
        mnuFile.add(mnuFileLoadFileNew);

        mnuFileLoadOnlineNew = new JMenuItem(Messages.getString("load_online_new"));
        mnuFileLoadOnlineNew.setForeground(Color.MAGENTA);
        mnuFileLoadOnlineNew.addActionListener(lal);
        mnuFile.add(mnuFileLoadOnlineNew);
        
        mnuFile.add(new JSeparator());

        mnuFileLoadFileExt = new JMenuItem(Messages.getString("load_file"));
        mnuFileLoadFileExt.setBackground(Color.cyan);
        mnuFileLoadFileExt.addActionListener(lal);
        // Hidden at first; activeSrcChanged or applyOptions shows it once a source has been loaded
        // in multi-source mode.
        mnuFileLoadFileExt.setVisible(false);
        mnuFile.add(mnuFileLoadFileExt);
        mnuFile.add(new JSeparator());
        
        mnuFileLoadOnlineExt = new JMenuItem(Messages.getString("load_online"));
        mnuFileLoadOnlineExt.setBackground(Color.cyan);
        mnuFileLoadOnlineExt.setForeground(Color.MAGENTA);
        mnuFileLoadOnlineExt.addActionListener(lal);
        mnuFileLoadOnlineExt.setVisible(false);
        mnuFile.add(mnuFileLoadOnlineExt);

        mnuFileLoadScript = new JMenuItem(Messages.getString("load_script"));
        mnuFileLoadScript.addActionListener(lal);

        mnuFileSaveProject = new JMenuItem(Messages.getString("save_project"));
        mnuFileSaveProject.addActionListener(lal);
        mnuFile.add(mnuFileSaveProject);

        mnuFileLoadProject = new JMenuItem(Messages.getString("load_project"));
        mnuFileLoadProject.addActionListener(lal);
        mnuFile.add(mnuFileLoadProject);

        mnuFile.add(new JSeparator());
		
        mnuFileToolImportData = new JMenuItem(Messages.getString("load_tool_import_data"));
        mnuFileToolImportData.addActionListener(lal);
        mnuFile.add(mnuFileToolImportData);

        mnuFileLoadFichierPrimitives = new JMenuItem(Messages.getString("load_primitives"));
        mnuFileLoadFichierPrimitives.addActionListener(lal);
        mnuFile.add(mnuFileLoadFichierPrimitives);

        mnuFile.add(new JSeparator());

        // File History
		fileHistory = general.fileHistory.getMenuItems();
		for(int i=0; i<fileHistory.length; i++)
		{
			fileHistory[i].addActionListener(lal);
			this.mnuFile.add(fileHistory[i]);
		}
		
        mnuFile.add(new JSeparator());

        mnuFile.add(new JSeparator());

        mnuFileExit = new JMenuItem(Messages.getString("exit"));
        mnuFileExit.addActionListener(lal);
        mnuFile.add(mnuFileExit);

        // Menu Pespectives
        mnuPerspective = new JMenu(Messages.getString("perspective"));
        mnu.add(mnuPerspective);

        mnuPersACP = new JMenuItem(Messages.getString("acp"));
        mnuPersACP.addActionListener(lal);
        mnuPerspective.add(mnuPersACP);

        mnuPersMDSMetrique = new JMenuItem(Messages.getString("metric_mds"));
        mnuPersMDSMetrique.addActionListener(lal);
        mnuPerspective.add(mnuPersMDSMetrique);
        mnuPerspective.add(new JSeparator());

        mnuPersView = new JMenuItem(Messages.getString("visualization"));
        mnuPersView.addActionListener(lal);
        mnuPerspective.add(mnuPersView);
        mnuPerspective.add(new JSeparator());

        mnuPersClassif = new JMenuItem(Messages.getString("classification"));
        mnuPersClassif.addActionListener(lal);
        mnuPerspective.add(mnuPersClassif);
        mnuPersSVM = new JMenuItem(Messages.getString("svm"));
        mnuPersSVM.addActionListener(lal);
        mnuPerspective.add(mnuPersSVM);
        mnuPerspective.add(new JSeparator());

        mnuPersMosaic = new JMenuItem(Messages.getString("mosaic"));
        mnuPersMosaic.addActionListener(lal);
        mnuPerspective.add(mnuPersMosaic);

        this.mnuTools = new JMenu(Messages.getString("tools"));
        this.mnu.add(this.mnuTools);

        this.mnuToolsCrop = new JMenuItem(Messages.getString("crop"));
        this.mnuToolsCrop.addActionListener(this.lal);
        this.mnuTools.add(this.mnuToolsCrop);

        this.mnuTools.add(new JSeparator());
        this.mnuToolsSampling = new JMenuItem(Messages.getString("sampling"));
        this.mnuToolsSampling.addActionListener(this.lal);
        this.mnuTools.add(this.mnuToolsSampling);

        this.mnuTools.add(new JSeparator());
        this.mnuToolsIte = new JMenuItem(Messages.getString("interaction"));
        this.mnuToolsIte.addActionListener(this.lal);
        this.mnuTools.add(this.mnuToolsIte);
        
        this.mnuToolsDimensionsTravel = new JMenuItem(Messages.getString("dimensions_travel"));
        this.mnuToolsDimensionsTravel.addActionListener(this.lal);
        this.mnuTools.add(this.mnuToolsDimensionsTravel);
		
        this.mnuTools.add(new JSeparator());
        // Starts unchecked; each click passes the new checked state to showFromImages.
        this.mnuToolsFromImages = new JCheckBoxMenuItem(Messages.getString("fromimages"), false);
        this.mnuToolsFromImages.addActionListener(this.lal);
        this.mnuTools.add(this.mnuToolsFromImages);
        
         this.mnuToolsOptions = new JMenuItem(Messages.getString("options_title"));
         this.mnuToolsOptions.addActionListener(this.lal);
         this.mnuTools.add(this.mnuToolsOptions);

        // Horizontal glue pushes the Help menu added after it to the right end of the menu bar.
        this.mnu.add(Box.createHorizontalGlue());

        this.mnuHelp = new JMenu(Messages.getString("help"));
        this.mnuHelpContent = new JMenuItem(Messages.getString("helpcontent"));
        this.mnuHelpContent.addActionListener(this.lal);
        this.mnuHelp.add(this.mnuHelpContent);
        this.mnuHelpContribs = new JMenuItem(Messages.getString("contribs"));
        this.mnuHelpContribs.addActionListener(this.lal);
        this.mnuHelp.add(this.mnuHelpContribs);
        
        this.mnu.add(mnuHelp);
    }

    public void setStatusText(String text)
    {
        jStatus.setText(text);
    }

    /**
     * Delegates to Progres.turnOn with the label and value; the progress methods below are thin
     * wrappers over the Progres bar.
     */
    public void setProgressOn(String s, int val)
    {
        jProgres.turnOn(s, val);
    }

    public void setProgressOff()
    {
        jProgres.turnOff();
    }

    public void setProgressInc(String s)
    {
        jProgres.inconnu(s);
    }

    public void setProgresMin(int min)
    {
        jProgres.setMinimum(min);
    }

    public void setProgresMax(int max)
    {
        jProgres.setMaximum(max);
    }

    public void setProgressString(String s)
    {
        jProgres.setString(s);
    }

    public void setProgressStringPainted(boolean painted)
    {
        jProgres.setStringPainted(painted);
    }

    public void setProgressReDraw()
    {
        jProgres.reDraw();
    }

    /**
     * Sets the value and then paints synchronously, so the new value shows even before control
     * returns to the event loop; the 1000 by 1000 area covers the whole bar, since painting is
     * limited to the component's bounds.
     */
    public void setProgressVal(int val)
    {
        jProgres.setValue(val);
        paintProgresImmediately(0, 0, 1000, 1000);
    }

    public void paintProgresImmediately(int x, int y, int width, int height)
    {
        jProgres.paintImmediately(x, y, width, height);
    }

    public void paintEtatImmediately(int x, int y, int width, int height)
    {
        jEtat.paintImmediately(x, y, width, height);
    }

    /**
     * Same immediate-repaint pattern as setProgressVal, applied to the state label.
     */
    public void setEtatText(String s)
    {
        jEtat.setText(s);
        paintEtatImmediately(0, 0, 1000, 1000);
    }


    /**
     * Non-static inner class, so besides its own parent and c it reads the outer fields (menu
     * items, multiSrcMode, srcLoaded, general); as built in jbInit, parent and c are the same
     * objects as the outer this and general.
     */
    class LateralActionListener implements ActionListener {

        private Lateral parent;
        private Common c;

        public LateralActionListener(Lateral parent, Common c)
        {
            this.parent = parent;
            this.c = c;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            Object source = e.getSource();
            // The "extend" items load into the current data without any reset or prompt.
            if (source == mnuFileLoadFileExt)
            {
                c.load(false);
                return;
            }
            if(source == mnuFileLoadOnlineExt)
            {
            	c.load(true);

            	return;
            }
            if(source == mnuFileLoadFileNew)
            {
            	// The dialog appears only when multi-source mode is on and a source is already
            	// loaded, because the left operands short-circuit it. With multi-source off, data
            	// and parameters are reset and loading starts at once. Answering No skips both the
            	// reset and the load.
            	if(!multiSrcMode || !srcLoaded || JOptionPane.showConfirmDialog(parent, Messages.getString("new_project_text"), Messages.getString("new_project_text"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            	{
            		DataManager.getSingleton().reset();
	            	Common.getSingleton().reinitialiserParametres();
	                c.load(false);
            	}
            	return;
            }
            if(source == mnuFileLoadOnlineNew)
            {
            	if(!multiSrcMode || !srcLoaded || JOptionPane.showConfirmDialog(parent, Messages.getString("new_project_text"), Messages.getString("new_project_text"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            	{
            		DataManager.getSingleton().reset();
	            	Common.getSingleton().reinitialiserParametres();
	                c.load(true);
            	}
            	return;
            }
            if (source == mnuToolsOptions)
            {
                // Shows the options panel and reapplies the options right away; update also
                // reapplies them whenever OptionsExplorer notifies.
                general.getOptionsPanel().setVisible(true);
                applyOptions();
                return;
            }
            if (source == mnuToolsScript)
            {
                general.getScript().setVisible(true);
                return;
            }
            if (source == mnuFileLoadFichierPrimitives)
            {
				// The chooser starts in the current path when it is a file URL, or in the working
				// directory otherwise, and then moves up one level. Only an approved choice stores
				// the absolute path and opens the iterations dialog; cancelling changes nothing.
				URL u = c.getParam().getCurrentPath();
				String path = null;
				if (u.getProtocol().equals("file"))	path = u.getPath();
				else	path = System.getProperty("user.dir");

				int returnVal = 0;JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new File(path));
				chooser.changeToParentDirectory();
				returnVal = chooser.showOpenDialog(null);
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
                    c.setCheminVisuPrimitives(chooser.getSelectedFile().getAbsolutePath());
                    c.getIterationsDialog().setVisible(true);
				}
                return;
            }
            if (source == mnuFileData)
            {
                return;
            }
            if (source == mnuFileLoadScript)
            {
                c.newLoadScript();
                return;
            }
            if (source == mnuFileSaveProject)
            {
                c.saveProject();
                return;
            }
            if (source == mnuFileLoadProject)
            {
                c.loadProject();
                return;
            }
            if (source == mnuFileToolImportData)
            {
                c.newToolImportData();
                return;
            }
            // Shutdown preparation runs before the frame is disposed and the JVM exits;
            // System.exit does not return, so no return is needed.
            if (source == mnuFileExit)
            {
				c.prepareShutdown();
				parent.dispose();
				System.exit(0);
            }
            if (source == mnuToolsLangage)
            {
                return;
            }

            if(source == mnuPersMDSMetrique)
            {
            	parent.setMDSMetriqueTPG();
                return;
            }
            
			if (source == mnuToolsMDS)
			{

					return;
			}

            if (source == mnuPersACP)
            {
            	parent.setACPTPG();
                return;
            }
            if (source == mnuPersClassif)
			{
				parent.setClassifTPG();
				return;
            }
            if(source == mnuPersView)
            {
            	parent.setVisuTPG();
            	return;
            }
            if(source == mnuPersSVM)
            {
            	parent.setSVMTPG();
            	return;
            }
            if (source == mnuToolsIte)
			{
				// Interaction, crop and dimension travel do nothing while no objects are loaded.
				if (c.getNbObjects() == 0)
					return;
				parent.setIteTPG();
				return;
			}
			if (source == mnuToolsCrop)
			{
				if (c.getNbObjects() == 0)
					return;
				parent.setCropTPG();
				return;
			}
			if (source == mnuToolsSampling)
			{
				// A fresh ICVSampling and dialog are created on every click, owned by this frame.
				new ICVSampling().getDialog(parent).setVisible(true);
				return;
			}
			if (source == mnuToolsDimensionsTravel)
			{
				if (c.getNbObjects() == 0)
					return;
				parent.setDimensionsTravelTPG();
				return;
			}
            if (source == mnuToolsClass)
            {
                return;
            }
            if (source == mnuHelpContent)
            {
				(new HelpContentDialog(parent)).setVisible(true);
				return;
            }
            if (source == mnuHelpContribs)
            {
				(new ContribDialog(parent)).setVisible(true);
				return;
            }
            if (source == mnuToolsCamera)
            {
                if(mnuToolsCamera.isSelected())
                {
                    c.f3d.startCamera();
                    System.out.println("demarrer cam");
                }
                else
                {
                    c.f3d.stopCamera();
                    System.out.println("stopper cam");
                }
                return;
            }
            if (source == mnuToolsWiimote)
            {
                mnuToolsWiimote.isSelected();
                return;
            }
            if (source == mnuToolsDistorsions)
        	{
                c.getTDistorsions().afficherDistorsionsNN();
                return;
        	}
			if (source == mnuToolsFromImages)
			{
				c.showFromImages(mnuToolsFromImages.isSelected());
				return;
			}
			if (source == mnuPersMosaic)
			{
				ViewManager.getSingleton().mosaic();
				return;
			}
            // Finds which history entry was clicked by identity and uses its index for both the
            // load method and the file name. The first option maps to YES_OPTION and resets
            // parameters and data before loading. Choosing "additional data" or closing the dialog
            // returns a different value, so the file is loaded on top of the current data.
            for (int i = 0; i < fileHistory.length; i++)
            {
                if (source == fileHistory[i])
                {
					Object[] options = { Messages.getString("new_project_button"), Messages.getString("additional_data_button") };
					// in multi-source mode, ask whether the file starts a new project or adds to the current one
					if(!multiSrcMode || !srcLoaded || JOptionPane.showOptionDialog(parent,
							Messages.getString("new_or_not_project_text"),
							Messages.getString("load_title"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null,
							options,
							options[0]) == JOptionPane.YES_OPTION)
					{
						Common.getSingleton().reinitialiserParametres();
	                    DataManager.getSingleton().reset();
					}
                    c.load(general.fileHistory.getMethode(i), general.fileHistory.getNomFichier(i));
                    return;
                }
            }
        }
    }

	/**
	 * Reads the multi-source flag, but shows or hides the extend items only once a source is
	 * loaded, so before any load they stay hidden whatever the option. For example, after a load,
	 * turning multi-source off hides them and turning it back on shows them.
	 */
	private void applyOptions()
	{
		multiSrcMode = general.getOptions().isMultiSource();
		if(srcLoaded)
		{
			mnuFileLoadFileExt.setVisible(multiSrcMode);
			mnuFileLoadOnlineExt.setVisible(multiSrcMode);
		}
	}

	/**
	 * Acts only on the first source change seen while multi-source mode is on; later changes do
	 * nothing. If sources change while the mode is off, srcLoaded stays false, and enabling the
	 * option later shows nothing until the next source change.
	 */
	@Override
	public void activeSrcChanged(Source src)
	{
		if(!srcLoaded && multiSrcMode)
		{
			mnuFileLoadFileExt.setVisible(true);
			mnuFileLoadOnlineExt.setVisible(true);
			srcLoaded = true;
		}
	}
	
	/**
	 * Immutable title and expansion pair describing one panel inside a group; the title must match
	 * a key given to addICView.
	 */
	public static class ICViewInitialState
	{
		private String title;
		private boolean expanded;

		public ICViewInitialState(String title, boolean expanded)
		{
			super();
			this.title = title;
			this.expanded = expanded;
		}

		public String getTitle()
		{
			return title;
		}

		public boolean isExpanded()
		{
			return expanded;
		}
		
	}

	/**
	 * Reacts only to OptionsExplorer notifications and ignores the argument, rereading every
	 * option through applyOptions.
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		if(o instanceof OptionsExplorer)
		{
			applyOptions();
		}
	}
}
