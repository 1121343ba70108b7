package obronex.servicetool.offlineConfiguration.servers.userAuthorisation;

/**
 * Thrown when a field of a {@link User} record gets a value that does not fit its fixed-width
 * layout.
 */
public class UserException extends Exception {

	/**
	 * Carries only a message; no cause is chained.
	 */
	public UserException(String message) {
		super(message);
	}
}
