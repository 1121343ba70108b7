package obronex.v2k.servicetool.bom.event;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommandEventList;
import obronex.v2k.servicetool.com.DnDid;

import java.util.TooManyListenersException;

/**
 * Bom acces event manager.
 */
public class DnEventManager {
	private Vector m_EventLogs;
	private DnDid m_did; // DID that event log records conerns
	private Vector m_PreviousEventLogs; // list for Previous event log retrieved
	private boolean m_lastRec; //end of all records
	private boolean m_refresh;
	private boolean m_testMsgSent;
	private long m_NextStartRecordIdEventLog;

	/**
	 * Lazily creates the single manager, bound to the DID current at first call; later DID changes
	 * do not rebind it.
	 */
	public static synchronized DnEventManager instance() {
		if (m_instance == null) {
			m_instance = new DnEventManager(DnDid.getCurrentDid());
		}
		return m_instance;
	}
	private static DnEventManager m_instance = null;

	private DnEventManager(DnDid did) {
		m_EventLogs = new Vector();
		m_PreviousEventLogs = new Vector();// list for Previous event log retrieved
		m_did = did;
		m_lastRec = false;
		m_refresh = false;
		m_testMsgSent= false;
		m_NextStartRecordIdEventLog = -1;
	}

	public void clear(int alarmCommand) {
		switch (alarmCommand) {
		case EventCommandsConst.EVT_DATA_RETRIEVAL_RES:
			m_EventLogs.clear();
			break;
		}
	}

	/**
	 * Records arriving while a test message is outstanding are dropped, so a probe for more
	 * records never adds to the list.
	 */
	public synchronized void add(int eventCommand, DnEventRecord record) {
		switch (eventCommand) {
		case EventCommandsConst.EVT_DATA_RETRIEVAL_RES:
			if(m_testMsgSent == false) {
				m_lastRec = false;
				m_EventLogs.add(record);
			}
			break;
		}
	}

	/**
	 * Only kept while refresh is enabled; the stack of start ids lets
	 * getPreviousStartRecordIdEvent page backwards.
	 */
	public void setPreviousStartRecordId(int alarmCommand, long recordId) {
		if (m_refresh) {
			switch (alarmCommand) {
			case EventCommandsConst.EVT_DATA_RETRIEVAL_RES:
				if(m_testMsgSent == false) {
					m_PreviousEventLogs.add(new Long(recordId));
				}
				break;
			}
		}
	}

	/**
	 * A record id of -1 marks the end of all records. Otherwise the next page starts one below it,
	 * e.g. 120 gives 119.
	 */
	public void setNextStartRecordId(int alarmCommand, long recordId) {
		if (m_refresh) {
			switch (alarmCommand) {
			case EventCommandsConst.EVT_DATA_RETRIEVAL_RES:
				if (recordId != -1) {
					if (m_testMsgSent== false) {
						m_NextStartRecordIdEventLog = recordId-1;
					}
				}
				else m_lastRec=true; //end of all records
				break;
			}
		}
	}
	
	public boolean DidWeSendTestMsg(){
		return m_testMsgSent;
	}
	
	public boolean IsNoMoreRecToRetrieve(){
		return m_lastRec;
	}
	
	/**
	 * Returns 0 when no history exists. It drops the current page's start id, then pops and
	 * returns the one before it. With exactly one entry, it drops that entry and returns 0.
	 */
	public long getPreviousStartRecordIdEvent() {
		long res;

		if  (m_PreviousEventLogs.size()==0) return 0;

		/* --refresh previous vector-- */
		m_PreviousEventLogs.removeElement(m_PreviousEventLogs.lastElement()); // remove last element (current)
		if  (m_PreviousEventLogs.size()==0) return 0;
		Long l = null;
		l = (Long)(m_PreviousEventLogs.lastElement());
		m_PreviousEventLogs.removeElement(l); // remove previous element to update it
		res = l.longValue();
		return res;
	}


	public long getNextStartRecordIdEvent() {
		return m_NextStartRecordIdEventLog;
	}

	/**
	 * Resets all paging state and turns refresh on, so the next retrieval starts from an empty
	 * history.
	 */
	public void goHomeEvent(){
		m_refresh = true;
		m_testMsgSent = false;
		m_NextStartRecordIdEventLog = -1;
		m_lastRec = false;
		m_EventLogs.clear();
		m_PreviousEventLogs.clear();
	}

	public void refreshDisable(){
		m_refresh = false;
	}


	/**
	 * Clearing the test flag lets the response records be stored.
	 */
	public void requestActiveEvents(long startRecordId, int numberOfEntries) {
		m_testMsgSent = false;
		DnBomCommandManager.instance().queue(new DnCommandEventList(
						1, this, EventCommandsConst.EVT_DATA_RETRIEVAL_RES,
						startRecordId, numberOfEntries));
	}

	public void requestActiveEventsAgain(long startRecordId, int numberOfEntries) {
		m_testMsgSent = false;
		DnBomCommandManager.instance().queue(new DnCommandEventList(
						1, this, EventCommandsConst.EVT_DATA_RETRIEVAL_RES,
						startRecordId, numberOfEntries,false));
	}

	/**
	 * Sets the test flag, so the response only updates end-of-records state and adds no records.
	 */
	public void requestActiveEventTestIfMore(long startRecordId, int numberOfEntries) {
		m_testMsgSent = true;
		DnBomCommandManager.instance().queue(new DnCommandEventList(
						1, this, EventCommandsConst.EVT_DATA_RETRIEVAL_RES,
						startRecordId, numberOfEntries,false));
	}

	/**
	 * Returns the live vector, not a copy; the filter argument is ignored.
	 */
	public synchronized Vector getActiveEvents(int cAlarmFilterConst) {
		return m_EventLogs;
	}

	public DnEventStatusRecord getActiveEvent(int recordId) {
		// Despite the name, the argument is a list index, not a record id.
		return (DnEventStatusRecord)m_EventLogs.elementAt(recordId);
	}


	//Event listeners methods - start ---------------------------------
	/**
	 * Adds the Bom event listener
	 * @param event the specified DnEventEventListener object to add  
	 */
	public void addEventListener(DnEventEventListener event) throws TooManyListenersException {
		// Any failure while adding is reported as TooManyListenersException.
		try
		{
			eventListeners.addElement(event);
		}
		catch(Exception e)
		{throw (new TooManyListenersException());}
	}

	/**
	 * Removes the Bom event listener
	 * @param event the specified DnEventEventListener object to remove 
	 */
	public void removeEventListener(DnEventEventListener event) {
		eventListeners.removeElement(event);
	}    

	/**
	 * Notifies all event listeners that have registered interest for notification on this event type by <code>addEventListener </code>method.
	 * @param source The object responsible for the event.
  	 * @param eventType the type of the event
	 */
	public void notifyEventListeners(Object source, int eventType) {

		// Listeners run in registration order; a listener that throws stops delivery to the rest.
		if(eventListeners.size()==0)return;
		DnEventEvent event = new DnEventEvent(source, eventType);
		DnEventEventListener eventReceiver = null;

		for (int i=0; i<eventListeners.size(); i++) {
			eventReceiver = (DnEventEventListener)eventListeners.elementAt(i);
			eventReceiver.eventEvent(event);
		}
	}
	private Vector eventListeners = new Vector();

	//Event listeners methods - end ---------------------------------------
}
