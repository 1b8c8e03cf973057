/*
 * Saves and restores the five attribute-column choices (form, label, picture, class, color) of the
 * DatasetParamsExplorer held by DataManager, as a "visual-attributes" message. Write ignores its
 * argument and always reads the singleton. Read applies the values on the Swing event thread and
 * does not use the script context.
 */
package explorer.compute.scripts;

import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.json.JSONException;
import org.json.JSONObject;

public class DatasetParamsExplorerScript implements Ex3dScript{

	public JSONObject write(Object o){
		DatasetParamsExplorer params = DataManager.getSingleton().getParams();
		JSONObject jos = new JSONObject();
		try{
			jos.put("msg", "visual-attributes" );
			jos.put("form-att", params.getFormCol());
			jos.put("label-att", params.getLabelCol());
			jos.put("pict-att", params.getAssocDataCol());
			jos.put("class-att", params.getClassCol());
			jos.put("color-att", params.getColorCol());
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jos;
	}

	public void read(JSONObject jos,Ex3dScriptContext sc){

		try{
			String cmdName = jos.getString("msg");
			if(cmdName.equals("visual-attributes")){
				
				// The params instance is fetched on the calling thread but changed later on the
				// event thread.
				DSPESRunnable runnable= new DSPESRunnable(jos, DataManager.getSingleton().getParams());
				// On the event thread the setters run inline, because invokeAndWait throws an
				// Error when called from that thread.
				if(SwingUtilities.isEventDispatchThread()){
					runnable.run();
				}else{
					try {
						// Blocks until all setters have run, so the next message is handled with
						// the new columns in place.
						SwingUtilities.invokeAndWait(runnable);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}		
	}
	
	private class DSPESRunnable implements Runnable{
		private JSONObject jos;
		private DatasetParamsExplorer params;
		public DSPESRunnable(JSONObject jos,DatasetParamsExplorer params){
			this.jos= jos;
			this.params=params;
		}
		/**
		 * Setters run in this order; a missing key throws at that point, so earlier columns stay
		 * changed and later ones are left as they were.
		 */
		public void run(){
			try{
				params.setFormCol(jos.getInt("form-att"));
				params.setLabelCol(jos.getInt("label-att"));
				params.setAssocDataCol(jos.getInt("pict-att"));
				params.setClassCol(jos.getInt("class-att"));
				params.setColorCol(jos.getInt("color-att"));
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}
}
