package obronex.servicetool.offlineConfiguration.servers.userAuthorisation;

/**
 * Raised by the User setters when a value is outside the user record's limits.
 */
public class UserException extends Exception {

	public UserException(String message) {
		super(message);
	}
}
