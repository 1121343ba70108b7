package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.event.DnEventEvent;
import obronex.v2k.servicetool.bom.event.DnEventEventListener;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Events.EventDialog;
import obronex.v2k.servicetool.widgets.Events.EventSheet;
import obronex.v2k.servicetool.widgets.Events.EventSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.util.TooManyListenersException;

public class GUIEventSheetWrapper extends GUIGraphicsObjectWrapper implements DnEventEventListener, EventSheetListener
{
	/**
	 * One page of the sheet; UpdateEventList keeps requesting until this many records are held or
	 * no more are left.
	 */
	private final static int	EVENTS_PER_PAGE	= 20;
	/**
	 * Upper bound for m_nStep paging; Next is first enabled only while m_nStep + 20 < 100, then
	 * reset from the manager's more-records flag.
	 */
	private final static int	TOTAL_NO_OF_EVENTS	= 100;
	private DnEventManager	    m_EventManager	= null;
	private int					m_nEventSheetType	= 0;
	private boolean				m_smversion			= false;
	/**
	 * Offset of the first shown record, in steps of EVENTS_PER_PAGE; passed to the sheet and added
	 * to the row number in the detail dialog.
	 */
	private int					m_nStep				= 0;
	private EventTimer			m_timer				= null;

/**
 * Timer class for the refresh rate.
 */
public class EventTimer extends Thread 
{
	private long m_delay = 0;
	private GUIEventSheetWrapper m_wrapper = null;

	/**
	 * Creates a timer for the given refresh rate.
	 */
	EventTimer(GUIEventSheetWrapper wrapper, int delayrate)
	{
		m_wrapper = wrapper;

		// delay in milliseconds
		switch (delayrate)
		{
			case 1:
				m_delay = 600000; // 10 minutes;
				break;
			case 2:
				m_delay = 300000; // 5 minutes;
				break;
			case 3:
				m_delay = 210000; // 3.5 minutes;
				break;
			case 4:
				m_delay = 120000; // 2 minutes;
				break;
			case 5:
				m_delay = 60000; // 1 minute;
				break;
			case 0:
			default:
				m_delay = -1; // disabled
				break;
		}

	}

	/**
	 * sleep method.
	 */
	private synchronized void Sleep(long delay) throws InterruptedException
	{
		// wait() with a timeout sleeps on this thread's own monitor, so cancel()'s interrupt ends
		// the wait with InterruptedException.
		wait(delay);
	}

	/**
	 * Run method.
	 */
	public void run()
	{
		for (;;)
		{
			try
			{
				if (m_delay == -1)
				{
					// A disabled timer leaves the loop without calling refresh.
					break;
				}

				Sleep(m_delay);
			}
			catch (InterruptedException ex)
			{
				// Interrupt is the cancel signal, so the loop ends without a final refresh.
				break;
			}
			catch (java.lang.IllegalMonitorStateException ie)
			{
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "sendFrame: IllegalMonitorStateException ", ie);
			}
			catch (Exception ex)
			{
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in schedule component: " + ex.getMessage(), ex);
			}

			// Also reached after a logged exception other than InterruptedException, so a refresh
			// still happens on that path.
			m_wrapper.refresh(true);
		}
	}

	/**
	 * Cancel the thread.
	 */
	public synchronized void cancel()
	{
		try
		{
			interrupt();
		}
		catch (Exception ex)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error in schedule component: " + ex.getMessage(), ex);
		}
	}
}

/**
 * Standard constructor
 * 
 * @param - delegator, the delegator object which creates this complete object
 * @param - alarmsheettype, type of the event sheet
 * @param - smsheet, whether device information is shown
 */
public GUIEventSheetWrapper(GUIGraphicsObject delegator, int alarmsheettype, boolean smsheet)
{
	// m_object is set here and cast to EventSheet everywhere else, so it must always be an
	// EventSheet.
	super(delegator);
	m_nEventSheetType = alarmsheettype;
	m_smversion = smsheet;
	m_object = new EventSheet(m_nEventSheetType, this, smsheet);
	m_EventManager = DnEventManager.instance();
}

/**
 * Dispose event sheet
 */
public void disposeObject()
{
	((EventSheet) m_object).disposeObject();
	// Stop listening before dropping the timer so no late manager event rebuilds a disposed sheet.
	m_EventManager.removeEventListener(this);
	if (m_timer != null)
	{
		m_timer.cancel();
		m_timer = null;
	}
}

/**
 * Do nothing: this method of the super class is not needed
 * 
 * @return Boolean indicating succes of handling parameters
 */
public boolean handleParameters()
{
	return (true);
}

/**
 * Returns actual event sheet object.
 * 
 * @return Actual event sheet object.
 */
public Object getObject()
{
	return (m_object);
}

/**
 * Force the event sheet object to refresh the data.
 * 
 * @param state -- Start flag.
 */
public void refresh(boolean state)
{
	try
	{
		if (state)
		{
			try
			{
				// Remove first so repeated refreshes never register this wrapper twice.
				m_EventManager.removeEventListener(this);
				m_EventManager.addEventListener(this);
			}
			catch (TooManyListenersException tme)
			{
				// Do nothing
			}
			// A restart always shows the first page again.
			m_nStep = 0;
			((EventSheet) m_object).enablePrev(false);
			((EventSheet) m_object).enableNext(false);
			// Destroy before Create so an indicator left by an earlier request is not stacked.
			WaitIndicator.Destroy();
			((EventSheet) m_object).clear();
			// Only sheet type 0 asks the manager for records, and only a request shows the wait
			// indicator, which the reply removes; other types just get cleared.
			if (m_nEventSheetType == 0)
			{
				WaitIndicator.Create();
				m_EventManager.goHomeEvent();
				m_EventManager.requestActiveEvents(m_EventManager.getNextStartRecordIdEvent(), EVENTS_PER_PAGE);
			}
		}
		else
		{
			// refresh(false) is the stop path: polling, timer and listener are all shut down and
			// scrolling blocked.
			m_EventManager.refreshDisable();
			if (m_timer != null)
			{
				m_timer.cancel();
				m_timer = null;
			}
			m_EventManager.removeEventListener(this);
			((EventSheet) m_object).blockScroll();
		}
	}
	catch (Exception ex)
	{
		ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh alarm objects", ex);
	}
}

public void UpdateEventList()
{
	int i;

	// Get the vector
	Vector alarmList = getAlarms();
	int alarmListSize = alarmList.size();

	// A short page with more records on the device asks only for the missing count, e.g. 14
	// received means 20 - 14 = 6 more.
	if ((m_EventManager.IsNoMoreRecToRetrieve() == false) && (alarmListSize < EVENTS_PER_PAGE))
	{
		m_EventManager.requestActiveEventsAgain(m_EventManager.getNextStartRecordIdEvent(), EVENTS_PER_PAGE - alarmListSize);
	}
	else if ((alarmListSize == EVENTS_PER_PAGE) && (m_EventManager.DidWeSendTestMsg() == false))
	{
		// we received 20 events, want one more to see if there are more
		// events we can actually retrieve.
		m_EventManager.requestActiveEventTestIfMore(m_EventManager.getNextStartRecordIdEvent(), 1);
	}
	else
	{
		// Start wait indicator
		WaitIndicator.Create();
		((EventSheet) m_object).enablePrev(m_nStep > 0);
		((EventSheet) m_object).enableNext((m_nStep + EVENTS_PER_PAGE) < TOTAL_NO_OF_EVENTS);

		((EventSheet) m_object).blockScroll();
		// Clear event sheet
		((EventSheet) m_object).clear();
		// Add all event to sheet
		for (i = 0; i < alarmListSize; i++)
		{
			DnEventRecord event = (DnEventRecord) alarmList.get(i);
			if (event != null)
			{
				DnTimeStamp activetime = event.getTimeStamp();
				// Records with no timestamp are shown with time 0.
				long lactive = 0;
				if (activetime != null)
				{
					ObronexTimeFormatter timeFormatter = activetime.getObronexTimeFormatter();
					lactive = timeFormatter.getDaylightSavingFormatedTimeInMillis();
				}
				// In device mode the column is the sDid plus a name; the device table name wins
				// over the name stored in the record.
				if (m_smversion == true)
				{
					String devicename = null;
					AK2Device device = ApplicationDeviceAccess.getDeviceByDid(event.getDid());
					if (device != null)
					{
						devicename = device.getName();
					}
					if (devicename == null)
					{
						devicename = event.getdevicename();
					}
					((EventSheet) m_object).addEvent(event.getEventDescription(), event.getUserName(), event.getsDid()
							+ " " + devicename, m_nStep, lactive, false);
				}
				else
				{
					((EventSheet) m_object).addEvent(event.getEventDescription(), event.getUserName(), "", m_nStep, lactive, false);
				}
			}
		}
		((EventSheet) m_object).updateScroll();
		// Overrides the earlier Next setting with the manager's more-records flag.
		if (m_EventManager.IsNoMoreRecToRetrieve() == true)
		{
			((EventSheet) m_object).enableNext(false);
		}
		else
		{
			((EventSheet) m_object).enableNext(true);
		}
		((EventSheet) m_object).repaint();
		// Remove wait indicator
		WaitIndicator.Destroy();

		// Replaces any running timer so only one refresh thread exists per wrapper.
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}

		// Refresh rate comes from the delegator; rate 0 or unknown starts a timer that exits at
		// once.
		m_timer = new EventTimer(this, m_delegator.getRefreshRate());
		m_timer.start();
	}
}

/*
 * method to get the alarms from this device
 * @return a valid vector of alarms
 */
public Vector getAlarms()
{
	Vector eventList = null;
	// Argument 0 is passed as is to the manager's getActiveEvents.
	eventList = m_EventManager.getActiveEvents(0);
	return eventList;
}

/*
 * method to display an error message for the given event type
 */
private void ReportError(int eventtype)
{
	// Remove wait indicator
	WaitIndicator.Destroy();

	String message = null;
	switch (eventtype)
	{
		// Only event type 2 has its own message; other unknown types get a generic one with the
		// number.
		case 2:
			message = "Failed to retrieve active events";
			break;
		default:
			message = "Unsupported eventtype : " + Integer.toString(eventtype);
			break;
	}

	// Both parts are translated separately, then joined.
	ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslate("Error: ") + LanguageManager.instance().simpleTranslate(message), "GUIAlarmSheetWrapper.ReportError");
}

/**
 * Handle events.
 * 
 * @param e -- Event event.
 */
public void eventEvent(DnEventEvent e)
{
	// Type 1 means records arrived and may trigger further requests; every other type is reported
	// as an error.
	switch (e.getEventType())
	{
		case 1:
			UpdateEventList();
			break;
		default:
			ReportError(e.getEventType());
			break;
	}
}

@Override
public void eventSheetUpdate(EventSheetEvent e)
{
	refresh(true);
}

@Override
public void eventSheetPrev(EventSheetEvent e)
{
	((EventSheet) m_object).enablePrev(false);
	((EventSheet) m_object).enableNext(false);
	// Start wait indicator
	WaitIndicator.Create();
	// Clamped so paging back from the first page stays at offset 0.
	m_nStep -= EVENTS_PER_PAGE;
	if (m_nStep < 0)
	{
		m_nStep = 0;
	}

	if (m_nEventSheetType == 0)
	{
		m_EventManager.requestActiveEvents(m_EventManager.getPreviousStartRecordIdEvent(), EVENTS_PER_PAGE);
	}
}

@Override
public void eventSheetNext(EventSheetEvent e)
{
	((EventSheet) m_object).enablePrev(false);
	((EventSheet) m_object).enableNext(false);
	// Remove wait indicator
	WaitIndicator.Destroy();
	// Start wait indicator
	WaitIndicator.Create();
	// No upper clamp here; the Next button state limits how far this goes.
	m_nStep += EVENTS_PER_PAGE;
	if (m_nEventSheetType == 0)
	{
		m_EventManager.requestActiveEvents(m_EventManager.getNextStartRecordIdEvent(), EVENTS_PER_PAGE);
	}
}

@Override
public void eventSheetInhibit(EventSheetEvent e)
{

}

@Override
public void eventSheetSelectEvent(EventSheetEvent e)
{
	DnEventRecord eventRecord = null;
	Vector recordIds = e.getRecordIds();

	if (recordIds != null)
	{
		Long intObject = null;
		try
		{
			// An empty or non-Long vector leaves intObject null, so no dialog is shown.
			intObject = (Long) recordIds.get(0);
		}
		catch (Exception ex)
		{
			// Do nothing
		}
		if (intObject != null)
		{
			// Only sheet type 0 can look up a record; other types show nothing.
			if (e.getEventSheetType() == 0)
			{
				eventRecord = m_EventManager.getActiveEvent(e.getEventListIndex());
			}

			if (eventRecord != null)
			{
				// The dialog needs a Frame owner; other containers open no dialog.
				Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
				if (o instanceof Frame)
				{
					EventDialog dlg = new EventDialog((Frame) o, "Event Info",
							m_smversion, true, eventRecord, (e.getEventListIndex() + 1) + m_nStep);
					dlg.setVisible(true);
				}
			}
		}
	}
}
}
