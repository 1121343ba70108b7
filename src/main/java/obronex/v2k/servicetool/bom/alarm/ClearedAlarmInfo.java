/*
 * Mutable pair of an alarm record id and an event number; the single-argument constructor sets the
 * event number to 1.
 */
package obronex.v2k.servicetool.bom.alarm;

public class ClearedAlarmInfo {

	private long m_recordId;
	/**
	 * Held as a short, so int values must be cast before calling the setter or constructor.
	 */
	private short m_eventNumber;

	public ClearedAlarmInfo(long recordId, short eventNumber) {
		m_recordId = recordId;
		m_eventNumber = eventNumber;
	}

	public ClearedAlarmInfo(long recordId) {
		m_recordId = recordId;
		m_eventNumber = 1;
	}

	public long getRecordId() {
		return m_recordId;
	}

	public short getEventNumber() {
		return m_eventNumber;
	}

	public void setRecordId(long recordId) {
		m_recordId = recordId;
	}

	public void setEventNumber(short eventNumber) {
		m_eventNumber = eventNumber;
	}

}
