/*
 * Abstract base for alarm records. It holds the fields that every record kind shares, which the
 * constructor zeroes or empties, and exposes them through getters. Subclasses fill the protected
 * fields (DnAlarmStatusRecord does this while parsing a stream). They also supply the time, user,
 * off and acknowledged answers through the abstract methods. Two getters do more than return a
 * field: getdevicename asks the device layer for the name and caches it, and getAlarmText passes
 * the stored text through the language manager.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmUserIdTypeException;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;

public abstract class DnAlarmRecord implements AlarmStateConst, AlarmMsgTypeConst {

    protected int m_Did; // Local device number
    protected String m_sDid; // Did
    protected String m_sDevicename;
    protected int m_Cid;
    protected int m_Vid;
    protected int m_AlarmInfoType;
    protected long m_RecordId;
    protected long m_RealRecordId; // The real record Id,  not the user perception
    protected int m_AlarmCode;
    protected String m_AlarmText;
    protected static final int ALARM_TEXT_MAX = 16;
    protected int m_AlarmClass;
    protected int m_Priority;
    protected int m_state;
    protected long m_timesec;
    protected int m_AlarmGroup;

    public DnAlarmRecord() {
        m_Did = 0;
        m_sDid = "";
        m_sDevicename = "";
        m_Cid = 0;
        m_Vid = 0;
        m_AlarmInfoType = 0;
        m_RecordId = 0;
        m_RealRecordId = 0;
        m_AlarmCode = 0;
        m_AlarmText = "";
        m_AlarmClass = 0;
        m_Priority = 0;
        m_state = 0;
        m_timesec = 0;
        m_AlarmGroup = 0;
    }

    public int getDid() {
        return m_Did;
    }

    /**
     * Concatenates the stored id text with the device name cached by getdevicename; until that
     * method has run, the name part is the constructor's empty string.
     */
    public String getsDid() {
        return m_sDid + m_sDevicename;
    }

    /**
     * Queries the record's device through the communication manager on every call, and the cached
     * name is replaced each time.
     */
    public String getdevicename() {
        DnDid t_Did = new DnDid(m_Did);
        DnDeviceInfoExt t_DnDeviceInfoExt = new DnDeviceInfoExt();
        DnComManager.instance().getRac().racGetDeviceInfoExt(t_Did, t_DnDeviceInfoExt);
        m_sDevicename = t_DnDeviceInfoExt.getDeviceName();

        return m_sDevicename;
    }

    public int getCid() {
        return m_Cid;
    }

    public int getVid() {
        return m_Vid;
    }

    public int getAlarmInfoRecordType() {
        return m_AlarmInfoType;
    }

    public long getRecordId() {
        return m_RecordId;
    }

    public long getRealRecordId() {
        return m_RealRecordId;
    }

    public int getAlarmCode() {
        return m_AlarmCode;
    }

    /**
     * The caller always gets the language manager's translation of the stored text; the raw field
     * is not returned here.
     */
    public String getAlarmText() {
        return LanguageManager.instance().simpleTranslate(m_AlarmText);
    }

    public int getAlarmPriority() {
        return m_Priority;
    }

    public int getAlarmClass() {
        return m_AlarmClass;
    }

    public int getAlarmGroup() {
        return m_AlarmGroup;
    }

    /**
     * The argument is an alarm message type constant; the subclass shown ignores it and returns
     * its single timestamp.
     */
    public abstract DnTimeStamp getTimeStamp(int cAlarmMsgTypeConst);

    public abstract long getTimeSec();

    /**
     * A subclass may reject an unsupported type by throwing the checked exception declared here.
     */
    public abstract String getUserName(int cAlarmMsgTypeConst) throws InvalidAlarmUserIdTypeException;

    public abstract boolean isAlarmOff();

    public abstract boolean isAlarmAcknowledged();
}
