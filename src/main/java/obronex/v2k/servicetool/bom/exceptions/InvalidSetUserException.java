/*
 * Checked exception holding just a message; must be caught or declared.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class InvalidSetUserException extends Exception
{
  // Constructors
  public InvalidSetUserException(String exceptionString)
  {
      super(exceptionString);
  }
}
