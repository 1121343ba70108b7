/*
 * Tests the pv.awt edit fields: PVDateLong formatting and parsing, including rejection of a date
 * that does not exist; PVDate and PVTime stepping the part at the caret through fireAction codes
 * 64 and 128; PVTime in 12-hour form; and PVMask filling and keeping its fixed characters. The key
 * tests pass KeyEvents straight to processKeyEvent, so no focus or window is needed.
 */
package pv.awt;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PVEditTest
{
    /**
     * GregorianCalendar months count from zero, so callers pass Calendar constants; the time is
     * local midnight.
     */
    static Calendar day(int y, int m, int d)
    {
        return new GregorianCalendar(y, m, d);
    }

    @Test
    public void parsesWhatItFormats()
    {
        PVDateLong f = new PVDateLong();
        f.setMonthFormat(0);
        f.setSeparator("/");
        f.setLeadingZero(true);
        // Together these give day/month/year with leading zeros and "/", so 5 March 2024 shows as
        // 05/03/2024.
        f.setFormat(1);
        f.setDate(day(2024, Calendar.MARCH, 5).getTime());
        assertEquals("05/03/2024", f.getText());
        f.setText("07/04/2023");
        assertEquals(day(2023, Calendar.APRIL, 7).getTime(), f.getDate());
        assertEquals("07/04/2023", f.getText());

        // 31 February does not exist, so the text is rejected and both the date and the text keep
        // 7 April.
        f.setText("31/02/2023");
        assertEquals(day(2023, Calendar.APRIL, 7).getTime(), f.getDate());
        assertEquals("07/04/2023", f.getText());

        // With a different month format and the day of week shown, parsing the field's own text
        // still gives the same date.
        f.setMonthFormat(2);
        f.setShowDOW(3);
        f.setText(f.getText());
        assertEquals(day(2023, Calendar.APRIL, 7).getTime(), f.getDate());
    }

    @Test
    public void spinStepsThePartAtTheCaret()
    {
        PVDate f = new PVDate();
        f.setFormat(0);
        f.setDate(day(2024, Calendar.JANUARY, 31).getTime());
        assertEquals("1/31/2024", f.getText());
        f.select(0, 0);
        // The caret at 0 is in the month, and 64 steps it up: January 31 becomes February, held at
        // 29 in the leap year 2024.
        f.fireAction(64);
        assertEquals("2/29/2024", f.getText());
        f.select(8, 8);
        // In "2/29/2024" position 8 lies in the year; 128 steps it down to 2023, which has no 29
        // February, so the day becomes 28.
        f.fireAction(128);
        assertEquals(day(2023, Calendar.FEBRUARY, 28).getTime(), f.getDate());
    }

    @Test
    public void timeInTwelveHours()
    {
        PVTime f = new PVTime();
        f.setTwelveHours(true);
        f.setShowSeconds(false);
        f.setAMPM("ampm");
        Calendar c = day(2024, Calendar.MAY, 1);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 5);
        f.setCalendar(c);
        // 23:05 in 12-hour form, with the "ampm" markers, shows as 11:05 pm.
        assertEquals("11:05 pm", f.getText());
        f.setText("12:30 am");
        // 12 am is hour 0 of the day, not 12.
        assertEquals(0, f.getCalendar().get(Calendar.HOUR_OF_DAY));
        f.select(0, 0);
        f.fireAction(128);
        // Stepping the hour down from 0 wraps to 23 on the same day; the date stays on the 1st.
        assertEquals(23, f.getCalendar().get(Calendar.HOUR_OF_DAY));
        assertEquals(1, f.getCalendar().get(Calendar.DATE));
    }

    @Test
    public void maskKeepsFixedCharacters()
    {
        PVMask m = new PVMask();
        m.setMask("###.###.###.###");
        // A new mask shows "", not its fixed dots.
        assertEquals("", m.getText());
        m.setEditablePartOfText("192168001001");
        // The twelve digits fill the # slots in order, and the dots stay where the mask puts them.
        assertEquals("192.168.001.001", m.getText());
        m.setText(" 10.  0.  0.  1");
        assertEquals("10.0.0.1", m.getText().replaceAll(" ", ""));
        // The editable part leaves out the dots but keeps the padding spaces.
        assertEquals(" 10  0  0  1", m.getEditablePartOfText());
    }

    @Test
    public void typingAfterSelectAllAndBackspace()
    {
        PVEdit f = new PVEdit();
        f.setText("Case 1");
        // Ctrl+A selects all of the text, the backspace erases it, and the typed B is the whole
        // text.
        f.processKeyEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a'));
        f.processKeyEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
        f.processKeyEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'B'));
        assertEquals("B", f.getText());
    }

    @Test
    public void maskTypesOverAndErasesTheSelection()
    {
        PVMask m = new PVMask();
        m.setMask("@@@@");
        m.setText("DEAL");
        m.processKeyEvent(new KeyEvent(m, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a'));
        m.processKeyEvent(new KeyEvent(m, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'B'));
        // Typing over the selection puts B in the first slot and blanks the other three, keeping
        // the mask's length of 4.
        assertEquals("B   ", m.getText());
        m.processKeyEvent(new KeyEvent(m, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_A, 'a'));
        m.processKeyEvent(new KeyEvent(m, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_BACK_SPACE, '\b'));
        // A backspace after select-all erases every slot, and the text reads as "".
        assertEquals("", m.getText());
    }
}
