/*
 * Checked exception holding just a message; must be caught or declared.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class InvalidAlarmValueException extends Exception
{
  // Constructors
  public InvalidAlarmValueException(String exceptionString)
  {
      super(exceptionString);
  }
}
