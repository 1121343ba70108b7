package obronex.v2k.servicetool.widgets.SMScheduling;

/**
 * Checked exception with a no-message constructor and a message constructor, both passing straight
 * to Exception.
 */
public class SMScheduleAutoException extends Exception
{
	public SMScheduleAutoException() 
	{
		super();
	}
	
	public SMScheduleAutoException( String s ) 
	{
		super(s);
	}
}
