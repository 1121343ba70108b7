/*
 * Checked exception holding just a message; must be caught or declared.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class ValueAboveMaxException extends Exception
{
  // Constructors
  public ValueAboveMaxException(String exceptionString)
  {
      super(exceptionString);
  }
}
