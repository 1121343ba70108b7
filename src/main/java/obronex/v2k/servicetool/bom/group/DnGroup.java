/*
 * Tracks up to three data objects as one group and reports, through a single DnGroupListener, when
 * the first and second hold usable values, when they change and when one drops back to zero. On
 * each UPDATE event dataObjectEvent compares the first value of each data object with the string
 * "0" and uses m_dataCompleted to choose between a COMPLETED, an updated or a DELETED
 * notification. When the second object is null the group falls back to rules for the first object
 * alone, and the third object only adds THIRD_UPDATED while the group is complete.
 * RemoveEventListeners detaches the group from each non-null object.
 */
package obronex.v2k.servicetool.bom.group;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;

/** This class is used to define and use a valid value of a group of
 * DnDataObjects.
 *
 * It will notify the DnGroupListener if the datas are valid and ready
 * to write.
 */


public class DnGroup implements DnDataObjectEventListener
{
    /**
     * Caller-chosen index returned by getIndex; it plays no part in the completion logic.
     */
    private int                     m_Index = -1;
    private DnDataObject	         m_first = null;
    private DnDataObject	         m_second  = null;
    private DnDataObject	         m_third = null;
    private DnGroupListener	     m_Listener = null;
    /**
     * True once the first and second values (or the first alone, when there is no second object)
     * have been seen as different from "0"; it decides whether an update yields COMPLETED or an
     * updated/deleted event.
     */
    private boolean								m_dataCompleted = false;

    /** creates a new Group object with the index indentifying
    * the first object
    */
    public DnGroup(int Index, DnDataObject first, DnDataObject second, DnDataObject third)
    {
        // Any of the objects may be null; a null second object makes dataObjectEvent use the
        // single-object rules.
        m_Index = Index;
        m_first = first;
        m_second = second;
        m_third = third;
    }

    /**
    * returns the Index specifying this object
    */
    public int getIndex()
    {
        return m_Index;
    }

    /** returns the DataObject containing the first data
    */
    public DnDataObject getFirstDataObject()
    {
        return m_first;
    }

    /** returns the DataObject containing the second data
    */
    public DnDataObject getEndDataObject()
    {
        return m_second;
    }

	   /** returns the DataObject containing the third data
    */
    public DnDataObject getThirdDataObject()
    {
        return m_third;
    }

    /**
     * Unsubscribes this group from every non-null data object so it stops receiving
     * dataObjectEvent calls; the group listener itself is kept.
     */
    public void RemoveEventListeners()
    {
        if (m_first != null)
        {
            m_first.removeEventListener(this);
        }
        if (m_second != null)
        {
            m_second.removeEventListener(this);
        }
        if (m_third != null)
        {
            m_third.removeEventListener(this);
        }
    }

    /** Implementation od the DataObjectEvent Interface. Called, if a DataObject
    * is updated with a new value.
    * The group listener is notified with this event
    */
    public void dataObjectEvent(DnDataObjectEvent e)
    {

        // Any exception raised while reading values or notifying the listener is caught and
        // dropped, so the rest of that event's handling is skipped without any report.
        try
        {
            // Only UPDATE events are handled; other event types leave the state and the listener
            // untouched.
            if (e.getEventType() == DnDataObjectEvent.UPDATE)
            {
	            // Two-object rules: both first and second must be present, and the third is not
	            // consulted in this block.
	            if (m_second != null && m_first != null)
	            {
	                if (e.getSource().equals(m_first))
	                {
                        // Not yet complete: COMPLETED fires once both values differ from "0", for
                        // example first "12" and second "3"; a "0" in either keeps waiting and
                        // sends nothing.
                        if (!m_dataCompleted)
	                    {
                            // Only the other object's validity is checked here; the updated first
                            // object's value is read without an isValid check.
                            if (m_second.isValid() && m_second.getDataObject().getValue(0).compareTo("0") != 0 && m_first.getDataObject().getValue(0).compareTo("0") != 0)
	                        {
    	            			m_dataCompleted = true;
                                if (m_Listener != null)
                                {
    	                    		m_Listener.itemCompletedEvent(new DnGroupEvent(this, DnGroupEvent.COMPLETED));
                                }
                            
                            }
	                    }
	                    else
	                    {
	                        // Already complete: if either object is invalid nothing happens;
	                        // otherwise a non-"0" pair reports FIRST_UPDATED, and a "0" in either
	                        // clears the flag and reports DELETED, so the next non-zero pair
	                        // starts over with COMPLETED.
	                        if (m_first.isValid() && m_second.isValid())
	                        {
                                if (m_second.getDataObject().getValue(0).compareTo("0") != 0 && m_first.getDataObject().getValue(0).compareTo("0") != 0)
	                            {
    	            				m_dataCompleted = true;
                                    if (m_Listener != null)
                                    {
    	                        		m_Listener.itemUpdatedEvent(new DnGroupEvent(this, DnGroupEvent.FIRST_UPDATED));
                                    }
                                }
                                else
                                {
    	            				m_dataCompleted = false;
                                    if (m_Listener != null)
                                    {
	                                    m_Listener.itemDeletedEvent(new DnGroupEvent(this, DnGroupEvent.DELETED));
                                    }
                                }
	                        }
	                    }
	                }	                		        
		            // Same rules mirrored for an update of the second object, reporting
		            // SECOND_UPDATED; this is a separate if, so an object equal to both first and
		            // second is handled by both blocks.
		            if (e.getSource().equals(m_second))
		            {
                        if (!m_dataCompleted)
	                    {
                            if (m_first.isValid() && m_second.getDataObject().getValue(0).compareTo("0") != 0 && m_first.getDataObject().getValue(0).compareTo("0") != 0)
	                        {
    	            			m_dataCompleted = true;
                                if (m_Listener != null)
                                {
    	                    		m_Listener.itemCompletedEvent(new DnGroupEvent(this, DnGroupEvent.COMPLETED));
                                }
                            }
	                    }
	                    else
	                    {
	                        if (m_first.isValid() && m_second.isValid())
	                        {
                                if (m_second.getDataObject().getValue(0).compareTo("0") != 0 && m_first.getDataObject().getValue(0).compareTo("0") != 0)
	                            {
    	            				m_dataCompleted = true;
                                    if (m_Listener != null)
                                    {
    	                        		m_Listener.itemUpdatedEvent(new DnGroupEvent(this, DnGroupEvent.SECOND_UPDATED));
                                    }
                                }
                                else
                                {
    	            				m_dataCompleted = false;
                                    if (m_Listener != null)
                                    {
	                                    m_Listener.itemDeletedEvent(new DnGroupEvent(this, DnGroupEvent.DELETED));
                                    }
                                }
	                        }
	                    }
	                }
		        }
			    // Runs for every UPDATE event, whatever its source, once all three objects exist;
			    // while complete it adds THIRD_UPDATED, so an update of the first can yield
			    // FIRST_UPDATED followed by THIRD_UPDATED.
			    if (m_first != null && m_second != null && m_third != null)
			    {
			    	if (m_dataCompleted)
					{
			    		m_Listener.itemUpdatedEvent(new DnGroupEvent(this, DnGroupEvent.THIRD_UPDATED));
					}
			    }

			    // Single-object rules, used when no second object is set: the first value alone
			    // must differ from "0".
			    if (m_second == null && m_first != null && e.getSource().equals(m_first))
			    {
                    // Before completion the first object's validity is not checked; after
                    // completion an invalid first object produces no event at all.
                    if (!m_dataCompleted)
                    {
                        if (m_first.getDataObject().getValue(0).compareTo("0") != 0)
                       	{
                            m_dataCompleted = true;
                            if (m_Listener != null)
                            {
                                m_Listener.itemCompletedEvent(new DnGroupEvent(this, DnGroupEvent.COMPLETED));
                            }
                        }
                    }
                    else
                    {
                        if (m_first.isValid())
                        {
                            if (m_first.getDataObject().getValue(0).compareTo("0") != 0)
	                        {
    	            			    m_dataCompleted = true;
                                if (m_Listener != null)
                                {
    	                    		    m_Listener.itemUpdatedEvent(new DnGroupEvent(this, DnGroupEvent.FIRST_UPDATED));
                                }
                            }
                            else
                            {
    	            				            m_dataCompleted = false;
                                if (m_Listener != null)
                                {
	                                m_Listener.itemDeletedEvent(new DnGroupEvent(this, DnGroupEvent.DELETED));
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
    * @param listener   DnGroupListener to add
    */
    public void addEventListener( DnGroupListener listener)
    {
        // Holds only one listener: a new call replaces the previous one rather than adding to it.
        m_Listener = listener;
    }

    /** removes a listener from this object
    * @param listener   DnGroupListener to remove
    */
    public void removeEventListener( DnGroupListener listener)
    {
        // Clears the listener whatever argument is passed, even one that was never registered.
        m_Listener = null;
    }
}
