/*
 * Lets observers register for clicks on a display, in the java.util.Observer style.
 */
package explorer.display3D;

import java.util.Observer;

public interface ClicObservable {

	public void addObserver(Observer obs);
	
}
