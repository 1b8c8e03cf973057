/*
 * LoadException subtype thrown when the data file cannot be opened.
 */
package explorer.data;

public class NoFileException extends LoadException {

}
