/*
 * Defines the callback contract between a list row and its owner: one call for selecting a row and
 * one for acknowledging it. Both calls carry a ProbeItemEvent holding the row's item index, its
 * cleared flag and its sheet type.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import java.util.EventListener;
import java.util.EventObject;

public interface ProbeListItemListener extends EventListener
{

    //
    // M E M B E R S
    //

    public void probeItemSelectedEvent(ProbeItemEvent event);

    public void probeItemAcknowledgedEvent(ProbeItemEvent event);


    //
    // Event class
    //

    public static class ProbeItemEvent extends EventObject 
    {
        private int m_nItemIndex;
        private boolean m_bCleared;
        private int m_nAlarmSheetType;

        /**
         * Package-private, so only classes in this package can create these events; the values are
         * fixed at the moment the event is built.
         */
        ProbeItemEvent(Object src, int itemindex, boolean cleared, int alarmsheettype)
        {
            super(src);
            m_nItemIndex = itemindex;
            m_bCleared = cleared;
            m_nAlarmSheetType = alarmsheettype;
        }

        public int getItemIndex()
        {
            return m_nItemIndex;
        }

        public int getAlarmSheetType()
        {
            return m_nAlarmSheetType;
        }

        public boolean getCleared()
        {
            return m_bCleared;
        }
    }


}
