/*
 * Checked exception carrying only a message string; callers must catch or declare it.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class InvalidAlarmMaxValueException extends Exception
{
  // Constructors
  public InvalidAlarmMaxValueException(String exceptionString)
  {
      super(exceptionString);
  }
}
