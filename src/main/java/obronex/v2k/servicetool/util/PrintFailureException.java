/*
 * Unchecked exception carrying a message that describes a failed print.
 */
package obronex.v2k.servicetool.util;

public class PrintFailureException extends RuntimeException
{
  public PrintFailureException(String msg)
  {
    super(msg);
  }
}
