/*
 * Keeps three de-duplicated lists of section records (local, IP and system manager) in one shared
 * instance, and issues the section network list commands that fill them, passing itself and a
 * shared DnNetworkList to each command. The request methods clear the target list and then either
 * queue a command on the command manager or, for the local list, run it directly. Incoming records
 * go through add or addRecord, which keep one entry per device and interface pair and number
 * further sections of a device as they arrive. getNWList, the lookups and the listener methods
 * expose the stored state to callers.
 */
package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandSectionNetworkList;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.Debug;

import java.util.TooManyListenersException;

public class SMSectionManager implements SMNetworkListConst 
{
	/**
	 * Static count of records offered through add or addRecord for a recognised list type,
	 * duplicates included; it is shared across instances and is not reset here.
	 */
	public  static int   m_RecReceived = 0;
	
	/** 
	 * check last pack status for multiple GNR pack
	 *
	 */
	 private int m_lastpack = 0;
	
	/** 
	 * set last pack status for lon/NW/SM selection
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
	 * The same DnNetworkList is handed to every list command this class creates.
	 */
	private DnNetworkList             SMNWList = new  DnNetworkList();

	private DnDid                     m_CurrentDeviceDid = null;
	
	private   Vector                  LonDevices  = new Vector(); // In this Vector Local nodes will get added
	
	private   Vector                  IPDevices   = new Vector();
	
	private   Vector                  SMDevices   = new Vector();

	/**
	 * Name of the device whose local list is requested; while it is empty, requestLocalNetworkList
	 * sends no command.
	 */
	private   String                  m_DeviceName  = "";

	
	private DnDid m_did;

	private static SMSectionManager m_instance = null;

	/**
	 * Creates the instance from the current DnDid on the first call only; synchronized so that two
	 * concurrent first calls cannot create two instances.
	 */
	synchronized static public SMSectionManager instance() {
		if (m_instance == null) {
			m_instance = new SMSectionManager(DnDid.getCurrentDid());
		}
		return m_instance;
	}
	
	private SMSectionManager(DnDid did) {
		m_did = did;
	}
	
	public void addCurrentDeviceDid(DnDid currentDid){
		m_CurrentDeviceDid = currentDid;
	}
	
	/**
	 * Same filtering as add, except that the third case is keyed on the literal 11; any other list
	 * type is ignored and does not raise the counter.
	 */
	public void addRecord(SMSectionRecord record,int ListType)
	{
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
			
		case 11:
			if(!IsRecordAlreadyFound(IPDevices,record))
			{
		      IPDevices.add(record);
			}
			m_RecReceived++;
			break;

		default:
			break;
		} // switch type

	}
	
	public synchronized void add(SMSectionRecord record,int ListType)
	{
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
   * Scans for entries with the same DeviceID, counting an unbroken run of them from 1 and storing
   * the count in the incoming record's newinterfaceID; an entry with another DeviceID resets the
   * count to 1, and a match on interfaceID too means duplicate. Example: the list holds device 5
   * with interfaces 0 and 1, and device 5 with interface 2 arrives, so the count goes 2, then 3,
   * nothing matches, and the record is added with newinterfaceID 3 (section "C"). The record is
   * changed even when true is returned.
   */
  public boolean IsRecordAlreadyFound(Vector v, SMSectionRecord record) 
	{
	  int count = 1;
	  for (int i = 0; i < v.size(); i++) 
	  {
		SMSectionRecord obj = (SMSectionRecord) v.get(i);
		if( obj.DeviceID == record.DeviceID)
		{
		  count++;// if 2nd section
	  	  record.newinterfaceID = count;// update it in copied record
	  	  if(obj.interfaceID== record.interfaceID)
	      {
		   return true;
		  }// if section number is same
		 else
		 {
		   continue;
		 }
		}// if 1st section
		else
			count = 1;
		
	  }// for
	  return false;
	}// IsRecordAlreadyFound
	

	/**
	 * With clearVector the IP list is emptied before the command is queued, and the command gets 1
	 * as its second argument; otherwise it gets 0 and the existing entries stay.
	 */
	public void requestIPNetworkList(boolean clearVector,int r_networktype, int startnumber,int ReqEntries)
	{
	   if (clearVector) 
	   {
		  IPDevices.removeAllElements();
		  
		  DnBomCommandManager.instance().queue(
				  new DnCommandSectionNetworkList(DnCommand.MID_PRIORITY,1,IP_LIST,
	    		  r_networktype,startnumber,ReqEntries,0,SMNWList,this,""));
	   }
	   else 
	   {
		   DnBomCommandManager.instance().queue(new DnCommandSectionNetworkList(DnCommand.MID_PRIORITY,0,IP_LIST,
	    		   r_networktype,startnumber,ReqEntries,0,SMNWList,this,""));
	    } // else
    }// requestIPNetworkList

	
	/**
	 * Returns true when the name is unchanged; a new name empties the local list, so records of
	 * the previous device are not mixed with the new one.
	 */
	public boolean setDeviceName(String DeviceName)
	{
		boolean temp 	  = m_DeviceName.compareTo(DeviceName) == 0;
		if (!temp) 
		{
		  LonDevices.removeAllElements();
		}
		m_DeviceName = DeviceName;
		return temp;
	}
	
	/** 
	 * This method is used to request the local network list
	 * of the current device
	 * 
	 * @param clearVector   : clears the local list first
	 * @param r_networktype : the networktype
	 * @param startnumber
	 * @param ReqEntries
	 */
	public void requestLocalNetworkList(boolean clearVector,int r_networktype, int startnumber,int ReqEntries)
	{
		// The local list can be cleared even if no command follows.
		if(clearVector) 
		{
		  LonDevices.removeAllElements();
		}
		// The command is executed at once rather than queued, and only after setDeviceName has
		// stored a non-empty name, which is passed along to the command.
		if(m_DeviceName.length() != 0)
	    {
			new DnCommandSectionNetworkList(DnCommand.MID_PRIORITY,1,LON_LIST,
								          r_networktype,startnumber,ReqEntries,0,SMNWList,this,m_DeviceName).execute();
	    }
		System.out.println("TESTING");
	}
	
	/**
	 * Always empties the system manager list first and queues a command with fixed start and end
	 * values, independent of any caller input except the network type.
	 */
	public void requestSystemManagerList(int r_networktype)
	{
		SMDevices.removeAllElements();
		  
		  DnBomCommandManager.instance().queue(new DnCommandSectionNetworkList(DnCommand.MID_PRIORITY,1,SM_LIST,
	    		  r_networktype,11265,0,11273,SMNWList,this,""));

	}
	

	/** 
	 * Method used to get the Network lists based on the NW type
	 * @param ListType
	 * @return Vector nwList
	 */
	public synchronized Vector getNWList(int ListType)
	{
	  // Returns the stored Vector itself, so anything a caller changes in it changes this
	  // manager's list; an unknown type gives null.
	  switch (ListType) {
		case LON_LIST:
			return LonDevices;
		
		case SM_LIST:
			return SMDevices;
			
		case IP_LIST:
			return IPDevices;

		default:
			break;
		}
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
	 * Searches the local list before the IP list and returns the first DeviceID whose name
	 * matches, or 0 when none does.
	 */
	private int find(String deviceName)
	{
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

	public String getDeviceName(int DnDid)
	{
		return find(DnDid);
	}
	
	/**
	 * Same search order keyed on DeviceID; null means the ID is in neither list.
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
	 * Any failure while adding the listener is reported as TooManyListenersException; a listener
	 * can be added more than once.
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

		// Walks from the end so that each removal does not move entries that are still to be
		// visited.
		for (int i = eventListeners.size() - 1; i >= 0; i--) {
			eventReceiver = (DnNetworkEventListener)eventListeners.elementAt(i);
			eventListeners.removeElement(eventReceiver);
		} // for
	}
	
	public void notifyEventListeners(Object src, int eventType)
	{
		// Events of type 100 are never delivered.
		if (eventType ==100)  return;
		if (eventListeners.size() == 0)		return;

		// One event object is built and passed to each listener in registration order, on the
		// caller's thread.
		DnNetworkEvent event = new DnNetworkEvent(src,eventType);
		DnNetworkEventListener eventReceiver = null;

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
	
	

	/**
	 * Sets the current DnDid to (1, 1), sets debug filtering to levels 30 through 45 at level 45,
	 * and then sleeps in an endless loop so the process stays alive.
	 */
	public static void main(String[] args) 
	{
	  try 
	  {
		DnDid.setCurrentDid(new DnDid(1, 1));
		
		new SMSectionManager(DnDid.getCurrentDid());
		
		int start 		= 30;
		int stop  		= 45;
		int level 		= 45; 
		boolean debugOn = true; 

		Debug.setDebugFilterStartLevel(start);
		Debug.setDebugFilterStopLevel(stop);
		Debug.setDebugLevel(level);
		Debug.setDebugOn(debugOn);
		while (true)
		{
			try 
			{
			  	Thread.sleep(10000);
			} 
			catch (InterruptedException e) 
			{}
		}
	  }//try
	  catch (Exception e) 
	  {
		  System.out.println("Exception! " + e);
	  }
	}// main method
}// end class
