/*
 * Receiver for DisplayActions that CentralAction.broadcast forwards from another observer.
 */
package renroza.display3D.java3D;

public interface CentralActionObserver {

	void onAction(DisplayAction da);

}
