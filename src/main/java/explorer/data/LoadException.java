/*
 * SourceException for load failures that can carry a message or a line number.
 */
package explorer.data;

import renroza.data.SourceException;

public class LoadException extends SourceException {

	private int lineNumber;
	
	public LoadException() { }
	
	public LoadException(String message) {
		super(message);
	}
	
	public LoadException(int ln) {
		lineNumber = ln;
	}
}
