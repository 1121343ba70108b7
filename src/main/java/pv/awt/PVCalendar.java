/*
 * Shows one or more months side by side and keeps a selection of days. lay() recomputes the cell
 * sizes from the font before every layout, hit test and paint, so getPreferredSize, hitTest and
 * paint always agree on where each month, caption and day cell lies. hitTest turns a mouse point
 * into an arrow, caption or day code, and processMouseEvent acts on it. Both the mouse and the
 * keys change the shared selection state, m_sel and m_vSel. Every notification passes through
 * fire, which drops codes outside the action mask.
 */
package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import pv.util.CalDay;

/**
* Calendar of one or more months side by side. The caption arrows change the month, a click on the
* caption text opens a list of the months. Clicking a day selects it; with multi selection a
* Ctrl-click adds or removes days, with range selection a Shift-click selects the days in between.
* ActionEvents carry a code in their modifiers: 1<<9 size changed, 1<<24 double click on a day,
* 1<<27 selection moved by a key, 1<<28 a day chosen, 1<<29 left with Escape; only codes in the
* action mask are fired. Day codes are (year << 9) | (month << 5) | day.
*/
public class PVCalendar extends Container implements ItemListener
{
    /** Flags: bit 20 lets a double click on a day close an owning popup, bit 26 is set while the month list is open. */
    public int m_0 = 1 << 20;
    /** Flag word kept for subclasses. */
    protected int m_2;
    /**
     * CalDay objects made on demand by calDay and looked up by their day code; paint draws any
     * String they carry under the day number.
     */
    protected Vector m_vDay = new Vector();
    protected int m_cellW, m_cellH, m_cellBodr = 1, m_iCapH, m_iW, m_iH;
    /** First shown month as year * 12 + month. */
    protected int m_iCurM;
    /**
     * Inner area, one pixel inside the outer border; lay() resets it from the current size.
     */
    protected Rectangle m_r = new Rectangle();
    protected transient ActionListener m_aLs;
    /**
     * A mask of -1 lets every action code through to the listeners.
     */
    int m_months = 1, m_aMask = -1;
    boolean m_multi, m_range;
    /**
     * m_sel is the anchor of range selection and the start of key moves; m_vSel holds the Integer
     * day codes drawn as selected.
     */
    Date m_sel;
    Vector m_vSel = new Vector();
    /**
     * The month list; it is non-null only while open.
     */
    transient List m_list;

    public PVCalendar()
    {
        setLayout(null);
        setBackground(Color.white);
        Calendar c = Calendar.getInstance();
        m_iCurM = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
    }

    public synchronized void addActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.add(m_aLs, l);
    }

    void fire(int code)
    {
        if ((code & m_aMask) != 0 && m_aLs != null)
            m_aLs.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, code));
    }

    public void setActionMask(int mask)
    {
        m_aMask = mask;
    }

    public void setRangeSelection(boolean b)
    {
        m_range = b;
    }

    public void setMultiSelection(boolean b)
    {
        m_multi = b;
    }

    public void setNumberOfMonths(int n)
    {
        m_months = Math.max(1, n);
        setSize(getPreferredSize());
        fire(1 << 9);
    }

    public Date getSelDate()
    {
        return m_sel;
    }

    /** Selects the date and shows its month. */
    public void setSelDate(Date d)
    {
        m_sel = d;
        m_vSel.removeAllElements();
        if (d != null)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            m_iCurM = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
            // setSelDate replaces the whole selection, so it clears any earlier multi or range
            // selection.
            m_vSel.addElement(new Integer(code(c)));
        }
        repaint();
    }

    public Font getCustomFont()
    {
        return getFont() == null ? new Font("Dialog", Font.PLAIN, 12) : getFont();
    }

    public boolean getMondayFirst()
    {
        return Calendar.getInstance().getFirstDayOfWeek() == Calendar.MONDAY;
    }

    public boolean isListOpened()
    {
        return m_list != null;
    }

    static int code(Calendar c)
    {
        // The month takes 4 bits and the day 5. For example, year 1, month 2 (March), day 15 gives
        // 512 + 64 + 15 = 591. Any year from 1 on therefore gives a code above 100, which keeps
        // day codes apart from the small hitTest results.
        return c.get(Calendar.YEAR) << 9 | c.get(Calendar.MONTH) << 5 | c.get(Calendar.DATE);
    }

    static Calendar day(int code)
    {
        Calendar c = Calendar.getInstance();
        c.clear();
        // clear() zeroes the time fields, so getTime() of the result is midnight of that day.
        c.set(code >> 9 & 0x3fff, code >> 5 & 15, code & 31);
        return c;
    }

    /** The CalDay of a day hit code (made on first use), or null for other codes. */
    public CalDay calDay(int hitCode)
    {
        // Codes up to 100 are hitTest's arrow, caption and weekday results, not days.
        if ((hitCode & 0x7fffff) <= 100)
            return null;
        // The masked code is the one stored, so later finds by the masked code match.
        CalDay d = find(hitCode &= 0x7fffff);
        if (d == null)
            m_vDay.addElement(d = new CalDay(hitCode, null));
        return d;
    }

    CalDay find(int code)
    {
        for (int i = 0; i < m_vDay.size(); i++)
            if (((CalDay) m_vDay.elementAt(i)).m_day == code)
                return (CalDay) m_vDay.elementAt(i);
        return null;
    }

    void lay()
    {
        FontMetrics fm = getFontMetrics(getCustomFont());
        // A cell fits two digits plus 8 pixels. The 7 rows are the weekday row and six week rows,
        // enough for any month.
        m_cellW = fm.stringWidth("00") + 8;
        m_cellH = fm.getHeight() + 4;
        m_iCapH = m_cellH + 4;
        m_iW = 7 * m_cellW;
        m_iH = 7 * m_cellH;
        m_r = new Rectangle(1, 1, getSize().width - 2, getSize().height - 2);
    }

    public Dimension getPreferredSize()
    {
        lay();
        // Each month panel is m_iW wide with a 2 pixel gap, which hitTest and paint use as the
        // panel pitch.
        return new Dimension(m_months * (m_iW + 2) + 4, m_iCapH + m_iH + 4);
    }

    // column of the first day of the month
    int first(Calendar c)
    {
        // c must be the first of the month. For example, with Monday first and the first on a
        // Wednesday (DAY_OF_WEEK 4): (4 - 2 + 7) % 7 = 2, the third column.
        return (c.get(Calendar.DAY_OF_WEEK) - (getMondayFirst() ? Calendar.MONDAY : Calendar.SUNDAY) + 7) % 7;
    }

    /**
    * What lies at x, y: 0 nothing, 1 the previous and 2 the next month arrow, 3 the caption text,
    * 4 the weekday row, otherwise the code of the day (above 100).
    */
    public int hitTest(int x, int y, boolean tip)
    {
        lay();
        // k is the month panel under x and xx is the offset inside it.
        int k = (x - m_r.x - 1) / (m_iW + 2), xx = x - m_r.x - 1 - k * (m_iW + 2), yy = y - m_r.y;
        if (!m_r.contains(x, y) || k >= m_months || xx >= m_iW)
            return 0;
        if (yy < m_iCapH)
            return xx < m_cellW ? 1 : xx >= m_iW - m_cellW ? 2 : 3;
        int row = (yy - m_iCapH) / m_cellH, col = xx / m_cellW;
        if (row == 0)
            return 4;
        Calendar c = day((m_iCurM + k) / 12 << 9 | (m_iCurM + k) % 12 << 5 | 1);
        // For example, with first(c) = 2, row 1 col 0 gives 0 - 2 + 1 = -1, a blank cell, and row
        // 1 col 2 gives day 1.
        int d = (row - 1) * 7 + col - first(c) + 1;
        if (row > 6 || d < 1 || d > c.getActualMaximum(Calendar.DATE))
            return 0;
        // code(c) is the code of the first, and d never exceeds 31, so adding d - 1 stays inside
        // the day bits.
        return code(c) - 1 + d;
    }

    // selects a day, with Ctrl or Shift as multi or range selection allow
    void choose(int code, int modifiers)
    {
        Integer i = new Integer(code);
        if (m_multi && (modifiers & MouseEvent.CTRL_MASK) != 0)
        {
            if (!m_vSel.removeElement(i))
                m_vSel.addElement(i);
        }
        else if (m_range && (modifiers & MouseEvent.SHIFT_MASK) != 0 && m_sel != null)
        {
            // The selection is rebuilt from the anchor toward the clicked day, one day at a time.
            // m_sel is left unchanged, so later Shift-clicks extend from the same anchor. Clicking
            // the anchor itself selects only that day.
            Calendar a = Calendar.getInstance(), b = day(code);
            a.setTime(m_sel);
            int dir = a.before(b) ? 1 : -1;
            m_vSel.removeAllElements();
            for (; code(a) != code; a.add(Calendar.DATE, dir))
                m_vSel.addElement(new Integer(code(a)));
            m_vSel.addElement(i);
            repaint();
            return;
        }
        else
        {
            m_vSel.removeAllElements();
            m_vSel.addElement(i);
        }
        m_sel = day(code).getTime();
        repaint();
    }

    protected void processMouseEvent(MouseEvent e)
    {
        super.processMouseEvent(e);
        // Only presses are handled, and a press's click count tells a double click apart.
        if (e.getID() != MouseEvent.MOUSE_PRESSED)
            return;
        requestFocus();
        // While the list is open, a press anywhere closes it and does nothing else.
        if (m_list != null)
        {
            closeList();
            return;
        }
        int hit = hitTest(e.getX(), e.getY(), false);
        switch (hit)
        {
        case 0:
        case 4:
            return;
        case 1:
        case 2:
            // The year carry comes from / 12 and % 12. Y * 12 + 0 minus one gives (Y - 1) * 12 +
            // 11, December of the year before.
            m_iCurM += hit == 1 ? -1 : 1;
            repaint();
            return;
        case 3:
            // The list shows the twelve months of the first shown month's year, is laid over the
            // day area between the arrows, and has the current month selected.
            m_list = new List(12);
            String[] m = new DateFormatSymbols().getMonths();
            for (int i = 0; i < 12; i++)
                m_list.add(m[i] + " " + (m_iCurM / 12));
            m_list.select(m_iCurM % 12);
            m_list.setBounds(m_r.x + m_cellW, m_r.y + m_iCapH, m_iW - 2 * m_cellW, m_iH);
            m_list.addItemListener(this);
            add(m_list);
            m_0 |= 1 << 26;
            return;
        }
        choose(hit, e.getModifiers());
        // A double click fires 1 << 24 instead of 1 << 28, after the day has been chosen by the
        // first click.
        fire(e.getClickCount() > 1 ? 1 << 24 : 1 << 28);
    }

    void closeList()
    {
        remove(m_list);
        m_list = null;
        m_0 &= ~(1 << 26);
        repaint();
    }

    /** A month picked in the month list is shown. */
    public void itemStateChanged(ItemEvent e)
    {
        // The year is kept and only the month is replaced by the picked index.
        m_iCurM = m_iCurM / 12 * 12 + m_list.getSelectedIndex();
        closeList();
    }

    protected void processKeyEvent(KeyEvent e)
    {
        super.processKeyEvent(e);
        if (e.getID() != KeyEvent.KEY_PRESSED)
            return;
        int step = 0;
        switch (e.getKeyCode())
        {
        case KeyEvent.VK_LEFT: step = -1; break;
        case KeyEvent.VK_RIGHT: step = 1; break;
        case KeyEvent.VK_UP: step = -7; break;
        case KeyEvent.VK_DOWN: step = 7; break;
        // Enter and Escape only notify; the selection stays as it is.
        case KeyEvent.VK_ENTER: fire(1 << 28); return;
        case KeyEvent.VK_ESCAPE: fire(1 << 29); return;
        default: return;
        }
        Calendar c = Calendar.getInstance();
        // With no selection, moves start from today. Moving into another month also changes the
        // shown month through setSelDate.
        c.setTime(m_sel == null ? new Date() : m_sel);
        c.add(Calendar.DATE, step);
        setSelDate(c.getTime());
        fire(1 << 27);
    }

    public boolean isFocusTraversable()
    {
        return true;
    }

    public void paint(Graphics g)
    {
        lay();
        FontMetrics fm = getFontMetrics(getCustomFont());
        DateFormatSymbols sy = new DateFormatSymbols();
        String[] wd = sy.getShortWeekdays();
        int today = code(Calendar.getInstance());
        g.setFont(getCustomFont());
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(Color.gray);
        g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
        for (int k = 0; k < m_months; k++)
        {
            // Panel origin, using the same pitch as hitTest so that clicks land on the drawn
            // cells.
            int x0 = m_r.x + 1 + k * (m_iW + 2), y0 = m_r.y;
            Calendar c = day((m_iCurM + k) / 12 << 9 | (m_iCurM + k) % 12 << 5 | 1);
            g.setColor(Color.lightGray);
            g.fillRect(x0, y0, m_iW, m_iCapH);
            String cap = sy.getMonths()[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);
            g.setColor(getForeground());
            g.drawString(cap, x0 + (m_iW - fm.stringWidth(cap)) / 2, y0 + (m_iCapH - fm.getHeight()) / 2 + fm.getAscent());
            pv.util.PVImage.triangle(g, Color.lightGray, null, x0 + 2, y0 + 2, m_cellW - 4, 2);
            pv.util.PVImage.triangle(g, Color.lightGray, null, x0 + m_iW - m_cellW + 2, y0 + 2, m_cellW - 4, 4);
            int y = y0 + m_iCapH + fm.getAscent() + 2;
            for (int i = 0; i < 7; i++)
            {
                // The short weekday names are indexed 1 (Sunday) to 7. With Monday first, i = 0
                // gives (0 + 1) % 7 + 1 = 2, Monday, and i = 6 gives 1, Sunday.
                String s = wd[(i + (getMondayFirst() ? 1 : 0)) % 7 + 1];
                g.drawString(s.substring(0, Math.min(2, s.length())), x0 + i * m_cellW + 2, y);
            }
            int col = first(c), n = c.getActualMaximum(Calendar.DATE);
            for (int d = 1; d <= n; d++, col++)
            {
                // col runs on from the first day's column: col % 7 is the column, and col / 7 + 1
                // is the week row below the weekday row.
                int code = code(c) - 1 + d, x = x0 + col % 7 * m_cellW, yc = y0 + m_iCapH + (col / 7 + 1) * m_cellH;
                if (m_vSel.contains(new Integer(code)))
                {
                    g.setColor(new Color(0x000080));
                    g.fillRect(x, yc, m_cellW, m_cellH);
                }
                g.setColor(m_vSel.contains(new Integer(code)) ? Color.white : getForeground());
                g.drawString(String.valueOf(d), x + m_cellBodr + 2, yc + fm.getAscent() + 2);
                if (code == today)
                    g.drawRect(x, yc, m_cellW - 1, m_cellH - 1);
                CalDay cd = find(code);
                if (cd != null && cd.m_object instanceof String)
                    g.drawString((String) cd.m_object, x + m_cellBodr + 2, yc + m_cellH - 2);
            }
        }
        // Paints the child components, which shows the month list when it is open.
        super.paint(g);
    }
}
