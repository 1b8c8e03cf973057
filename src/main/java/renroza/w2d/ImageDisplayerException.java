package renroza.w2d;

/**
 * Cette classe gere les Exceptions qui peuvent apparaitre
 * au niveau de la creation de la fenetre d'image.
 */
public class ImageDisplayerException extends Exception {

	/**
	 * uid auto genere
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor by default
	 */
	public ImageDisplayerException () {
		// Checked exception, so callers of addImage must catch or declare it.
		super (); 
	}

	/**
	 * @param message
	 */
	public ImageDisplayerException(String message) {
		super(message);
	}
	
	/**
	 * @param cause
	 */
	public ImageDisplayerException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * @param message
	 * @param cause
	 */
	public ImageDisplayerException (String message, Throwable cause) {
		super (message,cause);
	}
}
