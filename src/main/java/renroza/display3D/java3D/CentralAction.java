/*
 * Shared hub created once in a static initializer: observers register, and broadcast hands a
 * DisplayAction to every registered observer except the one passed as modifier.
 */
package renroza.display3D.java3D;

import java.util.ArrayList;
import java.util.List;

public class CentralAction {
	
	private List<CentralActionObserver> callbacks;
	private static CentralAction cs;
	
	
	static {
		cs = new CentralAction();
	}
	
	public static CentralAction getCentralAction() { return cs; }
	
	
	public CentralAction() {
		callbacks = new ArrayList<>();
	}
	
	
	public void reference(CentralActionObserver cb) {
		callbacks.add(cb);
	}
	
	public void dereference(CentralActionObserver cb) {
		callbacks.remove(cb);
	}
		
	public void broadcast(CentralActionObserver modifier, 
							DisplayAction da) {
		for(CentralActionObserver cb : callbacks) {
			// Identity comparison, not equals; with a null modifier every non-null observer is
			// called.
			if(cb != modifier) {
				cb.onAction(da);
			}
		}
	}
}
