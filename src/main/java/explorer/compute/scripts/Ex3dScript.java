/*
 * Pairs writing an object as a JSON message with reading one back.
 */
package explorer.compute.scripts;

import org.json.JSONObject;

public interface Ex3dScript{

	public JSONObject write(Object o);

	public void read(JSONObject jos,Ex3dScriptContext sc);

}
