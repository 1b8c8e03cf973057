/*
 * Acts as the application's single shared hub between data loading, the analysis tools and the
 * lateral panel views. The constructor loads the options, takes the dataset parameters and
 * description from DataManager, builds the tool objects, registers as a view observer and applies
 * the options. setLateral must run next: it builds every panel view around its tool and registers
 * the view groups, and loading, progress reporting and the forwarding methods all use those views.
 * A load goes from the file chooser through formURL and the retry loop in load(int, URL) to
 * loadInternal, which builds a source by data type code and then calls postLoad to refresh tools,
 * size the glyphs, open a first view and set image folders. activeViewChanged keeps data,
 * currentPM and f3d in step with whichever view is active.
 */
package explorer.data;

import explorer.Explorer3D;
import explorer.FileHistory;
import explorer.batch.Test;
import explorer.bridge.SocketControler;
import explorer.compute.classification.AbstractExploration;
import explorer.compute.classification.ExplorationPerso;
import explorer.compute.classification.ExplorationSpherique;
import explorer.compute.classification.PlusProcheVoisin;
import explorer.compute.compute.projection.PMARDp;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.kernels.Kernel;
import explorer.compute.scripts.ScriptControler;
import explorer.compute.tools.AlongAxisTool;
import explorer.compute.tools.CurrentAxesTool;
import explorer.compute.tools.DimensionTravelTool;
import explorer.compute.tools.DisplayStyleTool;
import explorer.compute.tools.MinCovTreeTool;
import explorer.compute.tools.ObservationsTool;
import explorer.compute.tools.OutilSVM;
import explorer.compute.tools.OutilsACP;
import explorer.compute.tools.OutilsAffichageDistorsions;
import explorer.compute.tools.OutilsAffichageMalPlaces;
import explorer.compute.tools.OutilsAxesOriginaux;
import explorer.compute.tools.OutilsCropBox;
import explorer.compute.tools.OutilsCropSphere;
import explorer.compute.tools.OutilsMDSClassic;
import explorer.compute.tools.PCTool;
import explorer.compute.tools.ScaleTool;
import explorer.compute.tools.VisualAttributesTool;
import explorer.compute.tools.classification.ClassificationTools;
import explorer.compute.tools.flatdrawing.FlatDrawingParentTool;
import explorer.compute.tools.kernels.KernelParentTool;
import explorer.display3D.AffichagePrimitives;
import explorer.display3D.DisplayExplorer;
import explorer.display3D.DisplayParametersObserver;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICV3DReset;
import explorer.windows.w2D.icview.ICVAlongAxis;
import explorer.windows.w2D.icview.ICVCropBox;
import explorer.windows.w2D.icview.ICVCurrentAxes;
import explorer.windows.w2D.icview.ICVDimensionsTravel;
import explorer.windows.w2D.icview.ICVDisplayStyle;
import explorer.windows.w2D.icview.ICVLens;
import explorer.windows.w2D.icview.ICVMinCovTree;
import explorer.windows.w2D.icview.ICVObservations;
import explorer.windows.w2D.icview.ICVSVM;
import explorer.windows.w2D.icview.ICVSVMDisplayMode;
import explorer.windows.w2D.icview.ICVSpaceScale;
import explorer.windows.w2D.icview.ICVViewExplorer;
import explorer.windows.w2D.icview.ICVVisualAttributes;
import explorer.windows.w2D.icview.classification.ICVClassification;
import explorer.windows.w2D.icview.constrained.ICVConstraints;
import explorer.windows.w2D.icview.generic.BiLevelParentView;
import explorer.windows.w2D.icview.kernels.ICVKernels;
import explorer.windows.w2D.icview.projectivemethods.ICVAttrValProj;
import explorer.windows.w2D.icview.projectivemethods.ICVConditionningView;
import explorer.windows.w2D.jTaskPaneGroup.ICVDistance;
import explorer.windows.w2D.jTaskPaneGroup.ICVMisclassified;
import explorer.windows.w2D.jTaskPaneGroup.ICVStables;
import explorer.windows.w2D.utils.CropSphereDialog;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.IterationsDialog;
import explorer.windows.w2D.utils.Lateral;
import explorer.windows.w2D.utils.Lateral.ICViewInitialState;
import explorer.windows.w2D.utils.OnlineFileChooser;
import explorer.windows.w2D.utils.OptionsDialog;
import explorer.windows.w2D.utils.Script;
import explorer.windows.w2D.utils.SubsetExplorer;
import explorer.windows.w2D.utils.ToolImportData;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.filechooser.FileFilter;

import renroza.compute.compute.ComputeInfo;
import renroza.data.DescriptionData;
import renroza.data.Source;
import renroza.data.SourceException;
import renroza.display3D.java3D.CentralSelection;
import renroza.display3D.java3D.data.Parameters3D;
import renroza.display3D.javafx.JFXSwingUtils;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.international.Messages;

/**
 * The single instance is reached through getSingleton; as ComputeInfo it forwards task and
 * progress reports to the lateral panel, and as ViewObserver it follows the active view.
 */
public class Common implements ComputeInfo, ViewObserver {

    public static boolean MULTI = true;
    /**
     * Created when the class initializes, so the whole constructor (options load, DataManager
     * lookup, tool creation) runs on first access to Common.
     */
    private static Common common = new Common();
    /**
     * Read from DataManager in the constructor and read again in postLoad after every load, so it
     * follows the DataManager's current parameters.
     */
    public DatasetParamsExplorer param;
    /**
     * Number of described objects, refreshed in postLoad from descr and then used by
     * computeObjectSize to pick the glyph size.
     */
    private int nbobjets = 0;
    /* Gestionnaire de donnees */
    private DataManager dm = null;
    private PMFactory pf = PMFactory.getSingleton();
    private Parameters3D currentAspect;
    /**
     * Last glyph scale given to setObjectScale; it stays 0 until the first load or explicit call.
     */
    private float currentScale = 0;
    /**
     * Current 3D display, replaced by traceFenetre3D and by activeViewChanged; showFromImages
     * hands the value held at that moment to SubsetExplorer.
     */
    public DisplayExplorer f3d = null;
	public Kernel noyau = null;
    private AffichagePrimitives affichagePrimitives = null;
    
    public FileHistory fileHistory = new FileHistory();
    private String cheminVisuPrimitives;
    
    /**
     * The panel view fields below stay null until setLateral runs setLateralViewsAndGroup, so
     * postLoad, setObjectScale, showVisu and the misclassified-panel forwards need setLateral to
     * have run first.
     */
    private ICVAttrValProj icv_attrvalproj;
    private CurrentAxesTool tCurrentAxes;
    private ICVCurrentAxes icv_currentaxes;
    private ObservationsTool tObservations;
    private ICVObservations icv_observations;
    private BiLevelParentView icv_2dgraphs; 
    private BiLevelParentView icv_kernels;
    private ICVSVM icv_svm;
    private ICVSVMDisplayMode icv_svmdisplay;
    private PCTool pct;
    private ICVConstraints icv_constraints;
    private AlongAxisTool aat;
    private ICVAlongAxis icv_alongaxis;
    private ICVViewExplorer icv_viewexplorer;
    private ICVCropBox icv_cropbox;
    private ICVDimensionsTravel icv_dimtravel;
    private ICVDistance icv_distance;
    private ICVVisualAttributes icv_visattr;
    private ICVClassification icv_classif;
    private ICVMinCovTree icv_mincovtree;
    private ICVStables icv_stables;
    private ICV3DReset icv_3dreset;
    private ICVDisplayStyle icv_3dviewstyle;
    private ICVSpaceScale icv_spacescale;
    private ICVConditionningView icv_pretrt; 
    private ICVMisclassified icv_misclass;
    private Lateral lateral = null;
    private FlatDrawingParentTool tCourbes2D;
    /**
     * Tool objects built in the constructor; the panel views created later in
     * setLateralViewsAndGroup are each built around the instance held here.
     */
    private OutilsACP tACP = null;
    private OutilsCropBox tCrop = null;
    private OutilsCropSphere tSCrop = null;
    private OutilsMDSClassic tMDSC = null;
    private DimensionTravelTool tDimensionsTravel;
    private OutilsAffichageMalPlaces tMalPlaces;
    private ClassificationTools tClassification;
    private OutilsAffichageDistorsions tDistorsions;
    private OptionsExplorer options;
    private OptionsDialog optionsPanel;
    private IterationsDialog iterationsDialog;
    private OutilsAxesOriginaux tAxesOriginaux;
    private VisualAttributesTool tVA;
    public boolean initialisation = true;
    private Script script;
    /**
     * Sphere crop dialog; setLateralViewsAndGroup creates one, and Crop_setSphere replaces it with
     * the crop tool's registered manager or a new dialog.
     */
    private SphereParameters csd;
    private OutilSVM tSVM;
    private KernelParentTool tKernel;
    /**
     * Built on the first showFromImages(true) and afterwards only shown or hidden.
     */
    SubsetExplorer ami = null;
    private JComponent draggedComponent = null;

    private ICVLens icv_lens;
    
    DescriptionData descr = null;

    /**
     * Projective method of the active view; activeViewChanged leaves it unchanged when the active
     * view becomes null.
     */
    private ProjectiveMethod currentPM = null;
    /**
     * Source of the active view; null when no view is active, in which case lesnoms returns null.
     */
    public Source data = null;
    /**
     * Socket listener created or stopped by setOptions according to the listen-to-port option.
     */
    private SocketControler remoteCtrl;
    
    
    public static Common getSingleton() {
        return common;
    }

    /**
     * Order matters here: options are loaded before OptionsDialog and setOptions read them, and
     * DataManager is fetched before descr and param are taken from it.
     */
    private Common() {
			options = OptionsExplorer.getSingleton();
			options.load();
			optionsPanel = new OptionsDialog(this);
			dm = DataManager.getSingleton();
			descr=dm.getCompAttr();
			param = dm.getParams();
			currentAspect = new Parameters3D();
			DisplayParametersObserver.getSingleton();
			tACP = new OutilsACP(this,this,null);
			tMDSC = new OutilsMDSClassic();
			tSCrop = new OutilsCropSphere();
			tCrop = new OutilsCropBox();
			tVA = new VisualAttributesTool(this);
			tMalPlaces = new OutilsAffichageMalPlaces(null, this);
			tCourbes2D = new FlatDrawingParentTool();
			tDistorsions = new OutilsAffichageDistorsions(null, this);
			tKernel = new KernelParentTool();
			tSVM = new OutilSVM();
			tAxesOriginaux = new OutilsAxesOriginaux(null, this);
			tObservations = new ObservationsTool();
			pct = new PCTool();
			aat = new AlongAxisTool();
			tClassification = new ClassificationTools();
			tDimensionsTravel = new DimensionTravelTool();
			tCurrentAxes = new CurrentAxesTool();
			script = new Script();
			iterationsDialog = new IterationsDialog(this);
			// A dismiss delay of Integer.MAX_VALUE keeps tooltips on screen while the pointer
			// stays over the component.
			ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
			// Picks up a view that was already active before this object registered as observer;
			// otherwise data stays null until activeViewChanged is called.
			if(ViewManager.getSingleton().getActiveView()!=null)
				data = ViewManager.getSingleton().getActiveView().getProjectiveMethod().getSource();
			ViewManager.getSingleton().addViewObserver(this);
			// Applies the loaded options at once: default colour for primitives and open 3D
			// displays, the port listener, then saves the options.
			setOptions();
    }
    
    /**
     * 
     * @return l'actuel ICVVisualAttributes du Common.
     */
    public ICVVisualAttributes getVisuAffTPG(){
    	return icv_visattr;
    }
    
    public PCTool getPcTool(){
    	return this.pct;
    }
    
    /**
     * Relies on lateral being set; it is null before setLateral.
     */
    public void showVisu(){
    	lateral.setICViewVisible("ICV_VisAttr", true);
    }
    
    public ICVMisclassified getProcheVoisin(){
    	return icv_misclass;
    }
    
    /**
     * Must come before any load: it builds every panel view, registers them under string keys and
     * then registers the view groups that refer to those keys.
     */
    public void setLateral(Lateral l) {
	lateral = l;
	setLateralViewsAndGroup();
    }

    public OutilsACP getTACP() {
	return tACP;
    }

    public OptionsDialog getOptionsPanel() {
	return optionsPanel;
    }
    
    public IterationsDialog getIterationsDialog(){
    	return iterationsDialog;
    }
    
    /**
     * Each group lists view keys already registered by setLateralViewsAndGroup; one key can sit in
     * several groups, for example ICV_VisAttr appears in five of the eight groups.
     */
    private void setGroups() {
	setInteractionGroup();
	setAttrValGroup();
	setDistanceGroup();
	setCropBoxGroup();
	setDimensionTravelGroup();
	set3DSpaceGroup();
	setClassificationGroup();
	setSVMGroup();
    }


    private void setInteractionGroup() {
	// The boolean given to each ICViewInitialState is passed to the lateral panel as that view's
	// initial state inside the group.
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	group.add(new ICViewInitialState("ICV_Constraints",true));
	lateral.addICVGroup("Interaction", group);
    }
    
    private void setAttrValGroup() {
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	// Of the ten keys in this group, only ICV_AttrValProj and ICV_ViewExplorer are given true.
	group.add(new ICViewInitialState("ICV_AttrValPreTrt",false));
	group.add(new ICViewInitialState("ICV_AttrValProj",true));
	group.add(new ICViewInitialState("ICV_Kernels",false));
	group.add(new ICViewInitialState("ICV_3DReset",false));
	group.add(new ICViewInitialState("ICV_CurrentAxes",false));
	group.add(new ICViewInitialState("ICV_Observations",false));
	group.add(new ICViewInitialState("ICV_2DGraphs",false));
	group.add(new ICViewInitialState("ICV_VisAttr",false));
	group.add(new ICViewInitialState("ICV_ViewExplorer",true));
	group.add(new ICViewInitialState("ICV_MinCovTree",false));
	lateral.addICVGroup("AttrVal", group);
    }

    private void setDistanceGroup() {
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	// Four of the nine keys here are given true: ICV_Distance, ICV_3DReset, ICV_VisAttr and
	// ICV_ViewExplorer.
	group.add(new ICViewInitialState("ICV_Distance",true));
	group.add(new ICViewInitialState("ICV_3DReset",true));
	group.add(new ICViewInitialState("ICV_CurrentAxes",false));
	group.add(new ICViewInitialState("ICV_Observations",false));
	group.add(new ICViewInitialState("ICV_2DGraphs",false));
	group.add(new ICViewInitialState("ICV_VisAttr",true));
	group.add(new ICViewInitialState("ICV_Kernels",false));
	group.add(new ICViewInitialState("ICV_MinCovTree",false));
	group.add(new ICViewInitialState("ICV_ViewExplorer",true));
	lateral.addICVGroup("Distance", group);
    }

    private void setCropBoxGroup() {
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	group.add(new ICViewInitialState("ICV_CropBox",true));
	lateral.addICVGroup("CropBox", group);
    }

    private void setDimensionTravelGroup() {
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	group.add(new ICViewInitialState("ICV_DimensionTravel",true));
	lateral.addICVGroup("DimensionTravel", group);
    }
    private void set3DSpaceGroup() {
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	// Every key of this group is given true.
	group.add(new ICViewInitialState("ICV_VisAttr",true));
	group.add(new ICViewInitialState("ICV_3DViewStyle",true));
	group.add(new ICViewInitialState("ICV_SpaceScale",true));
	group.add(new ICViewInitialState("ICV_Lens",true));
	lateral.addICVGroup("3DSpace", group);
	
    }

    private void setClassificationGroup() {
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	group.add(new ICViewInitialState("ICV_Classif",true));
	group.add(new ICViewInitialState("ICV_MinCovTree",true));
	group.add(new ICViewInitialState("ICV_Stables",true));
	group.add(new ICViewInitialState("ICV_CurrentAxes",false));
	group.add(new ICViewInitialState("ICV_Observations",false));
	group.add(new ICViewInitialState("ICV_2DGraphs",false));
	group.add(new ICViewInitialState("ICV_VisAttr",false));
	lateral.addICVGroup("Classification", group);
    }

    
    private void setSVMGroup() {
	List<ICViewInitialState> group = new ArrayList<ICViewInitialState>();
	group.add(new ICViewInitialState("ICV_SVM",true));
	group.add(new ICViewInitialState("ICV_SVMDisplayMode",true));
	group.add(new ICViewInitialState("ICV_VisAttr",true));
	group.add(new ICViewInitialState("ICV_Kernels",false));
	group.add(new ICViewInitialState("ICV_ViewExplorer",true));
	lateral.addICVGroup("SVM", group);
    }

    /* Scripting */

    public void saveProject() {
        (new ScriptControler()).doWrite();
    }

    public void loadProject() {
  	(new ScriptControler()).doRead();
    }

    /**
     * With online set, the chooser returns a URL string whose type comes from
     * DataManager.getDataType(URL); otherwise a Swing file chooser picks a local file whose
     * absolute path goes through load(int, String).
     */
    public void load(boolean online) {
	//chargement d'un fichier en ligne
	if(online){
	    OnlineFileChooser chooser = new OnlineFileChooser();
	    int returnVal = chooser.showOpen(lateral);
	    if(returnVal == OnlineFileChooser.APPROVE_OPTION) {
		String file = "";
	    	try {
	    		file = chooser.getSelected();
	    		// A malformed URL string raises MalformedURLException, a subclass of IOException,
	    		// so it lands in the catch below and is only printed.
	    		URL url = new URL(file);
	    		load(DataManager.getDataType(url),url);
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    }
	}
	else{	    
	    JFileChooser chooser = null;
	    // A protocol value of 1 opens the chooser in the folder of the current data path; any
	    // other value starts from the base directory.
	    if (param.getProtocol() == 1) {
		chooser = new JFileChooser(param.getCurrentPath().getPath());
	    } else {
		chooser = new JFileChooser(param.getBaseDir());
	    }
	    // Accepts directories so they can be browsed, and files whose text after the last dot is
	    // exactly csv; the test is case sensitive, so iris.csv passes while IRIS.CSV and a name
	    // without a dot are refused.
	    FileFilter filter = new FileFilter() {
		    
		    @Override
			public String getDescription() {
			return "CSV Files";
		    }
		    
		    @Override
			public boolean accept(File pathname) {
			if (pathname.isDirectory()) {
			    return true;
			} else {
			    String name = pathname.getName();
			    int ext = name.lastIndexOf('.');
			    if (ext != -1) {
				return (name.substring(ext + 1).equals("csv"));
			    } else {
				return false;
			    }
			}
		    }
		};
	    chooser.addChoosableFileFilter(filter);
	    // A null parent centres the dialog on the screen rather than on the lateral panel, unlike
	    // the online chooser above.
	    int returnVal = chooser.showOpenDialog(null);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
		String file = "";
		file = chooser.getSelectedFile().getAbsolutePath();
		load(DataManager.getDataType(file),file);
	    }
	}
    }

    /**
     * The name is turned into a URL by formURL first; if that fails the stack trace is printed and
     * nothing is loaded.
     */
    public void load(int dataType, String fileName) {
	try {
		load(dataType, formURL(fileName));
	} catch (MalformedURLException e) {
		e.printStackTrace();
	}
    }
    
    /**
     * Tries the string as a URL first; a string without a known protocol, such as data/iris.csv,
     * falls back to a file URL built from its absolute path, resolved against the working
     * directory, so both URLs and plain paths are accepted.
     */
    private URL formURL(String s) throws MalformedURLException {
    	java.net.URL u=null;
    	try {
    		u = new URL(s);
    	}
    	catch (MalformedURLException e) {
    		u = new URL("file",null,new File(s).getAbsolutePath());
    	}
    	return u;
    }
    
    /**
     * Loops until a source loads or the user gives up; every path that gives up ends at the final
     * return null, so callers must handle a null source.
     */
    public Source load(int dataType, URL u) {
		boolean exit=false;
		
		do {
			try {
				Source src = loadInternal(dataType,u);
				return src;
			} 
			catch (NoFileException nfe) {
				// L'exception peut provenir du chargement d'un fichier local ou d'un fichier en ligne
				JOptionPane.showMessageDialog(null, Messages.getString("errorfile"), Messages.getString("warning"), 2);
				exit = true;
			} 
			catch (LoadException e) {
			    // L'exception peut provenir du chargement d'un fichier local ou d'un fichier en ligne
			    // en local on propose d'adapter le fichier, en ligne non
			    JOptionPane.showMessageDialog(null, Messages.getString("filenotagree"), Messages.getString("warning"), 2);
			    // Only file URLs get the import tool; for online URLs an error dialog is shown and
			    // the loop stops.
			    if(u.getProtocol().equals("file")){
			    	ToolImportData tid = new ToolImportData(this,u.getPath(),false);
			    	tid.setVisible(true);
			    	// When the import tool saved a changed file, u and dataType are replaced by
			    	// its name and type so the next pass loads the new file; a
			    	// MalformedURLException here leaves both unchanged for that pass.
			    	if (tid.getChange()) {
			    		String fileName=tid.getSavedName();
			    		try {
							u=formURL(fileName);
				    		dataType=DataManager.getDataType(fileName);
						} catch (MalformedURLException e1) {
							// ignoree
						}
			    	}
			    	else
			    		exit=true;
			    	tid.dispose();
			    }
			    else {
			      JOptionPane.showMessageDialog(null, "Fichier en ligne non compatible\n" +
						"Merci de choisir un autre fichier", "Erreur de lecture",
						JOptionPane.ERROR_MESSAGE);
			      exit=true;
			    }
			}
		}
		while(!exit);
		return null;

    }
    
    /**
     * Dispatches on the data type code: 0 and 30 build an attribute/value source, 10 a distance
     * source and 20 a 3D coordinate source, while any other code throws LoadException. After a
     * successful build the URL is stored as current in the dataset parameters, postLoad runs, and
     * the status text is cleared.
     */
    public Source loadInternal(int dataType,URL u) throws LoadException {
		// A null URL fails at once with LoadException(-1), before any status text is changed.
		if(u == null) throw(new LoadException(-1));
		Source src=null;
		try {
		    lateral.setEtatText(Messages.getString("common_fileopen"));
		    // Forces the status line to repaint now so the message is visible before the loading
		    // work that follows.
		    lateral.paintEtatImmediately(0,0,1000,1000);
		    switch (dataType){
			/* Source AttrVal */
		    case 0:
		    case 30:
		    	src = dm.createSourceAttrVal(u);
		    	// In CLASSIFICATION mode the batch task runs and the JVM exits, so no status
		    	// update, postLoad or return happens for that source.
		    	if (Explorer3D.mode==Explorer3D.CLASSIFICATION) {
		    		classificationTask(u, (SourceAttrVal)src);
		    		System.exit(0);
		    	}
		    	// The width shown is the described attribute count plus the source's ACP attribute
		    	// count; for example 150 objects with 4 + 2 attributes display as 150 x 6.
		    	lateral.setStatusText(Messages.getString("common_size")+": "+ src.getNbObjects() + " x " + (dm.getCompAttr().getNbAtt() + ((SourceAttrVal)src).getNbAttACP()));
		    
			break;
			/* Source Distance */
		    case 10:
			src = dm.createSourceDist(u);
			// Distance data is an object by object table, so both sizes shown are the object
			// count.
			lateral.setStatusText(Messages.getString("common_size")+": "+ src.getNbObjects() + " x " + src.getNbObjects());
			break;
			/* Source nuage 3d */
		    case 20:
				src = dm.createSource3DCoord(u);
				// A null result from createSource3DCoord is reported on the status line and turned
				// into a LoadException, which sends load(int, URL) to the import tool for file
				// URLs.
				if(src == null) {
				    lateral.setEtatText("Fichier " + u + " non conforme");	
				    throw(new LoadException());
				}
				else {
					lateral.setEtatText("Creation scene ...");
					lateral.paintEtatImmediately(0,0,1000,1000);
					lateral.setStatusText(Messages.getString("common_size")+": "+ src.getNbObjects() + " x 3");
				    lateral.setVisuTPG();
				}
				break;
		    default:
				lateral.setEtatText(Messages.getString("common_fileread") + " " + u + " " + Messages.getString("ok"));
			    throw(new LoadException());
			}
		    lateral.setEtatText(Messages.getString("common_fileread") + " " + u + " " + Messages.getString("ok"));
		    // Recorded in the DataManager's parameters; postLoad then reads those parameters back
		    // into param.
		    DataManager.getSingleton().getParams().setCurrentUrl(u);
		    postLoad(u,src);
		    lateral.setEtatText("");

		    return src;
		} 
		catch(SourceException le) {throw (LoadException) le;}
    }
    
    /**
     * Batch run: sets column 0 as class column, generates the fold files once per data file name,
     * then for each method code from 1 to 5 other than PMFactory.LDA and PMFactory.ACPDual, and
     * each dimension from 1 to the ACP attribute count, runs a nearest neighbour test and a sweep
     * of spherical explorations.
     */
    private void classificationTask(URL u, SourceAttrVal src) {
		param.setClassCol(0);
		descr.afficheClasseDistrib();
		String sep="/";
		// nom is the last path segment of the URL; for example file:/home/u/iris.csv gives
		// iris.csv, and fold files are then looked up as iris.csv.CV_ followed by the fold suffix.
		String nom = u.toString().substring(u.toString().lastIndexOf(sep)+1);
		
		// recherche si le fichier de test existe deja
		File currDir=new File(System.getProperty("user.dir"));
		// The search covers the working directory from user.dir, not the folder of the data file.
		String[] fileList = currDir.list();
		boolean trouve=false;
		// Any fold file nom.CV_k in the working directory counts as existing test files.
		for (int i=0;i<fileList.length&&!trouve;i++) {
			if (fileList[i].startsWith(nom+".CV_"))
				trouve=true;
		}
		
		if (!trouve) {
			Test.genereDistr(descr.getClassIndices(),nom);
			System.out.println ("fichiers de test inexistants, création terminée");
		}
		
	    for (int methode=1; methode<6; methode ++) {
	    	if (methode==PMFactory.LDA||methode==PMFactory.ACPDual) continue;
	    	
	    	// The method code is handed to the explorations through this static field rather than
	    	// as an argument.
	    	AbstractExploration.numeroMethode=methode;
	//	  plus proche voisin
		    int dimMax=src.getNbAttACP()+1;
		    for (int dim=1; dim<dimMax;dim++){
		    	if ((dim>descr.getNbClasses())&&(ExplorationPerso.numeroMethode==PMFactory.LDA)) break;
		    	
				// x holds the first dim axis indices; for example dim 3 gives {0, 1, 2}.
				int[] x=new int[dim];
				for (int i=0; i<x.length; i++) x[i]=i;
				
				System.out.print (dim+" ");
				try {
				new PlusProcheVoisin(this,src,x,methode,nom);
				}
				catch (Exception e) {
					System.out.println("exception!");
					e.printStackTrace();
				}
				
				// The radius starts at 0.000001 and doubles while below 3000, which gives 32
				// radii, the last being 0.000001 times 2^31, about 2147.5.
				for (float i=0.000001f; i<3000; i*=2){
					
				    try {
					ExplorationSpherique.distanceMax=i;
					// For each radius the minimum neighbour count goes from 1 to 9; under ARDp two
					// explorations run for each count, first with sigma 3 and then with sigma 5.
					for (int nbVoisins=1; nbVoisins<10; nbVoisins++){
						if (methode==PMFactory.ARDp){
							PMARDp.param_sigma=3;
							ExplorationSpherique.nbMinProcheVoisins = nbVoisins;
							System.out.print (dim+" "+Math.log(i));
							new ExplorationSpherique(this,src,x,nom);
							methode++;
							PMARDp.param_sigma=5;
							System.out.print (dim+" "+Math.log(i));
							new ExplorationSpherique(this,src,x,nom);
							methode--;
						}
						else{
						ExplorationSpherique.nbMinProcheVoisins = nbVoisins;
						System.out.print (dim+" "+Math.log(i));
						new ExplorationSpherique(this,src,x,nom);
						}
					
				    }
					}
				    catch (Exception e) {
				    	System.out.println("exception!");
						e.printStackTrace();
					}
				}
		    }
	    }
    }
    
    /**
     * Refreshes the tool lists, resets panels, records the file in the history, sizes the glyphs,
     * then chooses a first view by source type: PCA for type 0 when load-and-show is on and ACP
     * attributes exist, classic MDS for type 10 when load-and-show is on, and for type 20 a direct
     * projection window every time. Other types get no first view here. Image folders and class
     * colour are set last.
     */
    public void postLoad(URL u,Source src) {
	pct.updateLists();
	aat.updateLists();
		// attributs visuels reinitialises seulement s'il n'y a qu'une source
		if(DataManager.getSingleton().getNbSources() <= 1)
			icv_visattr.raz();
		// Clears the misclassified-objects panel on every load, unlike the visual attributes just
		// above.
		getProcheVoisin().RAZ();
	param = DataManager.getSingleton().getParams();
	int dt = src.getType();

    if (src.getUrl() != null){
	// Only sources that carry a URL enter the history, stored with the source's own type rather
	// than the requested data type.
	fileHistory.addEntree(src.getUrl().toString(),dt);
    }
	// Read from the description, not from src, and used by computeObjectSize right after.
	nbobjets = descr.getNbDescrObjects();
	computeObjectSize();
	
	switch(dt) {
	case 0:
	    lateral.setACPTPG();
	    if (options.isLoadAndShow() && (((SourceAttrVal)src).getNbAttACP()!=0))
		tACP.compute();
	    break;
	    
	case 10:
	    lateral.setMDSMetriqueTPG();
	    if (options.isLoadAndShow()) {
		tMDSC.compute((SourceDist)src);
	    }
	    break;
	case 20:
	    {
		ProjectiveMethod pm = pf.createPMDirect((Source3DCoord)src);
		pm.calculer();
		traceFenetre3D(pm);
	    }
	    break;
	default:
	    break;
	}
	postLoadGraphem();
    }
    
    /**
     * With dynamic object size off, the object size of the options is used. More objects
     * give smaller glyphs: >1500 gives 1, >500 2, >200 4, >100 5, >20 20/3 (about 6.67), and 20 or
     * fewer gives 10. Example: 300 objects give 4.
     */
    private void computeObjectSize() {
    	if(options.isDynamicObjectSize()) {
    		float objectSize = 1;
    		
    		if(nbobjets > 1500)
    			objectSize = 1;
    		else if(nbobjets > 500)
    			objectSize = 2;
    		else if(nbobjets > 200)
    			objectSize = 4;
    		else if(nbobjets > 100)
    			objectSize = 5;
    		else if(nbobjets > 20)
    			objectSize = 20f/3;
    		else
    			objectSize = 10;
    		
    		setObjectScale(objectSize);
    			
    	}
    	else
    		setObjectScale(options.getObjectSize());
    }
    
    /**
     * Scans the column names: a GR_Name or ImgFileName column becomes the visual attributes'
     * associated data, GR_Name also derives default image folders, and a column named exactly
     * Class turns on class colouring.
     */
    private void postLoadGraphem() {
		/* Creation lien vignette / objet */
	    	String classattr="Class"; 
		String[] names = descr.getColNamesWithIndice();
		for(String n: names){
			if(n.equals("GR_Name")||n.equals("ImgFileName")){

			    	getTPGVisuAff().setAssociatedData(n);
				if(n.equals("GR_Name")){
					// on cree le chemin par defaut pour les vignettes en se basant sur le chemin des donnees
					String sep="/";
					// The path is cut right after the application folder name plus one character;
					// for example /home/u/Applis/set1/data gives /home/u/Applis/ (6 letters of
					// Applis plus 1), so the image folders become /home/u/Applis/Images/Vignettes
					// and /home/u/Applis/Images/Complete. Without a match the whole path is kept.
					String path = param.getCurrentPath().toString();

					// on coupe le chemin apres le repertoire de l'application
					if(path.contains("Applis"))
						path = path.substring(0,path.lastIndexOf("Applis")+7);
					else if (path.toLowerCase().contains("gamme_logicielle_graphem"))
						path = path.substring(0,path.toLowerCase().lastIndexOf("gamme_logicielle_graphem")+25);
					else if (path.contains(sep+"graphem"))
						path = path.substring(0,path.toLowerCase().lastIndexOf("graphem")+8);
					path+="Images"+sep;
					try{
						// If building the first URL fails, the path is printed and the second
						// setter is skipped too.
						param.setImagePath(new URL(path+"Vignettes"));
						param.setHqImagePath(new URL(path+"Complete"));
					}
					catch (MalformedURLException e){
					    System.out.println(path);
						e.printStackTrace();
					}
				}
			}
			else if (n.equals(classattr)) {
			    	getTPGVisuAff().setClassColor(classattr);
			}
		}
	}
	
	public AffichagePrimitives getAffichagePrimitives(){
	    return affichagePrimitives;
	}

    public int getNbObjects() {
	return nbobjets;
    }
    
	public void addView(JFrame jf) {
	    	
				jf.setVisible(true);
	}
	
	/**
	 * Opens a new JavaFX 3D window on a standard projection of pm and makes it f3d; the window
	 * previously held in f3d is not closed here.
	 */
	public void traceFenetre3D(ProjectiveMethod pm) {
	    	f3d = new DisplayJFXExplorer(ProjectionFactory.createStandardProjection(pm));
		    f3d.setVisible(true);
	}
	
	/**
	 * This and the ComputeInfo callbacks below forward straight to the lateral panel's status line
	 * and progress bar.
	 */
	@Override
	public void taskSetText(String txt) {
	    lateral.setEtatText(txt);
	}


    public void getNomValue(){
    	getNomValue(false);
    }
    /**
     * With true, labels are dropped from every open 3D display; with false, as in the no-argument
     * form, nothing changes.
     */
    public void getNomValue(boolean ChangerDeLabel){
    	try{
    		if(ChangerDeLabel){
    			List<GView> lgv = ViewManager.getSingleton().getGviews();
    			for(GView gv : lgv)
    				if(gv instanceof DisplayExplorer){
    					((DisplayExplorer) gv).dropAllLabels();
    				}
    			
    		}
    	}
    	catch(NullPointerException e){
		// aucune alerte affichee
	    }
    }
	
	@Override
	public void subtaskSetOn(String txt, int val) {
	    lateral.setProgressOn(txt,val);
	}

	@Override
	public void subtaskSetOff() {
	    lateral.setProgressOff();
	}

	@Override
	public void subtaskSetVal(int val) {
	    lateral.setProgressVal(val);
	}

	@Override
	public void subtaskSetMinMax(int min, int max) {
	    // The minimum is set before the maximum, in two separate calls.
	    lateral.setProgresMin(min);
	    lateral.setProgresMax(max);
	}

	@Override
	public void subtaskSetText(String txt) {
	    lateral.setProgressString(txt);
	}


	@Override
	public void subtaskSetStringPainted(boolean paint) {
	    lateral.setProgressStringPainted(paint);
	}

	public void Progress_reDraw() {
	    lateral.setProgressReDraw();
	}	
	

	
	/**
	 * Axis indices currently selected in the current-axes panel.
	 */
	public int[] varRep_getAxes() {
	    	return(icv_currentaxes.getProjectionAxes());
	}
	
	
	
	
	public void attributsComp(String nomFonction, String nomParametre) {
	    	icv_visattr.attributsComp(nomFonction,nomParametre);
	}
	
	

	public void openControl() {
		lateral.setICViewVisible("ICV_Misclassified", true);
	}
	
	/**
	 * These methods forward straight to the misclassified-objects panel, so they need setLateral
	 * to have created it.
	 */
	public void setForme(String nomParametre){
		icv_misclass.setForme(nomParametre);
	}
	
	public void setNbVoisins(String nomParametre){
		icv_misclass.setNbVoisins(nomParametre);
	}
	
	public void isAffichageMalClassés(boolean nomParametre){
		icv_misclass.setAfficherSelected(nomParametre);
	}

	public void setDensité(int nomParametre){
		icv_misclass.setDensité(nomParametre);
	}
	
	public void isAffichageEllipsoïde(boolean nomParametre){
		icv_misclass.setAfficherEllipsesSelected(nomParametre);
	}
 
	public void next(){
		icv_misclass.next();
	}
	
	public void previous(){
		icv_misclass.previous();
	}
	
	public void zoomEllipsoïde(){
		icv_misclass.ZoomEllipsoïde();
	}
	
	public void zoomMalClassés(){
		icv_misclass.ZoomMalClassés();
	}
	
	public void cube(){
		icv_misclass.Cube();
	}
	
	/**
	 * Reuses the sphere manager registered on the crop tool, or builds and registers a
	 * CropSphereDialog when there is none; the radius is reset to the dialog's default before the
	 * dialog is shown.
	 */
	public void Crop_setSphere(float[] center)  {
		csd = tSCrop.getSphereMgr();
		if (csd==null) {
		csd = new CropSphereDialog(tSCrop);
		tSCrop.setSphereMgr(csd);
		}
	    tSCrop.setCenter(center);


		csd.setRadius(csd.getDefaultRadius());
		csd.setVisible(true);
		tSCrop.setCenter(center);
	}
	

	public void setCheminVisuPrimitives(String chemin){
		cheminVisuPrimitives = chemin;
	}
	
	public ClassificationTools getTClassification(){
		return tClassification;
	}
	
	/**
	 * Resets visual attributes, options dialog, misplaced-object tool, every view, the central
	 * selection and the PCA tool.
	 */
	public void reinitialiserParametres(){
		icv_visattr.raz();
		optionsPanel.reinitialiser();
		tMalPlaces.reinitialiser();
		ViewManager.getSingleton().reset();
		CentralSelection.getSingleton().reset();
		tACP.reset();
	}

    public void prepareShutdown(){
		ViewManager.getSingleton().reset();
    }

	/**
	 * Returns one label per object of the active source, in source order; each position goes
	 * through getRealIndex to its description row, so if object 0 of a subset is row 7, the first
	 * label is row 7's.
	 */
	public String[] lesnoms() {
		if (data==null) return null;
		int nbeffectif = data.getNbObjects();
		String[] lesnoms = new String[nbeffectif];
		for (int i=0; i<nbeffectif; i++) {
		    int j = i;
		    j = data.getRealIndex(i);
		    lesnoms[i] = (String)(descr.getLabelValue(j));
		}
		return (lesnoms);
	}
	
	public OutilsCropBox getTCrop(){
		return tCrop;
	}
	
	public ICVMisclassified getTPGMalPlaces(){
		return icv_misclass;
	}
	
	public Lateral getLateral(){
		return lateral;
	}
	
	public OutilsAffichageMalPlaces getTMalPlaces(){
		return tMalPlaces;
	}

	
	public float getObjectScale(){
		return currentScale ;
	}
	
	/**
	 * Also pushes the scale to the space-scale panel, which exists only after setLateral.
	 */
	public void setObjectScale(float s){
		currentScale = s;
		icv_spacescale.setElemScale(s);
	}
	
	public ICVMisclassified getMalPlaceTaskPanelGroup(){
		return icv_misclass;
	}

	public OutilsAxesOriginaux getTAxesOriginaux(){
		return tAxesOriginaux;
	}
	
	public OutilsMDSClassic getTMDSC(){
		return tMDSC;
	}
	
	public OutilsAffichageDistorsions getTDistorsions(){
		return tDistorsions;
	}
	
	private ICVVisualAttributes getTPGVisuAff(){
		return getVisuAffTPG();
	}
	
	public String getCheminVisuPrimitives(){
		return cheminVisuPrimitives;
	}
	
	/**
	 * Sets the default colour on the primitive factory and on every open 3D display, starts a
	 * SocketControler on the configured port when listening is on and none runs, stops and drops
	 * it when listening is off, then saves the options. With listening on and a listener already
	 * running, a new port number does not replace it.
	 */
	public void setOptions(){
		
	    RichPrimitiveFactoryJFX.getFactory().setDefaultColor(JFXSwingUtils.toJFXColor(options.getDefaultColor()));
		List<GView> lgv = ViewManager.getSingleton().getGviews();
		for(GView gv : lgv)
			if(gv instanceof DisplayExplorer)
				((DisplayExplorer) gv).setDefaultColor(JFXSwingUtils.toJFXColor(options.getDefaultColor()));
		
		if ((options.isListenToPort())&&(remoteCtrl==null)){
			remoteCtrl = new SocketControler(options.getPortNumber());
		}
		else
			if ((!options.isListenToPort())&&(remoteCtrl!=null)) {
				remoteCtrl.stop();
				remoteCtrl = null;
			}
		
		options.save();
	}

	
	public OptionsExplorer getOptions(){
		return options;
	}

	
	public DatasetParamsExplorer getParam(){
		return param;
	}
	
	

	
	public ICVKernels getTPGKernels() {
		return null;
	}
	
	public OutilsACP getOutilACP(){
		return tACP;
	}
		
	public Script getScript(){
		return script;
	}
	
	
	public void newLoadScript (){
	}
	
	public void newToolImportData (){
		new ToolImportData(this,(File)null,true).setVisible(true);
	}
	
	/**
	 * Works on whichever dialog csd holds, from setLateralViewsAndGroup or Crop_setSphere.
	 */
	public void setRadiusCsd(int ind){
		csd.setRadius(ind);
	}
	
	
	
	public ICVSVM getTPGSVM() {
		return icv_svm;
	}
	
	public ICVSVMDisplayMode getTPGSVMDisplayMode() {
		return icv_svmdisplay;
	}
	
	public OutilSVM getTSVM() {
		return tSVM;
	}

	public void computeSVM() {
		if ((descr.getNbDescrObjects()==0)) {
			taskSetText(Messages.getString("common_badindices"));
		}
	}
	
	public Kernel getKernel() {
	    return noyau;
	}

	public void setKernel(Kernel noyau) {
	    this.noyau = noyau;
	}
	
	public void remplacer3emeAxe() {
		tSVM.remplacer3emeAxe();
	}

	public void redescription1N() {
		tSVM.redescription1N();
	}
	
	
	/**
	 * The SubsetExplorer is built once, with the f3d and pct held at that moment; a later change
	 * of f3d does not reach it.
	 */
	public void showFromImages(boolean activate){
		if(activate){
			if (ami == null) {
				ami = new SubsetExplorer(10, 10,f3d,pct);
			}
			ami.setVisible(true);
		}
		else{
			if(ami!=null)
				ami.setVisible(false);
		}
	}
	

	public void setDraggedComponent(JComponent draggedComponent) {
		this.draggedComponent = draggedComponent;
	}

	public JComponent getDraggedComponent() {
		return draggedComponent;
	}
	
	/**
	 * Each view is built around its tool and registered under a string key; setGroups at the end
	 * refers to views only by these keys, so every key used in a group must be registered here
	 * first.
	 */
	private void setLateralViewsAndGroup() {
	
	
	icv_attrvalproj = new ICVAttrValProj(tACP);
	lateral.addICView(icv_attrvalproj, "ICV_AttrValProj");
	icv_currentaxes = new ICVCurrentAxes(tCurrentAxes);
	lateral.addICView(icv_currentaxes, "ICV_CurrentAxes");
	icv_observations = new ICVObservations(tObservations);
	lateral.addICView(icv_observations, "ICV_Observations");
	icv_2dgraphs = new BiLevelParentView(tCourbes2D, Messages.getString("tpgc2d_title"));
	lateral.addICView(icv_2dgraphs, "ICV_2DGraphs");
	icv_cropbox = new ICVCropBox(tCrop);
	lateral.addICView(icv_cropbox, "ICV_CropBox");
	icv_distance = new ICVDistance(tMDSC);
	lateral.addICView(icv_distance, "ICV_Distance");
	icv_visattr = new ICVVisualAttributes(tVA);
	lateral.addICView(icv_visattr, "ICV_VisAttr");
	// The display style, scale and minimum covering tree views get fresh tool instances that no
	// field of this class keeps.
	icv_3dviewstyle = new ICVDisplayStyle(new DisplayStyleTool());
	lateral.addICView(icv_3dviewstyle, "ICV_3DViewStyle");
	icv_spacescale = new ICVSpaceScale(new ScaleTool());
	lateral.addICView(icv_spacescale, "ICV_SpaceScale");
	// The conditioning view and the projection view are both built on the same tACP.
	icv_pretrt = new ICVConditionningView(tACP); 
	lateral.addICView(icv_pretrt, "ICV_AttrValPreTrt");
	icv_misclass = new ICVMisclassified(this);
	lateral.addICView(icv_misclass, "ICV_Misclassified");
   icv_constraints = new ICVConstraints(pct, aat);
	lateral.addICView(icv_constraints, "ICV_Constraints");
	icv_kernels = new BiLevelParentView(tKernel, Messages.getString("tpgkernels_title"));
	lateral.addICView(icv_kernels, "ICV_Kernels");
	icv_classif = new ICVClassification(tClassification);
	lateral.addICView(icv_classif, "ICV_Classif");
	icv_svm = new ICVSVM(tSVM);
	lateral.addICView(icv_svm, "ICV_SVM");
	icv_svmdisplay = new ICVSVMDisplayMode(tSVM);
	lateral.addICView(icv_svmdisplay, "ICV_SVMDisplayMode");
	icv_mincovtree = new ICVMinCovTree(new MinCovTreeTool());
	lateral.addICView(icv_mincovtree, "ICV_MinCovTree");
	icv_stables = new ICVStables(this);
	lateral.addICView(icv_stables, "ICV_Stables");
	icv_3dreset = new ICV3DReset();
	lateral.addICView(icv_3dreset, "ICV_3DReset");
	icv_lens = new ICVLens();
	lateral.addICView(icv_lens, "ICV_Lens");
	icv_dimtravel = new ICVDimensionsTravel(tDimensionsTravel);
	lateral.addICView(icv_dimtravel, "ICV_DimensionTravel");

	icv_viewexplorer = new ICVViewExplorer();
	lateral.addICView(icv_viewexplorer, "ICV_ViewExplorer");

	// A fresh sphere dialog replaces whatever csd held before.
	csd = new CropSphereDialog(tSCrop);
	setGroups();
	    
    }
    
    /**
     * data follows the view's source and becomes null when no view is active, while currentPM
     * keeps its last value in that case.
     */
    @Override
	public void activeViewChanged(GView gv) {
    	if(gv!=null){
    		this.data = gv.getSource();
    		this.currentPM = gv.getProjectiveMethod();
    	}
    	else
    		this.data = null;
    	// f3d follows the active 3D window, whatever built it (PCA, MDS, 3D coordinates).
    	f3d = (gv instanceof DisplayExplorer) ? (DisplayExplorer) gv : null;
    }

	/**
	 * Callers get a clone, so editing it leaves the stored aspect unchanged; setCurrentAspect,
	 * however, stores the reference it receives.
	 */
	public Parameters3D getCurrentAspect() {
		return currentAspect.clone();
	}

	public void setCurrentAspect(Parameters3D currentAspect) {
		this.currentAspect = currentAspect;
	}

}
