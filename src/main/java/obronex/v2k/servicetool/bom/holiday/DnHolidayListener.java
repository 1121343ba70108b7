package obronex.v2k.servicetool.bom.holiday;

import java.util.EventListener;

/**
 * Callbacks correspond to the COMPLETED, START/END_UPDATED and DELETED statuses of DnHolidayEvent.
 */
public interface DnHolidayListener extends EventListener
{
    /** indicates that a DataObject of the holiday has changed.
    * This event is propagated when a DataObject received a new value
    * from the driver
    * @param e  Event with the specification what DataObject is affected
    */
    public void holidayCompletedEvent(DnHolidayEvent e);
    public void holidayUpdatedEvent(DnHolidayEvent e);
    public void holidayDeletedEvent(DnHolidayEvent e);
}
