/*
 * Connects an alarm sheet widget to the shared alarm manager for one of three sheet types: 0 for
 * active alarms, 1 for cleared alarms and 2 for pre-alarms. refresh(true) registers this object as
 * a listener, resets paging and requests a first page of 20 records. The manager answers through
 * alarmEvent, whose handlers request any shortfall, send a one-record test request and then call
 * UpdateAlarmList to fill the sheet. For the cleared sheet, records are also cached in
 * clearedAlalrmList, which a background request fills with up to 200 records, and Next and Prev
 * page through that cache instead of asking the manager. Each UpdateAlarmList call restarts an
 * AlarmTimer, which calls refresh(true) again after the configured delay.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.ClearedAlarmInfo;
import obronex.v2k.servicetool.bom.alarm.DnAlarmEvent;
import obronex.v2k.servicetool.bom.alarm.DnAlarmEventListener;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDialog;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheet;
import obronex.v2k.servicetool.widgets.Alarms.AlarmSheetListener;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.util.TooManyListenersException;

public class GUIAlarmSheetWrapper extends GUIGraphicsObjectWrapper implements DnAlarmEventListener,AlarmSheetListener
{
	private static final int ALARMS_PER_PAGE = 20;
	private DnAlarmManager m_AlarmManager = null;
	/**
	 * Selects the sheet's behaviour in every branch below: 1 uses the cleared-alarm calls, 0 the
	 * active-alarm calls and 2 the pre-alarm calls.
	 */
	private int m_nAlarmSheetType;
	private boolean m_smversion = false;
	/**
	 * Offset of the first shown record, always a multiple of ALARMS_PER_PAGE (0, 20, 40 and so
	 * on). It is passed to AlarmSheet.addAlarm and added to the row number shown in the info
	 * dialog.
	 */
	private int m_nStep = 0;
	private AlarmTimer m_timer = null;
	/**
	 * Stays -1 unless handleParameters recognises the AlarmCommand parameter. Every request to the
	 * manager passes it through.
	 */
	private int m_command = -1;
	/**
	 * Set only for the two H commands. It makes every ack or reset request carry the same flag as
	 * a request from a cleared sheet.
	 */
	private boolean m_hlist = false;
	private boolean m_reversed = false;
	
	/**
	 * Size of the cleared-alarm cache that the background request aims for. 180 in UpdateAlarmList
	 * is this value minus one page of 20.
	 */
	private static final int TOTAL_CLEARED_ALARMS = 200;
	
	private Thread clearedAlarmThread;
	
	private Vector clearedAlalrmList = new Vector();
	
	/**
	 * True while the background request for up to 200 cleared alarms is running. While it is set,
	 * alarmRequestMoreClear takes its second branch and alarmSheetNext waits before showing a
	 * page.
	 */
	private boolean cAlarmThreadStart = false;
	
	/**
	 * Tells UpdateAlarmList to take its records from the cache instead of the manager. It is
	 * cleared again once a page has been shown.
	 */
	private boolean nextPrevButtonClick = false;
	
	/**
	 * Remembers a Next click made while the background fetch was running, so alarmRequestMoreClear
	 * shows that page once the cache reaches it.
	 */
	private boolean isNextClicked = false;	
	
	/**
	 * Set when the cleared sheet sends an acknowledge request, so the next cleared-alarms event
	 * replaces the cached record instead of paging.
	 */
	private boolean isAlarmAck = false;
	
	// Periodically refreshes the wrapper; the delay is chosen from the refresh rate setting
	public class AlarmTimer extends Thread
	{
		private long m_delay = 0;
		private GUIAlarmSheetWrapper m_wrapper = null;
		
		/**
		 * Maps the refresh-rate setting to a delay in milliseconds: 1 gives 10 minutes, 2 gives 5
		 * minutes, 3 gives 3*7*10*1000 = 210000 ms (3.5 minutes), 4 gives 2 minutes and 5 gives 1
		 * minute. Any other value gives -1, and then run ends without refreshing.
		 */
		AlarmTimer(GUIAlarmSheetWrapper wrapper, int delayrate)
		{
			m_wrapper = wrapper;
			switch(delayrate)
			{
			case 1:
				m_delay = 10 * 60 * 1000;
				break;
			case 2:
				m_delay = 5 * 60 * 1000;
				break;
			case 3:
				m_delay = 3 * 7 * 10 * 1000;
				break;
			case 4:
				m_delay = 60 * 2 * 1000;
				break;
			case 5:
				m_delay = 60 * 1 * 1000;
				break;
			default:
				m_delay = -1;
				break;
			}
		}
		
		/**
		 * wait must be called while holding this object's monitor, so the method is synchronized;
		 * without it wait throws IllegalMonitorStateException. Using wait instead of Thread.sleep
		 * still lets an interrupt end the pause.
		 */
		private synchronized void Sleep(long delay) throws InterruptedException
		{
			wait(delay);
		}
		
		@Override
		public void run()
		{
			// Each pass waits one delay and then refreshes. An interrupt from cancel ends the loop
			// before the next refresh. The other two exceptions are reported, and the refresh
			// still runs.
			while(true)
			{
				try
				{
					if (m_delay != -1)
					{
						Sleep(m_delay);
					}
					else
					{
						break;
					}
				}
				catch(InterruptedException ex)
				{
					break;
				}
				catch(IllegalMonitorStateException ie)
				{
					ErrorHandler.report(ErrorHandler.CATASTROPHIC,"sendFrame: IllegalMonitorStateException ",ie);
				}
				catch(Exception ex)
				{
					ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Internal error in schedule component: " + ex.getMessage(),ex);
				}
				m_wrapper.refresh(true);
			}
		}
		
		/**
		 * Interrupting the thread makes the pending wait throw InterruptedException, which makes
		 * run leave its loop.
		 */
		public synchronized void cancel()
		{
			try
			{
				this.interrupt();
			}
			catch(Exception ex)
			{
				ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Internal error in schedule component: "+ex.getMessage(),ex);
			}
		}
	}
	
	public GUIAlarmSheetWrapper(GUIGraphicsObject delegator,int alarmsheettype, boolean smsheet)
	{
		super(delegator);
		m_nAlarmSheetType = alarmsheettype;
		m_smversion = smsheet;
		// The sheet is given this object as its listener, so its button and selection events
		// arrive at the alarmSheet methods below. Alarm events only start once refresh(true)
		// registers with the manager.
		m_object = new AlarmSheet(m_nAlarmSheetType,this, smsheet);
		m_AlarmManager = DnAlarmManager.instance();
	}
	
	@Override
	public void disposeObject()
	{
		((AlarmSheet)m_object).disposeObject();
		// Removes the manager listener and stops the timer, so no later alarm event or timed
		// refresh reaches a disposed sheet.
		m_AlarmManager.removeEventListener(this);
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	@Override
	public boolean handleParameters()
	{
		// An unrecognised command leaves m_command and m_hlist unchanged. A missing Direction
		// parameter, or any value other than "Reverse", leaves the normal order.
		String value = m_delegator.getParameterValue("AlarmCommand");
		if (value != null)
		{
	        if(value.compareTo("AL_H_CLEARED_SORTED")==0)
	        {
	            m_hlist = true;
	            m_command = AlarmCommandsConst.AL_H_CLEARED_SORTED;
	        }
	        else if (value.compareTo("AL_S_ACTIVE_SORTED") == 0)
	        {
	        	m_command = AlarmCommandsConst.AL_S_ACTIVE_SORTED;
	        }
	        else if (value.compareTo("AL_H_ACTIVE_SORTED") == 0)
	        {
	            m_hlist = true;
	            m_command = AlarmCommandsConst.AL_H_ACTIVE_SORTED;
	        }
		}
		
		value = m_delegator.getParameterValue("Direction");
		if (value != null)
		{
			if (value.compareTo("Reverse") == 0)
			{
				m_reversed = true;
			}
		}
		
		return true;
	}
	
	@Override
	public Object getObject()
	{
		return m_object;
	}
	
	@Override
	public void refresh(boolean state)
	{
		// The direction is pushed to the manager on every refresh, because the manager is a shared
		// instance and other sheets may change it.
		m_AlarmManager.setReversed(m_reversed);
		try
		{
			if(state)
			{
				try
				{
					// Removing before adding keeps exactly one registration of this object. The
					// exception from the add is ignored.
					m_AlarmManager.removeEventListener(this);
					m_AlarmManager.addEventListener(this);
				}
				catch (TooManyListenersException e)
				{
				}
				// Resets paging so the new data starts again at the first page.
				m_nStep  = 0;
				nextPrevButtonClick = false;
				isNextClicked = false;
				isAlarmAck = false;
				
				
				((AlarmSheet)m_object).enableNext(false);
				((AlarmSheet)m_object).enablePrev(false);
				((AlarmSheet)m_object).clear();
				
				WaitIndicator.Create();
				
				
				if (m_nAlarmSheetType == 1)
				{
					// Empties the cache and leaves background-fetch mode before requesting page
					// one. alarmRequestMoreClear relies on this to start from its first-page
					// branch.
					clearedAlalrmList.clear();
					cAlarmThreadStart = false;
					m_AlarmManager.setRefresh(state, 2);
					m_AlarmManager.goHomeClearedAlarm();
					m_AlarmManager.requestClearedAlarms(m_command,m_AlarmManager.getNextStartRecordIdCleared(),ALARMS_PER_PAGE, true);
				}
				else if (m_nAlarmSheetType == 0)
				{
					((AlarmSheet)m_object).enableUpdate(false);
					m_AlarmManager.setRefresh(state, 3);
					m_AlarmManager.goHomeAlarm();
					m_AlarmManager.requestActiveAlarms(m_command,m_AlarmManager.getNextStartRecordIdAlarm(),ALARMS_PER_PAGE);
				}
				else if (m_nAlarmSheetType == 2)
				{
					m_AlarmManager.setRefresh(state, 4);
					m_AlarmManager.goHomePreAlarm();
					m_AlarmManager.requestPreAlarms(m_AlarmManager.getNextStartRecordIdPreAlarm(),ALARMS_PER_PAGE);
				}
			}
			else
			{
				// Turning the refresh off stops the timer, detaches from the manager and freezes
				// scrolling, so the sheet keeps its contents without further updates.
				if (m_timer != null)
				{
					m_timer.cancel();
					m_timer = null;
				}
				m_AlarmManager.removeEventListener(this);
				((AlarmSheet)m_object).blockScroll();
				if (m_nAlarmSheetType == 1)
				{
					m_AlarmManager.setRefresh(state, 2);
				}
				else if (m_nAlarmSheetType == 0)
				{
					m_AlarmManager.setRefresh(state, 3);
				}
				else if (m_nAlarmSheetType == 2)
				{
					m_AlarmManager.setRefresh(state, 4);
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure while sending the requests is reported, and the sheet keeps the state it
			// had reached.
			ErrorHandler.report(ErrorHandler.ERROR,"Cannot refresh alarm objects", ex);
		}
	}
	
	public void UpdateAlarmList()
	{
		WaitIndicator.Create();
		((AlarmSheet)m_object).blockScroll();
		((AlarmSheet)m_object).clear();
		Vector alarmList;
		// For a cache page, the iterator first skips m_nStep records and then takes up to 20.
		// Example: with m_nStep 40 and 55 cached records, records 40 to 54 are taken, the iterator
		// is then exhausted, so Next is disabled and Prev enabled.
		if(nextPrevButtonClick)
		{
			// Page through the locally cached cleared alarms
			alarmList = new Vector();
			Iterator iter = clearedAlalrmList.iterator();
			int count = m_nStep;
			int index = 0;
			
			try
			{
				while (iter.hasNext() && count != (m_nStep + 20))
				{
					while(index != m_nStep)
					{
						iter.next();
						index++;
					}
					if(iter.hasNext())
					{
						Object alarmRecord = iter.next();
						alarmList.add(alarmRecord);
						count ++;
					}
				}
				if((m_nStep == 180) || !iter.hasNext())
				{
					((AlarmSheet)m_object).enableNext(false);
					((AlarmSheet)m_object).enablePrev(true);
				}
				else
				{
					((AlarmSheet)m_object).enableNext(true);
					((AlarmSheet)m_object).enablePrev(true);
				}
				if (m_nStep == 0)
				{
					((AlarmSheet)m_object).enablePrev(false);
				}
				nextPrevButtonClick = false;
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Otherwise the records held by the manager for this sheet type are shown.
			alarmList = getAlarms();
		}
		int alarmListSize = alarmList.size();
		for (int i = 0; i < alarmListSize; i++)
		{
			DnAlarmRecord alarm = (DnAlarmRecord)alarmList.get(i);
			if (alarm != null)
			{
				// Time stamp 2 is used as the active time and time stamp 0 as the cleared time. A
				// missing stamp is shown as 0.
				DnTimeStamp activetime = alarm.getTimeStamp(2);
				long lactive = 0;
				if (activetime != null)
				{
					ObronexTimeFormatter timeFormatter = activetime.getObronexTimeFormatter();
					lactive = timeFormatter.getDaylightSavingFormatedTimeInMillis();
				}
				DnTimeStamp clearedtime = alarm.getTimeStamp(0);
				long lcleared = 0;
				if (clearedtime != null)
				{
					ObronexTimeFormatter timeFormatter = clearedtime.getObronexTimeFormatter();
					lcleared = timeFormatter.getDaylightSavingFormatedTimeInMillis();
				}
				if (m_smversion)
				{
					// The SM version adds the device id and name. An unknown device, or one
					// without a name, shows only the id.
					AK2Device device = ApplicationDeviceAccess.getDeviceByDid(alarm.getDid());
					String devicename;
					if(device != null && device.getName()!=null)
					{
						devicename = device.getName();
					}
					else
					{
						devicename = "";
					}
					((AlarmSheet)m_object).addAlarm(alarm.getAlarmText(),alarm.getsDid() + " " + devicename,m_nStep,lactive,alarm.isAlarmAcknowledged(),alarm.isAlarmOff(),lcleared,alarm.getRecordId(), false);
				}
				else
				{
					((AlarmSheet)m_object).addAlarm(alarm.getAlarmText(),"",m_nStep,lactive,alarm.isAlarmAcknowledged(),alarm.isAlarmOff(),lcleared,alarm.getRecordId(), false);
				}
			}
		}
		((AlarmSheet)m_object).updateScroll();
		((AlarmSheet)m_object).enableReset(alarmListSize > 0);
		WaitIndicator.Destroy();
		// Cancelling before creating keeps a single timer. Each list update therefore restarts the
		// full refresh delay.
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		m_timer = new AlarmTimer(this,m_delegator.getRefreshRate());
		m_timer.start();
	}
	
	public void ResetAlarms(Vector reqAckResetObjects)
	{
		// The request list is not used; the sheet is only redrawn from the manager's current
		// records.
		UpdateAlarmList();
	}
	
	public void AcknowledgeAlarms(Vector reqAckResetObjects)
	{
		DnRequestAckResetObject reqObject = null;
		for(int i=0 ; i < reqAckResetObjects.size(); i++)
		{
			reqObject = (DnRequestAckResetObject)reqAckResetObjects.get(i);
			
			// Marks each acknowledged row in the widget first, for every sheet type.
			if (reqObject != null)
				((AlarmSheet)m_object).acknowledgeAlarm(reqObject.getRecordId(), true);
		}		
		
		if(m_nAlarmSheetType == 1)
		{
			isAlarmAck = true;
			
			Vector curentAck = new Vector();
			curentAck.add(reqObject);
			m_AlarmManager.setCurrentAckAlarm(curentAck);
			
			// Scans only the visible page of the cache, which is filled once a page is full; a
			// shorter list is shown without it. reqObject here is the last request processed by
			// the loop above.
			for(int i=m_nStep; i<m_nStep+ ALARMS_PER_PAGE && i<clearedAlalrmList.size(); i++)
			{
				DnAlarmHistoryRecord temp = (DnAlarmHistoryRecord)clearedAlalrmList.get(i);
				DnAlarmHistoryRecord temp_previous = null;
				// Event index sent with the predecessor's time stamp. It is 2 plus the number of
				// earlier records sharing that time stamp.
				int event = 2;
				if(temp.getRecordId() == reqObject.getRecordId())
				{
					// Locate the record by the time stamp of its predecessor and the number of preceding records sharing it
					long timeStamp;
					int count =0;
					int j = i-1;
					if((j) >= 0)
					{
						temp_previous = (DnAlarmHistoryRecord)clearedAlalrmList.get(i-1);
						timeStamp = temp_previous.getTimeSec();
						// Counts the earlier records that share the predecessor's time stamp.
						// Example: if records i-3, i-2 and i-1 all share one time, count reaches 2
						// and event becomes 4. If every record back to index 0 shares it, the loop
						// ends without a break and event is still 2 plus the count.
						for(j = i-1; j>0;j--)
						{
							DnAlarmHistoryRecord temp_previous1 = (DnAlarmHistoryRecord)clearedAlalrmList.get(j-1);
							if(temp_previous.getTimeSec() == temp_previous1.getTimeSec())
							{
								count ++;
								event = 2+count;
								
							}
							else
							{
								event = 2+count;
								break;								
							}
						}						
					}
					else
					{
						// The first cached record has no predecessor, so the request is sent with
						// time -1 and event 1.
						timeStamp = -1;
						event = 1;
					}					
					ClearedAlarmInfo cAlarmInfo = new ClearedAlarmInfo(timeStamp,(short)event);
					// One record is requested with the computed position. The break stops the
					// scan, so only the first matching record is sent.
					m_AlarmManager.requestAckClearedAlarm(m_command,cAlarmInfo,1,true);
					break;
				}
			}
		}	
		WaitIndicator.Destroy();
	}
	
	public Vector getAlarms()
	{
		Vector alarmList = null;
		// Returns null for a sheet type other than 0, 1 or 2.
		if (m_nAlarmSheetType == 1)
		{
			alarmList = m_AlarmManager.getClearedAlarms(0);
		}
		else if (m_nAlarmSheetType == 0)
		{
			alarmList = m_AlarmManager.getActiveAlarms(0);
		}
		else if (m_nAlarmSheetType == 2)
		{
			alarmList = m_AlarmManager.getPreAlarms(0);
		}
		return alarmList;
	}

	/**
	 * The cases handled here are the failure types. Each is one more than the success type handled
	 * in alarmEvent, for example 8 after 7 for cleared alarms.
	 */
	private void ReportError(int eventtype)
	{
		WaitIndicator.Destroy();
		String message;
		switch (eventtype)
		{
			case 4:
				message = LanguageManager.instance().simpleTranslateJAVA("Failed to reset alarms");
				break;
			case 2:
				message = LanguageManager.instance().simpleTranslateJAVA("Failed to acknowledge alarm");
				break;
			case 8:
				message = LanguageManager.instance().simpleTranslateJAVA("Failed to retrieve cleared alarms");
				break;				
			case 6:
				message = LanguageManager.instance().simpleTranslateJAVA("Failed to retrieve active alarms");
				break;
			case 10:
				message = LanguageManager.instance().simpleTranslateJAVA("Failed to retrieve prealarms");
				break;
			default:	
				message = LanguageManager.instance().simpleTranslateJAVA("Unsupported eventtype : ") + Integer.toString(eventtype);
				break;
		}
		ErrorHandler.report(ErrorHandler.ERROR,LanguageManager.instance().simpleTranslateJAVA("Error: ") + LanguageManager.instance().simpleTranslate(message),"GUIAlarmSheetWrapper.ReportError");
	}
	
	public void alarmRequestMore()
	{
		Vector alarmList = getAlarms();
		int alarmListSize = alarmList.size();
		// A size divisible by 3, including 0, redraws the sheet before deciding whether to ask for
		// more records.
		if (alarmListSize % 3 == 0)
		{
			UpdateAlarmList();
		}
		boolean NoMoreAl = m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType);
		// Example: with 14 active alarms held and more available, 20 - 14 = 6 more are requested.
		// For sheet types other than 0 nothing is requested here.
		if(!NoMoreAl && alarmListSize < ALARMS_PER_PAGE)
		{
			if(m_nAlarmSheetType == 0)
			{
				m_AlarmManager.requestActiveAlarmsAgain(m_command,m_AlarmManager.getNextStartRecordIdAlarm(), ALARMS_PER_PAGE-alarmListSize);
			}
		}
		else if(alarmListSize == ALARMS_PER_PAGE && !m_AlarmManager.DidWeSendTestMsg(m_nAlarmSheetType))
		{
			m_AlarmManager.requestActiveAlarmsTest(m_command,m_AlarmManager.getNextStartRecordIdAlarm(), 1);
		}
		else
		{
			UpdateAlarmList();
			((AlarmSheet)m_object).enableUpdate(true);
			((AlarmSheet)m_object).enablePrev(m_nStep > 0);
			((AlarmSheet)m_object).enableNext(alarmListSize >= ALARMS_PER_PAGE);
			
			// This sets Next again after the line above, so Next ends up enabled exactly when the
			// manager reports that more records remain.
			if(m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType))
				((AlarmSheet)m_object).enableNext(false);
			else
				((AlarmSheet)m_object).enableNext(true);
		}
	}	
	
	/**
	 * contains compares records with equals, so a record received again by a repeated request is
	 * cached only once.
	 */
	private void appendUncachedRecords(Vector alarmList)
	{
		Iterator iter = alarmList.iterator();
		while (iter.hasNext())
		{
			Object alarmRecord = iter.next();
			if (!clearedAlalrmList.contains(alarmRecord))
			{
				clearedAlalrmList.add(alarmRecord);
			}
		}
	}

	public void alarmRequestMoreClear()
	{
		Vector alarmList = getAlarms();
		int alarmListSize = alarmList.size();
		boolean NoMoreAl = m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType);
			// After an acknowledge on the cleared sheet, the acknowledged record replaces the
			// cached record with the same record id. The method then returns without redrawing or
			// paging.
			if(isAlarmAck && m_AlarmManager.getAckClearedAlarm().size() > 0)
			{	
				// Replace the cached record with the acknowledged one
				Vector ackAlarmList = m_AlarmManager.getAckClearedAlarm();
				m_AlarmManager.setAckAlarm(false);
				DnAlarmHistoryRecord lastRecord = (DnAlarmHistoryRecord)ackAlarmList.lastElement();
				for(int index =0;index<clearedAlalrmList.size();index++)
				{					
					DnAlarmHistoryRecord clearedAlarm = (DnAlarmHistoryRecord) clearedAlalrmList.get(index);
					if(lastRecord.getRecordId() == clearedAlarm.getRecordId())
					{
						clearedAlalrmList.setElementAt(lastRecord,index);
						break;						
					}					
				}
				isAlarmAck = false;
				m_AlarmManager.clearAckVector();
				return;
			}			
			else if(cAlarmThreadStart)
			{
				// The background fetch has finished. A pending Next click is shown now, and Next
				// stays enabled only if the cache holds records beyond the current page.
				if(NoMoreAl)
				{
					cAlarmThreadStart = false;
					if (isNextClicked)
					{
						isNextClicked = false;
						UpdateAlarmList();						
					}
					if(isNextClicked == false)
					{
						if(clearedAlalrmList.size() > m_nStep + ALARMS_PER_PAGE)
						{
							((AlarmSheet)m_object).enableNext(true);
						}
						else
						{
							((AlarmSheet)m_object).enableNext(false);
						}
					}
				}
				else if(!NoMoreAl && alarmListSize < TOTAL_CLEARED_ALARMS)
				{
					if (m_nAlarmSheetType == 1)
						m_AlarmManager.requestClearedAlarmsAgain(m_command,m_AlarmManager.getNextStartRecordIdCleared(),(TOTAL_CLEARED_ALARMS - alarmListSize), isNextClicked);
					
					appendUncachedRecords(alarmList);
					if(isNextClicked == false)
					{
						if(clearedAlalrmList.size() > m_nStep + ALARMS_PER_PAGE)
						{
							((AlarmSheet)m_object).enableNext(true);
						}
						else
						{
							((AlarmSheet)m_object).enableNext(false);
						}
						((AlarmSheet)m_object).enablePrev(m_nStep > 0);
					}
					// A deferred Next page is shown as soon as the cache holds a full page from
					// m_nStep onward.
					if (clearedAlalrmList.size() >= m_nStep + ALARMS_PER_PAGE && isNextClicked)
					{
						isNextClicked = false;
						UpdateAlarmList();
					}					
				}
				else if(alarmListSize == TOTAL_CLEARED_ALARMS && !m_AlarmManager.DidWeSendTestMsg(m_nAlarmSheetType))
				{
					// With exactly 200 records held, a single record is requested to learn whether
					// more exist. Only records not yet cached are appended.
					m_AlarmManager.requestClearedAlarmsTest(m_command,m_AlarmManager.getNextStartRecordIdCleared(), 1);
					appendUncachedRecords(alarmList);
					cAlarmThreadStart = false;
				}
			}
			else
			{
				// First-page mode, used before any background fetch has run.
				if (m_nStep < ALARMS_PER_PAGE && (alarmListSize % 3 == 0))
					UpdateAlarmList();
				if(!NoMoreAl && alarmListSize < ALARMS_PER_PAGE)
				{
					if (m_nAlarmSheetType == 1)
						m_AlarmManager.requestClearedAlarmsAgain(m_command,m_AlarmManager.getNextStartRecordIdCleared(),(ALARMS_PER_PAGE - alarmListSize), isNextClicked);					
				}					
				else if(alarmListSize == ALARMS_PER_PAGE && !m_AlarmManager.DidWeSendTestMsg(m_nAlarmSheetType))
				{
					m_AlarmManager.requestClearedAlarmsTest(m_command,m_AlarmManager.getNextStartRecordIdCleared(), 1);
					
					// Unlike appendUncachedRecords, this copy skips the duplicate check, so all 20
					// records are added to the cache.
					Iterator iter = alarmList.iterator();					
					while (iter.hasNext())
					{
						Object alarmRecord = iter.next();
						clearedAlalrmList.add(alarmRecord);						
					}
				}
				else
				{
					UpdateAlarmList();
					((AlarmSheet)m_object).enablePrev(m_nStep > 0);
					((AlarmSheet)m_object).enableNext(alarmListSize >= ALARMS_PER_PAGE);
					
					if(m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType))
						((AlarmSheet)m_object).enableNext(false);
					else
						((AlarmSheet)m_object).enableNext(true);
					// When more cleared records exist, a separate thread requests up to 200 of
					// them. Its answers arrive as further cleared-alarm events and are handled by
					// the second branch.
					if (!m_AlarmManager.IsNoMoreAlRecToRetrieve(m_nAlarmSheetType))
					{
						// Fetch the remaining cleared alarms in the background
						clearedAlarmThread = new Thread("clearedAlarmThread")
						{
							@Override
							public void run()
							{
								RequestAllClearedAlarms();
							}
						};
						clearedAlarmThread.start();
					}
				}
			}		
	}
	
	private void RequestAllClearedAlarms()
	{
		// The flag is set before the request is sent, so the events it produces are handled in
		// background mode.
		cAlarmThreadStart = true;
		m_AlarmManager.requestClearedAlarms(m_command, m_AlarmManager.getNextStartRecordIdCleared(), TOTAL_CLEARED_ALARMS, false);
	}
	
	@Override
	public void alarmEvent(DnAlarmEvent e)
	{
		// Type 5 delivers active alarms, type 7 cleared alarms, 1 acknowledge results and 3 reset
		// results, while 9 only redraws. Any other type re-enables Update and is reported as a
		// failure.
		switch (e.getEventType())
		{
			case 5:				
				alarmRequestMore();	
				break;
			case 1:
				AcknowledgeAlarms((Vector)e.getSource());
				break;
			case 3:
				ResetAlarms((Vector)e.getSource());
				break;				
			case 9:
				UpdateAlarmList();
				break;
			case 7:
				alarmRequestMoreClear();				
				break;				
			default:
				((AlarmSheet)m_object).enableUpdate(true);
				ReportError(e.getEventType());
		}
	}
	
	@Override
	public void alarmSheetUpdate(AlarmSheetEvent e)
	{
		((AlarmSheet)m_object).enableNext(false);
		((AlarmSheet)m_object).enablePrev(false);
		((AlarmSheet)m_object).enableUpdate(false);
		// Disabling the buttons first stops the user from paging while the new first page is being
		// fetched.
		refresh(true);
	}
	
	@Override
	public void alarmSheetPrev(AlarmSheetEvent e)	
	{
		((AlarmSheet)m_object).enableNext(false);
		((AlarmSheet)m_object).enablePrev(false);
		WaitIndicator.Create();
		// Clamped at 0, so Prev on the first page shows page one again. The cleared sheet pages
		// from the cache, while the other types ask the manager for the previous page.
		m_nStep -= ALARMS_PER_PAGE;
		if (m_nStep < 0)
			m_nStep = 0;
		if(m_nAlarmSheetType == 1)
		{
			nextPrevButtonClick = true;
			UpdateAlarmList();
		}
		else if (m_nAlarmSheetType == 0)
		{
			m_AlarmManager.requestActiveAlarms(m_command, m_AlarmManager.getPreviousStartRecordIdAlarm(), ALARMS_PER_PAGE);
		}
		else if (m_nAlarmSheetType == 2)
		{
			m_AlarmManager.requestPreAlarms(m_AlarmManager.getPreviousStartRecordIdPreAlarm(), ALARMS_PER_PAGE);
		}
	}
	
	@Override
	public void alarmSheetNext(AlarmSheetEvent e)
	{
		try
		{
			((AlarmSheet)m_object).enableNext(false);
			((AlarmSheet)m_object).enablePrev(false);
			WaitIndicator.Create();
			m_nStep += ALARMS_PER_PAGE;
			if(m_nAlarmSheetType == 1)
			{
				nextPrevButtonClick = true;
				isNextClicked = true;
				// While the background fetch runs, the page may not be cached yet. isNextClicked
				// stays set, and alarmRequestMoreClear shows the page once it arrives.
				if (cAlarmThreadStart== false)
				{
					UpdateAlarmList();
				}				
			}
			else if (m_nAlarmSheetType == 0)
			{
				m_AlarmManager.requestActiveAlarms(m_command, m_AlarmManager.getNextStartRecordIdAlarm(), ALARMS_PER_PAGE);
			}
			else if (m_nAlarmSheetType == 2)
			{
				m_AlarmManager.requestPreAlarms(m_AlarmManager.getNextStartRecordIdPreAlarm(), ALARMS_PER_PAGE);
			}					
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	@Override
	public void alarmSheetInhibit(AlarmSheetEvent e)
	{
	}
	
	@Override
	public void alarmSheetReset(AlarmSheetEvent e)
	{
		WaitIndicator.Create();
		Vector reqObjects = new Vector();
		Vector recordIds = e.getRecordIds();
		for (int i = 0; i < recordIds.size(); i++)
		{
			Long intObject = (Long)recordIds.get(i);
			// The record id is narrowed to int here. The flag is true for a cleared sheet or an H
			// command.
			DnRequestAckResetObject reqObject = new DnRequestAckResetObject(intObject.intValue(),(e.getAlarmSheetType()== 1 || m_hlist));
			reqObjects.add(reqObject);
		}
		m_AlarmManager.requestResetActiveAlarms(reqObjects);
		
		// After the reset request, the active list is reloaded from its first page.
		m_AlarmManager.goHomeAlarm();
		m_AlarmManager.requestActiveAlarms(m_command, m_AlarmManager.getNextStartRecordIdAlarm(), ALARMS_PER_PAGE);
	}
	
	@Override
	public void alarmSheetAcknowledgeAlarm(AlarmSheetEvent e)
	{
		WaitIndicator.Create();
		Vector reqObjects = new Vector();
		Vector recordIds = e.getRecordIds();
		for (int i = 0; i < recordIds.size(); i++)
		{
			Long intObject = (Long)recordIds.get(i);
			DnRequestAckResetObject reqObject = new DnRequestAckResetObject(intObject,(e.getAlarmSheetType()== 1 || m_hlist));
			reqObjects.add(reqObject);
		}
		m_AlarmManager.requestAcknowledgeAlarms(reqObjects);
	}
	
	@Override
	public void alarmSheetSelectAlarm(AlarmSheetEvent e)
	{
		DnAlarmRecord alarmRecord = null;
		Vector recordIds = e.getRecordIds();
		if (recordIds != null)
		{
			Long intObject = null;
			try
			{
				// An empty id list makes get throw, and the exception is ignored, so no dialog
				// opens.
				intObject = (Long)recordIds.get(0);
			}
			catch (Exception e1)
			{
			}
			if (intObject != null)
			{
				if (e.getAlarmSheetType() == 1)
					alarmRecord = m_AlarmManager.getClearedAlarm(intObject);
				else if (e.getAlarmSheetType() == 0)
					alarmRecord = m_AlarmManager.getActiveAlarm(intObject);
				else if (e.getAlarmSheetType() == 2)
					alarmRecord = m_AlarmManager.getPreAlarm(intObject);
				
				if (alarmRecord != null)
				{
					Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
					if (o instanceof Frame)
					{
						// The row number shown counts across pages. Example: list index 3 on the
						// page with m_nStep 40 gives 3 + 1 + 40 = 44.
						AlarmDialog dlg = new AlarmDialog((Frame)o,LanguageManager.instance().simpleTranslateJAVA("Alarm Info"),m_smversion,true,alarmRecord,e.getAlarmListIndex()+1+m_nStep);
						dlg.setVisible(true);
					}
				}
			}
		}
	}
}
