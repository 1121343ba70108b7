package obronex.servicetool.offlineConfiguration.servers.database;

/**
 * Raised when the offline database model cannot be built from a backup file or the controller's
 * description files.
 */
public class ModelLoadException extends Exception {

  public ModelLoadException(String message) {
    super(message);
  }

  /**
   * Keeps parser, number-format and invalid-value failures as the cause.
   */
  public ModelLoadException(Throwable cause) {
    super(cause);
  }
}
