/*
 * Serializes a Source to a "data-source" JSON message and rebuilds it from one, adding the result
 * to the script context under its id. Write picks one of three forms, tested in order: a crop of a
 * parent (parent id plus real indices), a URL, or the raw data as rows of numbers. Read tests the
 * keys "url", then "croped-from", then "data-set", and hands construction to the Common or
 * DataManager singletons. A cropped source can be read only after its parent's id is already in
 * the context.
 */
package explorer.compute.scripts;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.Source3DCoord;
import explorer.data.SourceAttrVal;
import explorer.data.SourceDist;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renroza.data.Source;

public class DataSourceScript implements Ex3dScript{

	public JSONObject write(Object o){
		Source s =null;
		// Any object that is not a Source yields null instead of a message.
		if(!(o instanceof Source))return null;
		s=(Source)o;
		JSONObject jos = new JSONObject();
		try{
			jos.put("msg", "data-source");
			jos.put("data-type", s.getType());
			// A cropped source is stored by its parent's id and index mapping, not by its values,
			// so the parent must be in the context when this message is read.
			if(s.getParent()!=null){
				jos.put("croped-from", s.getParent().getId());
				jos.put("real-indices", getRealIndices(s));
			}else if(s.getUrl()!=null) {
				jos.put("url", s.getUrl());
			}else{
				JSONArray ja = null;
				// The data form is read back as a float matrix whatever the subtype, and the
				// data-type number picks the subtype again.
				if(s instanceof Source3DCoord){
					ja = new JSONArray(((Source3DCoord)s).getCoords());
				}else if(s instanceof SourceAttrVal){
					ja = new JSONArray(((SourceAttrVal)s).getTable());
				}else if(s instanceof SourceDist){
					ja = new JSONArray(((SourceDist)s).getMatrix());
				}				
				jos.put("data-set", ja);
			}
			// The id is the key under which read registers the rebuilt source.
			jos.put("id", s.getId());

		}catch(JSONException e){
			e.printStackTrace();
		}

		return jos;
	}

	public void read(JSONObject jos,Ex3dScriptContext sc){
		try{
			String cmdName = jos.getString("msg");
			if(cmdName.equals("data-source")){
				Source src=null;
				int datatype=jos.getInt("data-type");
				if(jos.has("url")){
					src = Common.getSingleton().load(datatype, new URL(jos.getString("url")));
				}else if(jos.has("croped-from")){
					JSONArray jscrop = jos.getJSONArray("real-indices");
					int size = jscrop.length();
					int[] crop = new int[size];
					for(int i=0;i<size;i++){
						crop[i]=jscrop.getInt(i);
					}
					String from = jos.getString("croped-from");
					// The parent is found by id; if it was not registered earlier, get returns
					// null.
					Source s= (Source)sc.get(from);
					src = DataManager.getSingleton().createCropedSource(s, crop);
				}else if(jos.has("data-set")){
					JSONArray jsdata=jos.getJSONArray("data-set");					
					int nbrows = jsdata.length();
					// The column count comes from the first row and is used for every row, e.g.
					// [[1,2,3],[4,5,6]] gives a 2x3 array; an empty data-set makes getJSONArray(0)
					// throw, which is caught below and nothing is registered.
					int nbcols = jsdata.getJSONArray(0).length();
					float[][] data = new float[nbrows][nbcols];
					for(int i=0;i<nbrows;i++){
						JSONArray line = jsdata.getJSONArray(i);
						for(int j=0;j<nbcols;j++){
							data[i][j]=(float)line.getDouble(j);
						}
					}
					src = DataManager.getSingleton().createSource(datatype, data);
				}
				// If none of the three keys is present, src stays null and null is registered
				// under the id.
				sc.add(jos.getString("id"), src);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}catch(MalformedURLException mfue){
			mfue.printStackTrace();
		}
	}

	/**
	 * Position i holds s.getRealIndex(i) for each of the getNbObjects() objects, e.g. two objects
	 * with real indices 4 and 7 give [4,7].
	 */
	private JSONArray getRealIndices(Source s) throws JSONException{

		int nbo = s.getNbObjects();
		int[] ri = new int[nbo];
		for(int i=0;i<nbo;i++){
			ri[i]=s.getRealIndex(i);
		}

		return (new JSONArray(ri));
	}
}
