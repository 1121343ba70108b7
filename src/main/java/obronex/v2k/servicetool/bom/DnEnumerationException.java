/*
 * Checked exception thrown by enumeration lookups, carrying only a text message.
 */
package obronex.v2k.servicetool.bom;

public class DnEnumerationException extends Exception 
{

  public DnEnumerationException( String msg )
  {
	  super(msg);
  }
}
