/*
 * Checked exception that only wraps an underlying cause and has no message constructor.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

public class ParseControllerException extends Exception {
	public ParseControllerException(Throwable cause) {
		super(cause);
	}
}
