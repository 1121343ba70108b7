package obronex.v2k.servicetool.widgets.Scheduling;

import java.util.EventObject;

/**
 * The object that is sent to registered listeners, carrying the day string
 */
public class ScheduleDayEventObject extends EventObject {

    private String dayString;

    /**
     * Package-private, so only classes in this package can create the event; the day string is
     * passed through unchanged and may be null.
     */
    ScheduleDayEventObject(Object source, String dayString) {
        super(source);
        this.dayString = dayString;
    }

    public String getDayString() {
        return dayString;
    }

}
