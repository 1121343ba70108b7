/*
 * Keeps one AK2 network's device list, alarm states and per-device HMI values in step with its
 * system manager. Each update fetches the system manager's device and alarm time stamps and
 * compares them with the stamps stored from the last completed load. A changed device stamp
 * reloads the whole list (the synchronous path tries the Network.bin cache first); otherwise a
 * changed alarm stamp reloads only the alarms. updateNetwork runs on the calling thread, while the
 * asynchronous methods chain reply callbacks guarded by three busy flags and this object's lock.
 * Alarm updates rebuild vectorHMI, then either pass devices whose HMI is -1 to the site's HMI
 * dispatcher or rewrite the cache and notify alarm listeners.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDValue;
import obronex.ak2.dataAccessLayer.networkListAccess.HMIValue;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkTimeStamp;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkTimeStampDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkAlarmListRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkListRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.TimeStampRequestEvent;
import obronex.lang.UnsignedInteger;
import obronex.servicetool.businessLayer.CreateHMIvector;
import obronex.servicetool.businessLayer.Device;
import obronex.servicetool.businessLayer.Network;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.networkModel.AK2NetworkInformationCommunicator;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkAlarmListBlockException;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkListBlockException;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a AK2 CCB network, provides functionallity for setting up the network.
 */
public class AK2Network implements Network
{
    /**
     * Current device list of this network. clearDevices and updateNetworkFromDTOs replace the
     * whole Vector instead of editing it, so a Vector obtained earlier keeps its old contents.
     * addDevice, loadDevice and readListFromFile append to it. Its order is insertion order unless
     * sortDeviceList is called.
     */
    private Vector<AK2Device> devices = new Vector<AK2Device>();
    /**
     * System manager device of this network, null until setSystemManager is called.
     * updateNetworkFromDTOs copies an alarm status into it only when it is non-null.
     */
    private AK2SMDevice systemManager;
    private AK2NetworkAddr networkAddr;
    private Site site;

    /**
     * Device-list stamp of the last completed load, taken from the system manager or from the
     * cache file. While it is null, compareDeviceTimeStamp returns false, so the next update
     * reloads the list.
     */
    private NetworkTimeStamp deviceTimeStamp;
    /**
     * Alarm-list stamp of the last completed alarm load. Like the device stamp, null means "not up
     * to date" to compareAlarmTimeStamp.
     */
    private NetworkTimeStamp alarmTimeStamp;

    /**
     * One collection per event type. Each is filled through its add/remove pair and notified
     * through the notifyListeners overload that takes that event type.
     */
    private EventListenerCollection<NetworkChangedEvent> changedListeners;
    private EventListenerCollection<AlarmStatusChangedEvent> alarmListeners;
    private EventListenerCollection<NetworkStatusEvent> statusListeners;

    /**
     * Busy flag of updateNetworkAsynchronously, also checked by updateNetworkAlarmsAsynchronously.
     * The synchronous updateNetwork neither reads nor sets it. The reply callbacks clear it, and
     * setUpdatingNetwork exposes it to other code.
     */
    private boolean updatingNetwork;
    /**
     * Busy flag of updateNetworkAlarmsAsynchronously. No other method here reads it;
     * isUpdatingAlarms and setUpdatingAlarms expose it to other code.
     */
    private boolean updatingAlarms;
    /**
     * Busy flag of loadStatusAsynchronously. It has no setter, so it is cleared only in that
     * method's reply callback.
     */
    private boolean updatingStatus;

    /**
     * Taken from the scan status of each time-stamp reply, where any non-zero value means true. It
     * can also be set through setScanning, which copies it onto the associated network.
     */
    private boolean scanning;
    private HMIVaribles hmi_var;
    /**
     * HMI entries (a device id plus an HMI value) for this network. createHMIAlarms rebuilds it on
     * each alarm update and resetHMIValues rebuilds it on a device-list reply. Entries with HMI -1
     * pick the devices handed to the HMI dispatcher, and the alarm paths pass this Vector to
     * writeListToFile.
     */
    private Vector<HMIVaribles> vectorHMI=new Vector<HMIVaribles>();
    
    /**
     * Public and mutable. getHmiThreadInfo returns this same Vector rather than a copy, so changes
     * made through either are seen by every holder. Nothing in this class adds to it.
     */
    public Vector<NetworkThread> hmiThreadInfo=new Vector<NetworkThread>();
    
    /**
     * Creates a new network
     * 
     * @param networkAddr
     *            the network address
     */
    public AK2Network(AK2NetworkAddr networkAddr)
    {
        // Only the address and the listener collections are set here. site stays null until
        // setSite is called, and getCommunicationManager, setScanning, the update methods and the
        // cache methods all dereference it. loadStatusAsynchronously is the one method that
        // fetches a site itself.
        this.networkAddr = networkAddr;

        this.changedListeners = new EventListenerCollection<NetworkChangedEvent>();
        this.alarmListeners = new EventListenerCollection<AlarmStatusChangedEvent>();
        this.statusListeners = new EventListenerCollection<NetworkStatusEvent>();

        scanning = false;
        this.updatingStatus = false;
        this.updatingNetwork = false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see obronex.servicetool.businessLayer.Network#dispose()
     */
    @Override
    public void dispose()
    {
    }

    /**
     * Adds a device to the network
     * 
     * @param device
     *            the device to add
     */
    public void addDevice(AK2Device device)
    {
        // Appends without checking for a device that already has this address. With a duplicate
        // address, getDevice returns the earlier entry.
        devices.add(device);
    }

    /**
     * Removes a device from the network
     * 
     * @param device
     *            the device
     */
    public void removeDevice(AK2Device device)
    {
        // Vector.remove drops only the first element equal to the argument, using
        // AK2Device.equals. Devices are matched that way, not by address.
        devices.remove(device);

    }

    /**
     * Gets a device by its address.
     * 
     * @param deviceAddr
     *            the device address
     * @return the device with the specified address or null if none could be found
     */
    synchronized public AK2Device getDevice(AK2DeviceAddr deviceAddr)
    {
        // Linear scan that returns the first device whose address equals deviceAddr. deviceAddr
        // must not be null, because equals is called on it.
        for (AK2Device device : devices)
        {
            if (deviceAddr.equals(device.getDeviceAddr()))
            {
                return device;
            }
        }
        return null;
    }

    /**
     * A copy of the list of the devices in the network.
     * 
     * @return the device list
     */
    synchronized public Vector<AK2Device> getDevices()
    {
        // Vector.clone is shallow: the caller gets its own list holding the same AK2Device
        // objects. Adding to or removing from the copy does not touch the network, but changing a
        // device does.
        return (Vector<AK2Device>) devices.clone();
    }

    synchronized public void clearDevices()
    {
        // Installs a new empty Vector instead of clearing the old one, so a Vector already handed
        // out by getDevices is not affected.
        devices = new Vector<AK2Device>();
    }

    public void sortDeviceList()
    {
        // Sorts the current list in place by ascending device address. For example, addresses 7
        // and 3 give 7 - 3 = 4, which is positive, so address 3 comes first.
        Collections.sort(devices, new Comparator<AK2Device>()
        {
            public int compare(AK2Device device1, AK2Device devive2)
            {
                return device1.getDeviceAddr().getValue() - devive2.getDeviceAddr().getValue();
            }
        });
    }

    /**
     * Gets the system manager device
     * 
     * @return the system manager device
     */
    synchronized public AK2SMDevice getSystemManager()
    {
        return systemManager;
    }

    /**
     * Sets the system manager device
     * 
     * @param systemManager
     *            system manager device
     */
    public void setSystemManager(AK2SMDevice systemManager)
    {
        this.systemManager = systemManager;
        // The system manager is stored for every network, but it is told about this network
        // through setLONNetwork only when the network address is not 11.
        if (networkAddr.getValue() != 11)
        {
            systemManager.setLONNetwork(this);
        }
    }

    /**
     * Gets the communication manager
     * 
     * @return the communication manager
     */
    public CommunicationManager getCommunicationManager()
    {
        // Requires setSite to have been called first, because the manager is looked up on the site
        // each time rather than cached.
        return site.getCommunicationManager();
    }

    /**
     * Gets the network address
     * 
     * @return the network address
     */
    public AK2NetworkAddr getNetworkAddr()
    {
        return networkAddr;
    }

    /**
     * AK2 network has no link to any device, so null is returned
     * 
     * @return null
     */
    public Device getDevice()
    {
        return null;
    }

    /**
     * A link to the site facade
     * 
     * @return the site facade
     */
    public Site getSite()
    {
        return site;
    }

    /**
     * Sets the site
     * 
     * @param site
     *            the site
     */
    public void setSite(Site site)
    {
        this.site = site;
    }

    public void setDeviceTimeStamp(NetworkTimeStamp deviceTimeStamp)
    {
        this.deviceTimeStamp = deviceTimeStamp;
    }

    public NetworkTimeStamp getDeviceTimeStamp()
    {
        return deviceTimeStamp;
    }

    public boolean compareDeviceTimeStamp(NetworkTimeStamp timeStamp)
    {
        // A stored stamp of null counts as a mismatch. That is why the first update after
        // construction always loads the device list.
        if (deviceTimeStamp == null)
        {
            return false;
        }

        return deviceTimeStamp.equals(timeStamp);
    }

    public NetworkTimeStamp getAlarmTimeStamp()
    {
        return alarmTimeStamp;
    }

    public void setAlarmTimeStamp(NetworkTimeStamp alarmTimeStamp)
    {
        this.alarmTimeStamp = alarmTimeStamp;
    }

    public boolean compareAlarmTimeStamp(NetworkTimeStamp timeStamp)
    {
        // Same rule as compareDeviceTimeStamp: without a stored alarm stamp, the alarms count as
        // out of date.
        if (alarmTimeStamp == null)
        {
            return false;
        }

        return alarmTimeStamp.equals(timeStamp);
    }

    public void setTimeStamps(NetworkTimeStamp deviceTimeStamp, NetworkTimeStamp alarmTimeStamp)
    {
        this.deviceTimeStamp = deviceTimeStamp;
        this.alarmTimeStamp = alarmTimeStamp;
    }

    /**
     * Takes both stamps from a system-manager reply. Callers use it once a list has loaded without
     * missing blocks.
     */
    public void setTimeStamps(NetworkTimeStampDataValues timeStampDataValues)
    {
        deviceTimeStamp = timeStampDataValues.getDeviceTimeStamp();
        alarmTimeStamp = timeStampDataValues.getAlarmTimeStamp();
    }

    public void resetTimeStamps()
    {
        // Used when a reply lacked blocks, so the stored list is partial. Instead of null, each
        // stamp becomes an all-zero stamp that still carries this network's number. The next
        // comparison then fails unless the system manager reports an equal stamp, and the list is
        // loaded again.
        deviceTimeStamp = new NetworkTimeStamp(new UnsignedInteger(0L), 0, 0, getNetworkAddr()
                .getValue());
        alarmTimeStamp = new NetworkTimeStamp(new UnsignedInteger(0L), 0, 0, getNetworkAddr()
                .getValue());
    }

    public void resetDeviceTimeStamp()
    {
        // Resets only the device stamp, with the same zero-stamp form as resetTimeStamps.
        deviceTimeStamp = new NetworkTimeStamp(new UnsignedInteger(0L), 0, 0, getNetworkAddr()
                .getValue());
    }

    public void resetAlarmTimeStamp()
    {
        // Resets only the alarm stamp, with the same zero-stamp form, after an alarm reply that
        // had missing blocks.
        alarmTimeStamp = new NetworkTimeStamp(new UnsignedInteger(0L), 0, 0, getNetworkAddr()
                .getValue());
    }

    public boolean isScanning()
    {
        return scanning;
    }

    public void setScanning(boolean scanning)
    {
        // Networks 1 and the site's IP network number share one scanning state. Setting it on
        // network 1 copies it to the IP network, and setting it on the IP-numbered network copies
        // it to network 1. For any other network, only the local flag changes.
        this.scanning = scanning;

        if (networkAddr.getValue() == 1)
        {
            site.getIpNetwork().setScanningOnAssociatedNetwork(scanning);
        }
        else if (networkAddr.getValue() == site.getIPNetworkNumber())
        {
            site.getNetwork(new AK2NetworkAddr(1)).setScanningOnAssociatedNetwork(scanning);
        }
    }

    protected void setScanningOnAssociatedNetwork(boolean scanning)
    {
        // Sets the local flag without copying it further. Because of this, the two linked networks
        // do not keep calling each other back.
        this.scanning = scanning;
    }

    public boolean isUpdatingNetwork()
    {
        return updatingNetwork;
    }

    public boolean isUpdatingAlarms()
    {
        return updatingAlarms;
    }

    public void setUpdatingNetwork(boolean updatingNetwork)
    {
        // Plain setter with no locking, so other code can end or mark a network update that
        // updateNetworkAsynchronously would otherwise wait on.
        this.updatingNetwork = updatingNetwork;
    }

    public void setUpdatingAlarms(boolean updatingAlarms)
    {
        this.updatingAlarms = updatingAlarms;
    }

    public void loadDevice()
    {
        // Loads the local device synchronously, builds an AK2Device from the reply's address,
        // product code, name, type, alarm status and online status, and appends it. A repeated
        // call appends a second device with the same address.
        NetworkListDataValues dto = AK2NetworkInformationCommunicator.loadLocalDevice(this);

        AK2DeviceAddr devAddr = new AK2DeviceAddr(dto.getDeviceId().getDeviceAddress());

        AK2Device device = new AK2Device(this, devAddr, dto.getProductCode(), dto.getDeviceName(),
                dto.getDeviceType());
        device.setAlarmStatus(dto.getAlarmStatus());
        device.setOnlineStatus(dto.getOnLineStatus());

        addDevice(device);
    }

    /**
     * Synchronous update on the calling thread; it does not read or set the busy flags. The device
     * stamp is checked first, and alarms are loaded only when it already matches. A full list load
     * sets each device's alarm and online status from its own entry, which is why the alarm list
     * is not fetched then.
     */
    public void updateNetwork()
    {
        NetworkTimeStampDataValues timeStampDataValues;
        Vector<NetworkListDataValues> dtos;
        Vector<NetworkAlarmListDataValues> alarmDtos;
        boolean missingBlock = false;

        // This network's address doubles as the system-manager network number in every request
        // below.
        int smNetworkNumber = getNetworkAddr().getValue();

        timeStampDataValues = AK2NetworkInformationCommunicator.loadTimeStampFromSM(getSite(),
                smNetworkNumber);
        // With a null reply nothing changes: not the list, the stamps nor scanning.
        if (timeStampDataValues != null)
        {
        	
        	
            scanning = timeStampDataValues.getScanStatus() == 0 ? false : true;

            // Stamps differ, so the stored list is outdated. readListFromFile returns true only
            // when the cache file's device stamp equals the reply's, and in that case it has
            // already loaded the devices and the stamps.
            if (!compareDeviceTimeStamp(timeStampDataValues.getDeviceTimeStamp()))
            {
                // first try to load old list from disk
                if (!readListFromFile(timeStampDataValues))
                {
                    // List from disk not up to date or read failed, read new list from SM
                    clearDevices();
                    // A MissingNetworkListBlockException still carries the entries that did
                    // arrive. Those entries are applied, but missingBlock makes the stamps reset
                    // below, so the next update asks for the full list again.
                    try
                    {
                        dtos = AK2NetworkInformationCommunicator.loadNetworkDataValues(getSite(),
                                smNetworkNumber);
                    }
                    catch (MissingNetworkListBlockException e)
                    {
                        dtos = e.getDtos();
                        missingBlock = true;
                    }

                    // With a null list, the device list stays cleared, no event fires and the old
                    // stamps are kept.
                    if (dtos != null)
                    {
                        updateNetworkFromDTOs(dtos);
                        if (!missingBlock)
                        {
                            // Store time stamps
                            setTimeStamps(timeStampDataValues);

                        }
                        else
                        {
                            resetTimeStamps();
                        }

                        // Listeners hear of the change whether the stamps were stored or reset.
                        onNetworkChanged();
                    }
                }
                else
                {
                    // List from file was up to date
                    setTimeStamps(timeStampDataValues);
                }
            }
            else if (!compareAlarmTimeStamp(timeStampDataValues.getAlarmTimeStamp()))
            {
                // Reached only when the device stamp matched and the alarm stamp did not. Partial
                // alarm data is handled the same way as a partial device list: it is used, and the
                // stamp is reset.
                try
                {
                    alarmDtos = AK2NetworkInformationCommunicator
                            .loadNetworkAlarmDataValues(getSite(), smNetworkNumber);
                }
                catch (MissingNetworkAlarmListBlockException e)
                {
                    alarmDtos = e.getDtos();
                    missingBlock = true;
                }

                // vectorHMI is rebuilt from the HMI map kept for this network and site.
                // changeHMIForOffline then keeps the entries whose value is -1.
                vectorHMI.clear();
                vectorHMI = createHMIAlarms();
                Vector<HMIVaribles> offlineControllers = changeHMIForOffline(vectorHMI);
                  
                // When some HMI values are -1 and alarms arrived, the whole job goes to the HMI
                // dispatcher, and this method neither writes the cache nor fires an
                // AlarmStatusChangedEvent. Otherwise the entries are marked here and
                // onAlarmStatusChanged writes the file and notifies.
                if(offlineControllers.size() > 0 && alarmDtos.size() > 0)
                {
                	getHMIForOffline(offlineControllers,alarmDtos,vectorHMI);
                }
                else
                {
                	
                	updateHMIValue(alarmDtos);
                	onAlarmStatusChanged(vectorHMI);
                }
                
   
                // Each alarm entry updates the device it names. This may be a device on another
                // network of the site; see updateDeviceStatusFromDTO.
                for (NetworkAlarmListDataValues dto : alarmDtos)
                {
                    updateDeviceStatusFromDTO(dto);
                }
                // The new alarm stamp is kept only for a complete list. After a partial list, the
                // zeroed stamp forces a reload next time.
                if (!missingBlock)
                {
                    // Store time stamp
                    setAlarmTimeStamp(timeStampDataValues.getAlarmTimeStamp());
                }
                else
                {
                    this.resetAlarmTimeStamp();
                }

            }
        }
    }

    /**
     * Same steps as the alarm branch of updateNetwork, except that the stamp to store comes from
     * the caller. readListFromFile calls it with the system manager's alarm stamp when the cached
     * alarm stamp differs.
     */
    public void updateNetworkAlarms(NetworkTimeStamp newAlarmTimeStamp)
    {
        Vector<NetworkAlarmListDataValues> dtos;
        boolean missingBlock = false;

        int smNetworkNumber = getNetworkAddr().getValue();

        try
        {
            dtos = AK2NetworkInformationCommunicator.loadNetworkAlarmDataValues(getSite(),
                    smNetworkNumber);
        }
        catch (MissingNetworkAlarmListBlockException e)
        {
            dtos = e.getDtos();
            missingBlock = true;
        }
        // vectorHMI is rebuilt before any use, so HMI values left over from an earlier update are
        // not carried into this one.
        vectorHMI.clear();
        vectorHMI = createHMIAlarms();
        Vector<HMIVaribles> offlineControllers = changeHMIForOffline(vectorHMI);
       
        
        if(offlineControllers.size() > 0 && dtos.size() > 0)
        {
        	getHMIForOffline(offlineControllers,dtos,vectorHMI);
        }
        else
        {
        	
        	updateHMIValue(dtos);
        	onAlarmStatusChanged(vectorHMI);
        }
        
        
        for (NetworkAlarmListDataValues dto : dtos)
        {
            updateDeviceStatusFromDTO(dto);
        }
        if (!missingBlock)
        {
            setAlarmTimeStamp(newAlarmTimeStamp);

        }
        else
        {
            resetAlarmTimeStamp();
        }

    }

    /**
     * At most one asynchronous network update runs at a time. updatingNetwork is set here and
     * cleared when both stamps already match, when the alarm list or an error comes back, or by
     * the HMI thread the device list starts. While set it blocks later calls and also
     * updateNetworkAlarmsAsynchronously.
     */
    public synchronized void updateNetworkAsynchronously()
    {
        // The flag is tested and set under this object's lock, and the method returns once the
        // stamp request is sent. Everything else happens in the callback, so a second call made
        // before the reply does nothing.
        if (!updatingNetwork)
        {
            updatingNetwork = true;
            final int smNetworkNumber = getNetworkAddr().getValue();

            AK2NetworkInformationCommunicator.loadTimeStampAsynchronously(getSite(),
                    smNetworkNumber, new EventListener<TimeStampRequestEvent>()
                    {
                        public void handleEvent(TimeStampRequestEvent event)
                        {
                            // The SUCCEDED case runs under the object lock because it reads and
                            // writes the stamps, scanning and the device list that the
                            // synchronized methods also use.
                            switch (event.getResponseState())
                            {
                                case SUCCEDED:
                                    synchronized (AK2Network.this)
                                    {
                                        final NetworkTimeStampDataValues timeStampDataValues = event
                                                .getTimeStampDataValues();
                                        scanning = timeStampDataValues.getScanStatus() == 0 ? false
                                                : true;
                                        // The device stamp differs, so the full list is requested.
                                        // In its SUCCEDED case below, updatingNetwork is left set.
                                        if (!compareDeviceTimeStamp(timeStampDataValues
                                                .getDeviceTimeStamp()))
                                        {
                                            AK2NetworkInformationCommunicator
                                                    .loadNetworkDataValuesAsynchronously(getSite(),
                                                            smNetworkNumber,
                                                            new EventListener<SMNetworkListRequestEvent>()
                                                            {
                                                                public void handleEvent(
                                                                        SMNetworkListRequestEvent event)
                                                                {
                                                                    switch (event
                                                                            .getResponseState())
                                                                    {
                                                                        case SUCCEDED:
                                                                            synchronized (AK2Network.this)
                                                                            {
                                                                                // resetHMIValues runs before updateNetworkFromDTOs.
                                                                                // The cache it writes through
                                                                                // onNetworkChangedWithHMI therefore holds the device
                                                                                // list and stamps as they were before this reply,
                                                                                // with every HMI set to -1.
                                                                                Vector<NetworkListDataValues> dtos = event
                                                                                        .getDTOs();
                                                                                resetHMIValues(dtos);
                                                                                updateNetworkFromDTOs(dtos);
                                                                                // isMissingBlocks plays the part that
                                                                                // MissingNetworkListBlockException plays in the
                                                                                // synchronous path: partial data is applied, but the
                                                                                // stamps are zeroed so the list is fetched again.
                                                                                if (!event
                                                                                        .isMissingBlocks())
                                                                                {
                                                                                    // Store time
                                                                                    // stamps
                                                                                    setTimeStamps(timeStampDataValues);
                                                                                }
                                                                                else
                                                                                {
                                                                                    resetTimeStamps();
                                                                                }

                                                                                onNetworkChanged();
                                                                            }
                                                                            break;
                                                                        // The error carries the network number and a device
                                                                        // id made of the IP network number and this
                                                                        // network's number. The flag is cleared before
                                                                        // onSiteError, so a new update requested while the
                                                                        // error is handled is not blocked.
                                                                        case TIMED_OUT:
                                                                        {
                                                                            SiteErrorEvent errorEvent = new SiteErrorEvent(
                                                                                    site,
                                                                                    ErrorEventType.LOCAL_NETWORK_ERROR,
                                                                                    ErrorEventState.TIME_OUT);
                                                                            errorEvent
                                                                                    .setErrorNetworkNumber(smNetworkNumber);
                                                                            errorEvent
                                                                                    .setDalDid(new DalAK2DeviceId(
                                                                                            AK2NetworkInformationCommunicator
                                                                                                    .getIPNetworkNumber(),
                                                                                            smNetworkNumber));
                                                                            updatingNetwork = false;
                                                                            site
                                                                                    .onSiteError(errorEvent);
                                                                            break;
                                                                        }
                                                                        // Same reporting as a timeout, with the INVALID_DATA
                                                                        // state. The flag is again cleared before the site
                                                                        // is told.
                                                                        case INVALID_DATA:
                                                                        {
                                                                            SiteErrorEvent invalidDataEvent = new SiteErrorEvent(
                                                                                    site,
                                                                                    ErrorEventType.LOCAL_NETWORK_ERROR,
                                                                                    ErrorEventState.INVALID_DATA);
                                                                            invalidDataEvent
                                                                                    .setErrorNetworkNumber(smNetworkNumber);
                                                                            invalidDataEvent
                                                                                    .setDalDid(new DalAK2DeviceId(
                                                                                            AK2NetworkInformationCommunicator
                                                                                                    .getIPNetworkNumber(),
                                                                                            smNetworkNumber));
                                                                            updatingNetwork = false;
                                                                            site
                                                                                    .onSiteError(invalidDataEvent);
                                                                            break;
                                                                        }
                                                                        // Any other response state changes nothing and
                                                                        // leaves updatingNetwork set.
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                        }
                                        else if (!compareAlarmTimeStamp(timeStampDataValues
                                                .getAlarmTimeStamp()))
                                        {
                                            // Only the alarm stamp differs, so only the alarm list
                                            // is requested. Its handling matches the alarm branch
                                            // of updateNetwork.
                                            AK2NetworkInformationCommunicator
                                                    .loadNetworkAlarmDataValuesAsynchronously(
                                                            getSite(),
                                                            smNetworkNumber,
                                                            new EventListener<SMNetworkAlarmListRequestEvent>()
                                                            {
                                                                public void handleEvent(
                                                                        SMNetworkAlarmListRequestEvent event)
                                                                {
                                                                    switch (event
                                                                            .getResponseState())
                                                                    {
                                                                        case SUCCEDED:
                                                                            synchronized (AK2Network.this)
                                                                           {
                                                                            Vector<NetworkAlarmListDataValues> dtos = event
                                                                                    .getDTOs();
                                                                            vectorHMI.clear();
                                                                            vectorHMI = createHMIAlarms();
                                                                            Vector<HMIVaribles> offlineControllers = changeHMIForOffline(vectorHMI);
                                                                     
                                                                            
                                                                            // When offline HMI entries exist and alarms arrived,
                                                                            // the dispatcher receives them. Otherwise the
                                                                            // entries are marked and the cache is written here.
                                                                            if(offlineControllers.size() > 0 && dtos.size() > 0)
                                                                            {                                                                            	
                                                                            	getHMIForOffline(offlineControllers,dtos,vectorHMI);
                                                                            }
                                                                            else
                                                                            {                                                                            	
                                                                            	updateHMIValue(dtos);
                                                                            	// Anything thrown while writing the cache or
                                                                            	// notifying listeners is caught. This lets the flag
                                                                            	// be cleared and the stamp be stored below even if a
                                                                            	// listener fails.
                                                                            	try
                                                                            	{
                                                                            	onAlarmStatusChanged(vectorHMI);
                                                                            	}
                                                                            	catch(Throwable t)
                                                                            	{
                                                                            		
                                                                            	}
                                                                            }
                	                        		                            // This clears the flag on both branches, so the
                	                        		                            // network update is marked as finished.
                	                        		                            updatingNetwork = false;
                                                                            for (NetworkAlarmListDataValues dto : dtos)
                                                                            {
                                                                                updateDeviceStatusFromDTO(dto);
                                                                            }
                                                                            if (!event
                                                                                    .isMissingBlocks())
                                                                            {
                                                                                // Store
                                                                                // time stamps
                                                                                setAlarmTimeStamp(timeStampDataValues
                                                                                        .getAlarmTimeStamp());
                                                                            }
                                                                            else
                                                                            {
                                                                                resetAlarmTimeStamp();
                                                                            }
                                                                        }
                                                                            break;
                                                                        case TIMED_OUT:
                                                                        {
                                                                            SiteErrorEvent errorEvent = new SiteErrorEvent(
                                                                                    site,
                                                                                    ErrorEventType.LOCAL_NETWORK_ALARM_ERROR,
                                                                                    ErrorEventState.TIME_OUT);
                                                                            errorEvent
                                                                                    .setErrorNetworkNumber(smNetworkNumber);
                                                                            errorEvent
                                                                                    .setDalDid(new DalAK2DeviceId(
                                                                                            AK2NetworkInformationCommunicator
                                                                                                    .getIPNetworkNumber(),
                                                                                            smNetworkNumber));
                                                                            updatingNetwork = false;
                                                                            site
                                                                                    .onSiteError(errorEvent);
                                                                            break;
                                                                        }
                                                                        case INVALID_DATA:
                                                                        {
                                                                            SiteErrorEvent invalidDataEvent = new SiteErrorEvent(
                                                                                    site,
                                                                                    ErrorEventType.LOCAL_NETWORK_ALARM_ERROR,
                                                                                    ErrorEventState.INVALID_DATA);
                                                                            invalidDataEvent
                                                                                    .setErrorNetworkNumber(smNetworkNumber);
                                                                            invalidDataEvent
                                                                                    .setDalDid(new DalAK2DeviceId(
                                                                                            AK2NetworkInformationCommunicator
                                                                                                    .getIPNetworkNumber(),
                                                                                            smNetworkNumber));
                                                                            updatingNetwork = false;
                                                                            site
                                                                                    .onSiteError(invalidDataEvent);
                                                                            break;
                                                                        }
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                        }
                                        else
                                        {

                                            // Both stamps match, so there is nothing to load and
                                            // the update ends here.
                                            updatingNetwork = false;
                                        }
                                    }
                                    break;
                                // The stamp request itself failed. It is reported as a
                                // TIMESTAMP_ERROR, unlike the list failures, which are
                                // LOCAL_NETWORK_ERROR or LOCAL_NETWORK_ALARM_ERROR.
                                case TIMED_OUT:
                                {
                                    SiteErrorEvent timeOutEvent = new SiteErrorEvent(site,
                                            ErrorEventType.TIMESTAMP_ERROR,
                                            ErrorEventState.TIME_OUT);
                                    timeOutEvent.setDalDid(new DalAK2DeviceId(
                                            AK2NetworkInformationCommunicator
                                                    .getIPNetworkNumber(), smNetworkNumber));
                                    timeOutEvent.setErrorNetworkNumber(smNetworkNumber);
                                    updatingNetwork = false;
                                    site.onSiteError(timeOutEvent);
                                    break;
                                }
                                case INVALID_DATA:
                                {
                                    SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site,
                                            ErrorEventType.TIMESTAMP_ERROR,
                                            ErrorEventState.INVALID_DATA);
                                    invalidDataEvent.setDalDid(new DalAK2DeviceId(
                                            AK2NetworkInformationCommunicator
                                                    .getIPNetworkNumber(), smNetworkNumber));
                                    invalidDataEvent.setErrorNetworkNumber(smNetworkNumber);
                                    updatingNetwork = false;
                                    site.onSiteError(invalidDataEvent);
                                    break;
                                }
                                // Unlisted response states leave updatingNetwork set.
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * An alarm refresh is skipped while a network update or another alarm refresh is running.
     * updatingAlarms is cleared on the direct-notify path, when the stamp already matches or on an
     * error; on the dispatcher path the alarm thread clears it.
     */
    public synchronized void updateNetworkAlarmsAsynchronously()
    {
        // Skipped while either a network update or another alarm update is running, so an alarm
        // refresh never overlaps a full list load started by updateNetworkAsynchronously.
        if (!updatingNetwork && !updatingAlarms)
        {
            updatingAlarms = true;
            final int smNetworkNumber = getNetworkAddr().getValue();
            AK2NetworkInformationCommunicator.loadTimeStampAsynchronously(getSite(),
                    smNetworkNumber, new EventListener<TimeStampRequestEvent>()
                    {
                        public void handleEvent(TimeStampRequestEvent event)
                        {
                            switch (event.getResponseState())
                            {
                                case SUCCEDED:
                                    synchronized (AK2Network.this)
                                    {

                                        final NetworkTimeStampDataValues timeStampDataValues = event
                                                .getTimeStampDataValues();
                                        scanning = timeStampDataValues.getScanStatus() == 0 ? false
                                                : true;
                                        // Only the alarm stamp is compared. A changed device stamp
                                        // is not noticed here, and the device list stays as it is.
                                        if (!compareAlarmTimeStamp(timeStampDataValues
                                                .getAlarmTimeStamp()))
                                        {
                                            AK2NetworkInformationCommunicator
                                                    .loadNetworkAlarmDataValuesAsynchronously(
                                                            getSite(),
                                                            smNetworkNumber,
                                                            new EventListener<SMNetworkAlarmListRequestEvent>()
                                                            {
                                                                public void handleEvent(
                                                                        SMNetworkAlarmListRequestEvent event)
                                                                {
                                                                    switch (event
                                                                            .getResponseState())
                                                                    {
                                                                        case SUCCEDED:
                                                                            synchronized (AK2Network.this)
                                                                            {
                                                                               Vector<NetworkAlarmListDataValues> dtos = event
                                                                                    .getDTOs();
                                                                            vectorHMI.clear();
                                                                            vectorHMI = createHMIAlarms();
                                                            
                                                                            Vector<HMIVaribles> offlineControllers = changeHMIForOffline(vectorHMI);                                                                            
                                                                                                                                                                                                             
                                                                            // On the dispatcher branch this callback does not
                                                                            // clear updatingAlarms. Only the direct branch below
                                                                            // clears it.
                                                                            if(offlineControllers.size() > 0 && dtos.size() > 0)
                                                                            {
                                                                            	getHMIForOffline(offlineControllers,dtos,vectorHMI);
                                                                            }
                                                                            else
                                                                            {
                                                                            	updateHMIValue(dtos);
                                                                            	// Throwables from writing the cache or from alarm
                                                                            	// listeners are caught, so the flag is still cleared
                                                                            	// and the device statuses and stamp are still
                                                                            	// updated.
                                                                            	try
                                                                            	{
                                                                            	onAlarmStatusChanged(vectorHMI);
                                                                            	}
                                                                            	catch(Throwable t)
                                                                            	{
                                                                            		
                                                                            	}
                                                                            	// Cleared on this branch. When the dispatcher
                                                                            	// handles offline controllers, its alarm thread
                                                                            	// clears it.
                                                                            	updatingAlarms = false;
                                                                            }
                                                                            for (NetworkAlarmListDataValues dto : dtos)
                                                                            {
                                                                                updateDeviceStatusFromDTO(dto);
                                                                            }
                                                                            if (!event
                                                                                    .isMissingBlocks())
                                                                            {
                                                                                // Store
                                                                                // time stamps
                                                                                setAlarmTimeStamp(timeStampDataValues
                                                                                        .getAlarmTimeStamp());
                                                                            }
                                                                            else
                                                                            {
                                                                                resetAlarmTimeStamp();
                                                                            }
                                                                            
                                                                        }
                                                                            break;
                                                                        case TIMED_OUT:
                                                                        {
                                                                            SiteErrorEvent errorEvent = new SiteErrorEvent(
                                                                                    site,
                                                                                    ErrorEventType.LOCAL_NETWORK_ALARM_ERROR,
                                                                                    ErrorEventState.TIME_OUT);
                                                                            errorEvent
                                                                                    .setErrorNetworkNumber(smNetworkNumber);
                                                                            errorEvent
                                                                                    .setDalDid(new DalAK2DeviceId(
                                                                                            AK2NetworkInformationCommunicator
                                                                                                    .getIPNetworkNumber(),
                                                                                            smNetworkNumber));
                                                                            updatingAlarms = false;
                                                                            site
                                                                                    .onSiteError(errorEvent);
                                                                            break;
                                                                        }
                                                                        case INVALID_DATA:
                                                                        {
                                                                            SiteErrorEvent invalidDataEvent = new SiteErrorEvent(
                                                                                    site,
                                                                                    ErrorEventType.LOCAL_NETWORK_ALARM_ERROR,
                                                                                    ErrorEventState.INVALID_DATA);
                                                                            invalidDataEvent
                                                                                    .setErrorNetworkNumber(smNetworkNumber);
                                                                            invalidDataEvent
                                                                                    .setDalDid(new DalAK2DeviceId(
                                                                                            AK2NetworkInformationCommunicator
                                                                                                    .getIPNetworkNumber(),
                                                                                            smNetworkNumber));
                                                                            updatingAlarms = false;
                                                                            site
                                                                                    .onSiteError(invalidDataEvent);
                                                                            break;
                                                                        }
                                                                        default:
                                                                            break;
                                                                    }
                                                                }
                                                            });
                                        }
                                        else
                                        {
                                            // The alarm stamp matches, so nothing is fetched.
                                            updatingAlarms = false;

                                        }
                                    }
                                    break;
                                case TIMED_OUT:
                                {
                                    SiteErrorEvent timeOutEvent = new SiteErrorEvent(site,
                                            ErrorEventType.TIMESTAMP_ERROR,
                                            ErrorEventState.TIME_OUT);
                                    timeOutEvent.setDalDid(new DalAK2DeviceId(
                                            AK2NetworkInformationCommunicator
                                                    .getIPNetworkNumber(), smNetworkNumber));
                                    timeOutEvent.setErrorNetworkNumber(smNetworkNumber);
                                    // Timeout and invalid-data replies clear the flag before
                                    // reporting, like the network update does.
                                    updatingAlarms = false;
                                    site.onSiteError(timeOutEvent);
                                    break;
                                }
                                case INVALID_DATA:
                                {
                                    SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site,
                                            ErrorEventType.TIMESTAMP_ERROR,
                                            ErrorEventState.INVALID_DATA);
                                    invalidDataEvent.setDalDid(new DalAK2DeviceId(
                                            AK2NetworkInformationCommunicator
                                                    .getIPNetworkNumber(), smNetworkNumber));
                                    invalidDataEvent.setErrorNetworkNumber(smNetworkNumber);
                                    updatingAlarms = false;
                                    site.onSiteError(invalidDataEvent);
                                    break;
                                }
                                // Other response states leave updatingAlarms set.
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    public synchronized void loadStatusAsynchronously()
    {
        // Asks SiteManager again and again until it returns a non-null site, so the call does not
        // go on until a site is available.
        while (site == null)
        {
            site = SiteManager.getInstance().getSite();
        }
        // A status check is sent when none is running and either the site is online or this
        // network is not the IP network. For example, with the site offline, the IP network is
        // skipped but network 3 is still checked (assuming 3 is not the IP network number).
        if (!updatingStatus
                && (site.isOnline() || networkAddr.getValue() != site.getIPNetworkNumber()))
        {
            updatingStatus = true;

            final int smNetworkNumber = getNetworkAddr().getValue();
            AK2NetworkInformationCommunicator.loadTimeStampAsynchronously(getSite(),
                    smNetworkNumber, new EventListener<TimeStampRequestEvent>()
                    {
                        public void handleEvent(TimeStampRequestEvent event)
                        {
                            switch (event.getResponseState())
                            {
                                case SUCCEDED:
                                    synchronized (AK2Network.this)
                                    {
                                        NetworkTimeStampDataValues timeStampDataValues = event
                                                .getTimeStampDataValues();

                                        // Only reports whether the stored stamps still match. It
                                        // neither stores the new stamps nor loads any list;
                                        // listeners decide whether to start an update.
                                        boolean networkStatus = compareDeviceTimeStamp(timeStampDataValues
                                                .getDeviceTimeStamp());
                                        boolean alarmStatus = compareAlarmTimeStamp(timeStampDataValues
                                                .getAlarmTimeStamp());
                                        scanning = timeStampDataValues.getScanStatus() == 0 ? false
                                                : true;
                                        onNetworkStatusEvent(networkStatus, alarmStatus);
                                        // Cleared after a successful reply. A timeout or invalid
                                        // data clears updatingStatus as well.
                                        updatingStatus = false;
                                    }
                                    break;
                                case TIMED_OUT:
                                {
                                    SiteErrorEvent timeOutEvent = new SiteErrorEvent(site,
                                            ErrorEventType.TIMESTAMP_ERROR,
                                            ErrorEventState.TIME_OUT);
                                    timeOutEvent.setDalDid(new DalAK2DeviceId(
                                            AK2NetworkInformationCommunicator
                                                    .getIPNetworkNumber(), smNetworkNumber));
                                    timeOutEvent.setErrorNetworkNumber(smNetworkNumber);
                                    updatingStatus = false;
                                    site.onSiteError(timeOutEvent);
                                    break;
                                }
                                case INVALID_DATA:
                                {
                                    SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site,
                                            ErrorEventType.TIMESTAMP_ERROR,
                                            ErrorEventState.INVALID_DATA);
                                    invalidDataEvent.setDalDid(new DalAK2DeviceId(
                                            AK2NetworkInformationCommunicator
                                                    .getIPNetworkNumber(), smNetworkNumber));
                                    invalidDataEvent.setErrorNetworkNumber(smNetworkNumber);
                                    updatingStatus = false;
                                    site.onSiteError(invalidDataEvent);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });
        }
    }

    /**
     * Alarm entries can name devices on other networks. Devices on this network get both their
     * online and alarm status, while a device on another network, found through site.getNetwork,
     * gets only its alarm status. Unknown devices are skipped.
     */
    private void updateDeviceStatusFromDTO(NetworkAlarmListDataValues dto)
    {

        AK2DeviceAddr devAddr = new AK2DeviceAddr(dto.getDeviceId().getDeviceAddress());

        AK2NetworkAddr netAddr = new AK2NetworkAddr(dto.getDeviceId().getNetworkAddress());
        if (netAddr.getValue() == getNetworkAddr().getValue())
        {
            AK2Device device = getDevice(devAddr);
            if (device != null)
            {
                device.setOnlineStatus(dto.getOnLineStatus());
                device.setAlarmStatus(dto.getAlarmStatus());
            }
        }
        else
        {
            AK2Device device = site.getNetwork(netAddr).getDevice(devAddr);
            if (device != null)
            {
                device.setAlarmStatus(dto.getAlarmStatus());
            }
        }

    }

    /**
     * Builds a new device list from the reply, reusing existing device objects by address, so
     * references held elsewhere stay valid. Entries on the IP network number do not become
     * devices. The new list then replaces the old one in a single assignment.
     */
    private void updateNetworkFromDTOs(Vector<NetworkListDataValues> dtos)
    {
        AK2Device device;
        Vector<AK2Device> newDeviceList = new Vector<AK2Device>();
        vectorHMI.clear();
        for (NetworkListDataValues dto : dtos)
        {
            
            // Entries whose network is the site's IP network number are not added as devices. The
            // only use made of them is the system-manager check below.
            if (dto.getDeviceId().getNetworkAddress()!= site.getIPNetworkNumber())
            {
                dto.getOnLineStatus();
                AK2DeviceAddr devAddr = new AK2DeviceAddr(dto.getDeviceId().getDeviceAddress());
                device = getDevice(devAddr);
                if (device == null)
                {
                    // The duplicate check applies only to devices not already in the list. A
                    // repeated address in the reply then adds just one new AK2Device.
                    if (hasAlreadyBeenInserted(devAddr, newDeviceList))
                    {

                        continue;
                    }
                    device = new AK2Device(this, devAddr, dto.getProductCode(), dto.getDeviceName(),
                            dto.getDeviceType());
                    device.setAlarmStatus(dto.getAlarmStatus());
                    device.setOnlineStatus(dto.getOnLineStatus());
                }
                else
                {
                    // The existing object is updated in place, so listeners and UI holding it see
                    // the new values.
                    device.setDeviceValues(dto.getProductCode(), dto.getDeviceName(), dto
                            .getDeviceType());
                    device.setAlarmStatus(dto.getAlarmStatus());
                    device.setOnlineStatus(dto.getOnLineStatus());
                }
                newDeviceList.add(device);
            }
            else if (systemManager != null)
            {
                // An IP-network entry whose device address equals this network's address carries
                // the system manager's alarm status.
                if (dto.getDeviceId().getDeviceAddress() == networkAddr.getValue())
                {
                    systemManager.setAlarmStatus(dto.getAlarmStatus());
                }
            }
        }

        devices = newDeviceList;
        
        // The HMI handler is registered with the site's dispatcher only when it has no listener
        // yet, so repeated updates do not add more handlers.
        if(!SiteManager.getInstance().getSite().getHmiEventDispacher().isListenerexists())
        {
        	HMIHandler handler=new HMIHandler();
        	SiteManager.getInstance().getSite().getHmiEventDispacher().addHMIListener(handler);
        }
        
	    // The dispatcher gets this network and the whole reply, including the IP-network entries
	    // skipped above.
	    SiteManager.getInstance().getSite().getHmiEventDispacher().watchnetworkListeners(this,dtos);
	   
		                            
        
    }

    /**
     * Compares addresses by int value. AK2DeviceAddr equality is not used here.
     */
    private boolean hasAlreadyBeenInserted(AK2DeviceAddr devAddr, Vector<AK2Device> devicelist)
    {
        for (AK2Device device : devicelist)
        {
            if (device.getDeviceAddr().getValue() == devAddr.getValue())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Read the device list from a file, check if the time stamps are ok, then initialize the list.
     * 
     * @param timeStampDataValues
     *            time stamps to compare with the time stamps in the file
     * @return true if device list could be read from file, false otherwise
     */
    public boolean readListFromFile(NetworkTimeStampDataValues timeStampDataValues)
    {
        // The cache file is <data path>/Sites/<site name>/Cache/<network address>/Network.bin.
        // writeListToFile writes to the same path.
        String path;

        try
        {
            path = PersistentData.getDataPath() + File.separator + "Sites" + File.separator
                    + site.getSiteName() + File.separator + "Cache";

        }
        catch (IOException e)
        {
            // If the data path cannot be found, the cache is treated as unusable and no error
            // event is raised.
            return false;
        }

        // Open the file networkFile
        File networkFile = new File(path + File.separator + networkAddr.getValue() + File.separator
                + "Network.bin");
        ExtendedDataInputStream in = null;
        try
        {

            // A missing file is not an error: the caller falls back to asking the system manager.
            if (!networkFile.isFile())
            {
                return false;
            }
            in = new ExtendedDataInputStream(
                    new FileInputStream(networkFile));
            // File layout: device stamp, alarm stamp, then AK2Device records until the stream is
            // empty. This matches the order writeListToFile uses.
            NetworkTimeStamp deviceTimeStamp = new NetworkTimeStamp(networkAddr.getValue());
            NetworkTimeStamp alarmTimeStamp = new NetworkTimeStamp(networkAddr.getValue());

            // Streaming in the two network timestamps is independent of file content
            deviceTimeStamp.streamIn(in);
            alarmTimeStamp.streamIn(in);

            // Check device time stamp
            if (deviceTimeStamp.equals(timeStampDataValues.getDeviceTimeStamp()))
            {
                setTimeStamps(timeStampDataValues);

                // Devices are read until available() reports no bytes left, so the file has no
                // count field. Each device is appended to the current list, which is not cleared
                // here.
                while (in.available() > 0)
                {
                    AK2Device device=new AK2Device(this);
                    device.streamIn(in);
                    addDevice(device);
                }
                in.close();

                // The device list is current, but the cached alarms are not, so the alarms are
                // refreshed synchronously and that refresh stores or resets the alarm stamp.
                if (!alarmTimeStamp.equals(timeStampDataValues.getAlarmTimeStamp()))
                {
                    updateNetworkAlarms(timeStampDataValues.getAlarmTimeStamp());
                }
                return true;
            }
            // A file with an outdated device stamp is closed and kept, and false makes the caller
            // load from the system manager.
            in.close();
        }
        catch (Exception e)
        {
            // Any failure while reading, including a truncated device record, closes the stream
            // and deletes the file, so the next update does not try it again.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e2)
                {
                }
            }
            // delete invalid file
            networkFile.delete();
            return false;
        }

        return false;
    }

    /**
     * Writes the device list with the HMI values to a file (if possible)
     */
    public void writeListToFile(Vector<HMIVaribles> vectorCID)
    {   
        // Nothing is written in device mode. When a file is written, its layout mirrors
        // readListFromFile, with each device's HMI value and encoded id added to its record.
        try
        {
            String path = PersistentData.getDataPath() + File.separator + "Sites"
                    + File.separator + site.getSiteName() + File.separator + "Cache"
                    + File.separator + networkAddr.getValue();

            File f = new File(path);
            // The cache directory for this network is created on the first write.
            if (!f.isDirectory())
            {
                f.mkdirs();
            }
            // Open the file networkFile
            File networkFile = new File(path + File.separator + "Network.bin");
            if(!site.getDeviceMode())
            {
            	ExtendedDataOutputStream out = new ExtendedDataOutputStream(new FileOutputStream(
                    networkFile));
            
               
            // getDeviceTimeStamp and getAlarmTimeStamp must be non-null here. Otherwise the
            // exception lands in the generic catch below and the file is left partly written.
            getDeviceTimeStamp().writeData(out);
            getAlarmTimeStamp().writeData(out);
            
           int hmi=0;
          
            
          
            for (AK2Device device : devices)
            {
               
            	// Device ids are encoded as network * 1024 + device address
            	int networkAddrInt=networkAddr.getValue();
            	// For example, network 3 and device address 5 give 3 * 1024 + 5 = 3077, the same
            	// encoding createHMIAlarms removes.
            	int devID=networkAddrInt * 1024 + device.getDeviceAddr().getValue();
            	// Finds the HMI entry for this device. If there is none, hmi is -1, the value
            	// that marks an unknown HMI.
            	hmi=-1;
            	// Linear search over the supplied entries, where the first entry with a matching
            	// encoded id wins.
            	Iterator iter1 = vectorCID.iterator();
       	        while(iter1.hasNext())
       	        {
       	            HMIVaribles vid_var=(HMIVaribles) iter1.next();
       	            HMIValue hmiValue = vid_var.getHMIValue();
       	            DalAK2DeviceId did=vid_var.getDIDValue();
       	            int address=did.getNetworkAddress() * 1024 + did.getDeviceAddress();
       	            if(address == devID)
       	            {
       	            	hmi=hmiValue.getHMIValue();
       	            	break;
       	            }
       	        }
               
       	        // Each record gets the HMI found, or -1, together with the encoded id.
       	        device.writeData(out,hmi,devID);
            }


            out.close();
            }
        }
        catch (IOException e)
        {
            // IO failures, including failures opening the file, are reported to the site as
            // FILE_WRITE_ERROR for this network. All other exceptions are ignored.
            SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.FILE_ERROR,
                    ErrorEventState.FILE_WRITE_ERROR);
            errorEvent.setErrorNetworkNumber(networkAddr.getValue());
            errorEvent.setException(e);
            site.onSiteError(errorEvent);
        }
        catch (Exception e)
        {
           
        }
    }
    
    public void writeListToFile()
    {
    	
    	
    }

    public void onNetworkError(SiteErrorEvent event)
    {
        // Network errors are not kept here; they go straight to the site's listeners.
        site.notifyListeners(event);
    }

    public void onNetworkChanged()
    {
        NetworkChangedEvent networkChangedEvent = new NetworkChangedEvent(this);
        notifyListeners(networkChangedEvent);
    }
    public void onNetworkChangedWithHMI(Vector<HMIVaribles> vectorCID)
    {
        
        // Writes the cache with the given HMI entries. Unlike onNetworkChanged, it fires no event.
        writeListToFile(vectorCID);
        
    }

    public void onAlarmStatusChanged(Vector<HMIVaribles> vectorCID)
    {
        
        // The cache is written before alarm listeners are notified. A write failure is reported by
        // writeListToFile itself and does not stop the notification.
        writeListToFile(vectorCID);
        
        AlarmStatusChangedEvent alarmStatusChangedEvent = new AlarmStatusChangedEvent(this);      
        
        
        
        notifyListeners(alarmStatusChangedEvent);

    }

    public void onNetworkStatusEvent(boolean networkUpToDate, boolean alarmsUpToDate)
    {
        // The two flags are the stamp comparisons from loadStatusAsynchronously, where true means
        // the stored stamp equals the system manager's.
        NetworkStatusEvent networkStatusEvent = new NetworkStatusEvent(this, networkUpToDate,
                alarmsUpToDate);
        notifyListeners(networkStatusEvent);
    }

    public void addChangedEventHandler(EventListener<NetworkChangedEvent> listener)
    {
        changedListeners.addEventListener(listener);
    }

    public void removeChangedEventHandler(EventListener<NetworkChangedEvent> listener)
    {
        changedListeners.removeEventListener(listener);
    }

    /**
     * The overload is picked by the event's static type, so each event type reaches only its own
     * listener collection.
     */
    public void notifyListeners(NetworkChangedEvent event)
    {
        changedListeners.notifyEventListeners(event);
    }

    public void addAlarmEventHandler(EventListener<AlarmStatusChangedEvent> listener)
    {
        alarmListeners.addEventListener(listener);
    }

    public void removeAlarmEventHandler(EventListener<AlarmStatusChangedEvent> listener)
    {
        alarmListeners.removeEventListener(listener);
    }

    public void notifyListeners(AlarmStatusChangedEvent event)
    {
        alarmListeners.notifyEventListeners(event);
    }

    public void addStatusEventHandler(EventListener<NetworkStatusEvent> listener)
    {
        statusListeners.addEventListener(listener);
    }

    public void removeStatusEventHandler(EventListener<NetworkStatusEvent> listener)
    {
        statusListeners.removeEventListener(listener);
    }

    public void notifyListeners(NetworkStatusEvent event)
    {
        statusListeners.notifyEventListeners(event);
    }

    /**
     * Turns the stored HMI map for this network and site into HMIVaribles. Map keys are encoded
     * device ids and values are HMI numbers, and the result follows the HashMap's key order.
     */
    private Vector<HMIVaribles> createHMIAlarms() 
    {
    	int devID;
    	Vector<HMIVaribles> returnVector=new Vector<HMIVaribles>();
    	CreateHMIvector hmiObj=new CreateHMIvector();
	    HashMap<Integer, Integer> hmiHashMap=hmiObj.getHmiFromNetwork(networkAddr.getValue(),SiteManager.getInstance().getSite().getSiteName());
	    Iterator iter1 = hmiHashMap.keySet().iterator();
  
        DalAK2DeviceId didAddr;
	        while(iter1.hasNext())
	        {
	            Object did=(Integer) iter1.next();
	            Integer value=hmiHashMap.get(did);
	            // Keys are network * 1024 + device address
	            devID=((Integer)did).intValue() - (networkAddr.getValue() * 1024);
	            // With network 3 and key 3077, the line above gives device 3077 - 3072 = 5, so the
	            // id built here is network 3, device 5.
	            didAddr = new DalAK2DeviceId(networkAddr.getValue(),devID);
	            HMIVaribles hmi_var=new HMIVaribles();
		        hmi_var.setDIDValue(didAddr);
		        HMIValue hmi=new HMIValue(value.intValue());
		        hmi_var.setHMIValue(hmi);
		        returnVector.add(hmi_var); 	 
                
             }
    	
    	return returnVector;
    }
    
    /**
     * Returns the entries whose HMI is -1. They are the same HMIVaribles objects, not copies, so
     * the dispatcher changes the entries in vectorHMI itself.
     */
    private Vector<HMIVaribles> changeHMIForOffline(Vector<HMIVaribles> updateAlarmCID) 
    {
    	Vector<HMIVaribles> returnVector=new Vector<HMIVaribles>();
    	Iterator iter1 = updateAlarmCID.iterator();
    	while(iter1.hasNext())
    	{
    		HMIVaribles hmiVar=(HMIVaribles) iter1.next();
    		HMIValue oldHMIValue=hmiVar.getHMIValue();
    		int oldHmi=oldHMIValue.getHMIValue();
    		if(oldHmi == -1)
    			returnVector.add(hmiVar);
    	}
    	return returnVector;
    }

   /**
    * Hands alarm work for devices with HMI -1 to the site's HMI dispatcher and registers the
    * handler first if there is none. It neither writes the cache nor notifies alarm listeners
    * itself.
    */
   public void getHMIForOffline(Vector<HMIVaribles> offlineControllers, Vector<NetworkAlarmListDataValues> dtos,Vector<HMIVaribles> hmiList)
    {       
       
        if(!SiteManager.getInstance().getSite().getHmiEventDispacher().isListenerexists())
        {
        	HMIHandler handler=new HMIHandler();
        	SiteManager.getInstance().getSite().getHmiEventDispacher().addHMIListener(handler);
        }
        
       
	    SiteManager.getInstance().getSite().getHmiEventDispacher().watchAlarmListeners(this,dtos,offlineControllers,hmiList);
	   
        
    }

   public Vector<NetworkThread> getHmiThreadInfo()
   {
	   return hmiThreadInfo;
   }
   
   /**
    * Builds one entry per device-list entry, with CID -1 and HMI -1, replacing vectorHMI's
    * contents, then writes the cache with them.
    */
   private void resetHMIValues(Vector<NetworkListDataValues> dtos)
   {
	   vectorHMI.clear();
	   for (NetworkListDataValues dto : dtos) 
       {
		   HMIVaribles hmi_var=new HMIVaribles();
	       hmi_var.setDIDValue(dto.getDeviceId());	    
	       CIDValue cidObj=new CIDValue(-1);
	       hmi_var.setCIDValue(cidObj);
	       HMIValue hmi=new HMIValue();
	       hmi.setHMIValue(-1);
	       hmi_var.setHMIValue(hmi);
	       vectorHMI.add(hmi_var);
		   
       }
	   onNetworkChangedWithHMI(vectorHMI);
   }
   
   /**
    * For each alarm entry whose online status is neither 0 nor 3, every vectorHMI entry with the
    * same network and device address gets a new HMIValue of -1. Entries with status 0 or 3 keep
    * their HMI.
    */
   public void updateHMIValue(Vector<NetworkAlarmListDataValues> dtos)
   {
	   for (NetworkAlarmListDataValues dataValues : dtos)
       {
		   if((dataValues.getOnLineStatus() != 0) && (dataValues.getOnLineStatus() != 3))
		   {
			   
			   for (HMIVaribles hmivariable : vectorHMI)
		        {
			   	if((dataValues.getDeviceId().getDeviceAddress() == hmivariable.getDIDValue().getDeviceAddress()) && (dataValues.getDeviceId().getNetworkAddress() == hmivariable.getDIDValue().getNetworkAddress()))
			   	{
			   		hmivariable.setHMIValue(new HMIValue(-1));
			   		
			   	}
			   	
			   }
		    }
	   }
		    		   
   }
   
}
