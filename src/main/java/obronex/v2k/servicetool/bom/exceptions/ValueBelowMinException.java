/*
 * Checked exception holding just a message; must be caught or declared.
 */
package obronex.v2k.servicetool.bom.exceptions;

public class ValueBelowMinException extends Exception
{
  // Constructors
  public ValueBelowMinException(String exceptionString)
  {
      super(exceptionString);
  }
}
