package renroza.data;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options of the application
 * 
 */
public class Options extends Observable implements Serializable {

	/**
	 * Option files hold a Java-serialized Options object. Changing this number makes existing
	 * files unreadable. loadOptions then prints the error and falls back to defaults.
	 */
	private static final long serialVersionUID = 2L;
	
	/** Name of option file. */
	public static String DEFAULTOPTIONFILE = ".options";
	
	/** Constructor. */
	public Options() {
	}
	
	/**
	 * Mark options as changed and notify observers.
	 */
	public void notifyObservers() {
		// Observable only delivers notifications after setChanged, so without this call the notify
		// below does nothing. No setter in this class calls this method, so callers must call it
		// after changing options.
		super.setChanged();
		super.notifyObservers();
	}
	
	////////////////////////////////////////////////////////////////////////////
	/** Say if size should depend on # of objects. */
	private static boolean DEFAULT_DYNAMICOBJECTSIZE = true;
	
	/** String for object size. */
	private static String STR_DYNAMICOBJECTSIZE = "dynamicobjectsize";
	
	/** Say if object size should depend on number of objects. */
	private boolean dynamicObjectSize = DEFAULT_DYNAMICOBJECTSIZE;
	
	/**
	 * Rule for object size.
	 * 
	 * @return Say if object size depends on number of objects
	 */
	public boolean isDynamicObjectSize() {
		return dynamicObjectSize;
	}
	
	/**
	 * Set object size rule.
	 * 
	 * @param dynamicObjectSize If object size depends on number of objects.
	 */
	public void setDynamicObjectSize(boolean dynamicObjectSize) {
		this.dynamicObjectSize = dynamicObjectSize;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/** Object size value. */
	private static int DEFAULT_OBJECTSIZE = 1;
	
	/** String for object size value. */
	private static String STR_OBJECTSIZE = "objectsize";
	
	/** Size of object viewer. */
	private float objectSize = DEFAULT_OBJECTSIZE;
	
	/**
	 * Get object size factor.
	 * @return Size of object viewer
	 */
	public float getObjectSize() {
		return objectSize;
	}
		
	/**
	 * Set Object size factor.
	 * @param objectSize New value
	 */
	public void setObjectSize(float objectSize) {
		// The field is a float while the default is the int 1, which is widened to 1.0f.
		this.objectSize = objectSize;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/** Set initial object rotation to 0. */
	private static boolean DEFAULT_INITIALROTATION = false;
	
	/** String for initial object rotation. */
	private static String STR_INITIALROTATION = "initialrotation";
	
	/** Initial rotation option value. */
	private boolean initialRotation = DEFAULT_INITIALROTATION;
	
	/**
	 * Get initial rotation option.
	 * @return If rotation is (0, 0, 0) at beginning
	 */
	public boolean isInitialRotation() {
		return initialRotation;
	}

	/**
	 * Set initial rotation
	 * @param initialRotation If rotation must be (0, 0, 0) at beginning
	 */
	public void setInitialRotation(boolean initialRotation) {
		this.initialRotation = initialRotation;
	}

	////////////////////////////////////////////////////////////////////////////
	/** Default color for loading object source. */
	private static int DEFAULT_DEFAULTCOLOR = Color.BLUE.getRGB();
	
	/** String for default color. */
	private static String STR_DEFAULTCOLOR = "defaultcolor";
	
	/** Default object color. */
	private Color defaultColor = new Color(DEFAULT_DEFAULTCOLOR);
	
	/**
	 * Get default color.
	 * @return Default color for coordinates
	 */
	public Color getDefaultColor() {
		return defaultColor;
	}

	/**
	 * Set Default object color.
	 * @param defaultColor New value
	 */
	public void setDefaultColor(Color defaultColor) {
		// The given Color is stored as is, and toJson later reads it back through getRGB.
		this.defaultColor = defaultColor;
	}

	/**
	 * Set default color.
	 * @param rgb New value
	 */
	public void setDefaultColor(int rgb) {
		// Color(int) reads the argument as 0xRRGGBB and forces alpha to 255, so 0x800000FF and
		// 0xFF0000FF give the same opaque blue.
		setDefaultColor(new Color(rgb));
	}

	////////////////////////////////////////////////////////////////////////////
	/**
	 * Set standalone for figures (<tt>true</tt> for dedicated windows).
	 */
	private static boolean DEFAULT_STANDALONEFIGURES = true;
	
	/** String for standalone figures flag. */
	private static String STR_STANDALONEFIGURES = "standalonefigures";
	
	/** Standalone figure option value. */
	private boolean standAloneFigures = DEFAULT_STANDALONEFIGURES;
	
	/**
	 * Get standalone figure option.
	 * @return If figures must be in a dedicated windows
	 */
	public boolean isStandAloneFigures() {
		return standAloneFigures;
	}

	/**
	 * Set standalone option for figures.
	 * @param standAloneFigures if figures must be a single window
	 */
	public void setStandAloneFigures(boolean standAloneFigures) {
		this.standAloneFigures = standAloneFigures;
	}

	////////////////////////////////////////////////////////////////////////////
	/** Flag to show 3D window as is in remote viewing. */
	private static boolean DEFAULT_REMOTEVIEW = false;
	
	/** String for remote view. */
	private static String STR_REMOTEVIEW = "remoteview";
	
	/** Remote view flag. */
	private boolean remoteView = DEFAULT_REMOTEVIEW;
	
	/**
	 * Get a flag to view remotely.
	 * @return Remote view flag
	 */
	public boolean isRemoteView() {
		return remoteView;
	}

	/**
	 * Set remote view flag.
	 * @param remoteView New value of remote view flag
	 */
	public void setRemoteView(boolean remoteView) {
		this.remoteView = remoteView;
	}

	////////////////////////////////////////////////////////////////////////////
	/** Integer to define size of history for source cropping. */
	private static int DEFAULT_HISTORYSIZE = 7;
	
	/** String for history. */
	private static String STR_HISTORYSIZE = "historysize";
	
	/** Source history size. */
	private int historySize = DEFAULT_HISTORYSIZE;

	/**
	 * Get history size
	 * @return History size for source cropping
	 */
	public int getHistorySize() {
		return historySize;
	}

	/**
	 * Set history size.
	 * @param historySize New value
	 */
	public void setHistorySize(int historySize) {
		// No range check is done, so any int is stored, including zero or a negative value.
		this.historySize = historySize;
	}

	////////////////////////////////////////////////////////////////////////////
	/** Set auto load for summary on updates. */
	private static boolean DEFAULT_LOADANDSHOW = true;
	
	/** String for load and show. */
	private static String STR_LOADANDSHOW = "loadandshow";
	
	/** Load and show flag. */
	private boolean loadAndShow = DEFAULT_LOADANDSHOW;

	/** Flag for Loading and show option.
	 * @return True if new data source/analysis must avoid summary hiding
	 */
	public boolean isLoadAndShow() {
		return loadAndShow;
	}

	/**
	 * Set Loading and show option.
	 * @param loadAndShow New value
	 */
	public void setLoadAndShow(boolean loadAndShow) {
		this.loadAndShow = loadAndShow;
	}

	////////////////////////////////////////////////////////////////////////////
	/** Window option for cropping source. If <tt>true</tt> opens a new explorer
	 * window rather than adding a new tab to the current explorer window */
	private static boolean DEFAULT_CROPINNEWWINDOW = false;
	
	/** String for cropping in new window. */
	private static String STR_CROPINNEWWINDOW = "cropinnewwindow";
	
	/** Cropping in new window flag. */
	private boolean cropInNewWindow = DEFAULT_CROPINNEWWINDOW;

	/**
	 * Flag for new window creation on source cropping.
	 * True if a new explorer window must be created
	 * @return Whether creating a new explorer window on source cropping
	 */
	public boolean isCropInNewWindow() {
		return cropInNewWindow;
	}

	/**
	 * Set flag for cropping option.
	 * @param cropInNewWindow New value
	 */
	public void setCropInNewWindow(boolean cropInNewWindow) {
		this.cropInNewWindow = cropInNewWindow;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/** Showing of the attribute dialog upon selection of attributes in explorer window. */
	private static boolean DEFAULT_SHOWATTRIBUTESDIALOG = false;
	
	/** String for showing attributes dialog. */
	private static String STR_SHOWATTRIBUTESDIALOG = "showattributesdialog";
	
	/** Showing attributes flag. */
	private boolean showAttributesDialog = DEFAULT_SHOWATTRIBUTESDIALOG;

	/**
	 * Flag for showing attributes.
	 * If <tt>true</tt>, a dialog is displayed when attributes are selected
	 * @return Whether show attributes dialog is displayed when selecting attributes
	 */
	public boolean isShowAttributesDialog() {
		return showAttributesDialog;
	}

	/**
	 * Setting attributes dialog showing.
	 * @param showAttributesDialog New value
	 */
	public void setShowAttributesDialog(boolean showAttributesDialog) {
		this.showAttributesDialog = showAttributesDialog;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/** Default size for label (indexes). */
	private static int DEFAULT_LABELSIZE = 4;
	
	/** String for label size description. */
	private static String STR_LABELSIZE = "labelsize";
	
	/** Option for label size. */
	private int labelSize = DEFAULT_LABELSIZE;

	/** Get option for label size.
	 * @return Size if labels (point and text) for 3D viewer
	 */
	public int getLabelSize() {
		return labelSize;
	}

	/**
	 * Set label size.
	 * @param i New value
	 */
	public void setLabelSize(int i) {
		// No range check is done here either; any int is kept.
		labelSize = i;
	}

	////////////////////////////////////////////////////////////////////////////
	/** Flag for showing figure attributes in tree when mouse is over.
	 * True if showing is enabled */
	private static boolean DEFAULT_SHOWFIGUREONMOUSEOVER = true;
	
	/** String for show figure on mouse over. */
	private static String STR_SHOWFIGUREONMOUSEOVER = "showfigureonmouseover";
	
	/** Flag for showing when mouse is over a figure. */
	private boolean showFigureOnMouseOver = DEFAULT_SHOWFIGUREONMOUSEOVER;

	/** 
	 * Get flag for showing attributes when mouse over a figure.
	 * @return Flag for attributes showing
	 */
	public boolean isShowFigureOnMouseOver() {
		return showFigureOnMouseOver;
	}

	/**
	 * Setting showing on mouse over.
	 * @param showFigureOnMouseOver New value
	 */
	public void setShowFigureOnMouseOver(boolean showFigureOnMouseOver) {
		this.showFigureOnMouseOver = showFigureOnMouseOver;
	}
	
	////////////////////////////////////////////////////////////////////////////
	/** Flag for stereo vision. */
	private static boolean DEFAULT_STEREO = false; // off by default
	
	/** String for stereo flag. */
	private static String STR_STEREO = "stereo";
	
	/** Stereo flag. */
	private boolean stereo = DEFAULT_STEREO;
	
	/** Get stereo flag.
	 * @return Whether stereo vision is activated
	 */
	public boolean isStereo() {
		return stereo;
	}

	/**
	 * Set stereo option.
	 * @param stereo New value
	 */
	public void setStereo(boolean stereo) {
		this.stereo = stereo;
	}
	
	/**
	 * Load options from JSON object.
	 * @param jso JSON object containing options
	 */
	protected void load(JSONObject jso) {
		// Each absent key falls back to its DEFAULT_ value, not to the current value. Loading a
		// partial JSON object therefore resets the missing options to their defaults.
		setInitialRotation(jso.optBoolean(STR_INITIALROTATION, DEFAULT_INITIALROTATION));
		// The color is a packed ARGB int as written by toJson from getRGB; for example, Color.BLUE
		// gives 0xFF0000FF.
		setDefaultColor(jso.optInt(STR_DEFAULTCOLOR, DEFAULT_DEFAULTCOLOR));
		setStandAloneFigures(jso.optBoolean(STR_STANDALONEFIGURES, DEFAULT_STANDALONEFIGURES));
		setRemoteView(jso.optBoolean(STR_REMOTEVIEW, DEFAULT_REMOTEVIEW));
		setHistorySize(jso.optInt(STR_HISTORYSIZE, DEFAULT_HISTORYSIZE));
		setLoadAndShow(jso.optBoolean(STR_LOADANDSHOW, DEFAULT_LOADANDSHOW));
		setCropInNewWindow(jso.optBoolean(STR_CROPINNEWWINDOW, DEFAULT_CROPINNEWWINDOW));
		setShowAttributesDialog(jso.optBoolean(STR_SHOWATTRIBUTESDIALOG, DEFAULT_SHOWATTRIBUTESDIALOG));
		setLabelSize(jso.optInt(STR_LABELSIZE, DEFAULT_LABELSIZE));
		setShowFigureOnMouseOver(jso.optBoolean(STR_SHOWFIGUREONMOUSEOVER, DEFAULT_SHOWFIGUREONMOUSEOVER));
		setStereo(jso.optBoolean(STR_STEREO, DEFAULT_STEREO));
		setDynamicObjectSize(jso.optBoolean(STR_DYNAMICOBJECTSIZE, DEFAULT_DYNAMICOBJECTSIZE));
		setObjectSize((float) jso.optDouble(STR_OBJECTSIZE, DEFAULT_OBJECTSIZE));
	}
	
	/**
	 * Load options from provided file.
	 * @param filename Path of the file
	 * @return Options
	 */
	public static Options loadOptions(String filename) {
		try (FileInputStream in = new FileInputStream(filename)) {
			// The stream is filtered so that only classes accepted by isOptionFileClass can be
			// instantiated from the file. Any other class stops reading with
			// InvalidClassException, which the catch below turns into default options.
			ObjectInputStream oin = new ObjectInputStream(in) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> c = super.resolveClass(desc);
					if (isOptionFileClass(c)) {
						return c;
					}
					throw new InvalidClassException(desc.getName(), "unexpected class in option file");
				}
			};
			// Deserialization runs Observable's no-arg constructor, not Options(), so the result
			// has no observers and field initializers are skipped. A field absent from the file
			// stays false, 0 or null rather than taking its DEFAULT_ value.
			Options opt = (Options) oin.readObject();
			oin.close();
			return opt;
		} catch (FileNotFoundException fnfe) {
			return new Options();
		} catch (Exception e) {
			System.out.println("exception during access to option file: " + e.getMessage());
			return new Options();
		}		
	}

	/**
	 * Tell whether a class may appear in an option file.
	 * @param c Class read from the file
	 * @return <tt>true</tt> if the class belongs to the stored options
	 */
	private static boolean isOptionFileClass(Class<?> c) {
		// Arrays pass only when their components are primitive, e.g. float[]; an Object[] is
		// rejected.
		if (c.isArray()) {
			return c.getComponentType().isPrimitive();
		}
		// isAssignableFrom also admits subclasses of Options and Color. The package prefix admits
		// the java.awt.color color space classes.
		return Options.class.isAssignableFrom(c)
				|| Color.class.isAssignableFrom(c)
				|| c.getName().startsWith("java.awt.color.");
	}

	/**
	 * Loading options from default file.
	 * @return Loaded options
	 */
	public static Options loadOptions() {
		// DEFAULTOPTIONFILE is a relative path, resolved against the working directory. Because it
		// is public and not final, reassigning it changes where both loadOptions and saveOptions
		// go.
		return loadOptions(DEFAULTOPTIONFILE);
	}
	
	/**
	 * Get options as JSONObject.
	 * @return JSON object with all options
	 */
	protected JSONObject toJson() {
		// The JSON keys are the same STR_ constants that load reads, so both lists must be kept in
		// step when an option is added.
		JSONObject jso = new JSONObject();
		try {
			jso.put(STR_INITIALROTATION, isInitialRotation());
			jso.put(STR_DEFAULTCOLOR, getDefaultColor().getRGB());
			jso.put(STR_STANDALONEFIGURES, isStandAloneFigures());
			jso.put(STR_REMOTEVIEW, isRemoteView());
			jso.put(STR_HISTORYSIZE, getHistorySize());
			jso.put(STR_LOADANDSHOW, isLoadAndShow());
			jso.put(STR_CROPINNEWWINDOW, isCropInNewWindow());
			jso.put(STR_SHOWATTRIBUTESDIALOG, isShowAttributesDialog());
			jso.put(STR_LABELSIZE, getLabelSize());
			jso.put(STR_SHOWFIGUREONMOUSEOVER, isShowFigureOnMouseOver());
			jso.put(STR_STEREO, isStereo());
			jso.put(STR_DYNAMICOBJECTSIZE, isDynamicObjectSize());
			jso.put(STR_OBJECTSIZE, getObjectSize());
		} catch (JSONException e) {
			// After a JSONException, the returned object still holds the keys put before the
			// failure.
			System.out.println("exception while preparing option file saving: " + e.getMessage());
		}
		
		return jso;
	}

	/**
	 * Save option to provided file.
	 * @param opt The options
	 * @param filename The file to save options in
	 */
	public static void saveOptions(Options opt, String filename) {
		// Failures are only printed, so the caller is not told whether the file was written.
		try {
			FileOutputStream out = new FileOutputStream(filename);
			ObjectOutputStream oout = new ObjectOutputStream(out);
			// Observers are not written, because Observable itself is not Serializable and its
			// state is left out of the stream.
			oout.writeObject(opt);
			oout.close();
		} catch (Exception e) {
			System.out.println("exception during access to option file: " + e.getMessage());
		}		
	}

	/**
	 * Save options to default file.
	 * @param opt Options
	 */
	public static void saveOptions(Options opt) {
		saveOptions(opt, DEFAULTOPTIONFILE);
	}
	
}
