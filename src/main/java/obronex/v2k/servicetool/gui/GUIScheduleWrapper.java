package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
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
import obronex.v2k.servicetool.widgets.Scheduling.Schedule;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayEventObject;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDayListener;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleDialog;
import obronex.v2k.servicetool.widgets.Scheduling.ScheduleException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

/**
 * This class wraps the Schedule component into the GUI classes
 */

public class GUIScheduleWrapper extends GUIHolidayWrapper
                                implements ScheduleDayListener, DnDataObjectEventListener
{
    /**
     * Background thread that periodically refreshes the time indicator and status display. It
     * waits once for the first delay, then loops on the second delay until it is interrupted.
     */
    public class ScheduleTimer extends Thread
    {
        /**
         * Milliseconds to wait before the first redraw of the time indicator.
         */
        private long m_delay = 0;
        /**
         * Milliseconds to wait between each later redraw.
         */
        private long m_timeupdatedelay = 0;

        private GUIScheduleWrapper m_wrapper = null;

        /**
         * Construct ScheduleTimer.
         * The delay time is the time the thread is in sleeping mode before the timeIndicator
         * (clock and day box)  is redrawned for the first time.<BR>
         * The timeupdatedelay is the time the rest of the schedule is redrawn the following times.<BR>
         * Both times are stated in milliseconds
         *
         */
        ScheduleTimer(GUIScheduleWrapper wrapper, long delay, long timeupdatedelay)
        {
            // This wrapper receives the redraw calls. The loop still reaches the schedule through
            // the outer m_object.
            m_wrapper = wrapper;

            m_delay = delay;
            m_timeupdatedelay = timeupdatedelay;
        }


        // sleep with wait

        private synchronized void Sleep(long delay) throws InterruptedException
        {
            // Waits on this timer's own monitor rather than sleeping, so the interrupt() call in
            // cancel() ends the wait early with InterruptedException. The synchronized modifier is
            // needed because wait() requires the monitor to be held.
            wait(delay);
        }


        @Override
        public void run()
        {
            // If the first wait is interrupted, the thread ends before doing any redraw. Any other
            // failure is reported, and the first redraw still happens.
            try
            {
                // first time delay

                Sleep(m_delay);
            }
            catch (InterruptedException ex)
            {
                // do nothing
                return;
            }
            catch (IllegalMonitorStateException ie)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "sendFrame: IllegalMonitorStateException ", ie);
            }
            catch (Exception ex)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in schedule component: " + ex.getMessage(), ex);
            }

            // Redraws are re-enabled before every time-indicator redraw, so a cancel flag set
            // elsewhere lasts until the next tick at most.
            m_wrapper.setCancelRedraw(false);

            // update time indicator (clock and box)

            m_wrapper.redrawTimeIndicator();



            // this goes on for ever

            while (true)
            {
                // Each iteration waits first and then repaints, so nothing is drawn sooner than
                // m_timeupdatedelay after the previous redraw. An interrupt during the wait is the
                // only exit from the loop.
                try
                {
                    // time update delay

                    Sleep(m_timeupdatedelay);

                    ((Schedule)m_object).repaintTimeIndicator();

                    ((Schedule)m_object).update();

                }
                catch (InterruptedException ex)
                {
                    // break down invoked by cancel()
                    return;
                }
                catch (IllegalMonitorStateException ie)
                {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "sendFrame: IllegalMonitorStateException ", ie);
                }
                catch (Exception ex)
                {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in schedule component: " + ex.getMessage(), ex);
                }

                // Runs after every iteration, even one that reported an exception, so a single
                // failed repaint does not stop later ticks.
                m_wrapper.setCancelRedraw(false);

                // as long as connection is established

                if (Application.instance().getStateStatus() >= 6)
                {
                    // The time indicator is recomputed only while the application state status is
                    // at least 6. Below that, the loop keeps waking up but does not redraw.
                    m_wrapper.redrawTimeIndicator();
                }
            }
        }

        // stops the timer thread

        public synchronized void cancel()
        {
            try
            {
                // Only sets the interrupt flag. The thread itself leaves run() when its current or
                // next wait() throws InterruptedException.
                interrupt();
            }
            catch (Exception ex)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in schedule component: " + ex.getMessage(), ex);
            }
        }


    }

    /**
     * Strings for the various days
     */

    public static final String MONDAY_STR    = "Monday";
    public static final String TUESDAY_STR   = "Tuesday";
    public static final String WEDNESDAY_STR = "Wednesday";
    public static final String THURSDAY_STR  = "Thursday";
    public static final String FRIDAY_STR    = "Friday";
    public static final String SATURDAY_STR  = "Saturday";
    public static final String SUNDAY_STR    = "Sunday";
    public static final String HOLIDAY_STR   = "Holiday";
    /**
     * Day index used for the holiday pseudo-day. It lies outside the 1 to 7 range of
     * Calendar.DAY_OF_WEEK, so it cannot collide with a weekday.
     */
    public static final int    HOLIDAY       = 99;


    /**
     * Hash map with info objects for the various days
     */

    private HashMap m_dayTable = new HashMap();

    /**
     * Signals that the objects is in the process of handling a schedule event
     * (i.e. a day dialog is open)
     */

    private boolean m_processingScheduleEvent = false;

    /**
     * Will cancel redraw routines and disregard refreshed values when
     * the connection to the gateway goes down. Only a redraw is done
     * when the connection comes up again.
     *
     * This variable is checked by dataObjectEvent() and scheduleEvent()
     */


    private boolean m_cancelRedraw = true;


    /**
     * ScheduleTimer. Runs in its own thread during the lifetime of the schedule.
     * The thread wakes up periodically and updates the defined time parts of the schedule.<P>
     * The thread is coded in sub class ScheduleTimer above.
     */

    private ScheduleTimer m_timer = null;

    /**
     * Dependant object
     */

    private DnDataObject m_dependantObject = null;

    /**
     * Flag for holding information about relative modification of a schedule day
     */

    private boolean m_isEditable = false;

    /**
     * Flag for holding information about relative modification of a schedule day
     */

    private boolean m_isDependantEditable = false;


    /**
     * Construct the Wrapper
     *
     */

    public GUIScheduleWrapper(GUIGraphicsObject delegator) {
        // The superclass constructor must run first because it sets up m_delegator and the holiday
        // table that later methods use.
        super(delegator);

        // m_object is always a Schedule in this class, and every method casts it without checking.
        m_object = new Schedule();

        // Registers this wrapper for day selections. The TooManyListenersException in the
        // signature suggests the schedule accepts a limited number of listeners, so failures are
        // reported rather than thrown.
        try
        {
            ((Schedule)m_object).addEventListener(this);
        }
        catch (TooManyListenersException ex)
        {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error displaying Schedule component: " + ex.getMessage(), ex);
        }
    }


    /**
     * Refresh if the state given by parameter is true, otherwise set refresh status
     * to none
     *
     */

    @Override
    public void refresh(boolean state)
    {
        // Failures while toggling listeners and the timer are swallowed, so the data object
        // refresh below still runs.
        try
        {
            // register event handler

            if (state)
            {
                ((Schedule)m_object).removeEventListener(this);
                ((Schedule)m_object).addEventListener(this);
            }
            else
            {
                ((Schedule)m_object).removeEventListener(this);
            }

            // Removing before adding keeps the listener registered exactly once, however many
            // times refresh(true) is called.
            if (state)
            {
                // enable redraw

                redrawScreen();

                // Redrawing is enabled only after redrawScreen(), so the repaint done by
                // redrawScreen() is not gated by this flag.
                m_cancelRedraw = false;

                // A timer is created only when none exists. If refresh(true) runs while a timer is
                // still set, start() is called again on the same thread object, and the resulting
                // exception is absorbed by the Throwable catch below.
                if (m_timer == null)
                {
                    // delay both in first and successive timer events amount to 5 sec

                    m_timer = new ScheduleTimer(this, 5000, 5000);
                }  // if

                // activate timer

                m_timer.start();

            }
            else
            {
                // The flag is cleared here too, so after a stop any data event still repaints its
                // day.
                m_cancelRedraw = false;


                // stop timer gracefully

                if (m_timer != null)
                {
                    // Dropping the reference lets the next refresh(true) create and start a fresh
                    // thread, because a Thread cannot be restarted.
                    m_timer.cancel();
                    m_timer = null;
                }
            }
        }
        catch (IllegalStateException ie)
        {

        }
        catch (Throwable ex)
        {

        }



        // Switches refresh on or off for every start and end object of both weekdays and holidays,
        // using the same state that was applied to the timer above.
        try
        {
            DayInfo info = null;
            DnHoliday hinfo = null;

            Iterator itr = null;


            // handle start and end properties

            itr = m_dayTable.values().iterator();
            while (itr.hasNext())
            {
                info = (DayInfo)itr.next();

                // refresh start data object

                refreshDataObject(info.getStartDataObject(), state);

                refreshDataObject(info.getEndDataObject(), state);
            } // while


            // m_holidayTable is inherited from GUIHolidayWrapper and holds DnHoliday entries.
            itr = m_holidayTable.values().iterator();
            while (itr.hasNext())
            {
                hinfo = (DnHoliday)itr.next();

                // refresh start data object

                refreshDataObject(hinfo.getStartDataObject(), state);

                refreshDataObject(hinfo.getEndDataObject(), state);
            } // while


            // Only on activation does this trigger one immediate refresh of all objects, which
            // brings values such as the editable flag up to date.
            if (state)
            {
                // update isEditable

                DnBomManager.instance().refreshAllWithoutNever();
            } // if
        }
        catch (Exception ex)
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh schedule window", ex);
        }
    }


    /**
     * A refresh property is set in Refresh Manager according to <i>state</i>.
     *
     */

    protected void refreshDataObject(DnDataObject dataObject, boolean state)
    {
        // Null objects are skipped, so a day or holiday without a start or end object does not
        // abort the loops in refresh().
        if (dataObject != null)
        {
            // Refresh value 4 when active and 0 when inactive, as passed to DnBomManager.
            if (state)
                DnBomManager.instance().setRefresh(dataObject, 4);
            else
                DnBomManager.instance().setRefresh(dataObject, 0);
        }
    }



    /**
     * Clears the reference for garbage collection purposes
     */

    @Override
    public void disposeObject()
    {
        // Listeners are removed while dataObjectCollection still exists; it is set to null further
        // down.
        removeDataObjectEventListeners();

        ((Schedule)m_object).removeEventListener(this);

        ((Schedule)m_object).disposeObject();


        // Stops the timer before m_object is cleared, so a later tick is less likely to reach a
        // null schedule.
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }

        m_object = null;

        // Once m_dayTable is null, dataObjectEvent() returns at once for any event still arriving.
        m_dayTable = null;

        m_delegator = null;

        dataObjectCollection = null;

        super.disposeObject();
    }


    private synchronized void removeDataObjectEventListeners()
    {
        // Synchronized so the collection is not changed by another synchronized caller while it is
        // being walked and cleared.
        for (DnDataObject dataObject : dataObjectCollection)
        {
            dataObject.removeEventListener(this);
        }

        // clear the list of objects

        dataObjectCollection.clear();

        // The dependant object is not part of dataObjectCollection, so it is released separately.
        if (m_dependantObject != null)
        {
            m_dependantObject.removeEventListener(this);

            m_dependantObject = null;
        }
    }


    /**
     *  Update info/state indicated by the object
     */

    @Override
    public void update()
    {
        updateInfo();
    }


    /*
     * Supply the component with parameters
     */

    @Override
    public boolean handleParameters()
    {
        // Each visual setting follows the same pattern: read a named parameter, parse it, and fall
        // back to a fixed default when the parameter is absent or fails to parse.
        String value = null;

        Schedule schedule = (Schedule)m_object;

        Font textFont = null;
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

        // font

        value = m_delegator.getParameterValue("textfont");
        if (value != null)
        {
            textFont = m_delegator.parseFont(value);
        } // if

        // Default size is 11 when fonts are scalable, otherwise the stored default size,
        // multiplied by viewSettings.ratio and truncated. For example, 11 × 1.5 = 16.5 gives 16.
        if (textFont == null)
        {
            textFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"),
                                Font.PLAIN,
                                (int)((PersistentData.isFontScalable ? 11 : PersistentData.txtDefaultFontSize) * viewSettings.ratio));
        } // if

        schedule.setFontDayBox(textFont);



        // label font

        value = m_delegator.getParameterValue("labelfont");
        if (value != null)
        {
            labelFont = m_delegator.parseFont(value);
        } // if

        if (labelFont == null)
        {
            labelFont =  new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"),
                                  Font.PLAIN,
                                 (int)((PersistentData.isFontScalable ? 11 : PersistentData.txtDefaultFontSize) * viewSettings.ratio));
        } // if

        schedule.setFontGridDivisionLabel(labelFont);

        // status display font

        value = m_delegator.getParameterValue("statusdisplayfont");
        if (value != null)
        {
            statusDisplayFont = m_delegator.parseFont(value);
        } // if

        if (statusDisplayFont == null)
        {
            statusDisplayFont =  new Font(LanguageManager.instance().getLanguageCompatibleFontName("Arial"),
                                          Font.PLAIN,
                                         (int)((PersistentData.isFontScalable ? 11 : PersistentData.txtDefaultFontSize) * viewSettings.ratio));
        } // if

        schedule.setFontStatusDisplay(statusDisplayFont);


        // text color

        value = m_delegator.getParameterValue("textcolor");
        if (value != null)
        {
            textColor = m_delegator.parseColor(value);
        } // if

        if (textColor == null)
        {
            textColor = new Color(52, 61, 64);
        } // if

        schedule.setColorText(textColor);


        // text frame color

        value = m_delegator.getParameterValue("textframecolor");
        if (value != null)
        {
            textFrameColor = m_delegator.parseColor(value);
        } // if

        if (textFrameColor == null)
        {
            textFrameColor = new Color(127, 149, 172);
        } // if

        schedule.setColorTextFrame(textFrameColor);


        // grid color

        value = m_delegator.getParameterValue("ak2:gridcolor");
        if (value != null)
        {
            gridColor = m_delegator.parseColor(value);
        } // if

        if (gridColor == null)
        {
            gridColor = new Color(144, 190, 199);
        } // if

        schedule.setColorScheduleBar(gridColor);


        // grid hour color

        value = m_delegator.getParameterValue("gridhourcolor");
        if (value != null)
        {
            gridHourColor = m_delegator.parseColor(value);
        } // if

        if (gridHourColor == null)
        {
            gridHourColor = new Color(169, 204, 217);
        } // if

        schedule.setColorGridHour(gridHourColor);


        // grid half hour color

        value = m_delegator.getParameterValue("gridhalfhourcolor");
        if (value != null)
        {
            gridHalfHourColor = m_delegator.parseColor(value);
        } // if

        if (gridHalfHourColor == null)
        {
            gridHalfHourColor = new Color(212, 234, 238);
        } // if

        schedule.setColorGridHalfHour(gridHalfHourColor);


        // box left top color

        value = m_delegator.getParameterValue("boxlefttopcolor");
        if (value != null)
        {
            boxLeftTopColor = m_delegator.parseColor(value);
        } // if

        if (boxLeftTopColor == null)
        {
            boxLeftTopColor = new Color(188, 231, 247);
        } // if

        schedule.setColorBoxTopLeft(boxLeftTopColor);


        // box right bottom color

        value = m_delegator.getParameterValue("boxrightbottomcolor");
        if (value != null)
        {
            boxRightBottomColor = m_delegator.parseColor(value);
        } // if

        if (boxRightBottomColor == null)
        {
            boxRightBottomColor = new Color(160, 180, 200);
        } // if

        schedule.setColorBoxRightBottom(boxRightBottomColor);


        // draw grid labels

        value = m_delegator.getParameterValue("drawgridlabels");
        if (value != null)
        {
           // Only the exact lowercase string "false" turns labels off. Any other value leaves them
           // on.
           if (value.equals("false"))
               drawGridLabels = false;
        } // if

        schedule.drawGridDivisionLabel(drawGridLabels);


        // draw status display

        value = m_delegator.getParameterValue("drawstatusdisplay");
        if (value != null)
        {
           if (value.equals("false"))
               drawStatusDisplay = false;
        } // if

        schedule.drawStatusDisplay(drawStatusDisplay);


         // dependant editable flag

        value = m_delegator.getParameterValue("dependantEditable");
        if (value != null)
        {
           // Only the exact string "true" sets the flag. The flag is never reset here, so a later
           // call cannot clear it.
           if (value.equals("true"))
               m_isDependantEditable = true;
        } // if



        // IsEditable

        value = m_delegator.getParameterValue("isEditable");
        if (value != null)
        {
            try
            {
                // The object named by this parameter drives m_isEditable through
                // dataObjectEvent(). Failures are reported and leave m_dependantObject null or
                // unregistered.
                m_dependantObject = DnBomManager.instance().createAndAddToRefresh(value);

                if (m_dependantObject == null)
                {
                    throw new Exception("Data object is null");
                } // if

                m_dependantObject.addEventListener(this);
            }
            catch (Exception e)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
            }
        } // if


         // day setup

        value = m_delegator.getParameterValue("daysetup");
        // Day setup must come before any data events, because dataObjectEvent() and updateInfo()
        // look days up in m_dayTable.
        if (value != null)
        {
            handleDaySetup(value);
        } // if


        // holiday setup

        value = m_delegator.getParameterValue("holidaysetup");
        if (value != null)
        {
            handleHolidaySetup(value, this);
        } // if

        return true;
    } // handleParameters

   /**
    * Returns the low level object
    */

    @Override
    public Object getObject()
    {
        return m_object;
    }


    /**
     * Called when a day object is selected in schedule
     */

    @Override
    public void scheduleEvent(ScheduleDayEventObject e)
    {
        // Guards against re-entry while a day dialog is already being handled. The flag must be
        // cleared on every exit path, including the early holiday return below.
        if (m_processingScheduleEvent)
        {
            return;
        }

        m_processingScheduleEvent = true;

        // check that no holiday-setting is active

        if (isHoliday2Version())
        {
            // In holiday2 mode the holiday bar is edited only in the holiday dialog, so clicks on
            // it are refused here.
            if (e.getDayString().equals(HOLIDAY_STR))
            {
                ErrorHandler.report(ErrorHandler.INFO, "The Holiday period must be set in the Holiday dialog", "");

                m_processingScheduleEvent = false;
                return;
            } // if
        } // if




        Schedule schedule = (Schedule)m_object;

        // get parent frame

        Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();

        if (o instanceof Frame)
        {
            // -1 remains if reading start or end fails. The dialog is still shown with whatever
            // that value converts to.
            long start = -1;
            long end = -1;

            Frame parent = (Frame)o;

            ScheduleDialog dialog = null;

            // The relative dialog receives m_isEditable, which comes from the dependant object's
            // value.
            if (m_isDependantEditable)
            {
                dialog = new ScheduleDialog(parent, "Relative Dialog", m_isEditable, true);
            }
            else
            {
                dialog = new ScheduleDialog(parent, "Schedule Dialog", true);
            }

            try
            {
                start = schedule.getStart(e.getDayString());
                end = schedule.getEnd(e.getDayString());
            }
            catch (Exception ex)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in date format", ex);
            }

            // Converts minutes-in-day into a date-time value and divides it by 1000 before handing
            // it to the dialog.
            dialog.setStart(TimeFormatter.instance().createDateTimeFromMinutesInDay((int)start) / 1000);
            dialog.setEnd(TimeFormatter.instance().createDateTimeFromMinutesInDay((int)end) / 1000);
            String str = e.getDayString();

            dialog.setText(LanguageManager.instance().simpleTranslateJAVA(str));

            dialog.setVisible(true);

            if (dialog.getOK())
            {
                try
                {
                    start = dialog.getStart();
                    end = dialog.getEnd();

                    // Reversed times are clamped to an empty interval. For example, start 600 and
                    // end 540 store 600 for both.
                    if (start > end)
                    {
                        end = start;
                    }

                    // The day string from the event must be a key added by handleDaySetup();
                    // otherwise info is null and the resulting exception is reported below.
                    DayInfo info = (DayInfo)m_dayTable.get(e.getDayString());

                    // Values are written back as minutes in the day, for example 07:30 becomes
                    // "450", and the listener later receives them through dataObjectEvent().
                    info.getStartDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(start)),
                                                            0);
                    info.getEndDataObject().setValue(Integer.toString(TimeFormatter.instance().getMinutesInDay(end)),
                                                          0);

                    // repaint for the case we are in programming mode and thus not in the time indicator part (i.e. for a passive schedule component)

                    if (!m_cancelRedraw)
                    {
                        schedule.repaintDay(mapDay(info.getDayIndex()));
                    }

                }
                catch (Exception ex)
                {
                    ErrorHandler.report(ErrorHandler.ERROR, "Cannot set schedule values", ex);
                }
            }
        }
        else
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Internal error", "In GUIGraphicsObject: object has wrong type");
        }

        m_processingScheduleEvent =false;
    }


    /**
     * Called when a refresh is performed to register the values to the schedule component
     */
    @Override
    public void dataObjectEvent(DnDataObjectEvent e)
    {
        // Events may still arrive after disposeObject() has cleared these fields.
        if (m_object == null || m_dayTable == null) {
            return;
        }

        Schedule schedule = (Schedule)m_object;
        DnDataObject dataObject = null;
        int value = -1;
        DayInfo info = null;
        DnHoliday hinfo = null;

        Iterator it = null;

        it = m_dayTable.values().iterator();

        try
        {
            // Only event type 1 is handled; all other types are ignored.
            if (e.getEventType() == 1)
            {
                // Updates the editable flag but does not return, so the same event is also checked
                // against the day and holiday objects.
                if (e.getSource().equals(m_dependantObject))
                {
                    // A value of "0" means not editable; any other value means editable.
                    if (m_dependantObject.getValue(0).equals("0"))
                    {
                        m_isEditable = false;
                    }
                    else
                    {
                        m_isEditable = true;
                    }

                }

                // start loop

                while (it.hasNext())
                {
                    info = (DayInfo)it.next();


                    // check start

                    dataObject = info.getStartDataObject();

                    // Each source matches at most one day object, so the method returns after the
                    // first match and skips the holiday check.
                    if (e.getSource().equals(dataObject))
                    {
                        value = Integer.parseInt(dataObject.getValue(0));

                        schedule.setStart(mapDay(info.getDayIndex()), value);

                        // repaint for the case we are in programming mode and thus not in the time indicator part (i.e. for a passive schedule component)

                        if (!m_cancelRedraw)
                        {
                            schedule.repaintDay(mapDay(info.getDayIndex()));
                        }

                        return;
                    } // if


                    // check end

                    dataObject = info.getEndDataObject();

                    if (e.getSource().equals(dataObject))
                    {
                        value = Integer.parseInt(dataObject.getValue(0));

                        schedule.setEnd(mapDay(info.getDayIndex()), value);

                        // repaint for the case we are in programming mode and thus not in the time indicator part (i.e. for a passive schedule component)

                        if (!m_cancelRedraw)
                        {
                            schedule.repaintDay(mapDay(info.getDayIndex()));
                        }

                        return;
                    } // if
                } // while


                // The current controller time in seconds is compared against each holiday's start
                // and end values, which are assumed to be on the same scale.
                it = m_holidayTable.values().iterator();

                ControllerTimeStamp controllerTimeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
                DnTimeStamp timeStamp = new DnTimeStamp(controllerTimeStamp);
                long currenttime = timeStamp.getObronexTimeFormatter().getDaylightSavingFormatedTimeInSeconds();

                int start = -1;
                int end = -1;


                while (it.hasNext())
                {
                    hinfo = (DnHoliday)it.next();
                    dataObject = hinfo.getStartDataObject();

                    if (e.getSource().equals(dataObject))
                    {
                        start = Integer.parseInt(dataObject.getValue(0));
                        end = Integer.parseInt(hinfo.getEndDataObject().getValue(0));

                        // Inclusive on both ends. The holiday bar is marked current only while the
                        // time lies within start..end; otherwise nothing changes.
                        if (start <= currenttime && currenttime <= end)
                        {
                            // yep, a holiday day start object has been read

                            schedule.setCurrentDay(mapDay(HOLIDAY));

                            // repaint for the case we are in programming mode and thus not in the time indicator part (i.e. for a passive schedule component)

                            if (!m_cancelRedraw)
                            {
                                schedule.repaintDay(mapDay(HOLIDAY));
                            }
                        }

                        // Stops after the matching holiday whether or not it is active now.
                        break;
                    } // if


                    dataObject = hinfo.getEndDataObject();

                    if (e.getSource().equals(dataObject))
                    {
                        end = Integer.parseInt(dataObject.getValue(0));
                        start = Integer.parseInt(hinfo.getStartDataObject().getValue(0));

                        if (start <= currenttime && currenttime <= end)
                        {
                            // yep, a holiday day end object has been read

                            schedule.setCurrentDay(mapDay(HOLIDAY));

                            // repaint for the case we are in programming mode and thus not in the time indicator part (i.e. for a passive schedule component)

                            if (!m_cancelRedraw)
                            {
                                schedule.repaintDay(mapDay(HOLIDAY));
                            }
                        }

                        break;
                    } // if
                } // while
            } // if
        }
        catch (NumberFormatException nf) { /* do nothing, an empty field has been read */   }
        catch (ScheduleException e1) { /* do nothing, an empty field has been read */        }
        catch (Exception e1) { /* do nothing */      }
    }



    /**
     * This method handles the dayspecification string
     */

    protected void handleDaySetup(String name) {

        String            day          = null;
        String            startaddress = null;
        String            endaddress   = null;
        DnDataObject      startDataObject = null;
        DnDataObject      endDataObject   = null;
        Schedule          schedule        = (Schedule)m_object;

        try {

                // Expects exactly 8 space-separated entries, one for each weekday plus Holiday.
                // Each entry has the form day:startAddress:endAddress.
                StringTokenizer tok = new StringTokenizer(name, " ");

                if (tok.countTokens() == 8) {

                        for (int i=0; i < 8; i++) {

                                String token = tok.nextToken();

                                StringTokenizer tok_inner = new StringTokenizer(token, ":");

                                // An entry without exactly three colon-separated parts is reported
                                // and skipped, and the loop continues with the next entry.
                                if (tok_inner.countTokens() == 3) {

                                        for (int j=0; j < 3; j++) {

                                                token = tok_inner.nextToken().trim();

                                                switch (j) {
                                                        case 0:
                                                                day = token;
                                                                break;

                                                        case 1:
                                                                startaddress = token;
                                                                break;

                                                        case 2:
                                                                endaddress = token;
                                                                break;
                                                } // switch

                                        } // for


                                        // store reference to schedule object and address

                                        try
                                        {
                                            // A failure for one day is reported and that day is
                                            // left out of m_dayTable, while the remaining days are
                                            // still set up.
                                            startDataObject = DnBomManager.instance().collcreate(startaddress);

                                            if (startDataObject == null)
                                            {
                                              throw new Exception("Data object is null");
                                            } // if

                                            startDataObject.addEventListener(this);


                                            // add the data object to the GUIGraphicsObject list of objects

                                            dataObjectCollection.add(startDataObject);


                                            // repeat for end data object

                                            endDataObject = DnBomManager.instance().collcreate(endaddress);

                                            if (endDataObject == null)
                                            {
                                              throw new Exception("Data object is null");
                                            } // if

                                            endDataObject.addEventListener(this);


                                            // add the data object to the GUIGraphicsObject list of objects

                                            dataObjectCollection.add(endDataObject);


                                            // add day to schedule component

                                            schedule.addDay(day);

                                            // The day name must be one that mapDay(String) knows.
                                            // An unknown name throws here, after both objects have
                                            // already been registered and collected.
                                            m_dayTable.put(day, new DayInfo(mapDay(day), startDataObject, endDataObject)); // this relates a GUI schedule-day object with the corresponding data object

                                  } // try

                                  catch (Exception e)
                                  {
                                      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
                                  } // catch


                                } // if
                                else
                                {
                                        ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Wrong parameters for Schedule object - a day and an end adrress must be specified for each day", "Parameters: " + name);
                                }

                        } //  for (int i=0; i < 8; i++)

                        // Runs once after all entries, so every collected object is read in a
                        // single pass.
                        DnBomManager.instance().refresh_n_AllCollInit(); // read all collected NV's
                }
                else
                {
                        ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Wrong parameters for Schedule object - 8 days must be specified", "Parameters: " + name);
                }
        }
        catch (NumberFormatException e)
        {
               ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type in Schedule object", e);
        }
        catch (Exception e)
        {
               ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Format is wrong for parameters for Schedule object", e);
        }
    } // handleDaySetup



    /**
     * Updates information that does not depend on events from controller
     */

    protected void updateInfo()
    {
        // Recomputes the current day, the minute marker and both status strings. Any failure,
        // including a missing day entry, leaves the previous display unchanged.
        Schedule schedule = (Schedule)m_object;
        String currentDay = null;
        long currentDateTime = -1;
        int minutesInCurrentDay = -1;

        int start = -1;
        int end = -1;
        DayInfo info = null;
        DnHoliday hinfo = null;

        String nextShift = null;

        try
        {
            ControllerTimeStamp controllerTimeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
            DnTimeStamp timeStamp = new DnTimeStamp(controllerTimeStamp);
            ObronexTimeFormatter timeFormatter = timeStamp.getObronexTimeFormatter();
            currentDateTime = timeFormatter.getDaylightSavingFormatedTimeInMillis();

            // get current day and current minute

            Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
            calendar.setTimeInMillis(currentDateTime);


            currentDay = mapDay(calendar.get(Calendar.DAY_OF_WEEK));
            // Minutes since midnight. For example, 14:30 gives 14 × 60 + 30 = 870.
            minutesInCurrentDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

            // check if today is a holiday

            hinfo = isTimeInHoliday(currentDateTime / 1000);

            if (hinfo != null)
            {
                // today is a holiday

                // correct day and current time

                schedule.setCurrentDay(mapDay(HOLIDAY));
                schedule.setMinutesInCurrentDay(minutesInCurrentDay);


                schedule.setStatusDisplayStringLeft(LanguageManager.instance().simpleTranslateJAVA("Status: Holiday"));


                // next shift

                schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: NA"));
            }
            else
            {
                // nope, not a holiday

                schedule.setCurrentDay(currentDay);
                schedule.setMinutesInCurrentDay(minutesInCurrentDay);

                // get start & end info for the current day

                info = (DayInfo)m_dayTable.get(currentDay);

                start = Integer.parseInt(info.getStartDataObject().getValue(0));
                end = Integer.parseInt(info.getEndDataObject().getValue(0));

                // status display

                LanguageManager lm = LanguageManager.instance();

                // A day with start and end both 0 has no day period, so it always shows Night.
                if (start == 0 && end == 0)
                {
                    schedule.setStatusDisplayStringLeft(lm.simpleTranslateJAVA("Status: Night"));
                }
                else if (minutesInCurrentDay < start)
                {
                    schedule.setStatusDisplayStringLeft(lm.simpleTranslateJAVA("Status: Night"));
                }
                else if (minutesInCurrentDay > end)
                {
                    schedule.setStatusDisplayStringLeft(lm.simpleTranslateJAVA("Status: Night"));
                }
                else
                {
                    schedule.setStatusDisplayStringLeft(lm.simpleTranslateJAVA("Status: Day"));
                } // else



                // next shift


                if (minutesInCurrentDay < start)
                {
                    // the relevant shift starts today according to the shift settings
                    // yep, it starts today

                    nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(start);
                }
                else if (minutesInCurrentDay < end)
                {
                    // the relevant shift started today but has not yet ended
                    // yep

                    nextShift = LanguageManager.instance().simpleTranslateJAVA(currentDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end);
                }
                else
                {
                    // the relevant shift starts on a later date
                    // nope

                    String nextDay = mapDay(TimeFormatter.instance().getDayWithOffsetToCurrentDay(1)); // get the next day of week
                    // Uses the day after today, computed by TimeFormatter, not the holiday bar.
                    info = (DayInfo)m_dayTable.get(nextDay);

                    start = Integer.parseInt(info.getStartDataObject().getValue(0));
                    end = Integer.parseInt(info.getEndDataObject().getValue(0));

                    // Shows the next day's start when start comes before end, otherwise its end.
                    if (start < end)
                    {
                        nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(start);
                    }
                    else
                    {
                        nextShift = LanguageManager.instance().simpleTranslateJAVA(nextDay).substring(0, 3) + ". " + TimeFormatter.instance().formatMinutesInDay(end);
                    }
                }


                schedule.setStatusDisplayStringRight(LanguageManager.instance().simpleTranslateJAVA("Next shift: ") + nextShift);
            }
        }
        catch (Exception e)
        {
        }
    }


    /**
     * This method maps a day object to a day identifier
     *
     */

    protected int mapDay(String day) throws Exception
    {

        // Returns Calendar.DAY_OF_WEEK numbering: Sunday is 1, Monday 2, through Saturday 7.
        // Holiday maps to 99. Comparisons are exact and case-sensitive, and an unknown name
        // throws.
        if (day.equals(MONDAY_STR))
        {
            return 2;
        }
        else if (day.equals(TUESDAY_STR))
        {
             return 3;
        }
        else if (day.equals(WEDNESDAY_STR))
        {
             return 4;
        }
        else if (day.equals(THURSDAY_STR))
        {
             return 5;
        }
        else if (day.equals(FRIDAY_STR))
        {
             return 6;
        }
        else if (day.equals(SATURDAY_STR))
        {
             return 7;
        }
        else if (day.equals(SUNDAY_STR))
        {
             return 1;
        }
        else if (day.equals(HOLIDAY_STR))
        {
             return HOLIDAY;
        }
        else
        {
            throw new Exception("Day name '" + day + "' is not known in Schedule component");
        }
    }


    /**
     * This method performs backward mapping - a day identifier to a day object
     *
     */

    protected String mapDay(int day) throws Exception
    {
        // The exact inverse of mapDay(String). Calendar.DAY_OF_WEEK values can be passed to it
        // directly.
        String daystr="";

        if (day == 2)
        {
            daystr = MONDAY_STR;
        }
        else if (day == 3)
        {
             daystr = TUESDAY_STR;
        }
        else if (day == 4)
        {
             daystr = WEDNESDAY_STR;
        }
        else if (day == 5)
        {
             daystr = THURSDAY_STR;
        }
        else if (day == 6)
        {
             daystr = FRIDAY_STR;
        }
        else if (day == 7)
        {
             daystr = SATURDAY_STR;
        }
        else if (day == 1)
        {
             daystr = SUNDAY_STR;
        }
        else if (day == HOLIDAY)
        {
             daystr = HOLIDAY_STR;
        }
        else
        {
            throw new Exception("Day with index '" + day + "' is not known in Schedule component");
        }

        return daystr;
    }


    /**
     * Class holds info about relations between a day identifier and start and end data objects
     * for that day
     */

    public class DayInfo
    {
        /**
         * The index is stored as returned by mapDay(String), so mapDay(int) can turn it back into
         * the day name.
         */
        private int m_dayIndex = -1;
        private DnDataObject m_start = null;
        private DnDataObject m_end = null;

        /**
         * Initiates the object
         *
         */

        public DayInfo(int dayIndex, DnDataObject start, DnDataObject end)
        {
            m_dayIndex = dayIndex;
            m_start = start;
            m_end = end;
        }


        /**
         * @return the identifier of the day that is associated with this object (as returned by mapDay(String))
         *
         */

        public int getDayIndex()
        {
            return m_dayIndex;
        }

        /**
         * @return the start data object for this object
         *
         */

        public DnDataObject getStartDataObject()
        {
            return m_start;
        }


        /**
         * @return the end data object for this object
         *
         */

        public DnDataObject getEndDataObject()
        {
            return m_end;
        }
    }


    /**
     * @return redraw status
     * @see GUIScheduleWrapper.setCancelRedraw
     *
     */

    public boolean getCancelRedraw()
    {
        return m_cancelRedraw;
    }


    /**
     * Set redraw state. If set to false redrawing will occur<BR>
     * If set to true the daybox and the time indicator will not be updated
     *
     * @see GUIScheduleWrapper.getCancelRedraw
     *
     */

    public void setCancelRedraw(boolean redraw)
    {
        // true suppresses day repaints from data events and dialogs until the timer clears it
        // again.
        m_cancelRedraw = redraw;
    }


    /**
     * Redraw schedule from values in hash table
     */

    public void redrawScreen()
    {
        // Full repaint, done after updateInfo() so the current day and status strings are fresh.
        Schedule schedule = (Schedule)m_object;

        // update time indicator

        updateInfo();


        // redraw component

        schedule.repaint();
    }


    /**
     * Redraw time indicator (i.e. day box with current day and current minute being marked in the day bars)
     */

    public void redrawTimeIndicator()
    {
        // Cheaper than redrawScreen(): only the time indicator and status display are repainted,
        // not the day bars.
        Schedule schedule = (Schedule)m_object;

        // update time indicator

        updateInfo();


        // redraw time indicator

        schedule.repaintTimeIndicator();
        schedule.repaintStatusDisplay();
    }
}
