/*
 * Checked exception the check lists throw when item indexes and positions disagree.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

public class DnCheckListException extends Exception
{
	public DnCheckListException()
	{
		super();
	}

	public DnCheckListException(String s)
	{
		super(s);
	}
}
