package obronex.v2k.servicetool.bom.alarm;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandAck;
import obronex.v2k.servicetool.bom.commands.DnCommandAlarmList;
import obronex.v2k.servicetool.bom.commands.DnCommandReset;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.util.TooManyListenersException;

/**
 * This class handles requests to the Bom to get alarm data.  It will handle the
 * low level command queue and decode and compile the response information into
 * the correct data structures.
 */
public class DnAlarmManager
{
  /**
   * Lazily created singleton bound to whichever device is current on the first call; later changes
   * of the current device do not replace it.
   */
  public static synchronized DnAlarmManager instance()
  {
		if (m_instance == null) {
			m_instance = new DnAlarmManager(DnDid.getCurrentDid());
		}
		return m_instance;
	}
	
	private static DnAlarmManager m_instance = null;
	
	/**
	 * Constructor
	 * @param did Connected Did
	 */
	private DnAlarmManager(DnDid did)
	{
		m_did = did;
	}
	
	/**
	 * Clears the store of a list of Alarms or PreAlarms 
	 * @param alarmCommand alarm list command identifier
	 */
	public synchronized void clear(int alarmCommand)
	{
		// Commands 3, 11 and 16 share the active list; 2 and 12 share the cleared list, and
		// clearing it also clears the acknowledged list that is filled alongside it. Unknown
		// commands do nothing.
		switch (alarmCommand) {			
			case AlarmCommandsConst.AL_S_PRE_ALARM:	
				m_PreAlarms.clear();								
				break;				
			case AlarmCommandsConst.AL_S_ACTIVE:
			case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
			case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
				m_ActiveAlarms.clear();										
				break;								
			case AlarmCommandsConst.AL_H_SORTED_CLEARED:
			case AlarmCommandsConst.AL_H_CLEARED_SORTED:	
				m_ClearedAlarms.clear();
				m_AckAlarm.clear();					
				break;
		}
	}
	
	/**
	 * Clears the acknowledged alarm vector
	 */
	public synchronized void clearAckVector(){
		m_AckAlarm.clear();
	}
	 
	/**
	 * Adds an Alarm record into local storage facility 
	 * @param alarmCommand alarm list command identifier
	 * @param record reference to add
	 */
	public synchronized void add(int alarmCommand, DnAlarmRecord record)
	{
		switch (alarmCommand) {
			case AlarmCommandsConst.AL_S_PRE_ALARM:	
				if(m_refreshPre == true){
					m_PreAlarms.add(record);				
				}		
				break;
			case AlarmCommandsConst.AL_S_ACTIVE:		
			case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
				// Responses to a test request, or arriving while refresh is off for this list, are
				// not stored; any stored record clears the last-record flag.
				if(!m_testMsgSentActive && (m_refreshActive == true)) {
					m_lastRecActive = false;
					m_ActiveAlarms.add(record);
				}					
				break;
			case AlarmCommandsConst.AL_H_ACTIVE_SORTED:	
				if(!m_testMsgSentActive && (m_refreshActive == true)) {
					m_lastRecActive = false;
					m_ActiveAlarms.add(record);
				}					
				break;
				
			case AlarmCommandsConst.AL_H_CLEARED_SORTED:
				if(!m_testMsgSentCleared && (m_refreshCleared == true)) {
					m_lastRecCleared = false;
					// In acknowledge mode each incoming record is matched by record id against the
					// pending acknowledge requests; a match goes to the acknowledged list and is
					// removed from the pending list so it is matched only once.
					if(isAckAlarm){
						if(currentAckAlarm.size()>0)	{						
							// a record matching a pending acknowledge goes to the ack list, otherwise to the cleared list
							boolean acknowledged = false;
							for(int i=0; i < currentAckAlarm.size(); i++){
								DnRequestAckResetObject ack = (DnRequestAckResetObject)currentAckAlarm.get(i);
							
								if(ack.getRecordId() == record.getRecordId()){
									m_AckAlarm.add(record);
									currentAckAlarm.removeElementAt(i);
									acknowledged = true;
									break;
								}
							}
							// Records with no pending acknowledge, and all records outside
							// acknowledge mode, go to the cleared list.
							if(!acknowledged) m_ClearedAlarms.add(record);
						}
						else  m_ClearedAlarms.add(record);
					} 
					else m_ClearedAlarms.add(record);	
					
				}								
				break;	
			case AlarmCommandsConst.AL_H_SORTED_CLEARED:	
				if(!m_testMsgSentCleared && (m_refreshCleared == true)) {
					m_lastRecCleared = false;
					if(isAckAlarm){
						if(currentAckAlarm.size()>0)	{						
							boolean acknowledged = false;
							for(int i=0; i < currentAckAlarm.size(); i++){
								DnRequestAckResetObject ack = (DnRequestAckResetObject)currentAckAlarm.get(i);
							
								if(ack.getRecordId() == record.getRecordId()){
									m_AckAlarm.add(record);
									currentAckAlarm.removeElementAt(i);
									acknowledged = true;
									break;
								}
							}
							if(!acknowledged) m_ClearedAlarms.add(record);
						}
						else  m_ClearedAlarms.add(record);
					} 
					else m_ClearedAlarms.add(record);
				}							
				break;	
		}
	}

	/**
	 * Adds an Alarm record into local storage facility at specific position
	 * @param alarmCommand alarm list command identifier
	 * @param position to add at
	 * @param record to add
	 */
	public synchronized void add(int alarmCommand, int position, DnAlarmRecord record)
	{
		// Inserts without the refresh and test-message checks that the two-argument add applies.
		switch (alarmCommand) {
			case AlarmCommandsConst.AL_S_PRE_ALARM:
				m_PreAlarms.add(position, record);	
				break;
			case AlarmCommandsConst.AL_S_ACTIVE:	
				m_ActiveAlarms.add(position, record);					
				break;
			case AlarmCommandsConst.AL_S_ACTIVE_SORTED:	
				m_ActiveAlarms.add(position, record);					
				break;	
			case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
				m_ActiveAlarms.add(position, record);					
				break;				
			case AlarmCommandsConst.AL_H_SORTED_CLEARED:	
				m_ClearedAlarms.add(position, record);					
				break;	
			case AlarmCommandsConst.AL_H_CLEARED_SORTED:	
				m_ClearedAlarms.add(position, record);					
				break;		
		}
	}
	
	/**
	 * Sets the previous Start Record ID.  This StartRecordId will identify
	 * an AlarmRecord which was the first Alarm in a dataset.  The reason
	 * for storing this is that we can traverse a list of alarms up and down
	 * A log file will allow a ListBox scroll in both directions.
	 * @param alarmCommand alarm list command identifier
	 * @param recordId to set
	 */
	public synchronized void setPreviousStartRecordId(int alarmCommand, long recordId)
	{
		// Remember we want to be able to move up or down the list so we cannot just set a single
		// value in now.  We need to add to a list 
		switch (alarmCommand) {
			case AlarmCommandsConst.AL_S_PRE_ALARM:	
				// Pre-alarm page starts are always recorded, without the refresh check used for
				// the other lists.
				m_PreviousStartRecordIdPreAlarm.add(new Long(recordId));							
				break;
			case AlarmCommandsConst.AL_S_ACTIVE:
			case AlarmCommandsConst.AL_S_ACTIVE_SORTED:
				if(m_refreshActive && !m_testMsgSentActive) m_PreviousStartRecordIdAlarm.add(new Long(recordId));				
				break;
			case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
				if(m_refreshActive && !m_testMsgSentActive) m_PreviousStartRecordIdAlarm.add(new Long(recordId));				
				break;
			case AlarmCommandsConst.AL_H_CLEARED_SORTED:
				if(m_refreshCleared && !m_testMsgSentCleared){	
					// When the page starts at the record the next-start info already points to,
					// its event number is kept so going back returns to the same event within that
					// record; otherwise the page starts at event 1.
					if(m_nextStartInfoClearedAlarm.getRecordId() == recordId) m_previousStartInfoClearedAlarm.add(new ClearedAlarmInfo(recordId, m_nextStartInfoClearedAlarm.getEventNumber()));
					else
						m_previousStartInfoClearedAlarm.add(new ClearedAlarmInfo(recordId, (short)1));
				}				
				break;
			case AlarmCommandsConst.AL_H_SORTED_CLEARED:
				// Command 2 pages store only the record id, so their event number stays at the
				// ClearedAlarmInfo default.
				if(m_refreshCleared && !m_testMsgSentCleared)m_previousStartInfoClearedAlarm.add(new ClearedAlarmInfo(recordId));				
				break;
		}
	}

	/**
	 * Sets the next Start Record ID.  This StartRecordId will identify
	 * an AlarmRecord which was the first Alarm in a dataset.  The reason
	 * for storing this is that we can traverse a list of alarms up and down
	 * A log file will allow a ListBox scroll in both directions.
	 * @param alarmCommand alarm list command identifier
	 * @param recordId to set
	 */
	public synchronized void setNextStartRecordId(int alarmCommand, long recordId)
	{		
		switch (alarmCommand) {
			case AlarmCommandsConst.AL_S_PRE_ALARM:
				// m_count is +1 or -1 from setReversed, so the next page starts one past this
				// record in the read direction: record 40 gives 41 forward and 39 reversed.
				m_NextStartRecordIdPreAlarm = recordId + m_count;
				break;
			case AlarmCommandsConst.AL_S_ACTIVE:	
			case AlarmCommandsConst.AL_S_ACTIVE_SORTED:	
				if(m_refreshActive) {	
					// A record id of -1 marks the end of the list: the last-record flag is set and
					// the next start is left unchanged.
					if(recordId != -1) {
						if(!m_testMsgSentActive)
							m_NextStartRecordIdAlarm = recordId + m_count;
					}
					else
						m_lastRecActive = true;							
				}				
				break;
			case AlarmCommandsConst.AL_H_ACTIVE_SORTED:
				if(m_refreshActive) {	
					if(recordId != -1) {
						if(!m_testMsgSentActive)
							m_NextStartRecordIdAlarm = recordId + m_count;
					}
					else
						m_lastRecActive = true;							
				}			
				break;	
			case AlarmCommandsConst.AL_H_CLEARED_SORTED:
				if(m_refreshCleared){
					if(recordId != -1) {
						if(!m_testMsgSentCleared) {						
							// Repeated pages starting at the same record id count up the event
							// number, so paging can step through several events of one record; a
							// new record id restarts the count at 2, one past the default of 1.
							if(m_nextStartInfoClearedAlarm.getRecordId() == recordId) m_nextStartInfoClearedAlarm.setEventNumber( (short)(m_nextStartInfoClearedAlarm.getEventNumber() + 1));
							else m_nextStartInfoClearedAlarm.setEventNumber((short)2);
							
							m_nextStartInfoClearedAlarm.setRecordId(recordId);
						}
					}
					else
						m_lastRecCleared = true;							
				}				
				break;
			case AlarmCommandsConst.AL_H_SORTED_CLEARED:				
				if(m_refreshCleared){
					if(recordId != -1) {
						// Command 2 advances by record only; the event number is not touched.
						if(!m_testMsgSentCleared)m_nextStartInfoClearedAlarm.setRecordId(recordId+m_count);
					}
					else
						m_lastRecCleared = true;							
				}				
				break;
		}
	}	
	
	
	/**
	 * configure alarm manager to use it as log (from the bottom) or alarm
	 * @param reverse true if alarm records are retrieved from end of table
	 */
	public void setReversed(boolean reverse)
	{
		// m_count gives the paging direction for next-start computation, and m_reversed picks the
		// -1 or 0 origin used on reset and empty history.
		m_reversed = reverse;
		if (reverse) {
			m_count = -1;
		} else {
			m_count = 1;
		}
	}

	/**
	 * Get a Previous Start Record Id
	 * This will use the list if possible; 
	 * @return The Long as a raw Java long type
	 */
	public long getPreviousStartRecordIdAlarm()
	{
		// With no history, paging restarts from the list's origin: -1 when reading from the end of
		// the table, 0 otherwise.
		if((m_PreviousStartRecordIdAlarm.size() == 0) && (m_PreviousStartRecordIdAlarm.size() == 0)) 
			return m_reversed ? -1 : 0;
		// The last element is the start of the current page; drop it and take the one before it
	
		m_PreviousStartRecordIdAlarm.removeElement(m_PreviousStartRecordIdAlarm.lastElement());	
	
		if((m_PreviousStartRecordIdAlarm.size() == 0) && (m_PreviousStartRecordIdAlarm.size() == 0)) 
			return m_reversed ? -1 : 0;
			
		Long l = null;
		l = (Long)m_PreviousStartRecordIdAlarm.lastElement();
						
  		m_PreviousStartRecordIdAlarm.removeElement(l);
    
		return l.longValue();
	}
	/**
	 * Get a Previous Start Record Id
	 * This will use the list if possible; 
	 * @return The Long as a raw Java long type
	 */
	public long getPreviousStartRecordIdPreAlarm()
	{
		// Unlike the other two lists, the current page start is not dropped first; the last stored
		// id is returned directly, and an empty list always gives 0, whether reversed or not.
		if((m_PreviousStartRecordIdPreAlarm.size() == 0)) {
			return 0;
		}
		Long l = null;
		l = (Long)m_PreviousStartRecordIdPreAlarm.lastElement();		
  	m_PreviousStartRecordIdPreAlarm.removeElement(l);  	
		return l.longValue();
	}
	
	/**
 	* Get a Previous Start Info for Cleared Alarm
	 * This will use the list if possible; 
  	 * @return The ClearedAlarmInfo
	 */	
	public synchronized ClearedAlarmInfo getPreviousStartRecordIdCleared()
	{	
		if((m_previousStartInfoClearedAlarm.size() == 0) && (m_previousStartInfoClearedAlarm.size() == 0)) 
			return new  ClearedAlarmInfo(m_reversed ? -1 : 0, (short)1);
				
		// Same two-step pop as for active alarms: drop the current page start and return the one
		// before it, as a new object, so callers cannot change the stored history.
		m_previousStartInfoClearedAlarm.removeElement(m_previousStartInfoClearedAlarm.lastElement());
	
		if(m_previousStartInfoClearedAlarm.size() == 0) return  new  ClearedAlarmInfo(m_reversed ? -1 : 0, (short)1);
		
		ClearedAlarmInfo info = null;
		info= (ClearedAlarmInfo)m_previousStartInfoClearedAlarm.lastElement();
					
		m_previousStartInfoClearedAlarm.removeElement(info);
    
		return new ClearedAlarmInfo(info.getRecordId(), info.getEventNumber());
	}

	/**
	 * Get the Next Start Record Id
	 * @return The long as a raw Java long type
	 */

	public long getNextStartRecordIdAlarm()
	{
		return m_NextStartRecordIdAlarm;
	}
	
	/**
	 * Get the Next Start Record Id
	 * @return The long as a raw Java long type
	 */
	public long getNextStartRecordIdPreAlarm()
	{
		return m_NextStartRecordIdPreAlarm;
	}
	
	
	/**
	 * Get the Next Start Info for Cleared Alarm
	 * @return a copy of the ClearedAlarmInfo
	 */
	public synchronized ClearedAlarmInfo getNextStartRecordIdCleared()
	{
		// A copy is returned so callers cannot alter the stored next-start info.
		return new ClearedAlarmInfo(m_nextStartInfoClearedAlarm.getRecordId(),  m_nextStartInfoClearedAlarm.getEventNumber());
	}
	
	/**
	 * Resets the start points
	 */
	public void goHomeAlarm()
	{
		// Resets both flags so the next response is stored, empties the list and history, and
		// points the next start back at the origin.
		m_lastRecActive = false;
		m_testMsgSentActive = false;	
		m_ActiveAlarms.clear();
		m_PreviousStartRecordIdAlarm.clear();
		if (m_reversed) {
			m_NextStartRecordIdAlarm = -1;
		} else {
			m_NextStartRecordIdAlarm = 0;
		}
	}
	
	/**
	 * Resets the start points
	 */
	public void goHomePreAlarm()
	{
		m_PreviousStartRecordIdPreAlarm.clear();
		if (m_reversed) {
			m_NextStartRecordIdPreAlarm = -1;
		} else {
			m_NextStartRecordIdPreAlarm = 0;
		}
	}
	
	/**
	 * Resets the start points
	 */
	public synchronized void goHomeClearedAlarm()
	{
		// The event number is reset to 1 along with the record id so paging starts at the first
		// event of the origin record.
		m_lastRecCleared = false;
		m_testMsgSentCleared = false;
		m_ClearedAlarms.clear();
		m_previousStartInfoClearedAlarm.clear();
	
		if (m_reversed) {
			m_nextStartInfoClearedAlarm.setRecordId(-1);
		} else {
			m_nextStartInfoClearedAlarm.setRecordId(0);
		}		
		m_nextStartInfoClearedAlarm.setEventNumber((short)1);
	}
	
	/**
	 * Sets the next start info of the cleared alarms to the given start info
	 */
	public synchronized void goToPreviousPageClearedAlarm(ClearedAlarmInfo previousStartInfo)
	{
		// Values are copied into the stored object instead of keeping the caller's reference.
		m_nextStartInfoClearedAlarm.setRecordId(previousStartInfo.getRecordId());
		m_nextStartInfoClearedAlarm.setEventNumber(previousStartInfo.getEventNumber());
	}
	
	/**
	 * Queue a Command to request a list of Pre Alarms 
	 * @param startRecordId Alarm Record to Start from
	 * @param numberOfEntries to request
	 */
	public void requestPreAlarms(long startRecordId, int numberOfEntries) 
	{
		// The final argument is true for a first request and false for the "Again" variant.
		DnBomCommandManager.instance().queue(	new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_S_PRE_ALARM, startRecordId, numberOfEntries, m_reversed, true));
	}
	
	/**
	 * Queue a Command to request a list of Pre Alarms Again
	 * @param startRecordId Alarm Record to Start from
	 * @param numberOfEntries to request
	 */
	public void requestPreAlarmsAgain(long startRecordId, int numberOfEntries)
	{
		DnBomCommandManager.instance().queue(	new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_S_PRE_ALARM, startRecordId, numberOfEntries, m_reversed, false));
	}

	
	/**
	 * Queue a Command to request a list of active alarms
	 * @param command identifier
	 * @param startRecordId Alarm Record to Start from
	 * @param numberOfEntries to request
	 */
	public void requestActiveAlarms(int command, long startRecordId, int numberOfEntries)
	{
		// Clearing the test flag here lets the coming response be stored; requestActiveAlarmsTest
		// sets it so its response is ignored.
		m_testMsgSentActive = false;			
		// A command of -1 selects the default active list command 3.
		if( command ==  -1)
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_S_ACTIVE, startRecordId, numberOfEntries, m_reversed, true));
		else
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, command, startRecordId, numberOfEntries, m_reversed, true));
	}
	
	/**
	 * Queue a Command to request a list of active alarms again
	 * @param command identifier
	  * @param startRecordId Alarm Record to Start from
	 * @param numberOfEntries to request
	 */
	public void requestActiveAlarmsAgain(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentActive = false;
		if( command ==  -1)
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_S_ACTIVE, startRecordId, numberOfEntries, m_reversed, false));
		else
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, command, startRecordId, numberOfEntries, m_reversed, false));
		
	}
	
	/**
	 * Queue a Command to request a list of active alarms for test message
	 * @param command identifier
	  * @param startRecordId Alarm Record to Start from
	 * @param numberOfEntries to request
	 */
	public void requestActiveAlarmsTest(int command, long startRecordId, int numberOfEntries)
	{
		m_testMsgSentActive = true;		
		if( command ==  -1) 
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_S_ACTIVE, startRecordId, numberOfEntries, m_reversed, false));
		else 
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, command, startRecordId, numberOfEntries, m_reversed, false));
	}	

	
	/**
	 * Queue a Command to request a list of cleared alarms
	 * @param command identifier
 	 * @param startInfo Alarm Record Info to Start from
	 * @param numberOfEntries to request	
	 * @param  clearFlag if set Alarm History data will be cleared in BOM 
	 */
	public void requestClearedAlarms(int command, ClearedAlarmInfo startInfo, int numberOfEntries, boolean clearFlag)
	
	{
		m_testMsgSentCleared = false;
		// With command -1 the default list command 2 is used, and it is sent with true for the
		// final argument regardless of clearFlag; other commands also pass the start event number
		// and clearFlag.
		if( command ==  -1)
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startInfo.getRecordId(), numberOfEntries, m_reversed, true));
		else			
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, command, startInfo.getRecordId(), startInfo.getEventNumber(), numberOfEntries, m_reversed, clearFlag));
	}
	
	/**
	 * Queue a Command to request a list of cleared alarms again
	 * @param command identifier
 	 * @param startInfo Alarm  Record Info to Start from
	 * @param numberOfEntries to request
	 * @param  isNextClicked 
	 */
	public void requestClearedAlarmsAgain(int command,  ClearedAlarmInfo startInfo, int numberOfEntries, boolean isNextClicked)
	{	
		m_testMsgSentCleared = false;		
		if( command ==  -1)
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startInfo.getRecordId(), numberOfEntries, m_reversed, false));
		else
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, command, startInfo.getRecordId(), startInfo.getEventNumber(), numberOfEntries, m_reversed, false, isNextClicked));		
	}
	
	/**
	 * Queue a Command to request a list of Acknowledge cleared alarm
	 * @param command identifier
 	 * @param startInfo Alarm Info Record Info to Start from
	 * @param numberOfEntries to request
	 * @param  isAlarmAck Acknowledge Alarm Flag 
	 */
	public void requestAckClearedAlarm(int command,  ClearedAlarmInfo startInfo, int numberOfEntries, boolean isAlarmAck)
	{
		m_testMsgSentCleared = false;		
		// Sets the mode that add uses to sort incoming cleared records into acknowledged or
		// cleared lists; it stays set until changed again.
		isAckAlarm = isAlarmAck;
		if( command ==  -1)			
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startInfo.getRecordId(), numberOfEntries, m_reversed, false));
		else
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, command, startInfo.getRecordId(), startInfo.getEventNumber(), numberOfEntries, m_reversed, false));	
	}
	
	
	/**
	 * Queue a Command to request a list of cleared alarms for test message
	 * @param command identifier
 	 * @param startInfo Alarm  Record Info to Start from
	 * @param numberOfEntries to request
	 */
	public void requestClearedAlarmsTest(int command,  ClearedAlarmInfo startInfo, int numberOfEntries)
	{
		// Responses to this request are ignored by add and by next and previous start tracking.
		m_testMsgSentCleared = true;			
		if( command ==  -1)
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, AlarmCommandsConst.AL_H_SORTED_CLEARED, startInfo.getRecordId(), numberOfEntries, m_reversed, false));
		else
			DnBomCommandManager.instance().queue(new DnCommandAlarmList(DnCommand.HIGH_PRIORITY,  this, command, startInfo.getRecordId(), startInfo.getEventNumber(), numberOfEntries, m_reversed, false));
	}

	
	/**
	 * Queue the command to Reset Active Alarms
	 * @param requestAckResetObjects
	 */
	public void requestResetActiveAlarms(Vector requestAckResetObjects)
	{
		DnBomCommandManager.instance().queue(new DnCommandReset(DnCommand.HIGH_PRIORITY,  this, requestAckResetObjects));
	}
	
	/**
	 * Queue the command to Acknowledge Alarms
	 * @param requestAckResetObjects
	 */
	public void requestAcknowledgeAlarms(Vector requestAckResetObjects)
	{		
		DnBomCommandManager.instance().queue(new DnCommandAck(DnCommand.HIGH_PRIORITY,  this,  requestAckResetObjects));
	}


	 /**
 	 *	Return the Active Alarm List
 	 * @return The Vector list
	 */
	public synchronized Vector getActiveAlarms(int cAlarmFilterConst)
	{
		// The live stored vector is returned, not a copy, so callers see later updates; the filter
		// argument is not used.
		return m_ActiveAlarms;
	}
	
	 /**
 	 *	Return the Pre Alarm List
 	 * @return The Vector list
	 */
	public synchronized Vector getPreAlarms(int cAlarmFilterConst)
	{
		return m_PreAlarms;
	}
	
	 /**
 	 *	Return the Cleared Alarm List
 	 * @return The Vector list
	 */
	public synchronized Vector getClearedAlarms(int cAlarmFilterConst)
	{
		return m_ClearedAlarms;
	}
	
	 /**
 	 *	Return the Acknowledge Cleared Alarm List
 	 * @return The Vector list
	 */
	public synchronized Vector getAckClearedAlarm()
	{
		return m_AckAlarm;
	}
	
	
	/**
	 * Get the Alarm Status Record
	 * @param recordId to seek
	 * @return The Status Record
	 */
	public DnAlarmStatusRecord getActiveAlarm(long recordId)
	{
		DnAlarmStatusRecord temp = null;
		// Linear search by record id over the stored records.
		for (int i = 0; i < m_ActiveAlarms.size(); i++) {
			temp = (DnAlarmStatusRecord)m_ActiveAlarms.elementAt(i);
			if (temp.getRecordId() == recordId) {
				return temp;
			}
		}
		return null;
	}
	
	/**
	 * Get the Alarm Status Record
	 * @param recordId to seek
	 * @return The Status Record
	 */
	public DnAlarmStatusRecord getPreAlarm(long recordId)
	{
		DnAlarmStatusRecord temp = null;
		for (int i = 0; i < m_PreAlarms.size(); i++) {
			temp = (DnAlarmStatusRecord)m_PreAlarms.elementAt(i);
			if (temp.getRecordId() == recordId) {
				return temp;
			}
		}
		return null;
	}
	
	
	/**
	 * Get the Alarm History Record
	 * @param recordId to seek
	 * @return The HistoryRecord
	 */
	public DnAlarmHistoryRecord getClearedAlarm(long recordId)
	{
		DnAlarmHistoryRecord temp = null;
		for (int i = 0; i < m_ClearedAlarms.size(); i++) {
			temp = (DnAlarmHistoryRecord)m_ClearedAlarms.elementAt(i);
			if (temp.getRecordId() == recordId) {
				return temp;
			}
		}
		return null;
	}
	
	
    
    public void addEventListener (DnAlarmEventListener event)  throws TooManyListenersException	
	{
			
		try {
			// Any failure while adding is reported as TooManyListenersException.
			eventListeners.addElement (event);
		} catch (Exception d) {
			throw new TooManyListenersException();
		}
	}

	/**
	 * remove the EventListener from the listeners list
	 * @param event
	 */
	public void removeEventListener (DnAlarmEventListener event)	{
		eventListeners.removeElement (event);
		
	}
    
    /**
	 * Notify all listeners for this eventType. 
	 * 
	 * @param source
	 * @param eventType
	 */
	public void notifyEventListeners (Object source, int eventType)	{
	
		// Listeners are called in registration order on the caller's thread with one shared event
		// object.
		if (eventListeners.size() == 0){		
			return;
		}
		
		DnAlarmEvent event  = new DnAlarmEvent(source, eventType);
		DnAlarmEventListener eventReceiver = null;
		for (int i = 0; i<eventListeners.size(); i++)	{
			eventReceiver = (DnAlarmEventListener)eventListeners.elementAt(i);
			eventReceiver.alarmEvent(event);		
		}
	}
	
	/**
	 * Sheet type 1 is cleared, 0 active and 2 pre-alarms; any other value reports no more records.
	 */
	public  boolean  IsNoMoreAlRecToRetrieve(int SheetType) {
		if(SheetType ==  1) 
			return m_lastRecCleared;
		else if(SheetType ==  0) 
			return m_lastRecActive;
		else if(SheetType ==  2)  
			return m_lastRecPre;
		else return true;
	}
	
	/**
	 * Any unknown sheet type reports true.
	 */
	public boolean DidWeSendTestMsg(int SheetType) {
		if(SheetType ==  1) 
			return m_testMsgSentCleared;
		else if(SheetType ==  0) 
			return m_testMsgSentActive;
		else if(SheetType ==  2)  
			return m_testMsgSentPre;
		else return true;
	}
	
	public void setRefresh(boolean refresh, int command){
		
		// Only the base commands 2, 3 and 4 switch refresh; other command ids are ignored here.
		switch (command) {
			case AlarmCommandsConst.AL_H_SORTED_CLEARED:
				m_refreshCleared = refresh;	
				break;		
			case AlarmCommandsConst.AL_S_ACTIVE:
				m_refreshActive = refresh;										
				break;					
			case AlarmCommandsConst.AL_S_PRE_ALARM:	
				m_refreshPre = refresh;
				break;							
		}		
	}
	
	
	/**
	 ** Local store of alarm list
	 **/
	private	Vector 					m_ActiveAlarms = new Vector();
	private	Vector 					m_PreAlarms = new Vector();
	private	Vector 					m_ClearedAlarms = new Vector();
	/**
	 ** Local reference to the device
	 **/
	private DnDid					m_did;
	
	/**
	 ** Previous Start Alarm Record ID Vector to hold previous start IDs for the current alarm list.
	 * This has been seperated out into three distinct lists for Active-/PreAlarms and ClearedAlarms.
	 * Exclusively because they behave differently and their drawing behaviour for the Log file is different.
	 **/
	private Vector m_PreviousStartRecordIdAlarm = new Vector();
	
	
	/**
	 ** Previous Start PreAlarm Record ID Vector to hold previous start IDs for the current alarm list.
	 * This has been seperated out into three distinct lists for Active-/PreAlarms and ClearedAlarms.
	 * Exclusively because they behave differently and their drawing behaviour for the Log file is different.
	 **/
	private Vector m_PreviousStartRecordIdPreAlarm = new Vector();
	
	
	/**
	 ** Previous Start Cleared Alarm Record ID Vector to hold previous start IDs for the current alarm list.
	 * This has been separated out into three distinct lists for Active-/PreAlarms and ClearedAlarms.
	 * Exclusively because they behave differently and their drawing behavior for the Log file is different.
	 **/
	private Vector m_previousStartInfoClearedAlarm = new Vector();
	
		
	/**
	 ** Next Start Alarm Record ID value, as supplied by BOM.
	 * This has been seperated out into three distinct values for Active-/PreAlarms and ClearedAlarms.
	 * Exclusively because they behave differently and their drawing behaviour for the Log file is different.
	 **/
	
	private long m_NextStartRecordIdAlarm = 0;
	
	
	/**
	 **
	 * Next Start PreAlarm Record ID value, as supplied by BOM.
	 * This has been seperated out into three distinct values for Active-/PreAlarms and ClearedAlarms.
	 * Exclusively because they behave differently and their drawing behaviour for the Log file is different.
	 **/
	
	private long m_NextStartRecordIdPreAlarm = 0;
		
	/**
	 * Next Start Cleared Alarm Record ID value, as supplied by BOM.
	 * This has been seperated out into three distinct values for Active-/PreAlarms and ClearedAlarms.
	 * Exclusively because they behave differently and their drawing behaviour for the Log file is different.
	 **/
	
	private ClearedAlarmInfo m_nextStartInfoClearedAlarm = new ClearedAlarmInfo(0, (short)1);
	
	/**
	 **
	* If true then the BOM will populate the result array from the highest Record Id to the lowest 
	**/
	private boolean m_reversed = false;
	/**
	 * Step added to a record id to get the next page start: 1 forward, -1 reversed.
	 */
	private int m_count = 1;
	
	/**
	 * Flag True = last record from BOM or false if not
	 **/
	private boolean m_lastRecCleared;
	private boolean m_lastRecActive = false;
	
	/**
	*	Flags to denote if a test message was sent and if a response to this should be ignored
	*/
	private boolean m_testMsgSentCleared = false;
	private boolean m_refreshCleared;
	private boolean m_refreshActive;
	
	private boolean m_lastRecPre;
	private boolean m_refreshPre;
	private boolean m_testMsgSentActive;
	private boolean m_testMsgSentPre;
	
	/** Flag to denote type of command sent, i.e ack FW or single Ack Alarm command */
	private boolean isAckAlarm = false;
	
	/**List of alarm record that been acknowledged **/
	private Vector m_AckAlarm = new Vector();
	
	/**
	 * Pending acknowledge requests consumed by add as matching records arrive.
	 */
	private Vector currentAckAlarm = new Vector();
	
	static void checkAlarmList(DnAlarmManager alarmManager)
    {
    	// Queues a pre-alarm request from record 0 with zero entries.
    	alarmManager.requestPreAlarms(0, 0);
    }
	
	private Vector eventListeners = new Vector();

	public static void main(String [] args)
	{
		try {			
			// Setup Device Id (Demo Only)
			DnDid.setCurrentDid( new DnDid(1,1) );			
		
			// Creates its own manager instead of using the singleton.
			DnAlarmManager alarmManager = new DnAlarmManager(DnDid.getCurrentDid());
				
			Debug.setDebugFilterStartLevel(30);
			Debug.setDebugFilterStopLevel(45);
			Debug.setDebugLevel(45);
			Debug.setDebugOn(true);
			checkAlarmList(alarmManager);   
					    			
			// Keeps the process alive so queued commands can run.
			while (true) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
				}						
			}
		} catch (Exception e) {
			System.out.println("Exception! " + e);
		}
    }


	public Vector getCurrentAckAlarm() {
		return currentAckAlarm;
	}


	/**
	 * Replaces the pending list by reference; add will remove matched entries from the caller's
	 * vector.
	 */
	public void setCurrentAckAlarm(Vector currentAckAlarm) {
		this.currentAckAlarm = currentAckAlarm;
	}


	public void setAckAlarm(boolean isAckAlarm) {
		this.isAckAlarm = isAckAlarm;
	}

}
