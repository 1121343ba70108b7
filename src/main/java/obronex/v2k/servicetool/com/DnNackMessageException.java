package obronex.v2k.servicetool.com;

/***********************************************************************
 *
 * Exception for a nack message.
 *
 */
public class DnNackMessageException extends Exception {

	/**
	 * Thrown with the fixed message "Nack message".
	 */
	public DnNackMessageException() {
		super("Nack message");
	}
}
