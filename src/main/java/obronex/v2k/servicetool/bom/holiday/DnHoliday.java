package obronex.v2k.servicetool.bom.holiday;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;

/** This class is used to define and use a valid value of a pair of
 * DnHoliday in long.
 *
 * It will notificate the HolidayListener if the datas are valid and ready
 * to write.
 */

public class DnHoliday implements DnDataObjectEventListener
{
    /**
     * One listener at most; addEventListener overwrites it.
     */
    private int           m_holidayIndex = -1;
    private DnDataObject	  m_start= null;
    private DnDataObject	  m_end  = null;
    private DnHolidayListener   m_Listener = null;
    private boolean m_dataCompleted = false;

    /** creates a new DnHoliday object with the index indentifying
    * the first object
    */
    public DnHoliday(int Index, DnDataObject start, DnDataObject end)
    {
        m_holidayIndex = Index;
        m_start = start;
        m_end = end;
    }

    /**
    * returns the Index specifying this object
    */
    public int getIndex()
    {
        return m_holidayIndex;
    }

    /** returns the DataObject containing the start holiday date
    */
    public DnDataObject getStartDataObject()
    {
        return m_start;
    }

    /** returns the DataObject containing the end holiday date
    */
    public DnDataObject getEndDataObject()
    {
        return m_end;
    }
	
	/** sets the DataObject containing the end holiday date
	*/
		public void setEndDataObject(DnDataObject end)
		{
			m_end = end;
		}

    /** Implementation od the DataObjectEvent Interface. Called, if a DataObject
    * is updated with a new value.
    * The holiday listener is notified with this event
    */
    public void dataObjectEvent(DnDataObjectEvent e)
    {

        try
        {
            if (e.getEventType() == DnDataObjectEvent.UPDATE)
            {
                // determine which dataobject is the source of the event and
                // update the flags

                if (e.getSource().equals(m_start))
                {
                    if (!m_dataCompleted)
                    {
                        // The data objects must wrap DnDataObjectUnsignedInteger32; any other type
                        // throws ClassCastException, which is swallowed, and no event is sent.
                        if (m_end.isValid()&& ((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0 && ((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)
                        {
                            m_dataCompleted = true;
                            if (m_Listener != null)
                            {
                                m_Listener.holidayCompletedEvent(new DnHolidayEvent(this, DnHolidayEvent.COMPLETED));
                            }
                        }
                    }
                    else
                    {
                        if (m_start.isValid() && m_end.isValid())
                        {
                        	if (((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0 && ((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)
                            {
                                m_dataCompleted = true;
                                if (m_Listener != null)
                                {
                                    m_Listener.holidayUpdatedEvent(new DnHolidayEvent(this, DnHolidayEvent.START_UPDATED));
                                }
                            }
                            else
                            {
                                // Clearing the flag makes the next non-zero pair count as a fresh
                                // COMPLETED.
                                m_dataCompleted = false;
                                if (m_Listener != null)
                                {
                                    m_Listener.holidayDeletedEvent(new DnHolidayEvent(this, DnHolidayEvent.DELETED));
                                }

                            }
                        }
                    }
                }
                // This is not an else branch: if start and end are the same object, both blocks
                // run for one event.
                if (e.getSource().equals(m_end))
                {
                    if (!m_dataCompleted)
                    {
                        if (m_start.isValid() && ((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0 && ((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)
                        {
                            m_dataCompleted = true;
                            if (m_Listener != null)
                            {
                                m_Listener.holidayCompletedEvent(new DnHolidayEvent(this, DnHolidayEvent.COMPLETED));
                            }
                        }
                    }
                    else
                    {
                        if (m_start.isValid() && m_end.isValid())
                        {
                            if (((DnDataObjectUnsignedInteger32)m_end.getDataObject()).getLValue() != 0 && ((DnDataObjectUnsignedInteger32)m_start.getDataObject()).getLValue() != 0)
                            {
                                m_dataCompleted = true;
                                if (m_Listener != null)
                                {
                                    m_Listener.holidayUpdatedEvent(new DnHolidayEvent(this, DnHolidayEvent.END_UPDATED));
                                }
                            }
                            else
                            {
                                m_dataCompleted = false;
                                if (m_Listener != null)
                                {
                                    m_Listener.holidayDeletedEvent(new DnHolidayEvent(this, DnHolidayEvent.DELETED));
                                }
                               
                            }
                        }
                    }
                }

            }
        }
        catch (Exception ex)
        {
        }

    }

    /** adds a listener to this object
    * @param listener   HolidayListener to add
    */
    public void addEventListener( DnHolidayListener listener)
    {
        m_Listener = listener;
    }

    /** removes a listener from this object
    * @param listener   HolidayListener to remove
    */
    public void removeEventListener( DnHolidayListener listener)
    {
        m_Listener = null;
    }
}
