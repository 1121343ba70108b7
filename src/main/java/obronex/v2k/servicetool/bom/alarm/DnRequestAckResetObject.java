/*
 * Value pair of an alarm record id and a history-record flag, both set once by the constructor and
 * read through getters.
 */
package obronex.v2k.servicetool.bom.alarm;

public class DnRequestAckResetObject {

    private long m_RecordId;
    private boolean m_HistoryRecord;

    public DnRequestAckResetObject(long recordId, boolean historyRecord) {
        m_HistoryRecord = historyRecord;
        m_RecordId = recordId;
    }

    public long getRecordId() {
        return m_RecordId;
    }

    public boolean getHistoryRecord() {
        return m_HistoryRecord;
    }
}
