/*
 * Codes 0 to 5 for an alarm's lifecycle, from reset through pre-alarm to on or off, each either
 * acknowledged or not.
 */
package obronex.v2k.servicetool.bom.alarm;

/**
 * AlarmStateConst <code>interface</code> Interface for alarm states
 */

public interface AlarmStateConst {
	public final static int ALARM_RESET = 0;
	public final static int ALARM_PRE = 1;
	public final static int ALARM_ON_UNACKED = 2;
	public final static int ALARM_ON_ACKED = 3;
	public final static int ALARM_OFF_UNACKED = 4;
	public final static int ALARM_OFF_ACKED = 5;
}
