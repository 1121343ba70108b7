package obronex.v2k.servicetool.bom.alarm;

import java.util.EventObject;

/**
 * A class for alarm event
 *         Base class for alarm information
 * 
 */
public class DnAlarmEvent extends EventObject {
	/**
	 * The alarm event type indicating that the acknowledge alarm command was
	 * successfull executed
	 *
	 */
	public static final int ACK_ALARM_SUCCESS = 1;

	/**
	 * The alarm event type indicating an error in the acknowledge alarm command
	 * execution
	 *
	 */
	public static final int ACK_ALARM_ERROR = 2;

	/**
	 * Reset alarm command successfully executed
	 *
	 */
	public static final int RESET_ALARM_SUCCESS = 3;

	/**
	 * Reset alarm command unsuccessful
	 *
	 */
	public static final int RESET_ALARM_ERROR = 4;

	/**
	 * Active alarm list available
	 *
	 */
	public static final int ACTIVE_ALARM_LIST_SUCCESS = 5;

	/**
	 * Error while retreiving active alarm list
	 *
	 */
	public static final int ACTIVE_ALARM_LIST_ERROR = 6;

	/**
	 * Cleared alarm list available
	 *
	 */
	public static final int CLEARED_ALARM_LIST_SUCCESS = 7;

	/**
	 * Error while retreiving cleared alarm list
	 *
	 */
	public static final int CLEARED_ALARM_LIST_ERROR = 8;

	/**
	 * Pre alarm list available
	 *
	 */
	public static final int PRE_ALARM_LIST_SUCCESS = 9;

	/**
	 * Error while retreiving pre alarm list
	 *
	 */
	public static final int PRE_ALARM_LIST_ERROR = 10;

	/**
	 * One of the constants above, from ACK_ALARM_SUCCESS to PRE_ALARM_LIST_ERROR.
	 */
	private int eventType;

	/**
	 * Package-private, so only classes in this package can create events.
	 */
	DnAlarmEvent(Object src, int eventType) {
		super(src);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
