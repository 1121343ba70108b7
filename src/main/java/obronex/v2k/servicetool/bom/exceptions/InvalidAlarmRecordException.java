/*
 * Checked exception with a message; the event status record's stream reader declares it.
 */
package obronex.v2k.servicetool.bom.exceptions;

	public class InvalidAlarmRecordException extends Exception{
		// Constructors
		public InvalidAlarmRecordException(String exceptionString)
		{
		    super(exceptionString);
		}
	} //End of class
