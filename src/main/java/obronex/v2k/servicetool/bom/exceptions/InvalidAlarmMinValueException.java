/*
 * Checked exception carrying only a message string; callers must catch or declare it.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class InvalidAlarmMinValueException extends Exception
{
  // Constructors
  public InvalidAlarmMinValueException(String exceptionString)
  {
      super(exceptionString);
  }
}
