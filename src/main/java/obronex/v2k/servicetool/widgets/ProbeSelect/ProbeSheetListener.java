/*
 * Defines the contract between a ProbeSheet and its owner: seven callbacks for paging, inhibit,
 * reset, update, acknowledging and selecting probes. Each callback receives a ProbeSheetEvent
 * carrying a Vector of record ids, the sheet type and an alarm list index.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import com.sun.java.util.collections.Vector;

import java.util.EventListener;
import java.util.EventObject;

public interface ProbeSheetListener extends EventListener
{

    //
    // M E M B E R S
    //

    public void probeSheetPrev(ProbeSheetEvent event);

    public void probeSheetNext(ProbeSheetEvent event);

    public void probeSheetInhibit(ProbeSheetEvent event);

    public void probeSheetReset(ProbeSheetEvent event);

    public void probeSheetUpdate(ProbeSheetEvent event);

    public void probeSheetAcknowledgeProbe(ProbeSheetEvent event);

    public void probeSheetSelectProbe(ProbeSheetEvent event);


    //
    // Event class
    //

    public static class ProbeSheetEvent extends EventObject 
    {
        private Vector m_recordIds;
        private int m_nAlarmSheetType;
        private int m_nAlarmListIndex;

        /**
         * Package-private, so only classes in this package create these events. The record-id
         * Vector is stored as given, not copied.
         */
        ProbeSheetEvent(Object src, Vector recordIds, int alarmsheettype, int alarmlistindex)
        {
            super(src);
            m_nAlarmSheetType = alarmsheettype;
        	m_nAlarmListIndex = alarmlistindex;
        	m_recordIds = recordIds;
        }

        /**
         * Returns the same Vector given to the constructor, so any change a receiver makes to it
         * is visible to every holder of that Vector.
         */
        public Vector getRecordIds()
        {
            return m_recordIds;
        }
        
        public int getAlarmSheetType()
        {
            return m_nAlarmSheetType;
        }

        public int getAlarmListIndex()
        {
            return m_nAlarmListIndex;
        }
    }


}
