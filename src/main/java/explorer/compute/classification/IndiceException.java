package explorer.compute.classification;

/**
 * Checked exception: callers of a method that throws it must catch it or declare it.
 */
public class IndiceException extends Exception {

	/**
	 * Fixed serial version; change it only when the serialised form must stop matching data
	 * written before.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a <code>Exception</code> with <code>null</code>
	 * as its error detail message.
	 */
	public IndiceException() {
		super();
	}

	/**
	 * Constructs a <code>Exception</code> with the specified detail message.
	 *
	 * @param message
	 *        The detail message, saved for later retrieval
	 *        by the {@link #getMessage()} method).
	 */
	public IndiceException(String message) {
		super(message);
	}

	/**
	 * Constructs a <code>Exception</code> with the specified cause and a
	 * detail message of <code>(cause==null ? null : cause.toString())</code>
	 * (which typically contains the class and detail message of <code>cause</code>).
	 *
	 * @param cause
	 *        The cause (which is saved for later retrieval by the
	 *        {@link #getCause()} method).  (A <code>null</code> value is
	 *        permitted, and indicates that the cause is nonexistent or
	 *        unknown.)
	 */
	public IndiceException(Throwable cause) {
		super(cause);
	}

	/**
	 * Constructs a <code>Exception</code> with the specified detail message and cause.
	 *
	 * <p> Note that the detail message associated with <code>cause</code> is
	 * <i>not</i> automatically incorporated into this Exception's detail
	 * message.
	 *
	 * @param message
	 *        The detail message, saved for later retrieval by the
	 *        {@link #getMessage()} method).
	 * @param cause
	 *        The cause (which is saved for later retrieval by the
	 *        {@link #getCause()} method).  (A <code>null</code> value is
	 *        permitted, and indicates that the cause is nonexistent or
	 *        unknown.)
	 */
	public IndiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
