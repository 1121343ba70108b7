/*
 * Event that carries a day string from its source; the constructor is package-private, so only
 * classes in this package can create it.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import java.util.EventObject;

public class SMScheduleCopyDayEventObject extends EventObject
{
	private String dayString;
	
	SMScheduleCopyDayEventObject( Object src, String day )
	{
		super( src );
		dayString = day;
	}
	
	public String getDayString()
	{
		return dayString;
	}
}
