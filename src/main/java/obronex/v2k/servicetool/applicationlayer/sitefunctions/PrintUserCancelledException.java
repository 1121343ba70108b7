/*
 * Unchecked exception carrying a message, so callers need not declare it.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

public class PrintUserCancelledException extends RuntimeException {

	public PrintUserCancelledException(String msg) {
		super(msg);
	}

}
