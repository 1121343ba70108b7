package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.showingDialog;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.JobDriver.click;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JLabel;

import obronex.v2k.servicetool.widgets.GUIElements.DnCheckList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnDate;
import obronex.v2k.servicetool.widgets.GUIElements.DnTime;
import obronex.v2k.servicetool.widgets.Holiday.HolidaySettings;
import obronex.v2k.servicetool.widgets.SMScheduling.SMSchedule;
import obronex.v2k.servicetool.widgets.Scheduling.Schedule;

import org.junit.BeforeClass;
import org.junit.Test;

import pv.awt.PVEdit;

/**
 * The week schedule and the holidays of the shipped backup's controller, offline: a day's times set
 * in the schedule dialog reach the controller as minutes of the day, and a holiday period set in
 * the holiday dialog as seconds since 1970.
 */
public class ScheduleJobsTest {

    @BeforeClass
    public static void startOffline() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        ApplicationOfflineStartTest.startOfflineAndLogOn();
    }

    /** Monday's times set in its dialog reach the controller as minutes; a time that is none is refused and the day keeps its start. */
    @Test(timeout = 60000)
    public void theScheduleDialogSetsTheDaysMinutesAndRefusesAnInvalidTime() throws Exception {
        Schedule schedule = find(show("schedule"), Schedule.class);
        setDay(schedule, "07:30", "17:45");
        // 17:45 is 17 × 60 + 45 = 1065 minutes; waiting on the end shows the dialog's write has
        // landed before the start is checked.
        waitUntil(() -> "1065".equals(read("ak2.0.4.2.value.RD-WD")));
        // 07:30 is 7 × 60 + 30 = 450 minutes.
        assertEquals("450", read("ak2.0.4.1.value.RD-WD"));

        setDay(schedule, "25:70", "18:00");
        // 18:00 is 1080 minutes. Its arrival shows this second dialog was applied, so the
        // unchanged 450 means the invalid start was refused.
        waitUntil(() -> "1080".equals(read("ak2.0.4.2.value.RD-WD")));
        assertEquals("450", read("ak2.0.4.1.value.RD-WD"));
    }

    /** The first holiday, chosen in the list and changed in its dialog, reaches the controller as the seconds of its start and end. */
    @Test(timeout = 60000)
    public void theHolidayDialogSetsThePeriodsSeconds() throws Exception {
        Frame holidays = show("holidays");
        // the period of 24 to 27 Dec 2025 (the first) once both of the controller's are listed: the mouse enters it and presses
        waitUntil(() -> find(holidays, DnCheckList.class).getComponentCount() == 2);
        // Both items must be listed before picking, and their order is not fixed, so the index is
        // chosen by text.
        DnCheckListItem christmas = find(holidays, DnCheckListItem.class,
                find(holidays, DnCheckListItem.class, 0).getDataText().startsWith("24.12.25/") ? 0 : 1);
        assertEquals("24.12.25/00:00-27.12.25/00:00", christmas.getDataText());
        // The item gets the mouse's entry before the click, and it is handled before the click is
        // queued.
        EventQueue.invokeAndWait(() -> christmas.dispatchEvent(
                new MouseEvent(christmas, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false)));
        click(christmas);
        pressOpening(find(holidays, HolidaySettings.class), "Change");
        Dialog dialog = waitForDialog("Holiday Dialog");
        type(find(dialog, DnDate.class, 0), "01/05/2027");
        type(find(dialog, DnTime.class, 0), "08:15");
        type(find(dialog, DnDate.class, 1), "03/05/2027");
        type(find(dialog, DnTime.class, 1), "17:30");
        press(dialog, "OK");
        // 1 May 2027 08:15 and 3 May 2027 17:30
        waitUntil(() -> "1809365400".equals(read("ak2.0.6.2.value.RD-WD")));
        assertEquals("1809159300", read("ak2.0.6.1.value.RD-WD"));
    }

    /** The defrost schedule, of one-shots (start times only), shows its status and next shift. */
    @Test(timeout = 60000)
    public void theOneShotScheduleShowsItsStatus() throws Exception {
        SMSchedule defrost = find(show("defrostschedule"), SMSchedule.class);
        // A private field read by name; renaming it makes getDeclaredField throw
        // NoSuchFieldException.
        Field status = SMSchedule.class.getDeclaredField("m_statusDisplayStringRight");
        status.setAccessible(true);
        waitUntil(() -> ((String) status.get(defrost)).startsWith("Next shift: "));
    }

    /**
     * Opens the first day's dialog (Monday) with a click on its name box, which a click down the
     * names' column meets first once the schedule is drawn, types the times and presses OK.
     */
    private static void setDay(Schedule schedule, String from, String to) throws Exception {
        waitUntil(() -> {
            // Scans down one pixel at a time and stops as soon as the dialog shows.
            for (int y = 0; y < schedule.getHeight() && showingDialog("Schedule Dialog") == null; y++) {
                MouseEvent press = new MouseEvent(schedule, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                        schedule.getX() + 4, y, 1, false);
                EventQueue.invokeLater(() -> schedule.dispatchEvent(press));
                // runs once the press is handled, or in the dialog's own event loop once it shows
                EventQueue.invokeAndWait(() -> { });
            }
            return showingDialog("Schedule Dialog") != null;
        });
        Dialog dialog = showingDialog("Schedule Dialog");
        // A press that opens another day's dialog fails here.
        assertEquals("Monday", find(dialog, JLabel.class).getText());
        type(find(dialog, DnTime.class, 0), from);
        type(find(dialog, DnTime.class, 1), to);
        press(dialog, "OK");
    }

    /** What typing leaves in the program's time and date fields. */
    private static void type(PVEdit field, String text) throws Exception {
        // Sets the text on the event thread without key events.
        EventQueue.invokeAndWait(() -> field.setText(text));
    }
}
