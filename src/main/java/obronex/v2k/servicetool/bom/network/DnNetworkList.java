/*
 * Process-wide registry of known devices, each a name paired with a DnDid, plus a current device
 * did, a last-pack number and a set of event listeners. addDevice skips a device whose did is
 * already listed. Devices are read back in insertion order as name lists, did lists or attribute
 * strings. notifyEventListeners calls the registered listeners synchronously. DnNwTableFile fills
 * this list from a cache file and writes it back out.
 */
package obronex.v2k.servicetool.bom.network;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.com.DnDid;

import java.util.TooManyListenersException;

public class DnNetworkList
{
    /**
     * Static counter raised by each addDevice call, duplicates included; neither clearing method
     * resets it.
     */
    public static int m_RecReceived = 0;
    private Vector m_DeviceList = new Vector();
    private DnDid m_CurrentDeviceDid = null;
    private int m_LastPack = 0;
    private static  DnNetworkList m_instance = null;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DnNetworkList instance()
    {
    	if (m_instance == null)
    	{
    		m_instance = new DnNetworkList();
    	}
    	return m_instance;

    }

    public void SetLastPack(int last)
    {
    	m_LastPack = last;
    	}

    public int GetLastPack()
    {
    	return m_LastPack;
     	}

    class DeviceObject
    {
        public String m_DeviceName;
        public DnDid   m_DnDid;

        public DeviceObject(String device, DnDid did)
        {
            m_DeviceName = device;
            m_DnDid = did;
        }
    }

    public void addDevice(String deviceName, DnDid did)
    {
        // Duplicates are found by node and subnet through find(DnDid), so a second name for the
        // same address is dropped and the first one kept.
        if (find(did) == null)
            m_DeviceList.add(new DeviceObject(deviceName,did));

            m_RecReceived ++;
    }

    public void addCurrentDeviceDid(DnDid currentDid)
    {
        m_CurrentDeviceDid = currentDid;
    }

    public DnDid getCurrentDevideDid()
    {
        return m_CurrentDeviceDid;
    }

    public DnDid getDeviceDid(String deviceName)
    {
        return find(deviceName);
    }

    private DnDid find(String deviceName)
    {
        for (int i = 0; i < m_DeviceList.size(); i++)
        {
            DeviceObject obj = (DeviceObject)m_DeviceList.get(i);

            // The first device with an equal name wins, and a null deviceName returns null.
            if (obj.m_DeviceName.equals(deviceName))
                return obj.m_DnDid;
        }
        return null;
    }

    public String getDeviceName(DnDid did)
    {
        return find(did);
    }

    private String find(DnDid did)
    {
        for (int i = 0; i < m_DeviceList.size(); i++)
        {
            DeviceObject obj = (DeviceObject)m_DeviceList.get(i);

            // Matches on node and subnet only, not on object identity; did must be non-null,
            // because getNode is called on it.
            if ((obj.m_DnDid.getNode() == did.getNode()) && (obj.m_DnDid.getSubnet() == did.getSubnet()))
                return obj.m_DeviceName;
        }
        return null;
    }

    public void removeDeviceList()
    {
        m_DeviceList.removeAllElements();
    }

    /**
     * Returns a new Vector of names in insertion order, at the same indexes as getDeviceListDid;
     * DnNwTableFile relies on this to pair the two.
     */
    public Vector getDeviceList()
    {
        Vector deviceList = new Vector();
        
        for (int i = 0; i < m_DeviceList.size(); i++)
        {
            DeviceObject obj = (DeviceObject)m_DeviceList.get(i);

            deviceList.add(obj.m_DeviceName);
        }
        return deviceList;
    }

    public Vector getCompleteDeviceList()
    {
        Vector deviceList = new Vector();

        // Example: device "Pump" yields ak2:devicename="Pump" ak2:deviceid="..." with the id text
        // taken from DnDid.ConvertDid2String.
        for (int i = 0; i < m_DeviceList.size(); i++)
        {
            DeviceObject obj = (DeviceObject)m_DeviceList.get(i);

            // Both attribute values are enclosed in quotes.
            deviceList.add(
            		"ak2:devicename=\"" + obj.m_DeviceName + "\" ak2:deviceid=\""+DnDid.ConvertDid2String(obj.m_DnDid.getDid())+"\"");
        }
        return deviceList;
    }

    public Vector getDeviceListDid()
    {
        Vector deviceList = new Vector();

        for (int i = 0; i < m_DeviceList.size(); i++)
        {
            DeviceObject obj = (DeviceObject)m_DeviceList.get(i);
            deviceList.add(obj.m_DnDid);
        }
        return deviceList;
    }

    // //////////////////Event Handling///////////////////////////////////////////////
    public void addEventListener(DnNetworkEventListener event) throws TooManyListenersException
    {
        // Any failure while adding is reported as TooManyListenersException, and the same listener
        // can be added twice.
        try
        {
        	eventListeners.addElement(event);
        }
        catch(Exception d)
        {
            throw new TooManyListenersException( );
        }
    }

    public void removeEventListener(DnNetworkEventListener event)
    {
    	eventListeners.removeElement(event);
    }
    
    public void removeAllEventListener()
    {
    	DnNetworkEventListener eventReceiver = null;
     	    // walk backwards so removals do not skip elements
     	    for(int i=eventListeners.size()-1;i>=0;i--)
     	    {
     	    	eventReceiver = (DnNetworkEventListener)eventListeners.elementAt(i);
     	    	removeEventListener(eventReceiver);
     	    }
    }

    public void notifyEventListeners(int eventType)
    {
    	// ERROR events are never delivered. Every other type reaches each listener in registration
    	// order, on the caller's thread.
    	if (eventListeners.size() == 0)
    		return;
    	if (eventType != DnNetworkEvent.ERROR)
    	{
	    	DnNetworkEvent event = new DnNetworkEvent(this,eventType);
		    DnNetworkEventListener eventReceiver = null;
		    for(int i=0;i<eventListeners.size();i++)
		    {
		    	eventReceiver = (DnNetworkEventListener)eventListeners.elementAt(i);
		    	eventReceiver.networkEvent(event);
		    }
    	}
    }
    private Vector eventListeners = new Vector();

    /**
     * clear the network nw items
     */
    public synchronized void clearNWList() {

    	// Empties the same device list as removeDeviceList but is synchronized; neither method
    	// touches listeners, the current did or m_RecReceived.
    	if (m_DeviceList != null)
            m_DeviceList.clear();
    }
	
}
