/*
 * Adds four explorer settings to the base Options: multiple sources, port listening, port number
 * and legend display, each with a default value and a JSON key. load reads the option file line by
 * line, parses each line as a JSON object and applies it, so later lines override earlier ones.
 * save writes the whole state as one JSON line. File and JSON errors are printed to standard
 * output and never thrown.
 */
package explorer.data;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

import renroza.data.Options;

public class OptionsExplorer extends Options {
	private static boolean DEFAULT_MULTISOURCE = true;
	private static String STR_MULTISOURCE = "multisource";
	private boolean multiSource = DEFAULT_MULTISOURCE;
	
	private static boolean DEFAULT_LISTENTOPORT = false;
	private static String STR_LISTENTOPORT = "listentoport";
	private boolean listenToPort = DEFAULT_LISTENTOPORT;
	
	private static int DEFAULT_PORT = 50000;
	private static String STR_PORT = "port";
	private int portNumber = DEFAULT_PORT;
	
	private static boolean DEFAULT_LEGENDDISPLAYED = true;
	private static String STR_LEGENDDISPLAYED = "legenddisplayed";
	private boolean legendDisplayed = DEFAULT_LEGENDDISPLAYED;
	
	
	/**
	 * Created on first call to getSingleton, with no synchronization.
	 */
	private static OptionsExplorer singleton = null;   
	public static OptionsExplorer getSingleton() {
		if (singleton == null)
			singleton = new OptionsExplorer();
		return singleton;
	}
	
	public boolean isMultiSource() {
		return multiSource;
	}
	
	public void setMultiSource(boolean multiSource) {
		this.multiSource = multiSource;
	}

	public boolean isListenToPort() {
		return listenToPort;
	}

	public void setListenToPort(boolean listenToPort) {
		this.listenToPort = listenToPort;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public boolean isLegendDisplayed() {
		return legendDisplayed;
	}

	public void setLegendDisplayed(boolean legendDisplayed) {
		this.legendDisplayed = legendDisplayed;
		// This is the only setter here that notifies observers.
		super.notifyObservers();
	}
	
   	
	/**
	 * A failure on one line stops reading, but values applied from earlier lines stay in place.
	 */
	public void load(String filename) {
		try (FileReader in = new FileReader(filename);
			BufferedReader br = new BufferedReader(in)) {

			String opt = null;
			while ((opt=br.readLine()) !=null) {
				JSONObject jso = new JSONObject(opt);
				load(jso);
			}
			br.close();
		} catch (Exception e) {
			System.out.println("exception during access to option file: "+e.getMessage());
		}

	}
	
	protected void load(JSONObject jso) {
		// The base class reads its own keys first. A key missing from this line resets its setting
		// to the default instead of keeping the previous value.
		super.load(jso);
		setMultiSource(jso.optBoolean(STR_MULTISOURCE, DEFAULT_MULTISOURCE));
		setListenToPort(jso.optBoolean(STR_LISTENTOPORT, DEFAULT_LISTENTOPORT));
		setPortNumber(jso.optInt(STR_PORT, DEFAULT_PORT));
		setLegendDisplayed(jso.optBoolean(STR_LEGENDDISPLAYED, DEFAULT_LEGENDDISPLAYED));
	}
	
	public void load() {
		load(DEFAULTOPTIONFILE);
	}

    /**
     * If a put fails, the message is printed and the object is returned with the keys written so
     * far.
     */
    protected JSONObject toJson() {
    	JSONObject jso = super.toJson();
    	try {
    		jso.put(STR_MULTISOURCE, isMultiSource());
    		jso.put(STR_LISTENTOPORT, isListenToPort());
    		jso.put(STR_PORT, getPortNumber());
    		jso.put(STR_LEGENDDISPLAYED, isLegendDisplayed());
    	} catch (JSONException e) {
    		System.out.println("exception while preparing option file saving: "+e.getMessage());
    	}
    	return jso;
    }
    
	public void save(String filename) {
		try {
			// Opens the file for writing, so any earlier content is replaced by the single JSON
			// line.
			FileOutputStream out = new FileOutputStream(filename);
			PrintWriter pr = new PrintWriter(out);
			pr.println(toJson().toString());
			pr.close();
		} catch (Exception e ) {
			System.out.println("exception during access to option file: "+e.getMessage());
		}
	}

	public void save() {
		save(DEFAULTOPTIONFILE);
	}


}
