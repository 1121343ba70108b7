/*
 * Codes for alarm history element types. DnAlarmHistoryRecord.streamIn reads them as type bytes,
 * with AL_ALARM_INFO (8) marking a record header and AL_OFF (0) ending a history.
 */
package obronex.v2k.servicetool.bom.alarm;

/**
 * AlarmMsgTyppe <code>interface</code> Interface for type alarm message
 */

public interface AlarmMsgTypeConst {
	public final static int AL_OFF = 0;
	public final static int AL_PRE = 1;
	public final static int AL_ALARM = 2;
	public final static int AL_SUPPRESSED = 3;
	public final static int AL_UNSUPPRESSED = 4;
	public final static int AL_ACKED = 5;
	public final static int AL_RESET = 6;
	public final static int AL_EVENT = 7;
	public final static int AL_ALARM_INFO = 8;
	public final static int AL_STATE = 9;
}
