/*
 * Binds an SMSchedule widget to controller data objects that hold start and end minutes for each
 * period of seven weekdays plus a holiday slot. handleParameters styles the widget from delegator
 * parameters. Through handleDaySetup it maps a block of data objects into m_dayTable, keyed by day
 * * iPeriods + period, and registers this wrapper as their listener. Data object events push the
 * values read into the widget, and a click on a day opens a dialog whose results are written back
 * synchronously. refresh(true) starts a ScheduleTimer thread that keeps recomputing the day/night
 * status and next shift through updateInfo and repainting the time indicator; refresh(false) and
 * disposeObject stop it.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.SMScheduling.SMSchedule;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDayListener;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleDialog;
import obronex.v2k.servicetool.widgets.SMScheduling.SMScheduleException;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

/**
 * Fields used here but not declared here (m_object, m_delegator, m_holidayTable,
 * dataObjectCollection) come from the superclass chain. m_object holds the SMSchedule created in
 * the constructor until disposeObject clears it, and every cast in this class assumes that type.
 */
public class GUISMScheduleWrapper extends GUIHolidayWrapper implements  SMScheduleDayListener, DnDataObjectEventListener
{
    /**
     * Day slots handed to the widget: seven when the disableHoliday parameter is "true", eight
     * otherwise. handleDaySetup and the dialog's copy loop still work on all eight slots either
     * way.
     */
    private static final int NUMBER_OF_DAYS_EXCLUSIVE_HOLIDAY = 7;
	private static final int NUMBER_OF_DAYS_INCLUSIVE_HOLIDAY = 8;

    /**
     * Set by handleDaySetup as the object count divided by 16, doubled in oneshot mode. It stays 0
     * until a daysetup parameter is parsed, and every period loop then does nothing.
     */
    private int iPeriods;	//Amount of scheduling periods

    /**
     * Must be set before handleDaySetup runs, since it decides whether the data object block is
     * read as start/end pairs or as start times only.
     */
    private boolean oneshot = false;	//Controls if only start times are used (no end times)
    /**
     * Data objects changed through the day dialog and waiting for writeSMScheduleValues; it is
     * cleared at the start of each OK or COPY.
     */
    private Vector m_DnDataObjects = null;
    /**
     * False while a day dialog is open and its values are written. This stops start and end events
     * in dataObjectEvent from destroying the wait indicator, changing refresh or repainting; the
     * holiday branch does not check it.
     */
    private boolean m_update = true;
/**
 * Counts data object events up to m_dayTable.size() + 1. Redraws in dataObjectEvent need it to
 * exceed the table size, so the first size events after setup never redraw.
 */
private int m_dataObjectEventCount=0;
    //Defining the weekdays
    public static final String MONDAY_STR    = "Monday";
    public static final String TUESDAY_STR   = "Tuesday";
    public static final String WEDNESDAY_STR = "Wednesday";
    public static final String THURSDAY_STR  = "Thursday";
    public static final String FRIDAY_STR    = "Friday";
    public static final String SATURDAY_STR  = "Saturday";
    public static final String SUNDAY_STR    = "Sunday";
    public static final String HOLIDAY_STR   = "Holiday";

    /**
     * Also the day slot of the holiday in m_dayTable keys, so holiday entries sit at keys 7 *
     * iPeriods through 8 * iPeriods - 1.
     */
    public static final int HOLIDAY = 7; // The index for the holiday in the arrays

    // Inner Class - This class is used for holding the DnDataObjects in a Hashtable
    private class SMDayInfo
    {
        /**
         * The day index is internal (0 Monday to 6 Sunday, 7 holiday) and the period index counts
         * within that day; m_end stays null in oneshot mode.
         */
        private int m_dayIndex = -1;
        private int m_periodIndex = -1;
        private DnDataObject m_start = null;
        private DnDataObject m_end = null;

        public SMDayInfo(int dayIndex, int periodIndex, DnDataObject start, DnDataObject end)
        {
            m_dayIndex = dayIndex;
            m_periodIndex = periodIndex;
            m_start = start;
            m_end = end;
        }

        public int getDayIndex() { return m_dayIndex;}
        public int getPeriodIndex() { return m_periodIndex;}
        public DnDataObject getStartDataObject() {return m_start;}
        public DnDataObject getEndDataObject() {return m_end;}

        /**
         * End of the period in minutes since midnight. Without an end object (oneshot mode) the
         * given start is returned, so the period is empty.
         */
        public int getEndMinutes(int start)
        {
            // For example, an end object holding "1080" gives 1080 (18:00). With no end object and
            // start 480 the result is 480, which updateInfo treats neither as a day range nor as a
            // wrapping period.
            return (m_end != null) ? Integer.parseInt(m_end.getValue(0)) : start;
        }
    }

    // Inner class - This class is for updating the time line periodically
    public class ScheduleTimer extends Thread
    {
        /**
         * Delays in milliseconds for Object.wait: m_delay runs before the first redraw and
         * m_timeupdatedelay between later redraws. refresh passes 2000 and 5000.
         */
        private long m_delay = 0;
        private long m_timeupdatedelay = 0;
        private GUISMScheduleWrapper m_wrapper = null;

        ScheduleTimer(GUISMScheduleWrapper wrapper, long delay, long timeupdatedelay)
        {
            m_wrapper = wrapper;
            m_delay = delay;
            m_timeupdatedelay = timeupdatedelay;
        }

        /**
         * Waits on the thread object's own monitor, which wait requires the caller to hold, hence
         * synchronized. interrupt() from cancel ends the wait with InterruptedException; nothing
         * in this class notifies the timer, so otherwise the wait just times out.
         */
        private synchronized void Sleep(long delay) throws InterruptedException
        {
            this.wait(delay);
        }

        public void run()
        {
            try
            {
                // The wait indicator raised here is taken down in the loop below after a
                // successful tick, or by a qualifying data object event.
                WaitIndicator.Create();
                Sleep(m_delay);
            }
            catch (InterruptedException ex)
            {
                // An interrupt during the first wait ends the thread before any redraw.
                return;
            }
            catch (IllegalMonitorStateException ie)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "sendFrame: IllegalMonitorStateException ", ie);
            }
            catch (Exception ex)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in smschedule component: " + ex.getMessage(), ex);
            }

            // Clearing m_cancelRedraw lets dataObjectEvent redraw again, then the time indicator
            // and status display are recomputed once before the periodic loop.
            m_wrapper.setCancelRedraw(false);
            m_wrapper.redrawTimeIndicator();

            // Runs until the thread is interrupted. An interrupt that arrives outside the wait
            // stays pending, so the next wait throws at once and the loop still ends.
            while (true)
            {
                try
                {
                    // After each wait the enclosing wrapper's m_object, the widget, repaints its
                    // time indicator and runs its own update, not the wrapper's update method.
                    Sleep(m_timeupdatedelay);
                    ((SMSchedule) m_object).repaintTimeIndicator();
                    ((SMSchedule) m_object).update();
                    WaitIndicator.Destroy();
                }
                catch (InterruptedException ex)
                {
                    return;
                }
                catch (IllegalMonitorStateException ie)
                {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "sendFrame: IllegalMonitorStateException ", ie);
                }
                catch (Exception ex)
                {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in smschedule component: " + ex.getMessage(), ex);
                }

                // Runs after every tick, including ticks whose repaint threw and was reported.
                m_wrapper.setCancelRedraw(false);

                // Only redraw the time indicator once the application state is 6 or higher
                if(Application.instance().getStateStatus() >= 6)
                {
                    m_wrapper.redrawTimeIndicator();
                }
            }
        }

        /**
         * Only interrupts the thread. run returns at its next wait, so a tick already in progress
         * may still finish its redraw.
         */
        public synchronized void cancel()
        {
            try
            {
                interrupt();
            }
            catch (Exception ex)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in smschedule component: " + ex.getMessage(), ex);
            }
        }
    }

    // Hashtable for holding the DnDataObjects
    private HashMap m_dayTable = new HashMap();

    /**
     * Set while a day click is being handled, so any click delivered before handling ends returns
     * at once; cleared at the end of SMScheduleEvent.
     */
    private boolean m_processingScheduleEvent = false;

    /**
     * Starts true, so data object events cannot redraw until refresh or the timer sets it false.
     */
    private boolean m_cancelRedraw = true;

    // The Timer for updating the time line etc.
    private ScheduleTimer m_timer = null;

    /**
     * Function for constructing the SMSchedule object
     */
    public GUISMScheduleWrapper(GUIGraphicsObject delegator)
    {
        // handleParameters must still run to build the day table and period count; until then
        // m_dayTable is empty and iPeriods is 0.
        super(delegator);

        m_object = new SMSchedule();
        m_DnDataObjects = new Vector();
        try
        {
            ((SMSchedule) m_object).addEventListener(this);
        }
        catch(TooManyListenersException ex)
        {
            // A failed registration is reported, but construction continues without this wrapper
            // as the widget's day listener.
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error displaying SMSchedule component: " + ex.getMessage(), ex);
        }
    }

    /**
     * Listeners are detached before the widget and fields are cleared, so no data object event
     * reaches a half torn down wrapper.
     */
    public void disposeObject()
    {
        removeDataObjectEventListeners();

        ((SMSchedule) m_object).removeEventListener(this);
        ((SMSchedule) m_object).disposeObject();

        // The timer is interrupted before m_object is nulled, since its loop repaints through that
        // field.
        if(m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }
        // A null m_dayTable makes any late data object event return at once.
        m_object = null;
        m_dayTable = null;
        m_delegator = null;
        dataObjectCollection = null;
        m_DnDataObjects = null;
        super.disposeObject();
    }

    // Function for controlling whether the DataObjects in the SMSchedule component are refreshed
    public void refresh(boolean state)
    {
        // true redraws the screen, starts the periodic timer and gives every day and holiday
        // object refresh setting 4. false stops the timer and sets them to 0. Calling true while a
        // timer already exists calls start() on a started thread, which throws
        // IllegalThreadStateException into the Throwable catch.
        try
        {
            if(state)
            {

                redrawScreen();

                m_cancelRedraw = false;

                // Create the timer
                if(m_timer == null)
                    m_timer = new ScheduleTimer(this, 2000, 5000);
                // refresh(false) nulls a cancelled timer, so a later refresh(true) builds a new
                // thread; a Java thread cannot be started twice.
                m_timer.start();
            }
            else
            {
                // Both branches clear m_cancelRedraw, so data object events may still redraw after
                // the timer stops.
                m_cancelRedraw = false;
                if(m_timer != null)
                {
                    m_timer.cancel();
                    m_timer = null;
                }
            }
        }
        catch(IllegalStateException e){}
        catch(Throwable e){}

        // A separate try, so a failure in the timer part above does not stop the per-object
        // refresh settings.
        try
        {
            SMDayInfo info = null;
            DnHoliday hinfo = null;

            // getEndDataObject is null in oneshot mode; refreshDataObject skips nulls.
            for(Iterator itr = m_dayTable.values().iterator(); itr.hasNext();)
            {
                info = (SMDayInfo)itr.next();
                refreshDataObject(info.getStartDataObject(), state);
                refreshDataObject(info.getEndDataObject(), state);
            }

            // Holiday entries in the inherited m_holidayTable get the same refresh setting as the
            // day entries.
            for(Iterator itr = m_holidayTable.values().iterator(); itr.hasNext();)
            {
                hinfo = (DnHoliday)itr.next();
                refreshDataObject(hinfo.getStartDataObject(), state);
                refreshDataObject(hinfo.getEndDataObject(), state);
            }

            // Only when enabling does a bulk refresh of all values follow the per-object settings.
            if (state)
                DnBomManager.instance().refreshAllWithoutNever(); // This call is for a refresh of all values
        }
        catch(Exception ex)
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh schedule window", ex);
        }

    }


    /**
     * Applies refresh setting 4 when enabling and 0 when disabling. A null object, such as the
     * absent end object in oneshot mode, is ignored.
     */
    protected void refreshDataObject(DnDataObject dataObject, boolean state)
    {
        if(dataObject != null)
        {
            if(state)
                DnBomManager.instance().setRefresh(dataObject, 4);
            else
                DnBomManager.instance().setRefresh(dataObject, 0);
        }
    }

    /**
     * Recomputes the widget's current day, minute marker and both status strings from the
     * controller clock. It reads the period minutes from the data objects in m_dayTable, not from
     * the widget. Any exception, such as a missing table entry or an unparsable value, ends the
     * method silently and keeps whatever was already set.
     */
    protected void updateInfo()
    {
        SMSchedule schedule = (SMSchedule) m_object;

        String currentDay = null;
        long currentDateTime = -1;
        int minutesInCurrentDay = -1;
        // Sized for at most 8 periods; the same arrays are reused by the next-day search below.
        int[] start = new int[8];
        int[] end = new int[8];
        SMDayInfo info = null;
        String nextShift = null;
        boolean bDay = false;

        try
        {
            ControllerTimeStamp controllerTimeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
            DnTimeStamp timeStamp = new DnTimeStamp(controllerTimeStamp);
            ObronexTimeFormatter timeFormatter = timeStamp.getObronexTimeFormatter();

            // Get the CurrentDay from the TimeFormatter
            currentDateTime = timeFormatter.getDaylightSavingFormatedTimeInMillis();
            // Reading the fields through a GMT calendar takes day and time from the millisecond
            // value without applying the JVM's default time zone.
            Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
            calendar.setTimeInMillis(currentDateTime);
            currentDay = mapDay(calendar.get(Calendar.DAY_OF_WEEK));
            // For example, 14:35 gives 14 * 60 + 35 = 875.
            minutesInCurrentDay = (calendar.get(Calendar.HOUR_OF_DAY) * 60) +
                                   calendar.get(Calendar.MINUTE);


            // Outside a holiday show the day/night status and the next shift, else show the holiday status
            DnHoliday hinfo = isTimeInHoliday(currentDateTime);
            // isTimeInHoliday comes from the superclass; null means the current time lies in no
            // holiday entry.
            if(hinfo == null)
            {
                schedule.setCurrentDay(currentDay);
                schedule.setMinutesInCurrentDay(minutesInCurrentDay);

                info = (SMDayInfo)m_dayTable.get(new Integer(convertDay(currentDay)));
                for(int i = 0; i < iPeriods; i++)
                {
                    // Keys follow day * iPeriods + period, as built in handleDaySetup; with 2
                    // periods, Wednesday (2) period 1 is key 5.
                    info = (SMDayInfo)m_dayTable.get(new Integer((convertDay(currentDay) * iPeriods) + i));
                    start[i] = Integer.parseInt(info.getStartDataObject().getValue(0));
                    end[i] = info.getEndMinutes(start[i]);

                    // A period counts as day only strictly inside its range, so the boundary
                    // minutes themselves count as night.
                    if(start[i] < end[i])
                    {
                        if((minutesInCurrentDay > start[i]) && (minutesInCurrentDay < end[i]))
                            bDay = true;
                    }
                    else if(start[i] > end[i])
                    {
                        // start > end wraps past midnight: start 1320 (22:00) and end 360 (06:00)
                        // make minute 30 day, because 30 < 360. Equal start and end, which every
                        // period has in oneshot mode, never sets day.
                        if((minutesInCurrentDay < end[i]) || (minutesInCurrentDay > start[i]))
                            bDay = true;
                    }
                }

                // One period containing the current minute is enough for Day.
                if(bDay)
                    schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Day"));
                else
                    schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Night"));

                // Determine  the 'Next shift'. Must only find the next shift that is 'wake' or 'sleep'
                for(int i = 0; i < iPeriods; i++)
                {
                    // Periods are checked in index order, and the first one with a start or end
                    // still ahead today gives the time. For example, at minute 600 with period 0
                    // from 480 to 720, 600 is past 480 but before 720, so the end 720 is shown.
                    if(minutesInCurrentDay < start[i])
                    {
                        // The label is the first three characters of the translated day name, then
                        // the formatted time. A translated name shorter than three characters
                        // throws StringIndexOutOfBoundsException, which the outer catch absorbs.
                        nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(start[i]);
                        break;
                    }
                    else if(minutesInCurrentDay < end[i])
                    {
                        nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end[i]);
                        break;
                    }
                }
                // Nothing remains today, so the following seven days are searched.
                if(nextShift == null)
                {
                    String nextDay = null;

                    for(int nxd = 1; nxd < 8; nxd++)
                    {
                        // The offset day passes through mapDay(int), which accepts only Calendar
                        // day constants and otherwise throws, ending updateInfo.
                        nextDay = mapDay(TimeFormatter.instance().getDayWithOffsetToCurrentDay(nxd));

                        for(int i = 0; i < iPeriods; i++)
                        {
                            info = (SMDayInfo)m_dayTable.get(new Integer((convertDay(nextDay) * iPeriods) + i));
                            start[i] = Integer.parseInt(info.getStartDataObject().getValue(0));
                            end[i] = info.getEndMinutes(start[i]);
                            // On later days the first non-empty period in index order gives the
                            // time: its start if it runs within the day, its end if it wraps past
                            // midnight. Periods with equal start and end are skipped.
                            if(start[i] < end[i])
                            {
                                nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(start[i]);
                                // Setting nxd to 8 together with break ends both loops.
                                nxd = 8;
                                break;
                            }
                            else if(start[i] > end[i])
                            {
                                nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end[i]);
                                nxd = 8;
                                break;
                            }
                        }
                    }
                }
                // No non-empty period in the next seven days, or iPeriods 0, leaves NA.
                if(nextShift == null)
                    nextShift = "NA";
                schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: ") + nextShift);
            }
            else
            {
                // During a holiday the widget marks the holiday slot instead of the weekday, and
                // no next shift is searched.
                schedule.setCurrentDay(convertDay(HOLIDAY));
                schedule.setMinutesInCurrentDay(minutesInCurrentDay);
                schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Holiday"));
                schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: NA"));
            }
        }
        catch(Exception e)
        {
            // Failures are dropped without a report; the next timer tick tries again.
            return;
        }
    }

    /**
     * Function for updating the SMSchedule object
     */
    public void update()
    {
        // Only recomputes status and requests no repaint; callers that need one use redrawScreen
        // or redrawTimeIndicator.
        updateInfo();
    }

    /**
     * Function for handling parameters in textual design
     */
    public boolean handleParameters()
    {
        // Reads each setting from the delegator and falls back to a default when the parameter is
        // missing or parseFont/parseColor returns null. Order matters: oneshot is set before
        // daysetup is parsed, and handleperiods receives iPeriods only after handleDaySetup has
        // computed it.
        String value = null;
        SMSchedule schedule = (SMSchedule) m_object;

        // Get parameters
        Font textFont  = null;
        Font labelFont = null;
        Font statusDisplayFont = null;
        Color textColor = null;
        Color textFrameColor = null;
        Color gridColor = null;
        Color gridHourColor = null;
        Color gridHalfHourColor = null;
        Color boxLeftTopColor = null;
        Color boxRightBottomColor = null;
        boolean drawGridLabels = true;
        boolean drawStatusDisplay = true;
        boolean inverted = true;

        value = m_delegator.getParameterValue("textfont");
        if (value != null)
            textFont = m_delegator.parseFont(value);
        // The default size is 11 when fonts are scalable, else the configured default size, times
        // the view ratio; 11 at ratio 1.5 gives 16 after truncation to int.
        if(textFont == null)
            textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN, (int)((PersistentData.isFontScalable ? 11 : PersistentData.txtDefaultFontSize) * viewSettings.ratio));
        schedule.setFontDayBox(textFont);
        value = m_delegator.getParameterValue("labelfont");
        if (value != null)
            labelFont = m_delegator.parseFont(value);
        if(labelFont == null)
            labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN, (int)((PersistentData.isFontScalable ? 11 : PersistentData.txtDefaultFontSize) * viewSettings.ratio));
        schedule.setFontGridDivisionLabel(labelFont);
        value = m_delegator.getParameterValue("statusdisplayfont");
        if (value != null)
            statusDisplayFont = m_delegator.parseFont(value);
        if(statusDisplayFont == null)
            statusDisplayFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"), Font.PLAIN, (int)((PersistentData.isFontScalable ? 11 : PersistentData.txtDefaultFontSize) * viewSettings.ratio));
        schedule.setFontStatusDisplay(statusDisplayFont);
        value = m_delegator.getParameterValue("textcolor");
        if (value != null)
            textColor = m_delegator.parseColor(value);
        // Each color parameter that is absent or fails to parse gets its fixed RGB default.
        if(textColor == null)
            textColor = new Color(52, 61, 64);
        schedule.setColorText(textColor);
        value = m_delegator.getParameterValue("textframecolor");
        if (value != null)
            textFrameColor = m_delegator.parseColor(value);
        if(textFrameColor == null)
            textFrameColor = new Color(127, 149, 172);
        schedule.setColorTextFrame(textFrameColor);
        // The ak2:gridcolor parameter sets the schedule bar color.
        value = m_delegator.getParameterValue("ak2:gridcolor");
        if (value != null)
            gridColor = m_delegator.parseColor(value);
        if(gridColor == null)
            gridColor = new Color(144, 190, 199);
        schedule.setColorScheduleBar(gridColor);
        value = m_delegator.getParameterValue("gridhourcolor");
        if (value != null)
            gridHourColor = m_delegator.parseColor(value);
        if(gridHourColor == null)
            gridHourColor = new Color(169, 204, 217);
        schedule.setColorGridHour(gridHourColor);
        value = m_delegator.getParameterValue("gridhalfhourcolor");
        if (value != null)
            gridHalfHourColor = m_delegator.parseColor(value);
        if(gridHalfHourColor == null)
            gridHalfHourColor = new Color(212, 234, 238);
        schedule.setColorGridHalfHour(gridHalfHourColor);
        value = m_delegator.getParameterValue("boxlefttopcolor");
        if (value != null)
            boxLeftTopColor = m_delegator.parseColor(value);
        if(boxLeftTopColor == null)
            boxLeftTopColor = new Color(188, 231, 247);
        schedule.setColorBoxTopLeft(boxLeftTopColor);
        value = m_delegator.getParameterValue("boxrightbottomcolor");
        if (value != null)
            boxRightBottomColor = m_delegator.parseColor(value);
        if(boxRightBottomColor == null)
            boxRightBottomColor = new Color(160, 180, 200);
        schedule.setColorBoxRightBottom(boxRightBottomColor);
        value = m_delegator.getParameterValue("drawgridlabels");
        // Only the exact string "false" turns the labels or the status display off; any other
        // value keeps the default true.
        if (value != null && value.equals("false"))
            drawGridLabels = false;
        schedule.drawGridDivisionLabel(drawGridLabels);
        value = m_delegator.getParameterValue("drawstatusdisplay");
        if (value != null && value.equals("false"))
            drawStatusDisplay = false;
        schedule.drawStatusDisplay(drawStatusDisplay);
        value = m_delegator.getParameterValue("inverted");
        // inverted and oneshot treat any value other than "false" as true; only their defaults
        // differ, true for inverted and false for oneshot.
        if(value != null)
        {
            if(value.equals("false"))
                inverted = false;
            else
                inverted = true;
        }
        else
            inverted = true;
        schedule.handleInverted(inverted);

        value = m_delegator.getParameterValue("oneshot");
        if(value != null)
        {
            if(value.equals("false"))
                oneshot = false;
            else
                oneshot = true;
        } else {
        	oneshot = false;
	}
        schedule.handleOneshot(oneshot);

        // Show holiday next to the days
        value = m_delegator.getParameterValue("disableHoliday");
        // Only the exact string "true" hides the holiday slot; the day table is still built for
        // all eight slots.
        if( value != null && value.equals("true"))
		schedule.setNumberOfDays(NUMBER_OF_DAYS_EXCLUSIVE_HOLIDAY);
	else
		schedule.setNumberOfDays(NUMBER_OF_DAYS_INCLUSIVE_HOLIDAY);

        // handleDaySetup relies on the oneshot value set above and re-registers this wrapper on
        // the new data objects.
        value = m_delegator.getParameterValue("daysetup");
        if (value != null)
        {
             handleDaySetup(value);
        }

        value = m_delegator.getParameterValue("holidaysetup");
        if (value != null)
        {
            handleHolidaySetup(value, this);
        }
        // iPeriods is still 0 here if no daysetup parameter was given.
        schedule.handleperiods(iPeriods);
        // The indicator stays up until a qualifying data object event or a timer tick destroys it.
        WaitIndicator.Create();

        return true;
    }

    /**
     * Function for getting the instance to the SMSchedule object
     */
    public Object getObject(){return m_object;}

    // Event handler
    public void SMScheduleEvent(SMScheduleDayEventObject e)
    {
        // Ignore event if a schedule dialog is being shown
        if(m_processingScheduleEvent)
            return;
        // Set before any work, so a click delivered before this handler finishes returns at once.
        m_processingScheduleEvent = true;

        // This indicator is taken down by later data object events or timer ticks, not by this
        // method.
        WaitIndicator.Create();
        SMSchedule schedule = (SMSchedule) m_object;
        // The dialog needs a Frame owner; any other container type is reported as an internal
        // error, and no dialog opens.
        Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();

        //The SMScheduleDialog is opened when clicked on a day
        if(o instanceof Frame)
        {

            long[] start = new long[8];
            long[] end = new long[8];

            Frame parent = (Frame) o;
            // Holiday slots are edited only through the holiday dialog.
            if (!HOLIDAY_STR.equals(e.getDayString()))
            {
           		SMScheduleDialog dialog = new SMScheduleDialog(parent, "SMSchedule Dialog", true, e.getDayString(), schedule);
            
            	// Blocks redraws from day data object events while the dialog is open and while
            	// its values are written.
            	m_update = false;
            
            	// -1 marks a time that could not be read or was not set; the arrays hold up to 8
            	// periods.
            	for(int i = 0; i < 8; i++)
            	{
                	start[i] = -1;
                	end[i] = -1;
            	}

            	for(int i = 0; i < iPeriods; i++)
            	{
                	try
                	{
                    	// The dialog is prefilled from the widget's values, which dataObjectEvent
                    	// keeps in step with the data objects.
                    	start[i] = schedule.getStart(convertDay(e.getDayString()), i);
                    	end[i] = schedule.getEnd(convertDay(e.getDayString()), i);
                	}
                	catch(Exception ex)
                	{
                    	ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in date format", ex);                    
                	}

                	// A failed read leaves -1, which is passed on as the minute count.
                	dialog.setStart(i, TimeFormatter.instance().createDateTimeFromMinutesInDay((int)start[i]));
                	dialog.setEnd(i, TimeFormatter.instance().createDateTimeFromMinutesInDay((int)end[i]));        	
            	}

            	dialog.setText(e.getDayString());
            
            	dialog.setVisible(true);
            
            	// COPY first stores the edited day like OK, then writes the same times to every
            	// day slot ticked in the dialog.
            	if(dialog.getOK() || dialog.getCOPY())
            	{
               	 	// Clearing the pending list stops a previous dialog's changes from being
               	 	// written again.
               	 	m_DnDataObjects.clear();

                	int i = 0;              
                	try {
                   // Load a data model with start and end times in it
                   		for (i = 0; i < iPeriods; i++)
                   		{
                       		start[i] = dialog.getStart(i);
                       		end[i] = dialog.getEnd(i);

                       		SMDayInfo info = (SMDayInfo) m_dayTable.get(new Integer(convertDay(e.getDayString()) * iPeriods + i));

                       		// Only times other than -1 are stored, converted to minutes since
                       		// midnight before being set on the underlying object.
                       		if (start[i] != -1)
                       		{
                           		info.getStartDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(start[i])), 0);
                           		putSMScheduleValue(info.getStartDataObject());

                       		} // if( start[i] != -1)

                       		// Oneshot mode has no end objects, so end times are never written
                       		// there.
                       		if(!oneshot && end[i]!= -1)
                       		{
                           		info.getEndDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(end[i])), 0);
                           		putSMScheduleValue(info.getEndDataObject());
                       		} // if(!oneshot && end[i]!= -1)
                   		} // for loop

                   		// If the COPY button is pressed then copy the data in the model to the different days chosen
                   		if (dialog.getCOPY()) {
                        	SMDayInfo info = null;
			
                        	// All eight slots, holiday included, can be copy targets; each is
                        	// addressed as iday * iPeriods + period.
                        	for(int iday = 0; iday < NUMBER_OF_DAYS_INCLUSIVE_HOLIDAY; iday++)
                        	{						
                            	if(dialog.getDay(iday))
                            	{
                                	for(int i1 = 0; i1 < iPeriods; i1++)
                               		{
                                    	// If the edited day is among the ticked days, its objects
                                    	// enter the pending list a second time.
                                    	info = (SMDayInfo)m_dayTable.get(new Integer((iday * iPeriods) + i1));

                                    	if(start[i1] != -1)
                                    	{
                                        	info.getStartDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(start[i1])), 0);
                                        	putSMScheduleValue(info.getStartDataObject());
                                    	}

                                    	if(!oneshot && end[i1] != -1)
                                    	{
                                        	info.getEndDataObject().getDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(end[i1])), 0);
                                        	putSMScheduleValue(info.getEndDataObject());
                                    	}

                                	} // for loop
                            	} //if
                        	} // for loop
                    	} // if	
                    
                    	// Writes all pending objects synchronously, then refresh(true) redraws and
                    	// re-enables reading of every day and holiday object.
                    	writeSMScheduleValues();
                    	// Refresh the dataobjects.
                    	refresh(true);

                	} catch (Exception ex) {
                    	ErrorHandler.report(ErrorHandler.ERROR, "Cannot set schedule values", ex);
                	}// catch 				         
                	redrawTimeIndicator();
            	}
            	// Redraws from data object events are allowed again once the dialog is closed
            	// and any write is done.
            	m_update = true;
            }
            else
            {
                ErrorHandler.report(ErrorHandler.INFO, "The Holiday period must be set in the Holiday dialog", "");
            }
        }
        else
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Internal error", "In GUIGraphicsObject: object has wrong type");
        }

        // Cleared before the final redraw, so the next click is handled once this method returns.
        m_processingScheduleEvent = false;
        redrawTimeIndicator();
    }

    // Function for putting start and end DataObjects to Collection used in writeSMSchedule
    private void putSMScheduleValue(DnDataObject dndata)
    {
            m_DnDataObjects.add(dndata);
    }

    /**
     * Copies the pending objects into a DnDataObjectCollection and returns the result of its
     * synchronous write; the pending list itself is not cleared here.
     */
    public boolean writeSMScheduleValues()
    {
            DnDataObjectCollection c = new DnDataObjectCollection();
            int size = m_DnDataObjects.size();

            // Make a DnDataObjectCollection from the vector
            for(int i = 0; i < size; i++)
            {
                    c.add((DnDataObject)m_DnDataObjects.get(i));
            }

            // Write the collection synchronously
            if(!c.writeSync())
                    return false;

            return true;
    }



    // DataObjectEvent handler
    public void dataObjectEvent(DnDataObjectEvent e)
    {
        // Handles value changes from the data objects this wrapper listens to, and processes only
        // event type 1. The source is matched against each day entry's start object, then its end
        // object, and the parsed minutes go to the widget. If no day entry matches, holiday
        // entries are checked against the current controller time. Every exception, including an
        // unparsable value, is dropped.
        SMSchedule schedule = (SMSchedule) m_object;
        DnDataObject dataObject = null;
        int value = -1;
        SMDayInfo info = null;
        DnHoliday hinfo = null;

        if (m_dayTable == null)
            return; // Avoid NullPointerException.

        Iterator it = m_dayTable.values().iterator();

        // Counting stops one past the table size, so the counter cannot overflow, and redraws stay
        // allowed from then on.
        if (m_dataObjectEventCount<=m_dayTable.size()) m_dataObjectEventCount++;

        try
        {
            if (e.getEventType() == 1)
            {
				// Update startTimes
                for (int i=0; i<m_dayTable.size(); i++)
                {
                    // Only redraw once this is the last updated event that must be processed. Else skip and redraw in the following event
                    info = (SMDayInfo) m_dayTable.get(new Integer(i));
                    // Keys run from 0 to size - 1 as handleDaySetup builds them; a missing key
                    // raises an exception that ends the method.
                    dataObject =  info.getStartDataObject();

                    if(e.getSource().equals(dataObject))
                    {
                        value = Integer.parseInt(dataObject.getValue(0));
                        schedule.setStart(info.getDayIndex(), info.getPeriodIndex(), value);
                        // The new start value is already stored in the widget above, even when no
                        // redraw follows.
                        if(!m_cancelRedraw  && m_update && m_dataObjectEventCount > m_dayTable.size())
                        {
                            WaitIndicator.Destroy();
                            // Sets this start object's refresh setting to 0, while the end branch
                            // repaints the day instead.
                            DnBomManager.instance().setRefresh((DnDataObject) (e.getSource()), 0);
                        }
                        return;
                    }

                    dataObject =  info.getEndDataObject();

                    // Update endTimes
                    // Only redraw once this is the last updated event that must be processed. Else skip and redraw in the following event
                    if(e.getSource().equals(dataObject))
                    {
                        value = Integer.parseInt(dataObject.getValue(0));
                        schedule.setEnd(info.getDayIndex(), info.getPeriodIndex(), value);
                        if(!m_cancelRedraw  && m_update && m_dataObjectEventCount > m_dayTable.size())
                        {
                            WaitIndicator.Destroy();
                            // Repaints only the affected day, whose name convertDay derives from
                            // the stored day index.
                            schedule.repaintDay(convertDay(info.getDayIndex()));
                        }
                        return;
                    }
                }

                // Update holidayTimes
                it = m_holidayTable.values().iterator();
                int start = -1;
                int end = -1;
                ControllerTimeStamp controllerTimeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
                DnTimeStamp ts = new DnTimeStamp(controllerTimeStamp);
                // Holiday start and end values are compared with this seconds value, so they are
                // read as seconds on the same clock.
                long currenttime = ts.getObronexTimeFormatter().getDaylightSavingFormatedTimeInSeconds();

                while(it.hasNext())
                {
                    hinfo = (DnHoliday) it.next();

                    dataObject =  hinfo.getStartDataObject();
                    if(e.getSource().equals(dataObject))
                    {
                        start = Integer.parseInt(dataObject.getValue(0));
                        end = Integer.parseInt(hinfo.getEndDataObject().getValue(0));

                        // Both ends are inclusive: a holiday from 1000 to 2000 covers current
                        // times 1000 and 2000.
                        if(start <= currenttime && currenttime <= end)
                        {
                            schedule.setCurrentDay(convertDay(HOLIDAY));
                            // Unlike the day branches, this check ignores m_update, so holiday
                            // repaints may happen while a day dialog is open.
                            if(!m_cancelRedraw  && m_dataObjectEventCount > m_dayTable.size())
                            {
                                WaitIndicator.Destroy();
                                schedule.repaintDay(convertDay(HOLIDAY));
                            }
                        }
                        // The scan stops after the matching holiday is handled, whether or not the
                        // current time lies inside it.
                        break;
                    }

                    dataObject =  hinfo.getEndDataObject();
                    if(e.getSource().equals(dataObject))
                    {
                        end = Integer.parseInt(dataObject.getValue(0));
                        start = Integer.parseInt(hinfo.getStartDataObject().getValue(0));

                        if(start <= currenttime && currenttime <= end)
                        {
                            schedule.setCurrentDay(convertDay(HOLIDAY));
                            if(!m_cancelRedraw  && m_dataObjectEventCount > m_dayTable.size())
                            {
                                WaitIndicator.Destroy();
                                schedule.repaintDay(convertDay(HOLIDAY));
                            }
                        }
                        break;
                    }

                }
            }
        }
        catch(NumberFormatException e1){} // ignored
        catch(SMScheduleException e1){} // ignored
        catch(Exception e1){} // ignored
    }

    /**
     * Function for removing DataObjectEvent listeners
     */
    private synchronized  void removeDataObjectEventListeners()
    {
        // Detaches this wrapper from every object in dataObjectCollection and empties the
        // collection, so a new daysetup or a disposal starts with no registrations left.
        for (DnDataObject dataObject : dataObjectCollection)
        {
            // Remove the listener for the dataObject
            dataObject.removeEventListener(this);
        }

        dataObjectCollection.clear();
    }

    /**
     * Defining the data in the schedule
     */
    protected void handleDaySetup(String name)
    {
        // Parses a daysetup value of the form count:address, one token with no spaces, and creates
        // count data objects starting at that address. Across the eight day slots, day after day,
        // the block holds either start/end pairs for each period or, in oneshot mode, start times
        // only. Each object is registered with this listener and added to dataObjectCollection,
        // its widget slot is added, and it is stored in m_dayTable under day * iPeriods + period.
        String objectcount = null;
        String firststartaddress = null;
        // Indexed [period][day], with room for 8 of each.
        DnDataObject[][] startDataObject = new DnDataObject[8][8];
        DnDataObject[][] endDataObject = new DnDataObject[8][8];
        Vector dataObjects = null;

        // Remove the listeners before parsing the daySetup
        removeDataObjectEventListeners();

        SMSchedule schedule = (SMSchedule) m_object;
        try
        {
            // Splitting on spaces yields a single token only when the value contains no spaces.
            StringTokenizer tok = new StringTokenizer(name, " ");

            if(tok.countTokens() == 1)
            {
                String token = tok.nextToken();
                StringTokenizer tok_inner = new StringTokenizer(token, ":");

                // A value of the form 32:address gives count 32 and the address; any other number
                // of colon-separated parts is reported.
                if(tok_inner.countTokens() == 2)
                {
                    for (int j = 0; j < 2; j++)
                    {
                        token = tok_inner.nextToken().trim();

                        switch(j)
                        {
                            case 0:     objectcount = token;
                                        break;
                            case 1:
                                        firststartaddress = token;
                                        break;
                            default:
                                        break;
                        }
                    }

                    try
                    {
                        int v = 0;

                        // The created objects are also queued for refresh; a bulk read runs once
                        // the loops finish.
                        dataObjects = DnBomManager.instance().createListAndAddToRefresh(firststartaddress, Integer.valueOf(objectcount).intValue());

                        if(dataObjects == null)
                            throw new Exception("Start Data object list is null");

                        // Each period needs a start and an end for 8 day slots, 16 objects, so
                        // count 32 gives 2 periods. Oneshot mode stores only starts, 8 objects per
                        // period, so 32 gives 4.
                        iPeriods = (Integer.valueOf(objectcount).intValue())/16;

                        if(oneshot)
                            iPeriods = iPeriods * 2;

                        for(int d = 0; d < NUMBER_OF_DAYS_INCLUSIVE_HOLIDAY; d++)
                        {
                            for(v = 0; v < iPeriods; v++)
                            {
                                int iIndex;
                                if(oneshot)
                                {
                                    // One object per period: with 4 periods, day 3 period 1 is
                                    // object 13 and key 13.
                                    iIndex = ((d * iPeriods) + v);
                                    // A failed size check throws past the inner catch and abandons
                                    // the remaining slots at the outer report.
                                    if(dataObjects.size() <= (v * 8))
                                        throw new Exception("Start Data object list is corrupted");
                                }
                                else
                                {
                                    // Pairs: with 2 periods, day 3 period 1 starts at object 3*2*2
                                    // + 1*2 = 14 and ends at 15; the key below is 14 / 2 = 7.
                                    iIndex = ((d * iPeriods * 2) + (v * 2));
                                    if(dataObjects.size() <= (v * 16))
                                        throw new Exception("Start Data object list is corrupted");
                                }

                                try
                                {
                                    startDataObject[v][d] = (DnDataObject)dataObjects.get(iIndex);
                                    if(startDataObject[v][d] == null)
                                        throw new Exception("Start Data object is null");
                                    startDataObject[v][d].addEventListener(this);
                                    dataObjectCollection.add(startDataObject[v][d]);
                                    // Every object starts at refresh setting 0; refresh(true)
                                    // raises it later.
                                    DnBomManager.instance().setRefresh(startDataObject[v][d], 0);

                                    if(!oneshot)
                                    {
                                        endDataObject[v][d] = (DnDataObject)dataObjects.get(iIndex + 1);
                                        if(endDataObject[v][d] == null)
                                            throw new Exception("End Data object is null");
                                        endDataObject[v][d].addEventListener(this);
                                        dataObjectCollection.add(endDataObject[v][d]);
                                        DnBomManager.instance().setRefresh(endDataObject[v][d], 0);
                                    }
                                    else
                                        endDataObject[v][d] = null;

                                    // Adds the widget slot for this day and period whether or not
                                    // oneshot is set.
                                    schedule.addDay(d, v);

                                    // Both branches store under day * iPeriods + period, the key
                                    // that updateInfo, dataObjectEvent and the dialog handler look
                                    // up.
                                    if(oneshot)
                                        m_dayTable.put(new Integer(iIndex), new SMDayInfo(d, v, startDataObject[v][d], null));
                                    else
                                        m_dayTable.put(new Integer(iIndex / 2), new SMDayInfo(d, v, startDataObject[v][d], endDataObject[v][d]));

                                }
                                catch(Exception e)
                                {
                                    // A failure for one slot is reported and the loop moves on, so
                                    // that slot's key may be missing from m_dayTable.
                                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
                                }

                            } // end  for(v = 0; v < iPeriods; v++)
                        } // end  for(int d = 0; d < NUMBER_OF_DAYS_INCLUSIVE_HOLIDAY; d++)
                    }
                    catch(Exception e)
                    {
                        // The bulk read after this report still runs for whatever was queued
                        // before the failure.
                        ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Wrong parameters for Schedule object - a day and an end adrress must be specified for each day", "Parameters: " + name);
                    }

                    // Do a bulk read of startdates and enddates requested.
                    DnBomManager.instance().refresh_n_AllCollInit();
                }
                else
                {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Wrong parameters for Schedule parameter - a count, start adress must be specified", "Parameters: " + name);
                }
            } // If for 1 tokens
            else
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Wrong parameters for Schedule parameter - a count, start adress must be specified", "Parameters: " + name);
            }
        }
        catch(Exception e)
        {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Format is wrong for parameters for Schedule object", e);
        }
    }

    /**
     * Turns a day name into a java.util.Calendar day constant; Holiday has no constant of its own
     * and maps to Saturday. An unknown name throws.
     */
    protected int mapDay(String day) throws Exception
    {
        if(day.equals(MONDAY_STR))
            return Calendar.MONDAY;
        else if(day.equals(TUESDAY_STR))
            return Calendar.TUESDAY;
        else if(day.equals(WEDNESDAY_STR))
            return Calendar.WEDNESDAY;
        else if(day.equals(THURSDAY_STR))
            return Calendar.THURSDAY;
        else if(day.equals(FRIDAY_STR))
            return Calendar.FRIDAY;
        else if(day.equals(SATURDAY_STR))
            return Calendar.SATURDAY;
        else if(day.equals(SUNDAY_STR))
            return Calendar.SUNDAY;
        else if(day.equals(HOLIDAY_STR))
            return Calendar.SATURDAY;	// Same value as SATURDAY
        else
            throw new Exception("Day name '" + day + "' is not known in Schedule component");
    }

    /**
     * Inverse of mapDay(String) for Calendar constants; for example Calendar.MONDAY (2) gives
     * "Monday". An unknown value throws.
     */
    protected String mapDay(int day) throws Exception
    {

        String daystr = "";

        if(day == Calendar.MONDAY)
                daystr = MONDAY_STR;
        else if(day == Calendar.TUESDAY)
                daystr = TUESDAY_STR;
        else if(day == Calendar.WEDNESDAY)
                daystr = WEDNESDAY_STR;
        else if(day == Calendar.THURSDAY)
                daystr = THURSDAY_STR;
        else if(day == Calendar.FRIDAY)
                daystr = FRIDAY_STR;
        else if(day == Calendar.SATURDAY)
                daystr = SATURDAY_STR;
        else if(day == Calendar.SUNDAY)
                daystr = SUNDAY_STR;
        else if(day == HOLIDAY)
                daystr = HOLIDAY_STR;
        else
            throw new Exception("Day with index '" + day + "' is not known in Schedule component");

        return daystr;
    }

    /**
     * Helping function for converting a text string representing a date or weekday
     * to an internal represantation used in the SMSchedule object
     */
    protected int convertDay(String day) throws Exception
    {

        // Widget index: Monday 0 through Sunday 6 and Holiday 7, the same order used in m_dayTable
        // keys. An unknown name throws.
        if(day.equals(MONDAY_STR))
            return 0;
        else if(day.equals(TUESDAY_STR))
            return 1;
        else if(day.equals(WEDNESDAY_STR))
            return 2;
        else if(day.equals(THURSDAY_STR))
            return 3;
        else if(day.equals(FRIDAY_STR))
            return 4;
        else if(day.equals(SATURDAY_STR))
            return 5;
        else if(day.equals(SUNDAY_STR))
            return 6;
        else if(day.equals(HOLIDAY_STR))
            return HOLIDAY;
        else
            throw new Exception("Day name '" + day + "' is not known in Schedule component");
    }

    /**
     * Inverse of convertDay(String); values outside 0 to 7 throw.
     */
    protected String convertDay(int day) throws Exception
    {

        String daystr = "";

        if(day == 0)
                daystr = MONDAY_STR;
        else if(day == 1)
                daystr = TUESDAY_STR;
        else if(day == 2)
                daystr = WEDNESDAY_STR;
        else if(day == 3)
                daystr = THURSDAY_STR;
        else if(day == 4)
                daystr = FRIDAY_STR;
        else if(day == 5)
                daystr = SATURDAY_STR;
        else if(day == 6)
                daystr = SUNDAY_STR;
        else if(day == HOLIDAY)
                daystr = HOLIDAY_STR;
        else
            throw new Exception("Day with index '" + day + "' is not known in Schedule component");

        return daystr;
    }

    public boolean getCancelRedraw()
    {
        return m_cancelRedraw;
    }

    /**
     * The timer calls this with false after each wait.
     */
    public void setCancelRedraw(boolean redraw)
    {
        m_cancelRedraw = redraw;
    }

    // Function for redrawing the entire scheduling screen
    public void redrawScreen()
    {
        // Status is recomputed first, so the full repaint shows current values.
        SMSchedule schedule = (SMSchedule) m_object;
        updateInfo();
        schedule.repaint();
    }

	private byte[] getBytes(String noofaddresses) {
		return null;
	}

	/**
	 * Recomputes status, then repaints only the time indicator and the status display, not the
	 * whole widget.
	 */
	public void redrawTimeIndicator()
    {
        SMSchedule schedule = (SMSchedule) m_object;
        updateInfo();
        schedule.repaintTimeIndicator();
        schedule.repaintStatusDisplay();
    }
}
