/*
 * Checked exception holding only a message; DnRac.racGetLog declares it.
 */
package obronex.v2k.servicetool.com;

public class DnRacException extends Exception
{
  public DnRacException(String message)
  {
    super(message);
  }
}
