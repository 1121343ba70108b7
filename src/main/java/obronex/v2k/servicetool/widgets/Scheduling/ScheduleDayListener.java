package obronex.v2k.servicetool.widgets.Scheduling;

import java.util.EventListener;

/**
 * Listener interface for schedule day events
 * @see ScheduleDayEventObject
 */
public interface ScheduleDayListener extends EventListener {

    /**
     * Called once per event with the object carrying the day string.
     */
    public void scheduleEvent(ScheduleDayEventObject event);

}
