package pv.awt;

import java.util.Calendar;
import java.util.Date;

/**
* Time field with hour, minute, optional seconds and, in the twelve hour style, the AM/PM
* designator. Up and down keys, fireAction(64) and fireAction(128) step the part at the caret;
* the day is never changed by a step.
*/
public class PVTime extends PVDateLong
{
    /**
     * Twenty-four hour style with seconds unless set otherwise.
     */
    boolean m_12, m_sec = true;
    String m_am = "AM", m_pm = "PM";

    public PVTime()
    {
        super();
        show(-1);
    }

    public Date getTime()
    {
        return getDate();
    }

    public void setTime(Date d)
    {
        setDate(d);
    }

    /** The designators: the first half of s for AM, the second half for PM, e.g. "ampm". */
    public void setAMPM(String s)
    {
        // Null or one-character strings leave both designators as they are.
        if (s != null && s.length() > 1)
        {
            m_am = s.substring(0, s.length() / 2);
            // An odd length gives PM the extra character, e.g. "xyz" gives "x" and "yz".
            m_pm = s.substring(s.length() / 2);
        }
        show(-1);
    }

    public void setTwelveHours(boolean b)
    {
        m_12 = b;
        show(-1);
    }

    public void setShowSeconds(boolean b)
    {
        m_sec = b;
        show(-1);
    }

    String format()
    {
        StringBuffer b = new StringBuffer();
        m_parts = 0;
        if (m_am == null)
            return "";
        // AM or PM is derived from the 0-23 hour, not read from Calendar.AM_PM.
        int h = m_c.get(Calendar.HOUR_OF_DAY);
        if (m_12)
            part(b, Calendar.HOUR, num(h % 12 == 0 ? 12 : h % 12));
        else
            part(b, Calendar.HOUR_OF_DAY, num(h));
        b.append(':');
        // Padded to two digits, e.g. 7 shows as "07".
        part(b, Calendar.MINUTE, (m_c.get(Calendar.MINUTE) < 10 ? "0" : "") + m_c.get(Calendar.MINUTE));
        if (m_sec)
        {
            b.append(':');
            part(b, Calendar.SECOND, (m_c.get(Calendar.SECOND) < 10 ? "0" : "") + m_c.get(Calendar.SECOND));
        }
        if (m_12)
        {
            b.append(' ');
            part(b, Calendar.AM_PM, h < 12 ? m_am : m_pm);
        }
        return b.toString();
    }

    /**
     * Turns a typed part back into a field value; -1 means the text is refused.
     */
    int value(int field, String s)
    {
        if (field == Calendar.AM_PM)
            return s.equalsIgnoreCase(m_am) ? Calendar.AM : s.equalsIgnoreCase(m_pm) ? Calendar.PM : -1;
        if (Character.isLetter(s.charAt(0)))
            return -1;
        int v = Integer.parseInt(s);
        if (field == Calendar.HOUR)
            return (v < 1 || v > 12) ? -1 : v % 12;
        return v;
    }
}
