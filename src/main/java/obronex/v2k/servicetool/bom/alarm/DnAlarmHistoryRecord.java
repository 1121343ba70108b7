/*
 * Parses one alarm's full history from a device reply and answers queries about it. streamIn reads
 * a header of identifiers, code, text, class, group and priority, then a run of typed history
 * elements. It stores those elements in a map keyed by type, which the getters and toString later
 * search. A record holds no elements until streamIn has run.
 */
package obronex.v2k.servicetool.bom.alarm;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmUserIdTypeException;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacImpl;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

public class DnAlarmHistoryRecord extends DnAlarmRecord {
	@Override
	public DnTimeStamp getTimeStamp(int cAlarmMsgTypeConst) {
		DnAlarmHistoryElement e = getAlarmHistoryElement(cAlarmMsgTypeConst);
		if (e != null) { // if e==null return null
			return e.getTimeStamp();
		}
		return null;
	}

	@Override
	public long getTimeSec() {
		// Set only when an AL_ALARM element is parsed, as that element's local winter time in
		// seconds; otherwise streamIn leaves it unchanged.
		return m_timesec;
	}

	/**
	 * getUserName
	 *
	 * @params cAlarmMsgTypeConst, one of [AL_ACKED, AL_RESET, AL_UNSUPPRESSED,
	 *         AL_SUPPRESSED]
	 *
	 * @return String, UserName
	 *
	 * @exception InvalidAlarmUserIdTypeException, if type is not in
	 *            [AL_ACKED,AL_RESET, AL_UNSUPPRESSED, AL_SUPPRESSED]
	 *
	 */
	@Override
	public String getUserName(int cAlarmMsgTypeConst) throws InvalidAlarmUserIdTypeException {

		// A missing element gives null. An element whose type carries no user name, such as
		// AL_PRE, makes getUserName throw, because each element is stored under its own type.
		DnAlarmHistoryElement e = getAlarmHistoryElement(cAlarmMsgTypeConst);

		if (e != null) {
			return e.getUserName();
		}
		return null;
	}

	@Override
	public int getDid() {

		return m_Did;
	}

	@Override
	public String getsDid() {
		// Splits the id into a network part (id / 1024) and a node part (id % 1024), zero-padded
		// to two and three digits, so 2051 gives 02:003. Ids come from an unsigned 16-bit field,
		// so the parts stay within 63 and 1023. The result is also cached in m_sDid.
		String network = Integer.toString(m_Did / 1024);

		while (network.length() < 2)
			network = "0" + network;

		String node = Integer.toString(m_Did % 1024);

		while (node.length() < 3)
			node = "0" + node;
		m_sDid = network + ":" + node;
		return m_sDid;

	}

	@Override
	public boolean isAlarmOff() {
		// Always true for history records, whichever elements were read.
		return true;
	}

	@Override
	public boolean isAlarmAcknowledged() {
		// Acknowledged means only that an AL_ACKED element was streamed in; its timestamp and user
		// are not examined.
		DnAlarmHistoryElement e = getAlarmHistoryElement(AL_ACKED);

		if (e != null) {
			return true;
		}
		return false;
	}

	public DnAlarmHistoryElement getAlarmHistoryElement(int cAlarmStateConst) {
		// Keys are the message type codes used by streamIn, whatever the parameter name says; the
		// raw map requires the cast.
		return (DnAlarmHistoryElement) lnkDnAlarmHistoryElements.get(new Integer(cAlarmStateConst));

	}

	public void streamIn(DataInputStream din) throws IOException {

		// Only a state byte equal to AL_ALARM_INFO is followed by the rest of the record; for any
		// other value just this byte is consumed and every field is left untouched.
		m_state = din.readUnsignedByte();

		if (m_state == AL_ALARM_INFO) {

			// Header order is fixed: record id (4 bytes), then m_Did, m_Cid, m_Vid and m_AlarmCode
			// (2 bytes each), text, class and group bytes, and priority.
			m_RecordId = din.readInt();

			m_Did = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

			m_Cid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			m_Vid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			m_AlarmCode = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			m_AlarmText = DnRacImpl.readString(0, din);
			m_AlarmClass = din.readUnsignedByte();
			m_AlarmGroup = din.readUnsignedByte();
			m_Priority = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
			// Read history elements until the stream is empty or the alarm-off element is reached
			while (din.available() != 0) {

				// Each element starts with its type byte; an unrecognised type is consumed with no
				// payload, and the next byte is read as a new type.
				int alarmType = din.readUnsignedByte();

				// Pre-alarm and alarm elements carry a timestamp followed by three floats in the
				// order value, minimum, maximum.
				if (alarmType == AL_PRE) {
					DnAlarmHistoryElement preAlarmElement = new DnAlarmHistoryElement(alarmType);

					preAlarmElement.m_TimeStamp = DnRac.readTimeStamp(din);
					preAlarmElement.m_Value = ByteOrder.swapFloat(din.readFloat());
					preAlarmElement.m_MinVal = ByteOrder.swapFloat(din.readFloat());
					preAlarmElement.m_MaxVal = ByteOrder.swapFloat(din.readFloat());

					lnkDnAlarmHistoryElements.put(new Integer(alarmType), preAlarmElement);

				} else if (alarmType == AL_ALARM) {

					DnAlarmHistoryElement alarmElement = new DnAlarmHistoryElement(alarmType);

					alarmElement.m_TimeStamp = DnRac.readTimeStamp(din);

					m_timesec = alarmElement.m_TimeStamp.getLocalWinterTimeInSeconds();

					alarmElement.m_Value = ByteOrder.swapFloat(din.readFloat());
					alarmElement.m_MinVal = ByteOrder.swapFloat(din.readFloat());
					alarmElement.m_MaxVal = ByteOrder.swapFloat(din.readFloat());

					lnkDnAlarmHistoryElements.put(new Integer(alarmType), alarmElement);

				} else if (alarmType == AL_ACKED) {
					// Acked, reset, suppressed and unsuppressed elements each carry a timestamp
					// and a user name string.
					DnAlarmHistoryElement alarmAckElement = new DnAlarmHistoryElement(alarmType);
					alarmAckElement.m_TimeStamp = DnRac.readTimeStamp(din);
					alarmAckElement.m_UserName = DnRac.readString(0, din);
					lnkDnAlarmHistoryElements.put(new Integer(alarmType), alarmAckElement);
				} else if (alarmType == AL_RESET) {
					DnAlarmHistoryElement alarmResetElement = new DnAlarmHistoryElement(alarmType);
					alarmResetElement.m_TimeStamp = DnRac.readTimeStamp(din);
					alarmResetElement.m_UserName = DnRac.readString(0, din);
					lnkDnAlarmHistoryElements.put(new Integer(alarmType), alarmResetElement);
				} else if (alarmType == AL_SUPPRESSED) {
					DnAlarmHistoryElement alarmSupElement = new DnAlarmHistoryElement(alarmType);
					alarmSupElement.m_TimeStamp = DnRac.readTimeStamp(din);
					alarmSupElement.m_UserName = DnRac.readString(0, din);
					lnkDnAlarmHistoryElements.put(new Integer(alarmType), alarmSupElement);
				} else if (alarmType == AL_UNSUPPRESSED) {
					DnAlarmHistoryElement alarmUnsupElement = new DnAlarmHistoryElement(alarmType);
					alarmUnsupElement.m_TimeStamp = DnRac.readTimeStamp(din);
					alarmUnsupElement.m_UserName = DnRac.readString(0, din);
					lnkDnAlarmHistoryElements.put(new Integer(alarmType), alarmUnsupElement);
				} else if (alarmType == AL_OFF) {
					DnAlarmHistoryElement alarmOffElement = new DnAlarmHistoryElement(alarmType);
					alarmOffElement.m_TimeStamp = DnRac.readTimeStamp(din);
					lnkDnAlarmHistoryElements.put(new Integer(alarmType), alarmOffElement);
					// The off element has only a timestamp and ends parsing, leaving any later
					// bytes in the stream unread.
					break;
				}
			}
		}
	}

	@Override
	public String toString() {

		// Lists the header, then each stored element in a fixed order from pre-alarm to off,
		// regardless of their order in the stream.
		String temp = new String("AL_ALARM_INFO:\n" + "Record Id: " + m_RecordId + "\n" + "Did:       " + m_Did + "\n"
				+ "Cid:       " + m_Cid + "\n" + "Vid:       " + m_Vid + "\n" + "AlarmCode: " + m_AlarmCode + "\n"
				+ "AlarmText: " + m_AlarmText + "\n" + "AlarmClass:" + m_AlarmClass + "\n" + "AlarmGroup:" + m_AlarmGroup
				+ "\n" + "Priority:  " + m_Priority + "\n");

		// The guarded getters declare checked exceptions; any exception stops the listing, and its
		// text is appended after what was already built.
		try {
			DnAlarmHistoryElement e = null;

			e = getAlarmHistoryElement(AL_PRE);

			if (e != null) {
				temp = temp + "AL_PRE: \n";
				temp = temp + "    TimeStamp: " + e.getTimeStamp().toString() + "\n";
				temp = temp + "    Value: " + e.getValue() + "\n";
				temp = temp + "    MinValue: " + e.getMinValue() + "\n";
				temp = temp + "    MaxValue: " + e.getMaxValue() + "\n";
			}

			e = getAlarmHistoryElement(AL_ALARM);

			if (e != null) {
				temp = temp + "AL_ALARM: \n";
				temp = temp + "    TimeStamp: " + e.getTimeStamp().toString() + "\n";
				temp = temp + "    Value: " + e.getValue() + "\n";
				temp = temp + "    MinValue: " + e.getMinValue() + "\n";
				temp = temp + "    MaxValue: " + e.getMaxValue() + "\n";
			}

			e = getAlarmHistoryElement(AL_ACKED);

			if (e != null) {
				temp = temp + "AL_ACKED: \n";
				temp = temp + "    TimeStamp: " + e.getTimeStamp().toString() + "\n";
				temp = temp + "    UserName: " + e.getUserName() + "\n";
			}

			e = getAlarmHistoryElement(AL_RESET);

			if (e != null) {
				temp = temp + "AL_RESET: \n";
				temp = temp + "    TimeStamp: " + e.getTimeStamp().toString() + "\n";
				temp = temp + "    UserName: " + e.getUserName() + "\n";
			}

			e = getAlarmHistoryElement(AL_SUPPRESSED);

			if (e != null) {
				temp = temp + "AL_SUPPRESSED: \n";
				temp = temp + "    TimeStamp: " + e.getTimeStamp().toString() + "\n";
				temp = temp + "    UserName: " + e.getUserName() + "\n";
			}

			e = getAlarmHistoryElement(AL_UNSUPPRESSED);
			if (e != null) {
				temp = temp + "AL_UNSUPPRESSED: \n";
				temp = temp + "    TimeStamp: " + e.getTimeStamp().toString() + "\n";
				temp = temp + "    UserName: " + e.getUserName() + "\n";
			}

			e = getAlarmHistoryElement(AL_OFF);

			if (e != null) {
				temp = temp + "AL_OFF: \n";
				temp = temp + "    TimeStamp: " + e.getTimeStamp().toString() + "\n";
			}

		} catch (Exception e) {
			temp = temp + "Exception!! " + e + "\n";
		}

		return temp;
	}

	/**
	 * Raw map from Integer type code to DnAlarmHistoryElement, filled by streamIn; a repeated type
	 * replaces the earlier element, so each type has at most one.
	 */
	private HashMap lnkDnAlarmHistoryElements = new HashMap();
}
