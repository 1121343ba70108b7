/*
 * Holds a restart flag and two DnDid values in static fields, reached through a lazily created
 * shared instance, so every caller sees the same values.
 */
package obronex.v2k.servicetool.bom;

import obronex.v2k.servicetool.com.DnDid;

public class DnRestartInfo {
    private static DnRestartInfo m_instance = null;
    private static boolean m_RestartStatus = false;
    private static DnDid m_localDid;
    private static DnDid m_nextDid;

    public static synchronized DnRestartInfo instance() {
        if (m_instance == null) {
            m_instance = new DnRestartInfo();
        }
        return m_instance;
    }

    public boolean GetRestartStatus() {
        return m_RestartStatus;
    }

    public void SetRestartStatus(boolean restart) {
        m_RestartStatus = restart;
    }

    public DnDid getLocalDid() {
        return m_localDid;
    }

    /**
     * Only the first non-null DID is kept and later calls are ignored, whereas setNextDid always
     * overwrites.
     */
    public void setLocalDid(DnDid did) {
        if (m_localDid == null) {
            m_localDid = did;
        }
    }

    public DnDid getNextDid() {
        return m_nextDid;
    }

    public void setNextDid(DnDid did) {
        m_nextDid = did;
    }
}
