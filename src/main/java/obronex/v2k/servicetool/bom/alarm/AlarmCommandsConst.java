/*
 * Numeric alarm command codes. CreateAlarmList passes AL_S_STATE (14) when it fetches the alarm
 * status list. The values skip numbers and are not in name order; for example, AL_H_ACTIVE_SORTED
 * is 16 while AL_H_CLEARED_SORTED is 12.
 */
package obronex.v2k.servicetool.bom.alarm;

public interface AlarmCommandsConst {
	public final static int AL_H_RAW = 1;
	public final static int AL_H_SORTED_CLEARED = 2;
	public final static int AL_S_ACTIVE = 3;
	public final static int AL_S_PRE_ALARM = 4;
	public final static int AL_S_RESET = 5;
	public final static int AL_ACK = 6;
	public final static int AL_ALL = 7;
	public final static int AL_H_SORTED = 8;
	public final static int AL_S_ACTIVE_SORTED = 11;
	public final static int AL_H_ACTIVE_SORTED = 16;
	public final static int AL_H_CLEARED_SORTED = 12;
	public final static int AL_S_STATE = 14;
}
