/*
 * Decodes alarm status entries from a device reply stream and appends each one to the shared
 * CreateAlarmList singleton. Fields are written only by the static reader and read through the
 * getters.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmRecordException;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Class for the Alarm Status List Alarm records
 *
 */
public class AlarmListStatusRecord {

	public long getM_RecordId() {
		return m_RecordId;
	}

	public int getM_AlarmCode() {
		return m_AlarmCode;
	}

	public int getM_AlarmState() {
		return m_AlarmState;
	}

	public String getM_AlarmText() {
		return m_AlarmText;
	}

	public int getM_Priority() {
		return m_Priority;
	}

	private int m_AlarmState;
	private long m_RecordId;
	private int m_AlarmCode;
	private String m_AlarmText;
	private int m_Priority;

	public AlarmListStatusRecord() {
		m_AlarmState = 0;
		m_RecordId = 0;
		m_AlarmCode = 0;
		m_AlarmText = "";
		m_Priority = 0;
	}

	/**
	 * Reads one unsigned count byte, then up to that many entries. Each entry holds record id,
	 * alarm code and priority (two bytes each, passed through ByteOrder.swapUnsignedShort), then a
	 * state byte and a string. An alarm code of 0xFFFF ends the loop, and that entry is not added.
	 * Returns the last entry read, including such an end marker, or null when the count is 0.
	 */
	public static AlarmListStatusRecord streamInforAllAlarm(DataInputStream din) throws IOException,
			InvalidAlarmRecordException {
		int maxno;
		AlarmListStatusRecord alarmRecord = null;
		maxno = din.readUnsignedByte();
		for (int i = 0; i < maxno; i++) {
			alarmRecord = new AlarmListStatusRecord();
			alarmRecord.m_RecordId = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			alarmRecord.m_AlarmCode = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			alarmRecord.m_Priority = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			alarmRecord.m_AlarmState = din.readUnsignedByte();
			alarmRecord.m_AlarmText = DnRac.readString(0, din);
			if (alarmRecord.m_AlarmCode != 0xFFFF) {
				CreateAlarmList.instance().add(alarmRecord);

			} else {
				break;
			}

		}
		return alarmRecord;
	}
}
