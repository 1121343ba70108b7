/*
 * Alarm status record read from a binary stream. streamIn reads a leading record type byte and,
 * for types 9, 10 and 16, fills the inherited fields and this class's value, limits, alarm state,
 * timestamp and user name in fixed wire order. The alarm state then gates the getters: the value
 * and limits are readable only in the pre-alarm, on and acknowledged states, and the user name
 * only when the alarm is on and acknowledged. The message-type arguments that the base class
 * requires are ignored, because a status record carries one timestamp and one user.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMaxValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmMinValueException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmRecordException;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmValueException;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

public class DnAlarmStatusRecord extends DnAlarmRecord {

    private float m_Value;
    private float m_MinVal;
    private int m_AlarmState;
    private float m_MaxVal;
    private String m_UserName;
    /**
     * Stays null until streamIn parses a record of type 9, 10 or 16, and getTimeStamp returns it
     * as is.
     */
    private DnTimeStamp m_TimeStamp = null;

    public DnAlarmStatusRecord() {
        super();
        m_Value = 0;
        m_MinVal = 0;
        m_AlarmState = 0;
        m_MaxVal = 0;
        m_TimeStamp = null;
    }

    public DnTimeStamp getTimeStamp() {
        return m_TimeStamp;
    }

    @Override
    public long getTimeSec() {
        return m_timesec;
    }

    @Override
    public DnTimeStamp getTimeStamp(int cAlarmMsgTypeConst) {
        // Ignores the message type, because this record has only one timestamp.
        return getTimeStamp();
    }

    @Override
    public boolean isAlarmOff() {
        // This class always answers false, whatever the stored alarm state is.
        return false;
    }

    @Override
    public boolean isAlarmAcknowledged() {
        if ((m_AlarmState == ALARM_ON_ACKED) || (m_AlarmState == ALARM_OFF_ACKED)) {
            return true;
        } else {
            return false;
        }
    }

    public float getValue() throws InvalidAlarmValueException {
        // The value is exposed only in these four states; any other state throws instead of
        // returning the stored float. getMaxValue and getMinValue apply the same four-state rule.
        if ((m_AlarmState == ALARM_PRE)
                || (m_AlarmState == ALARM_ON_UNACKED)
                || (m_AlarmState == ALARM_ON_ACKED)
                || (m_AlarmState == ALARM_OFF_ACKED)) {
            return m_Value;
        } else {
            throw new InvalidAlarmValueException("The value is not valid");
        }
    }

    public float getMaxValue() throws InvalidAlarmMaxValueException {
        if ((m_AlarmState == ALARM_PRE)
                || (m_AlarmState == ALARM_ON_UNACKED)
                || (m_AlarmState == ALARM_ON_ACKED)
                || (m_AlarmState == ALARM_OFF_ACKED)) {
            return m_MaxVal;
        } else {
            throw new InvalidAlarmMaxValueException("The max value is not valid");
        }
    }

    public float getMinValue() throws InvalidAlarmMinValueException {
        if ((m_AlarmState == ALARM_PRE)
                || (m_AlarmState == ALARM_ON_UNACKED)
                || (m_AlarmState == ALARM_ON_ACKED)
                || (m_AlarmState == ALARM_OFF_ACKED)) {
            return m_MinVal;
        } else {
            throw new InvalidAlarmMinValueException("The min value is not valid");
        }
    }

    public int getAlarmState() {
        return m_AlarmState;
    }

    public String getUserName() {
        // The user name is returned only for ON_ACKED; every other state, including OFF_ACKED,
        // yields an empty string rather than null.
        if (m_AlarmState == ALARM_ON_ACKED) {
            return m_UserName;
        } else {
            return "";
        }
    }

    @Override
    public String getUserName(int cAlarmMsgTypeConst) {
        // Drops the message type and, unlike the base signature, declares no checked exception.
        return getUserName();
    }

    @Override
    public int getDid() {
        return m_Did;
    }

    @Override
    public String getsDid() {
        // Splits the device number into a network part (Did / 1024) padded to two digits and a
        // node part (Did % 1024) padded to three. For example, Did 2053 gives 2 and 5, so the
        // result is "02:005".
        String network = Integer.toString(m_Did / 1024);//network
        while (network.length() < 2) {
            network = "0" + network;
        }

        String node = Integer.toString(m_Did % 1024);//node
        while (node.length() < 3) {
            node = "0" + node;
        }
        // The formatted text overwrites m_sDid, so for this type the base class's id-plus-name
        // concatenation is not used.
        m_sDid = network + ":" + node;
        return m_sDid;
    }

    public void streamIn(DataInputStream din) throws java.io.IOException, InvalidAlarmRecordException {
        // The leading byte selects the layout and is kept in m_state. The fields after it must be
        // read in exactly this order, because each read consumes bytes and any change misaligns
        // everything that follows.
        m_state = din.readUnsignedByte();
        if (m_state == 9) {
            // Each multi-byte value is read big-endian by DataInputStream and then passed through
            // the ByteOrder swap helpers before it is stored.
            m_RecordId = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Did = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Cid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Vid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_AlarmCode = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_AlarmText = DnRac.readString(0, din);
            m_AlarmClass = din.readUnsignedByte();
            m_AlarmGroup = din.readUnsignedByte();
            m_Priority = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_AlarmState = din.readUnsignedByte();
            m_TimeStamp = DnRac.readTimeStamp(din);
            // The derived seconds are cached so that getTimeSec needs no timestamp conversion.
            m_timesec = m_TimeStamp.getLocalWinterTimeInSeconds();
            m_Value = ByteOrder.swapFloat(din.readFloat());
            m_MinVal = ByteOrder.swapFloat(din.readFloat());
            m_MaxVal = ByteOrder.swapFloat(din.readFloat());
            m_UserName = DnRac.readString(0, din);

        } else if ((m_state == 10) || (m_state == 16)) {
            m_RecordId = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Did = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Cid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_Vid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_AlarmCode = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_AlarmText = DnRac.readString(0, din);
            m_AlarmClass = din.readUnsignedByte();
            m_AlarmGroup = din.readUnsignedByte();
            m_Priority = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            m_AlarmState = din.readUnsignedByte();
            m_TimeStamp = DnRac.readTimeStamp(din);
            m_timesec = m_TimeStamp.getLocalWinterTimeInSeconds();
            m_Value = ByteOrder.swapFloat(din.readFloat());
            m_MinVal = ByteOrder.swapFloat(din.readFloat());
            m_MaxVal = ByteOrder.swapFloat(din.readFloat());
            m_UserName = DnRac.readString(0, din);

            // These records carry the full record id as an unsigned int
            m_RealRecordId = ByteOrder.swapUintToLong(din.readInt());
            m_RecordId = m_RealRecordId;
        } else {
            System.out.println("SSS " + m_state);
        }
    } // streamIn

    @Override
    public String toString() {
        return new String("Record Id: " + m_RecordId + "\n" +
                "Did:       " + m_Did + "\n" +
                "Cid:       " + m_Cid + "\n" +
                "Vid:       " + m_Vid + "\n" +
                "AlarmCode: " + m_AlarmCode + "\n" +
                "AlarmText: " + m_AlarmText + "\n" +
                "AlarmClass:" + m_AlarmClass + "\n" +
                "AlarmGroup:" + m_AlarmGroup + "\n" +
                "Priority:  " + m_Priority + "\n" +
                "AlarmState: " + m_AlarmState + "\n" +
                "TimeStamp: " + m_TimeStamp + "\n" +
                "Value: " + m_Value + "\n" +
                "MinVal: " + m_MinVal + "\n" +
                "MaxVal: " + m_MaxVal + "\n" +
                "UserName: " + m_UserName + "\n");
    } // toString()
}
