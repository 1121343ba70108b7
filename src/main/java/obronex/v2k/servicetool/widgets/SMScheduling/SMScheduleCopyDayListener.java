/*
 * Listener that receives those day events through its single scheduleEvent callback.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import java.util.EventListener;

public interface SMScheduleCopyDayListener extends java.util.EventListener
{
	void scheduleEvent( SMScheduleCopyDayEventObject e );	
}
