/*
 * Checked exception that carries the underlying failure from database initialisation as its cause.
 */
package obronex.v2k.servicetool.bom.database;

public class InitDBHandlerException extends Exception {
	public InitDBHandlerException(Throwable cause) {
		super(cause);
	}
}
