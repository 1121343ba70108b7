/*
 * A checked exception for scheduling errors, with an optional message.
 */
package obronex.v2k.servicetool.widgets.Scheduling;

public class ScheduleException extends Exception {

    public ScheduleException() {
        super();
    }

    public ScheduleException(String s) {
        super(s);
    }

}
