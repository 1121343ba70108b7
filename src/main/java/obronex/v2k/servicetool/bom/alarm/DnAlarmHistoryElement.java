/*
 * One timestamped entry in an alarm's history, whose message type is fixed when created.
 * DnAlarmHistoryRecord.streamIn, in the same package, fills the protected fields directly. Each
 * getter except getTimeStamp checks the type first. A user name is returned only for acked, reset,
 * suppressed and unsuppressed entries, and value, minimum and maximum only for pre-alarm and alarm
 * entries; any other type throws a checked exception.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMaxValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMinValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmUserIdTypeException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmValueException;
import obronex.v2k.servicetool.util.DnTimeStamp;

public class DnAlarmHistoryElement implements AlarmStateConst, AlarmMsgTypeConst {
	DnAlarmHistoryElement(int cAlarmMsgTypeConst) {
		m_AlarmMsgType = cAlarmMsgTypeConst;
	}

	public DnTimeStamp getTimeStamp() {
		return m_TimeStamp;
	}

	public String getUserName() throws InvalidAlarmUserIdTypeException {
		// Check the type
		if ((m_AlarmMsgType == AL_ACKED) || (m_AlarmMsgType == AL_RESET) || (m_AlarmMsgType == AL_SUPPRESSED)
				|| (m_AlarmMsgType == AL_UNSUPPRESSED)) {
			return m_UserName;
		} else {
			throw new InvalidAlarmUserIdTypeException("The user id type is not valid");
		}
	}

	public float getValue() throws InvalidAlarmValueException {
		// Check the type
		if ((m_AlarmMsgType == AL_PRE) || (m_AlarmMsgType == AL_ALARM)) {
			return m_Value;
		} else {
			throw new InvalidAlarmValueException("The value is not valid");
		}
	}

	public float getMaxValue() throws InvalidAlarmMaxValueException {
		// Check the type
		if ((m_AlarmMsgType == AL_PRE) || (m_AlarmMsgType == AL_ALARM)) {
			return m_MaxVal;
		} else {
			throw new InvalidAlarmMaxValueException("The max value is not valid");
		}
	}

	public float getMinValue() throws InvalidAlarmMinValueException {
		// Check the type
		if ((m_AlarmMsgType == AL_PRE) || (m_AlarmMsgType == AL_ALARM)) {
			return m_MinVal;
		} else {
			throw new InvalidAlarmMinValueException("The min value is not valid");
		}
	}

	// Fields
	protected DnTimeStamp m_TimeStamp = null;
	/**
	 * Defaults stay in place for fields a type never uses; for example, an AL_OFF entry keeps an
	 * empty user name and zero values.
	 */
	protected String m_UserName = "";
	protected float m_MinVal = 0.0F;
	protected float m_MaxVal = 0.0F;
	protected float m_Value = 0.0F;
	protected int m_AlarmMsgType = AL_OFF;
}
