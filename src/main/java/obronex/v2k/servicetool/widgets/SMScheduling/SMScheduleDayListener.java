/*
 * A listener contract for receiving SMScheduleDayEventObject day events.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import java.util.EventListener;

	public interface SMScheduleDayListener extends EventListener {
		public void SMScheduleEvent (SMScheduleDayEventObject evt);
    }
