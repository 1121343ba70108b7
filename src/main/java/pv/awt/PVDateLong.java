package pv.awt;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
* Date edit field. The date is shown in parts (day, month, year, optional weekday) in the order
* and style set by the format setters; up and down keys, or fireAction(64) and fireAction(128),
* step the part at the caret. Typed text is parsed back on Enter and when the focus goes; text that
* is no valid date restores the last date.
*/
public class PVDateLong extends PVEdit
{
    /** The date shown; assigned in init0, so it must have no initializer. */
    transient Calendar m_c;
    int m_order, m_monthFmt = 1, m_dow;
    boolean m_lead, m_century = true;
    String m_sep = " ";
    // Calendar field, start and end of each part of the shown text
    transient int[] m_field = new int[8], m_start = new int[8], m_end = new int[8];
    /**
     * Number of parts the last format() recorded; 0 until the date has been shown once.
     */
    transient int m_parts;

    public PVDateLong()
    {
        this(null);
    }

    /** A null date shows today. */
    public PVDateLong(Date d)
    {
        super();
        // With 1 the focus would select everything and put the caret at the end, so the keys would
        // always step the last part.
        setSelectionOnFocus(0);
        setDate(d);
    }

    protected void init0()
    {
        super.init0();
        m_c = Calendar.getInstance();
    }

    public Date getDate()
    {
        limits();
        return m_c.getTime();
    }

    public void setDate(Date d)
    {
        // m_c is already set here, because PVEdit's constructor calls init0 before this body runs.
        m_c.setTime(d == null ? new Date() : d);
        show(-1);
    }

    /** A copy of the calendar holding the date, in its time zone. */
    public Calendar getCalendar()
    {
        limits();
        return (Calendar) m_c.clone();
    }

    public void setCalendar(Calendar c)
    {
        m_c = (Calendar) c.clone();
        show(-1);
    }

    /**
    * Order of the parts: 0 M-D-Y, 1 D-M-Y, 2 Y-M-D, 3 Y-D-M, 4 M-D and 5 D-M without year, 6 M-Y
    * and 7 Y-M without day.
    */
    public void setFormat(int order)
    {
        // Keeps the index inside the order table of format; 9 becomes 1.
        m_order = order & 7;
        show(-1);
    }

    public void setLeadingZero(boolean b)
    {
        m_lead = b;
        show(-1);
    }

    /** 0 numeric, 1 short name, 2 long name, 3 short name followed by a comma. */
    public void setMonthFormat(int i)
    {
        m_monthFmt = i;
        show(-1);
    }

    public void setSeparator(String s)
    {
        m_sep = s == null ? "" : s;
        show(-1);
    }

    public void setShowCentury(boolean b)
    {
        m_century = b;
        show(-1);
    }

    /** Weekday: 0 none, 1 short name in front, 2 short name at the end, 3 and 4 the same with the long name. */
    public void setShowDOW(int i)
    {
        m_dow = i;
        show(-1);
    }

    /** Tells the text listeners that the date changed. */
    public void fireChange()
    {
        // Fires even when the text stays the same; text() fires only on a real text change.
        if (m_tLs != null)
            m_tLs.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
    }

    /** 64 steps the part at the caret up and 128 down; every code is then passed on to the action listeners. */
    public void fireAction(int id)
    {
        if (id == 64 || id == 128)
            step(id == 64);
        super.fireAction(id);
    }

    /** Takes over the typed text if it is a valid date, otherwise shows the last date again. */
    public void limits()
    {
        // Only text that differs from the formatted date counts as typed; format() also rebuilds
        // the part table for the current date.
        if (m_parts > 0 && !m_text.equals(format()))
        {
            String typed = m_text;
            Calendar old = (Calendar) m_c.clone();
            boolean ok = parse(typed);
            // Runs on success too, so accepted text is rewritten in the field's own format.
            show(-1);
            if (ok && !old.equals(m_c))
                fireChange();
        }
    }

    static boolean time(int field)
    {
        return field == Calendar.HOUR || field == Calendar.HOUR_OF_DAY || field == Calendar.MINUTE
            || field == Calendar.SECOND || field == Calendar.AM_PM;
    }

    // index of the part at or before the caret
    int part()
    {
        int p = 0;
        // A caret on the first character of a part belongs to that part; a caret in a separator
        // belongs to the part before.
        while (p + 1 < m_parts && m_caret >= m_start[p + 1])
            p++;
        return p;
    }

    /** Steps the part at the caret by one; time parts wrap (hours through the whole day) without changing the day. */
    void step(boolean up)
    {
        limits();
        int p = part(), field = m_field[p] == Calendar.DAY_OF_WEEK ? Calendar.DATE : m_field[p];
        if (time(field))
            m_c.roll(field == Calendar.HOUR ? Calendar.HOUR_OF_DAY : field, up);
        else
            m_c.add(field, up ? 1 : -1);
        show(p);
        fireChange();
    }

    // shows the date; p >= 0 selects that part
    void show(int p)
    {
        // m_c is transient, so it is null after deserialization until a date or calendar is set.
        if (m_c == null)
            return;
        text(format(), 0);
        if (p >= 0)
        {
            m_anchor = m_start[p];
            m_caret = m_end[p];
        }
        paint((Graphics) null);
    }

    // appends one part of the shown text
    void part(StringBuffer b, int field, String s)
    {
        m_field[m_parts] = field;
        m_start[m_parts] = b.length();
        b.append(s);
        m_end[m_parts++] = b.length();
    }

    String num(int v)
    {
        // Only one-digit values get the zero: 7 gives "07", 12 stays "12".
        return (m_lead && v < 10 ? "0" : "") + v;
    }

    /** The shown text of the date; also records where each part is. */
    String format()
    {
        DateFormatSymbols sy = new DateFormatSymbols();
        StringBuffer b = new StringBuffer();
        m_parts = 0;
        String dow = (m_dow > 2 ? sy.getWeekdays() : sy.getShortWeekdays())[m_c.get(Calendar.DAY_OF_WEEK)];
        if (m_dow == 1 || m_dow == 3)
        {
            part(b, Calendar.DAY_OF_WEEK, dow);
            // This space is fixed; m_sep goes only between day, month and year.
            b.append(' ');
        }
        String[] order = {"MDY", "DMY", "YMD", "YDM", "MD", "DM", "MY", "YM"};
        String o = order[m_order];
        for (int i = 0; i < o.length(); i++)
        {
            if (i > 0)
                b.append(m_sep);
            switch (o.charAt(i))
            {
            case 'D':
                part(b, Calendar.DATE, num(m_c.get(Calendar.DATE)));
                break;
            case 'Y':
                int y = m_c.get(Calendar.YEAR);
                // Without the century the year is always two digits: 2007 gives "07".
                part(b, Calendar.YEAR, m_century ? String.valueOf(y) : (y % 100 < 10 ? "0" : "") + y % 100);
                break;
            default:
                int m = m_c.get(Calendar.MONTH);
                part(b, Calendar.MONTH, m_monthFmt == 0 ? num(m + 1) : (m_monthFmt == 2 ? sy.getMonths() : sy.getShortMonths())[m]);
                if (m_monthFmt == 3)
                    b.append(',');
            }
        }
        if (m_dow == 2 || m_dow == 4)
        {
            b.append(' ');
            part(b, Calendar.DAY_OF_WEEK, dow);
        }
        return b.toString();
    }

    /** Value of a field from its text, or -1 if the text does not fit. */
    int value(int field, String s)
    {
        if (Character.isLetter(s.charAt(0)))
        {
            if (field != Calendar.MONTH)
                return -1;
            DateFormatSymbols sy = new DateFormatSymbols();
            for (int i = 0; i < 12; i++)
                if (sy.getMonths()[i].toLowerCase().startsWith(s.toLowerCase()) || sy.getShortMonths()[i].equalsIgnoreCase(s))
                    return i;
            return -1;
        }
        // A digit run too long for an int throws, and parse then rejects the text.
        int v = Integer.parseInt(s);
        if (field == Calendar.MONTH)
            return v - 1;
        if (field == Calendar.YEAR && s.length() <= 2)
            return v + m_c.get(Calendar.YEAR) / 100 * 100;
        return v;
    }

    /** Sets the date from the text; false (and no change) if it is not a valid date. */
    boolean parse(String s)
    {
        Vector t = new Vector();
        for (int i = 0, j; i < s.length(); i = j)
        {
            // Splits into runs of letters and runs of digits; everything else only separates.
            // "12Mar2024" gives "12", "Mar", "2024".
            for (j = i + 1; j < s.length() && Character.isLetterOrDigit(s.charAt(i)) && Character.isLetter(s.charAt(j)) == Character.isLetter(s.charAt(i))
                    && Character.isLetterOrDigit(s.charAt(j)); j++);
            if (Character.isLetterOrDigit(s.charAt(i)))
                t.addElement(s.substring(i, j));
        }
        Calendar c = (Calendar) m_c.clone();
        // Not lenient, so a date like February 30 throws in getTime instead of moving into March.
        c.setLenient(false);
        if (m_order >= 6)
            c.set(Calendar.DATE, 1);
        int k = 0;
        try
        {
            for (int p = 0; p < m_parts; p++)
            {
                if (m_field[p] == Calendar.DAY_OF_WEEK)
                {
                    // A weekday token is passed over only when the weekday is the first part; a
                    // trailing weekday uses no token.
                    if (k < t.size() && Character.isLetter(((String) t.elementAt(k)).charAt(0)) && m_field[0] == Calendar.DAY_OF_WEEK)
                        k++;
                    continue;
                }
                // Fewer tokens than parts throws here and rejects the text; extra tokens are
                // ignored.
                int v = value(m_field[p], (String) t.elementAt(k++));
                if (v < 0)
                    return false;
                c.set(m_field[p], v);
            }
            if (m_order >= 6)
                c.set(Calendar.DATE, Math.min(m_c.get(Calendar.DATE), c.getActualMaximum(Calendar.DATE)));
            c.getTime();
        }
        catch (RuntimeException e)
        {
            return false;
        }
        m_c = c;
        m_c.setLenient(true);
        return true;
    }

    protected void processKeyEvent(KeyEvent e)
    {
        // Before super, so the ActionEvent PVEdit fires on Enter carries the parsed text.
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ENTER)
            limits();
        super.processKeyEvent(e);
        // PVEdit neither handles nor consumes up and down, so they are stepped here unless a key
        // listener consumed them.
        if (e.getID() == KeyEvent.KEY_PRESSED && !e.isConsumed()
                && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN))
            step(e.getKeyCode() == KeyEvent.VK_UP);
    }

    protected void processFocusEvent(FocusEvent e)
    {
        if (e.getID() == FocusEvent.FOCUS_LOST)
            limits();
        super.processFocusEvent(e);
    }
}
