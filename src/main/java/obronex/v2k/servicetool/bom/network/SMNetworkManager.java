package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.com.DnDid;

import java.util.TooManyListenersException;

/**
 * Singleton holding three device lists, selected by list type: 0 system managers, 1 local nodes, 2
 * IP network devices.
 */
public class SMNetworkManager implements SMNetworkListConst 
{
	/**
	 * Shared by every instance and only ever incremented here; it counts every record offered to
	 * add, addRecord or addAlarm, duplicates included.
	 */
	public  static int   m_RecReceived = 0;
	

	 private int m_lastpack = -1;
	
	/** 
	 * set last pack status by checking lon/NW/SM
	 * selection 
	 * @param last
	 */
	public void setlastpackStatus(int last)
	{
		m_lastpack = last;
	}
	
	/** 
	 * get last pack status for lon/NW/SM selection
	 *
	 */
	public int getlastpackStatus()
	{
		return m_lastpack;
	}
	
	/**
	 * Stays 99999 until UpdateName or addAlarm stores a device ID.
	 */
	private int m_lastRecDid= 99999;
	
	public int GetLastRecvDid()
	{
		return m_lastRecDid;
	}
	private DnNetworkList             SMNWList = new  DnNetworkList();
	private DnDid                     m_CurrentDeviceDid = null;
	
	/**
	 * LonDevices vector to store local devices list received from a device
	 */
	private   Vector                  LonDevices  = new Vector(); // In this Vector Local nodes will get added
	
	/**
	 * IPDevices vector to store IP network devices list received from a device
	 */
	private   Vector                  IPDevices   = new Vector();
	
	/**
	 * SMDevices vector to store system manager list received from a device
	 */
	private   Vector                  SMDevices   = new Vector();
	
	/**
	 * the reference dnDid value for the active device in the network 
	 */
	private DnDid m_did;

	/**
	 * The unique instance of SMNetworkManager. Provides access to object for all classes
	 * needing to interact with the network lists.
	 */
	private static SMNetworkManager m_instance = null;

	/**
	 * Factory method to ensure always access to existing instance & prevent multiple instances 
	 * @return reference to unique instance
	 */
	synchronized static public SMNetworkManager instance() {
		// The synchronized factory lets only one instance be built; it captures the current did at
		// first call and never refreshes it.
		if (m_instance == null) {
			m_instance = new SMNetworkManager(DnDid.getCurrentDid());
		}
		return m_instance;
	}
	
	/**
	 * Constructor
	 * @param did
	 */
	private SMNetworkManager(DnDid did) {
		m_did = did;
	}
	
	/**
	 * function to update the current device did
	 * @param currentDid
	 */
	public void addCurrentDeviceDid(DnDid currentDid){
		m_CurrentDeviceDid = currentDid;
	}
	
	/**
	 * Replaces the stored name of the record with the same DeviceID; records that are not stored
	 * are ignored, and list type 0 is not handled.
	 */
	public synchronized void UpdateName(SMNetworkRecord record, int ListType){
		m_lastRecDid = record.DeviceID;
		
		switch (ListType) {
		case LON_LIST:
			// The local list stops at the first match, while the IP loop below goes on and renames
			// every entry with that ID.
			for (int i = 0; i < LonDevices.size(); i++) {
				SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
				
				if( obj.DeviceID == record.DeviceID) {
					// Removing and reinserting at the same index keeps the list order, so
					// positions seen by readers stay stable.
					LonDevices.remove(i);
					obj.devicename = record.devicename;
					LonDevices.insertElementAt(obj, i);
					return ;
				} //if

			} // for
			break;
		case IP_LIST:
			for (int i = 0; i < IPDevices.size(); i++) {
				SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
				if( obj.DeviceID == record.DeviceID) {
					IPDevices.remove(i);
					obj.devicename = record.devicename;
					IPDevices.insertElementAt(obj, i);
				} //if

			} // for
			break;
		}
		
	}
	
	/**
	 * Updates the alarm and online status of a stored record
	 * @param record
	 * @param ListType
	 */
	public synchronized void UpdateRecord(SMNetworkRecord record, int ListType) {
		// Copies only alarm and online status onto the stored record with the same DeviceID; other
		// fields keep their stored values.
		switch (ListType) {
		case LON_LIST:
			for (int i = 0; i < LonDevices.size(); i++) {
				SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
				
				if( obj.DeviceID == record.DeviceID) {
					LonDevices.remove(i);
					obj.alarmStatus = record.alarmStatus;
					obj.onLineStatus = record.onLineStatus;
					LonDevices.insertElementAt(obj, i);
					return ;
				} //if

			} // for
			break;
		case IP_LIST:
			for (int i = 0; i < IPDevices.size(); i++) {
				SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
				if( obj.DeviceID == record.DeviceID) {
					IPDevices.remove(i);
					obj.alarmStatus = record.alarmStatus;
					obj.onLineStatus = record.onLineStatus;
					IPDevices.insertElementAt(obj, i);
				} //if

			} // for
			break;
		}
	} // UpdateRecord
	
	/** 
	 * Method to add the new record into the network list of the given type
	 * @param record
	 * @param ListType 
	 */
	public synchronized void addRecord(SMNetworkRecord record,int ListType)
	{
	  // A record whose DeviceID is already in the chosen list is dropped, but it still counts
	  // toward m_RecReceived; unknown types are not counted.
	  switch (ListType) {
		case SM_LIST:
			if(!IsRecordAlreadyFound(SMDevices,record))
			{
			  SMDevices.add(record);
			}
			m_RecReceived++;
			break;
			
		case LON_LIST:
			if(!IsRecordAlreadyFound(LonDevices,record))
			{
		      LonDevices.add(record);
			}
			m_RecReceived++;
			break;
			
		case IP_LIST:
			if(!IsRecordAlreadyFound(IPDevices,record))
			{
		      IPDevices.add(record);
			}
			m_RecReceived++;
			break;

		default:
			break;
		}
	}
	
	/** 
	 * Method to add the new record into the network list of the given type
	 * @param record
	 * @param ListType 
	 */
	public synchronized void add(SMNetworkRecord record,int ListType)
	{
	  // Same behaviour as addRecord: dedupe by DeviceID, count every record of a known type.
	  switch (ListType) {
		case SM_LIST:
			if(!IsRecordAlreadyFound(SMDevices,record))
			{
			  SMDevices.add(record);
			}
			m_RecReceived++;
			break;
	
		case LON_LIST:
			if(!IsRecordAlreadyFound(LonDevices,record))
			{
		      LonDevices.add(record);
			}
			m_RecReceived++;
			break;
			
		case IP_LIST:
			if(!IsRecordAlreadyFound(IPDevices,record))
			{
		      IPDevices.add(record);
			}
			m_RecReceived++;
			break;
		
		default:
	    	  break;
		}
	}
	
	/**
	 * The counter and last DeviceID are updated before the search, so they change even when no
	 * stored record matches.
	 */
	public synchronized void addAlarm(SMNetworkRecord record,int ListType)
	{
		m_RecReceived++;
		m_lastRecDid = record.DeviceID;
	  switch (ListType) {
			case LON_LIST:
				for (int i = 0; i < LonDevices.size(); i++) {
					SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
					
					if( obj.DeviceID == record.DeviceID) {
						LonDevices.remove(i);
						obj.alarmStatus = record.alarmStatus;
						obj.onLineStatus = record.onLineStatus;
						LonDevices.insertElementAt(obj, i);
						return ;
					} //if

				} // for
				break;
			case IP_LIST:
				for (int i = 0; i < IPDevices.size(); i++) {
					SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
					if( obj.DeviceID == record.DeviceID) {
						IPDevices.remove(i);
						obj.alarmStatus = record.alarmStatus;
						obj.onLineStatus = record.onLineStatus;
						IPDevices.insertElementAt(obj, i);
					} //if

				} // for
				break;
		}
		
	}
	
	/**
	 * Matches on DeviceID only; an empty vector gives false.
	 */
	public boolean IsRecordAlreadyFound(Vector v, SMNetworkRecord record) 
	{
		for (int i = 0; i < v.size(); i++) 
		{
			SMNetworkRecord obj = (SMNetworkRecord) v.get(i);
			if( obj.DeviceID == record.DeviceID)
			{
				return true;
			}// if
		}// for
		return false;
	}// IsRecordAlreadyFound

	/** 
	 * Method used to get the Network lists based on the NW type;
	 * always returns null here
	 * @param ListType
	 * @return Vector nwList
	 */
	public synchronized Vector getNWList(int ListType)
	{
	  return null;
	}
	
	/** 
	 * Method to get the device dnDid
	 * based on the device name
	 * @param deviceName
	 * @return int deviceDnDid
	 */
	public int getDeviceDid(String deviceName)
	{
		return find(deviceName);
	}
	
	/**
	 * Local nodes are searched before IP devices, so a DeviceID stored in both lists returns the
	 * local record.
	 */
	public SMNetworkRecord getRecord(int did) {
		for (int i = 0; i < LonDevices.size(); i++) {
			SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
			
			if( obj.DeviceID == did) {
				return obj ;
			} //if

		} // for
	 	for (int i = 0; i < IPDevices.size(); i++) {
			SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
			if( obj.DeviceID == did) {
				return obj;
			} //if

		} // for
		return null;
	}
	
	public SMNetworkRecord getRecord(int did,int NetworkNr) {
		// Network numbers below 10 mean the local list and 11 means the IP list; 10 and values
		// above 11 always return null.
		if (NetworkNr < 10)// local
		{
			for (int i = 0; i < LonDevices.size(); i++) 
			{
				SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
				
				if( obj.DeviceID == did) 
				{
					return obj ;
				} //if

			} // for
		}
		else if (NetworkNr == 11)// Ip network
		{
		 	for (int i = 0; i < IPDevices.size(); i++) 
		 	{
				SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
				if( obj.DeviceID == did) 
				{
					return obj;
				} //if
			} // for
		}

		return null;
	}
	/** 
	 * Method to find
	 * find the device Did based on the device name
	 * @param deviceName
	 * @return int deviceDnDid
	 */
	private int find(String deviceName)
	{
		// Returns the first name match, local before IP, and 0 when nothing matches; a record with
		// a null devicename would throw here.
		for (int i = 0; i < LonDevices.size(); i++) {
			SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
			if( obj.devicename.equals(deviceName)) {
				return obj.DeviceID ;
			} //if

		} // for
	 	for (int i = 0; i < IPDevices.size(); i++) {
			SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
			if( obj.devicename.equals(deviceName)) {
				return obj.DeviceID;
			} //if

		} // for
	  return 0;

	}

	/** 
	 * Method to get the device name
	 * based on the device dnDid 
	 * @param DnDid
	 * @return String deviceName
	 */
	public String getDeviceName(int DnDid)
	{
		return find(DnDid);
	}
	
	/** 
	 * Method to find
	 * find the device name based on DID
	 * @param DnDid
	 * @return String DeviceName 
	 */
	private String find(int DnDid)
	{
		for (int i = 0; i < LonDevices.size(); i++) {
			SMNetworkRecord obj = (SMNetworkRecord) LonDevices.get(i);
			if( obj.DeviceID == DnDid) {
				return obj.devicename ;
			} //if

		} // for
	 	for (int i = 0; i < IPDevices.size(); i++) {
			SMNetworkRecord obj = (SMNetworkRecord) IPDevices.get(i);
			if( obj.DeviceID == DnDid) {
				return obj.devicename;
			} //if

		} // for
	  return null;

	}
	
	/**
	 * Vector.addElement does not limit listeners; any exception it throws is reported as
	 * TooManyListenersException.
	 */
	public void addEventListener(DnNetworkEventListener event) throws TooManyListenersException
	{
	   try            
		{
			eventListeners.addElement(event);
			return ; 
		}
		catch(Exception d) 
		{
			  throw new TooManyListenersException();
		}
	}
	
	public void removeEventListener(DnNetworkEventListener event)
	{
	   	eventListeners.removeElement(event);
	}
	
	public void removeAllEventListener()
	{
		DnNetworkEventListener eventReceiver = null;

		// Walks from the end so removals do not shift the entries not yet visited.
		for (int i = eventListeners.size() - 1; i >= 0; i--) {
			eventReceiver = (DnNetworkEventListener)eventListeners.elementAt(i);
			eventListeners.removeElement(eventReceiver);
		} // for
	}
	
	public void notifyEventListeners(Object src, int eventType)
	{
		// Event type 100 is never delivered to listeners.
		if (eventType ==100)  return;
		if (eventListeners.size() == 0)		return;

		DnNetworkEvent event = new DnNetworkEvent(src,eventType);
		DnNetworkEventListener eventReceiver = null;

		// Listeners are called in registration order on the caller's thread.
		for (int i = 0; i < eventListeners.size(); i++) 
		{
			eventReceiver = (DnNetworkEventListener)eventListeners.elementAt(i);
			eventReceiver.networkEvent(event);
		} // for
  }
	
	/**
	 * eventListeners vector to store network event listener
	 */
	private Vector eventListeners = new Vector();
	
	public synchronized void clearNWList(int ListType) 
	{
		switch (ListType) 
		{
			case SM_LIST:
			{
				// The vectors are created at construction and never set to null, so these checks
				// always pass.
				if (SMDevices != null) 
				{
					SMDevices.clear();
				}
			} break;
			case LON_LIST:
			{
			    if (LonDevices != null) 
			    {
			    	LonDevices.clear();
			    }
			} break;
			case IP_LIST:
			{
				if (IPDevices != null) 
				{
					IPDevices.clear();
				 }
			} break;
		  
		    default: break;
		} // switch
	} //clearNWList

}// end class
