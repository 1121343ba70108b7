/*
 * Unchecked exception carrying a message about a rejected value.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

public class InvalidValueException extends RuntimeException {

	public InvalidValueException(String message) {
		super(message);
	}

}
