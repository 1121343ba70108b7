package pv.util;

import java.io.Serializable;

/**
 * One day of a PVCalendar with a user object (for example the text shown in the day cell).
 */
public class CalDay implements Serializable
{
    /** The day as (year << 9) | (month << 5) | day, month 0-11, the same code PVCalendar.hitTest gives. */
    public int m_day;
    public Object m_object;

    public CalDay(int day, Object object)
    {
        // Day needs 5 bits and month 4, so year 1, month 2, day 5 gives 581.
        m_day = day;
        m_object = object;
    }
}
