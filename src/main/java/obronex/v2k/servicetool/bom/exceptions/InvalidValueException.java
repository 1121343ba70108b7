/*
 * Checked exception holding just a message; must be caught or declared.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class InvalidValueException extends Exception
{
  // Constructors
  public InvalidValueException(String exceptionString)
  {
      super(exceptionString);
  }
}
