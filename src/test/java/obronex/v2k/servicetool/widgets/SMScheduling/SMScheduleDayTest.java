package obronex.v2k.servicetool.widgets.SMScheduling;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SMScheduleDayTest {

    /** SMSchedule finds a day by name (removeDay, the current day); the names follow the day index. */
    @Test
    public void dayIndexGivesTheDayName() {
        // Only the first argument picks the name: 0 is Monday, 6 is Sunday and 7 is Holiday.
        assertEquals("Monday", new SMScheduleDay(0, 0, 0, 0).day);
        assertEquals("Sunday", new SMScheduleDay(6, 1, 60, 120).day);
        assertEquals("Holiday", new SMScheduleDay(7, 0, 0, 1440).day);
    }
}
