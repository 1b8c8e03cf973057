/*
 * Callbacks for reporting progress: a main task text plus a subtask with range, value and text.
 */
package renroza.compute.compute;

public interface ComputeInfo {

	void taskSetText(String string);

	void subtaskSetOn(String string, int min);

	void subtaskSetOff();

	void subtaskSetMinMax(int min, int max);
	
	void subtaskSetVal(int value);

	void subtaskSetText(String string);

	void subtaskSetStringPainted(boolean b);

}
