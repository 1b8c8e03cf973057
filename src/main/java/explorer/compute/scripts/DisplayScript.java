/*
 * Writes a DisplayExplorer as a "display" message that names its projection by id, and on read
 * opens a new DisplayJFXExplorer over the projection found in the script context. The projection
 * must therefore be read before the display. The window is built, configured and shown on the
 * Swing event thread, and only there is it added to the context under display-id.
 */
package explorer.compute.scripts;

import explorer.compute.compute.projection.Projection;
import explorer.display3D.DisplayExplorer;
import explorer.display3D.javafx.DisplayJFXExplorer;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayScript implements Ex3dScript{

	public JSONObject write(Object o){
		if(!(o instanceof DisplayExplorer))return null;

		DisplayExplorer display =  (DisplayExplorer) o;

		JSONObject jos = new JSONObject();
		try{
			jos.put("msg", "display");
			jos.put("display-id", display.getId());
			// Only the projection's id is stored; read resolves it from the context.
			jos.put("proj", display.getProjection().getId());

			jos.put("specific-picture-attribute", display.getSpecificPictureAttribute());
		}catch(JSONException e){
			e.printStackTrace();
		}

		return jos;
	}

	public void read(JSONObject jos,Ex3dScriptContext sc){
		try{
			String cmdName=jos.getString("msg");
			if(cmdName.equals("display")){
				String id=jos.getString("display-id");
				String projid = jos.getString("proj");
				Projection proj = (Projection) sc.get(projid);
				// -1 means no specific picture attribute, so a missing key, or a stored -1, leaves
				// the display's default.
				int pa = -1;
				if(jos.has("specific-picture-attribute"))
					pa=jos.getInt("specific-picture-attribute");
				DSRunnable dsr=new DSRunnable(proj,id,sc,pa);
				if(SwingUtilities.isEventDispatchThread()){
					dsr.run();
				}else{
					// Waiting here ensures the display is in the context before read returns.
					SwingUtilities.invokeAndWait(dsr);
				}

			}
		}catch(JSONException e){
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}




	private class DSRunnable implements Runnable{
		private Projection proj;
		private String id;
		private Ex3dScriptContext sc;
		private int pictatt;
		public DSRunnable(Projection proj,String id,Ex3dScriptContext sc,int pa){
			this.proj=proj;
			this.id=id;
			this.sc=sc;
			pictatt=pa;
		}
		public void run(){
			// The picture attribute is set before the window becomes visible, and the display is
			// registered only after it is shown.
			DisplayExplorer display= new DisplayJFXExplorer(proj);
			if(pictatt!=-1){
				display.setSpecificPictureAttribute(pictatt);
			}
			display.setVisible(true);
			sc.add(id, display);
		}
	}
}
