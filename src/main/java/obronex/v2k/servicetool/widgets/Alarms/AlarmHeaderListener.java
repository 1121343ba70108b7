package obronex.v2k.servicetool.widgets.Alarms;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Callback interface for AlarmHeader; each event class below is one action, and its
 * package-private constructor means only classes in this package can create events.
 */
public interface AlarmHeaderListener extends EventListener {
	/**
	 * Listener for events fired by the AlarmHeader
	 */

	
	public static class AlarmHeaderEvent extends EventObject {
		/**
	 	 * Base class for all events related to AlarmHeader specific actions
	 	 */
	
	
		AlarmHeaderEvent(Object src) { 
			super(src); 
		}
	}

	public static class AlarmHeaderInhibitEvent extends AlarmHeaderEvent {
	/**
	 * Signal that the inhibit button on AlarmHeader has been clicked
	 */

		AlarmHeaderInhibitEvent(Object src) { 
			super(src); 
		}
	}

	public static class AlarmHeaderResetEvent extends AlarmHeaderEvent {
	/**
	 * Signal that the reset button on AlarmHeader have been clicked
	 */

		AlarmHeaderResetEvent(Object src) { 
			super(src); 
		}
	}

	public static class AlarmHeaderClickedEvent extends AlarmHeaderEvent {
	/**
	 * Signal that the AlarmHeader has been clicked
	 */

		AlarmHeaderClickedEvent(Object src) { 
			super(src); 
		}
	}


//	 ====  Event Methods ==================================================
	/**
	* Type AlarmHeader event fired on inhibit button pressed action
	*/
	public void alarmHeaderInhibitEvent(AlarmHeaderInhibitEvent evt);

	/**
	* Type AlarmHeader event fired on reset button pressed action
	*/
	public void alarmHeaderResetEvent(AlarmHeaderResetEvent evt);

	/**
	* Type AlarmHeader event fired on Clicked event action
	*/
	public void alarmHeaderClickedEvent(AlarmHeaderClickedEvent evt);
}
