/*
 * Checked exception holding just a message; must be caught or declared.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class InvalidAlarmUserIdException extends Exception
{
  // Constructors
  public InvalidAlarmUserIdException(String exceptionString)
  {
      super(exceptionString);
  }
}
