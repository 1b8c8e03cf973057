/*
 * Writes a Projection as a "projection" message and rebuilds it through ProjectionFactory, adding
 * it to the context under proj-id. Its projective method is stored by id, so that method must
 * already be in the context when this message is read. A StandardProjection is stored as a list of
 * axis indices; any other projection is stored as the weight matrix of a WeightedProjection.
 */
package explorer.compute.scripts;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.StandardProjection;
import explorer.compute.compute.projection.WeightedProjection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectionScript implements Ex3dScript{

	public JSONObject write(Object o){
		if(!(o instanceof Projection))return null;
		Projection proj = (Projection) o;
		JSONObject jos = new JSONObject();
		try{
			jos.put("msg", "projection");
			jos.put("proj-meth",proj.getProjectiveMethod().getId());
			jos.put("proj-id",proj.getId());

			if(proj instanceof StandardProjection){
				jos.put("proj-type", "standard");
				jos.put("proj-axes", new JSONArray((((StandardProjection)proj).getAxes())));
			}else{
				jos.put("proj-type", "weighted");
				jos.put("proj-weighted-axes",new JSONArray(((WeightedProjection)proj).getWeights()));
			}

		}catch(JSONException e){
			e.printStackTrace();
		}

		return jos;
	}

	public void read(JSONObject jos, Ex3dScriptContext sc){

		try{
			String cmdName=jos.getString("msg");
			if(cmdName.equals("projection")){

				Projection proj=null;
				ProjectiveMethod pm = (ProjectiveMethod)sc.get(jos.getString("proj-meth"));
				String type=jos.getString("proj-type");
				String id=jos.getString("proj-id");
				// Any proj-type other than "standard" is read as weighted.
				if(type.equals("standard")){
					JSONArray array=jos.getJSONArray("proj-axes");
					int[] axes = new int[array.length()];
					for(int i=0;i<array.length();i++){
						axes[i]=array.getInt(i);
					}
					proj = ProjectionFactory.createStandardProjection(pm, axes);
				}else{
					JSONArray array=jos.getJSONArray("proj-weighted-axes");
					int nrows=array.length();
					// Width comes from the first row, e.g. [[0.5,0.5],[1,0]] gives a 2x2 matrix.
					int ncols=array.getJSONArray(0).length();
					float[][] weights = new float[nrows][ncols];
					for(int i=0;i<nrows;i++){
						JSONArray line =array.getJSONArray(i);
						for(int j=0;j<ncols;j++){
							weights[i][j]=(float)line.getDouble(j);
						}
					}
					// The weighted form requires the method to be a PMAttrVal.
					proj = ProjectionFactory.createWeightedProjection( (PMAttrVal) pm, weights);
				}
				sc.add(id, proj);
			}



		}catch(JSONException jse){
			jse.printStackTrace();
		}
	}
}
