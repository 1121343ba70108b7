package obronex.v2k.servicetool.bom.group;

import java.util.EventListener;

/**
 * The completed, updated and deleted callbacks correspond to the COMPLETED, *_UPDATED and DELETED
 * statuses.
 */
public interface DnGroupListener extends EventListener
{
    /** indicates that a DataObject of the group has changed.
    * This event is propagated when a DataObject received a new value
    * from the driver
    * @param e  Event with the specification what DataObject is affected
    */
    public void itemCompletedEvent(DnGroupEvent e);
    public void itemUpdatedEvent(DnGroupEvent e);
    public void itemDeletedEvent(DnGroupEvent e);
}
