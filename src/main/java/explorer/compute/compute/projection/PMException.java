/*
 * Checked exception for projection methods; the PMDirect constructor throws it, and
 * PMFactory.createPMDirect catches it.
 */
package explorer.compute.compute.projection;

public class PMException extends Exception {
	public PMException() {
		super();
	}
	public PMException(String message) {
		super(message);
	}
	public PMException(Throwable cause) {
		super(cause);
	}
	public PMException(String message, Throwable cause) {
		super(message, cause);
	}
}
