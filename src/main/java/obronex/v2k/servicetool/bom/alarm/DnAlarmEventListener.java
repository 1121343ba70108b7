package obronex.v2k.servicetool.bom.alarm;

import java.util.EventListener;

/**
 * A listener for handling alarm events 
 * 
 */
public interface DnAlarmEventListener extends EventListener {
	/**
	 * Called with an event whose getEventType gives one of the DnAlarmEvent constants.
	 */
	public void alarmEvent(DnAlarmEvent evt);
}
