/*
 * Declares a listener with three callbacks, each taking its own subclass of a common
 * AlarmHeaderEvent base that carries only its source. The event constructors have package access,
 * so only code in this package can create them.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import java.util.EventListener;
import java.util.EventObject;

public interface ProbeHeaderListener extends EventListener
{
	public class AlarmHeaderEvent extends EventObject
	{
    	AlarmHeaderEvent(Object source)
		{
            super(source);
        }
	}

	public class AlarmHeaderInhibitEvent extends AlarmHeaderEvent
	{
		AlarmHeaderInhibitEvent(Object source)
		{
			super(source);
		}
	}

	public class AlarmHeaderResetEvent extends AlarmHeaderEvent
	{
		AlarmHeaderResetEvent(Object source)
		{
			super(source);
		}
	}

	public class AlarmHeaderClickedEvent extends AlarmHeaderEvent
	{
		AlarmHeaderClickedEvent(Object source)
		{
			super(source);
		}
	}


	public void alarmHeaderClickedEvent( AlarmHeaderClickedEvent event );
	public void alarmHeaderInhibitEvent( AlarmHeaderInhibitEvent event );
	public void alarmHeaderResetEvent( AlarmHeaderResetEvent event );
}
