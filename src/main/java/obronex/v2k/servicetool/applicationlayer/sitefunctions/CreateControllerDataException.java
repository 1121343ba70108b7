/*
 * Checked exception with a message, thrown when a backup filename has the wrong token count.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

public class CreateControllerDataException extends Exception {
	public CreateControllerDataException(String msg) {
		super(msg);
	}

}
