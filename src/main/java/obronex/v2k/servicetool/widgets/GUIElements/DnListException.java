/*
 * Checked exception that DnList.getListItem throws when an item's stored index differs from its
 * position.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

public class DnListException extends Exception
{
	// Constructors
    public DnListException()
    		{
        	super();
    		}

    public DnListException(String s)
    		{
        	super(s);
    		}	
}
