/*
 * Checked exception carrying only a message string; callers must catch or declare it.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class InvalidAlarmUserIdTypeException extends Exception
{
  // Constructors
  public InvalidAlarmUserIdTypeException(String exceptionString)
  {
      super(exceptionString);
  }
}
