package renroza.data;

/**
 * Simple Exception class for Source related issues.
 */
public class SourceException extends Exception {

	/**
	 * Constructor.
	 */
	public SourceException() {
		super();
	}

	/**
	 * @param arg0 Error message
	 */
	public SourceException(String arg0) {
		// The message is kept as given and returned by getMessage().
		super(arg0);
	}

}
