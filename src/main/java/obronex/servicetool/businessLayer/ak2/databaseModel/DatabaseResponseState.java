/*
 * Outcome of a database request as reported to listeners.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

public enum DatabaseResponseState {
	SUCCEEDED, COMMUNICATION_ERROR, INVALID_DATA
}
