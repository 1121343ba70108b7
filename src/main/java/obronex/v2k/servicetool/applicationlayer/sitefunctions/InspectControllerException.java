/*
 * Checked exception for controller inspection failures, built from either an underlying cause or a
 * message.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

public class InspectControllerException extends Exception {
	public InspectControllerException(Throwable cause) {
		super(cause);
	}

	public InspectControllerException(String message) {
		super(message);
	}
}
