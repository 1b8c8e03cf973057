/*
 * Maps ids to objects read earlier so later messages can refer to them; a duplicate id overwrites.
 */
package explorer.compute.scripts;

import java.util.HashMap;
import java.util.Map;

public class Ex3dScriptContext {

	private Map map =new HashMap();

	public void add(String id,Object o){
		map.put(id, o);
	}


	public Object get(String id){
		return map.get(id);
	}

}
