/*
 * Holds the model of one site's AK2 networks: a single IP network object, plus a vector of further
 * networks, each keyed by its network address and carrying a system-manager device. loadSite
 * builds this model according to the online status set by loadOnlineStatusFromLocalDevice, from
 * one of three sources: a cached file, the system manager's network list, or the directly
 * connected device. The asynchronous update methods fetch fresh device and alarm timestamps,
 * compare them with the stored ones, and fetch only the list that changed. They then patch devices
 * in place and pass vectors of HMI entries to the IP network and the HMI event dispatcher. Most
 * methods that touch the model synchronize on the Site instance, and every callback that changes
 * it re-enters that same monitor. Error events are relayed to registered listeners, and the site
 * name is read from the device or falls back to "Default".
 */
package obronex.servicetool.businessLayer;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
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
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2IPDevice;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.servicetool.businessLayer.ak2.HMIEventDispacher;
import obronex.servicetool.businessLayer.ak2.HMIHandler;
import obronex.servicetool.businessLayer.ak2.HMIVaribles;
import obronex.servicetool.businessLayer.ak2.NetworkThread;
import obronex.servicetool.businessLayer.ak2.networkModel.AK2NetworkInformationCommunicator;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkAlarmListBlockException;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkListBlockException;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 
 * Represents a root object for all other business objects.
 * 
 */
public class Site {

    /**
     * Networks other than the IP network; addNetwork keeps at most one entry per network address.
     */
    private  Vector<AK2Network> networks = new Vector<AK2Network>();
    /**
     * The IP network, held apart from networks; getNetwork returns it for an address value of 11,
     * and getIpNetwork returns it directly. It is null after clearNetworks until a load rebuilds
     * it, and the update and write methods dereference it.
     */
    private AK2Network ipNetwork;
    private CommunicationManager communicationManager;
    private EventListenerCollection<SiteErrorEvent> errorListeners;
    private String siteName;
    /**
     * Selects the loadSite branch and decides isOnline and isStandAloneContrl;
     * loadOnlineStatusFromLocalDevice replaces the initial value.
     */
    private OnlineStatus onlineStatus;
	/**
	 * Only stored and returned through setDeviceMode and getDeviceMode; no other method in this
	 * class reads it.
	 */
	private boolean isDeviceOffline;
	/**
	 * Scratch holder reused by the loops that build HMI entries; each iteration assigns a new
	 * object before adding it to a vector.
	 */
	private HMIVaribles hmi_var ; 
	/**
	 * Filled by loadSiteFromControllers with one entry per device in the network list, each with
	 * CID and HMI value -1.
	 */
	private Vector<HMIVaribles> vectorCID = new Vector<HMIVaribles>();
	/**
	 * Entries built from the saved HMI map whenever an alarm list is applied; changeHMIForOffline
	 * selects those whose HMI value is still -1.
	 */
	private Vector<HMIVaribles> updateAlarmCID = new Vector<HMIVaribles>();
	/**
	 * Same kind of entries as vectorCID, but filled by the callback that applies an asynchronously
	 * fetched network list.
	 */
	private Vector<HMIVaribles> asynchVectorCID = new Vector<HMIVaribles>();
	HMIEventDispacher hmiEventDispacher = new HMIEventDispacher();
	
	/**
	 * loadSiteFromControllers does not return until this vector is empty; getHmiThreadList hands
	 * out the live vector, so code elsewhere can add and remove threads.
	 */
	private Vector<NetworkThread>hmiThreadList =new Vector<NetworkThread>();

	
	/**
	 * The three siteName fields are set together by setSiteNameCmpID and passed to writeSiteName
	 * when loadSiteName must rewrite an invalid name.
	 */
	private int siteNameCmpId;
	private int siteNameVarId;
	private int siteNamedateType;


	
    
    /**
     * The error listener collection starts empty and the status starts as Standalone_Local_Device,
     * so loadSite takes the local-device branch unless loadOnlineStatusFromLocalDevice runs first.
     */
    public Site(CommunicationManager communicationManager) {

        this.communicationManager = communicationManager;
        errorListeners = new EventListenerCollection<SiteErrorEvent>();
        onlineStatus = OnlineStatus.Standalone_Local_Device;
    }
	public boolean getDeviceMode() {
		return isDeviceOffline;
	}
	

	public  void setDeviceMode(boolean deviceMode) {
		isDeviceOffline  = deviceMode;
	}

	/**
	 * Builds the network model for the current onlineStatus; any other status leaves the model
	 * untouched. Because the method is synchronized, the asynchronous callbacks, which lock the
	 * same Site, wait until it returns.
	 */
	public synchronized void loadSite() {
        
        switch (onlineStatus) {
        
            case SM_Master_Available:
                            	
            	// Fetches the current device and alarm timestamps from the system manager; the
            	// cache file is accepted only if its device timestamp equals the fetched one.
            	NetworkTimeStampDataValues timeStampDataValues = AK2NetworkInformationCommunicator.loadTimeStampFromSM(this,1);	            	          	            	
                                    	
            	// A false return (cache absent, stale or unreadable) makes the site fetch the full
            	// list from the controllers instead.
            	if(!readIPNetworklistFromFile(timeStampDataValues)){
            		loadSiteFromControllers(timeStampDataValues);
            	}
                
                break;
                
            case Offline_Slave_SM:
                 
                int smNetworkNumber;
                
                // When the connection runs over the IP network itself, the device address names
                // the system manager's network; otherwise the connection's network address does.
                // If the connection network address is 5 and differs from the IP network number,
                // smNetworkNumber is 5.
                if (AK2NetworkInformationCommunicator.getConnectionNetworkAddress().getValue()==getIPNetworkNumber()){
                    
                    smNetworkNumber = AK2NetworkInformationCommunicator.getConnectionDeviceAddress().getValue();
                    
                } else {
                    
                    smNetworkNumber = AK2NetworkInformationCommunicator.getConnectionNetworkAddress().getValue();
                }
                
                ipNetwork = new AK2Network(new AK2NetworkAddr(getIPNetworkNumber()));
                ipNetwork.setSite(this);

                Vector<NetworkListDataValues> dtos = 
                    AK2NetworkInformationCommunicator.loadNetworkDataValues(this, getIPNetworkNumber(), smNetworkNumber);

                // Only the first returned entry is turned into a device; if its address is below
                // the IP network number, this also creates and registers the network looked up on
                // the next line.
                createNetworkAndDeviceFromDTO(dtos.get(0));

                // The network is found through getNetwork, so it must have been registered by the
                // previous step.
                getNetwork(new AK2NetworkAddr(smNetworkNumber)).updateNetwork();

                break;
                
            case Standalone_Local_Device:    
                
                // Both addresses describe the device this tool is directly connected to.
                int devAddr= AK2NetworkInformationCommunicator.getConnectionDeviceAddress().getValue();
                int netAddr= AK2NetworkInformationCommunicator.getConnectionNetworkAddress().getValue();
                
                ipNetwork = new AK2Network(new AK2NetworkAddr(getIPNetworkNumber()));
                ipNetwork.setSite(this);
                
                
                // On the IP network, a device address below the IP network number gets a network
                // of that number; a higher one adds no network. On any other network, the
                // connection's network address gets the network.
                if (netAddr==getIPNetworkNumber()){
                	
                    if(devAddr<getIPNetworkNumber()){
                    	
                        AK2Network network = new AK2Network(new AK2NetworkAddr(devAddr));
                        addNetwork(network);
                    }
                    
                }else{
                    
                    AK2Network network = new AK2Network(new AK2NetworkAddr(netAddr));
                    addNetwork(network);
                }
                
                // Loads the connected device into the network found for netAddr.
                getNetwork(new AK2NetworkAddr(netAddr)).loadDevice();
                break;

            default:
                break;
        }

    }
    
    /**
     * Fetches the full device list of the IP network from the controllers and rebuilds the model
     * from it. A MissingNetworkListBlockException still supplies the partial list it carries; that
     * list is applied, but the timestamps are reset instead of being stored.
     */
    private synchronized void loadSiteFromControllers(NetworkTimeStampDataValues timeStampDataValues){
    	
    	boolean missingBlock = false;
    	
    	Vector<NetworkListDataValues> dtos = null;
        try{
            dtos = AK2NetworkInformationCommunicator.loadNetworkDataValues(this, getIPNetworkNumber());
        }catch(MissingNetworkListBlockException e){
            missingBlock = true;
            dtos = e.getDtos();
        }
        
        // If no list arrived at all, the existing model is kept as it was.
        if(dtos!=null){
        	// Old networks are dropped before the rebuild, so devices missing from the new list do
        	// not remain in the model.
        	clearNetworks();        	
            
            ipNetwork = new AK2Network(new AK2NetworkAddr(getIPNetworkNumber()));
            ipNetwork.setSite(this);
            vectorCID.clear();
            for(NetworkListDataValues dto : dtos) {
            	
            	// Each device gets an HMI entry with its device id and with CID and HMI value -1
            	// before the device itself is created.
            	hmi_var = new HMIVaribles ();
            	 
            	hmi_var.setDIDValue(dto.getDeviceId());
                 
                CIDValue cidObj= new CIDValue(-1);
                hmi_var.setCIDValue(cidObj);
                
                HMIValue hmi= new HMIValue();
                hmi.setHMIValue(-1);
                hmi_var.setHMIValue(hmi);
                vectorCID.add(hmi_var);
                createNetworkAndDeviceFromDTO(dto);
            }          	
            
            // Timestamps are stored only for a complete list.
            if(!missingBlock){
            	
            	ipNetwork.setTimeStamps(timeStampDataValues);
            }else{
            	
            	ipNetwork.resetTimeStamps();
            }
            // Plain network-changed listeners are notified first, then the HMI-aware ones receive
            // the entry vector.
            ipNetwork.onNetworkChanged();
            
            ipNetwork.onNetworkChangedWithHMI(vectorCID);
            
           
            // An HMIHandler is registered only when the dispatcher has no listener yet, so
            // repeated loads do not stack handlers.
            if(!getHmiEventDispacher().isListenerexists())
            {  
            	HMIHandler handler =new HMIHandler();
            	getHmiEventDispacher().addHMIListener(handler);
            }
                           
            // Gives the dispatcher the rebuilt IP network and the raw list entries.
            getHmiEventDispacher().watchSMnetworkListeners(ipNetwork,dtos );
            
            // A network other than the IP network number is refreshed only when its system manager
            // reports online status 3 or has device address 1.
            for(AK2Network network : networks){
            	
                if(network.getNetworkAddr().getValue()!=getIPNetworkNumber() &&
                		(network.getSystemManager().getOnlineStatus() == 3 ||network.getSystemManager().getDeviceAddr().getValue() == 1)){
                    network.updateNetwork();
                }
            }
        }
        
        /*
         * Check for the Network threads to be terminated.
         */
           
        while(getHmiThreadList().size() != 0){
        	
        	// wait releases the Site monitor, so other synchronized Site calls can run while this
        	// loop rechecks the list every 100 ms; an interrupt is printed and the loop keeps
        	// waiting.
        	try {
				wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Leaves ipNetwork null; a load must rebuild it before writeListToFile or any update method
     * runs.
     */
    public synchronized void clearNetworks(){
    	
        ipNetwork = null;
        networks.clear();
    }
    
    /**
     * A network whose address equals one already present is ignored; setSite is called only on a
     * network that is actually added.
     */
    public synchronized void addNetwork(AK2Network network){
    	
        for(AK2Network curNetwork : networks){
        	
            if(curNetwork.getNetworkAddr().equals(network.getNetworkAddr())){
                return;
            }
        }
        networks.add(network);
        network.setSite(this);
    }

    /**
     * An address value of 11 returns ipNetwork without searching; any other value is matched
     * against networks by equals, and null is returned when none matches.
     */
    public synchronized AK2Network getNetwork(AK2NetworkAddr networkAddr){
    	
    	if (networkAddr.getValue()==11){
            
            return ipNetwork;
        }
    	
        for(AK2Network network : networks) {
        	
            if(network.getNetworkAddr().equals(networkAddr)) {
            	
                return network;
            }
        }
        return null;
    }
    
    /**
     * Returns a shallow clone, so callers can iterate it while networks changes; the AK2Network
     * objects themselves are shared.
     */
    public synchronized Vector<AK2Network> getAllNetworks(){
    	
    	return (Vector<AK2Network>)networks.clone();    	  
    }

    /**
     * Returns the live vector without locking, so changes made by either side are visible to the
     * other.
     */
    public  Vector<AK2Network> getAllNetworksforHMI(){
    	
    	return networks;    	  
    }

    public synchronized AK2Network getIpNetwork() {
    	
        return ipNetwork;
    }
    
    public CommunicationManager getCommunicationManager(){
    	
        return communicationManager;
    }
    
    /**
     * Asks the communicator on every call; this class caches no value.
     */
    public int getIPNetworkNumber() {
    	
        return AK2NetworkInformationCommunicator.getIPNetworkNumber();
    }

    /**
     * Only SM_Master_Available counts as online; both other statuses return false.
     */
    public synchronized boolean isOnline(){
    	
        return onlineStatus==OnlineStatus.SM_Master_Available;
    }
    
    /**
     * Turns one network-list entry into a device on ipNetwork, which must already be set. An
     * address from 0 up to one below the IP network number becomes a system-manager device: the
     * network with that number is found or created and takes it as system manager, and address 1
     * also becomes the IP network's system manager. Any other address becomes a plain IP device.
     */
    private synchronized void createNetworkAndDeviceFromDTO(NetworkListDataValues dto){
    	
        int networkNumber = dto.getDeviceId().getDeviceAddress();
        AK2DeviceAddr devAddr = new AK2DeviceAddr(networkNumber);
        
        // If the IP network number is 20, address 3 becomes the system manager of network 3, while
        // address 20 or 25 becomes an IP device.
        if(networkNumber<getIPNetworkNumber() && networkNumber>=0){
            AK2SMDevice smDevice =
                new AK2SMDevice(ipNetwork, devAddr, dto.getProductCode(), dto.getDeviceName(), dto.getDeviceType());
            smDevice.setAlarmStatus(dto.getAlarmStatus());
            smDevice.setOnlineStatus(dto.getOnLineStatus());
            
            AK2Network network = getNetwork(new AK2NetworkAddr(networkNumber));
            if(network == null){
                network = new AK2Network(new AK2NetworkAddr(networkNumber));
                addNetwork(network);
            }
            network.setSystemManager(smDevice);
            if(networkNumber==1){
                ipNetwork.setSystemManager(smDevice); 
            }
            // System managers are also listed as devices of the IP network, besides heading their
            // own network.
            ipNetwork.addDevice(smDevice);
            
        }else{
            AK2IPDevice ipDevice = 
                new AK2IPDevice(ipNetwork, devAddr, dto.getProductCode(), dto.getDeviceName(), dto.getDeviceType());
            ipDevice.setAlarmStatus(dto.getAlarmStatus());
            ipDevice.setOnlineStatus(dto.getOnLineStatus());           
            ipNetwork.addDevice(ipDevice);
        }
    }
    
    /**
     * Tries to rebuild the model from the cached network.bin of the IP network. Returns true only
     * when the file exists, its device timestamp equals the fetched one, and every record reads
     * without an exception.
     */
    public synchronized  boolean readIPNetworklistFromFile(NetworkTimeStampDataValues timeStampDataValues ){
			   		
		String path = null;
		ExtendedDataInputStream inputStream = null;
		try {
			// The cache folder is data path, then Sites, the site name and Cache; if the data path
			// throws IOException, false is returned with nothing changed.
			path = PersistentData.getDataPath() + File.separator + "Sites"
					+ File.separator +getSiteName() +File.separator + "Cache";
		} catch (IOException e1) {
			return false;
		}
		
		File ipNetworkFile = new File(path + File.separator 
		+ getIPNetworkNumber() + File.separator + "network.bin");
		
		try {

			// A missing file returns false before anything is cleared.
			if(!ipNetworkFile.isFile()){
				return false;
			}
			
			// From here on the model has been cleared, so a false return below leaves no networks
			// and a null ipNetwork until loadSite reloads from the controllers.
			clearNetworks();
			
		    
			inputStream = new ExtendedDataInputStream(
		    	new FileInputStream(ipNetworkFile));
			
			NetworkTimeStamp fileDeviceTimeStamp = new NetworkTimeStamp(getIPNetworkNumber());
			NetworkTimeStamp filealarmTimeStamp = new NetworkTimeStamp(getIPNetworkNumber());
			
			// The file holds the device timestamp, then the alarm timestamp, then device records
			// up to the end of the stream.
			fileDeviceTimeStamp.streamIn(inputStream);			
			filealarmTimeStamp.streamIn(inputStream);
			
			if(fileDeviceTimeStamp.equals(timeStampDataValues.getDeviceTimeStamp())){
				
	            ipNetwork = new AK2Network(new AK2NetworkAddr(getIPNetworkNumber()));
	            ipNetwork.setSite(this);
	            ipNetwork.setTimeStamps(timeStampDataValues);
	            
				while (true) {
					// available() is used to detect the end of the records.
					if (inputStream.available() <= 0) {
						break;
					}					
					AK2Device device = new AK2Device(ipNetwork);
					device.streamIn(inputStream);
                    
                    int networkNumber = device.getDeviceAddr().getValue();
                    
                    // Here addresses from 1 up to one below the IP network number become system
                    // managers, each with a new network of that number; address 0 and addresses at
                    // or above the IP network number become IP devices.
                    if(networkNumber>0 && networkNumber<getIPNetworkNumber()){
                        AK2SMDevice smDevice = AK2SMDevice.makeSMDeviceFromDevice(device);
                        /*
                         * Hardcoded '1' must be changed later on
                         */
                        if(networkNumber == 1){
                            ipNetwork.setSystemManager(smDevice);
                        }
                        ipNetwork.addDevice(smDevice);       

                        AK2Network network = new AK2Network(new AK2NetworkAddr(networkNumber));
                        network.setSite(this);
                        network.setSystemManager(smDevice);
                        // addNetwork drops this network if an earlier record already added one
                        // with the same address.
                        addNetwork(network);
                        
                    }else{
                        AK2IPDevice ipDevice = AK2IPDevice.makeIPDeviceFromDevice(device);
                        ipNetwork.addDevice(ipDevice);
                    }                   
				}
				
				inputStream.close();

				// A stale alarm timestamp fetches a fresh alarm list, while the cached device list
				// is kept.
				if(!filealarmTimeStamp.equals(timeStampDataValues.getAlarmTimeStamp())){
					updateIPNetworkAlarmStatus(timeStampDataValues.getAlarmTimeStamp());
				}
			
                // A network is refreshed when its system manager reports online status 3 or its
                // address is 1.
                for(AK2Network network : networks){
                    if(network.getSystemManager().getOnlineStatus()==3 ||
                        network.getNetworkAddr().getValue()==1){
                        network.updateNetwork();
                    }
                }
	            return true;				
			}else{
				inputStream.close();
				return false;
			}
		} catch (Exception e) {
			// Any failure closes the stream, deletes the cache file so it will not be read again,
			// and returns false.
			if(inputStream != null){
				try {
					inputStream.close();
				} catch (Exception e2) {
				}
			}
						
			ipNetworkFile.delete();
            
			return false;
		}
	}
    
    /**
     * Writes the IP network's list first and then each further network's list; an IOException from
     * any of them stops the remaining writes.
     */
    public synchronized void writeListToFile() throws IOException{
    	
    	ipNetwork.writeListToFile();
    	
        for(AK2Network network : networks){
        	
            network.writeListToFile();
        }
    }
    

    /**
     * Each call here only starts a request; the actual changes happen later in the callbacks.
     */
    public synchronized void updateSiteAsynchronously(){
    	
        updateIPNetworkAsynchronously();
        
       
        
        for(AK2Network network : networks){
        	
            network.updateNetworkAsynchronously(); 
           
        }
    }

    /**
     * Fetches the IP network's alarm list synchronously and applies it. If any HMI entry is still
     * at -1, those entries go to getHMIForOffline; otherwise the HMI values are updated and the
     * alarm event fires, with any Throwable from it ignored. Device statuses and the alarm
     * timestamp are then updated, and the alarm event fires once more.
     */
    public synchronized void updateIPNetworkAlarmStatus(NetworkTimeStamp alarmTimeStamp){
        
        boolean missingBlock = false;
        Vector<NetworkAlarmListDataValues> dtos = null;
        
        try{
            dtos = AK2NetworkInformationCommunicator.loadNetworkAlarmDataValues(this, getIPNetworkNumber());
        }catch(MissingNetworkAlarmListBlockException e){
            missingBlock = true;
            // A partial list is still applied, but the alarm timestamp is reset instead of stored.
            dtos = e.getDtos();
        }
        updateAlarmCID.clear();
        // The old vector is emptied and replaced by entries built from the saved HMI map for this
        // network.
        updateAlarmCID = createHMIForAlarm(dtos );
        Vector<HMIVaribles> offlineControllers = changeHMIForOffline(updateAlarmCID);
        if(!offlineControllers.isEmpty()){
        	
        	ipNetwork.getHMIForOffline(offlineControllers,dtos,updateAlarmCID);
        }
        else{
        	ipNetwork.updateHMIValue(dtos);
        	try{
	        	ipNetwork.onAlarmStatusChanged(updateAlarmCID);
	        	
        	}catch(Throwable e){
        		
        	}
        }
        
        
        for(NetworkAlarmListDataValues dto : dtos){
            AK2DeviceAddr deviceAddr = new AK2DeviceAddr(dto.getDeviceId().getDeviceAddress());
            AK2Device device = ipNetwork.getDevice(deviceAddr);
            // Copies each entry's online and alarm status onto the IP-network device with the same
            // address.
            device.setOnlineStatus(dto.getOnLineStatus());
            device.setAlarmStatus(dto.getAlarmStatus());            
            
        }
        
        if(!missingBlock){
        	
            ipNetwork.setAlarmTimeStamp(alarmTimeStamp);
        }else{
        	
            ipNetwork.resetAlarmTimeStamp();
        }
        
        // This second notification comes after statuses and the timestamp are updated, and it is
        // not wrapped in a catch.
        ipNetwork.onAlarmStatusChanged(updateAlarmCID);        
    }
    
    /**
     * Refreshes the IP network in two stages. A timestamp request runs first; a changed device
     * timestamp triggers a full list fetch, otherwise a changed alarm timestamp triggers an alarm
     * list fetch, and if neither changed nothing is fetched. Each callback runs outside this
     * method's lock, so it synchronizes on the Site again before touching the model.
     */
    public synchronized void updateIPNetworkAsynchronously(){
    	
        // isUpdatingNetwork acts as a re-entry guard. It is cleared when both timestamps match,
        // when a list callback arrives, or when the timestamp request fails.
        if(!ipNetwork.isUpdatingNetwork()){

            // Set before the request is sent, so further calls during the round trip are ignored.
            ipNetwork.setUpdatingNetwork(true);
            
            AK2NetworkInformationCommunicator.loadTimeStampAsynchronously(this, getIPNetworkNumber(), 
                new EventListener<TimeStampRequestEvent>() {

                @Override
                public void handleEvent(TimeStampRequestEvent event) {
                    
                    switch(event.getResponseState()){

                        case SUCCEDED:
                            
                            synchronized (Site.this) {
                                
                                NetworkTimeStampDataValues timeStampDataValues = 
                                    event.getTimeStampDataValues();
                                
                                // A changed device timestamp means devices were added, removed or
                                // changed, so the whole list is fetched.
                                if(!ipNetwork.compareDeviceTimeStamp(timeStampDataValues.getDeviceTimeStamp())){

                                    AK2NetworkInformationCommunicator.loadNetworkDataValuesAsynchronously(
                                        Site.this, getIPNetworkNumber(), new EventListener<SMNetworkListRequestEvent>() {

                                            @Override
                                            public void handleEvent(SMNetworkListRequestEvent event) {
                                                    
                                                synchronized (Site.this) {
                                                    // Cleared at the start of the callback, whatever the
                                                    // response state.
                                                    ipNetwork.setUpdatingNetwork(false);

                                                    switch(event.getResponseState()) {

                                                        case SUCCEDED:

                                                            Vector<NetworkListDataValues> dtos = event.getDTOs();
                                                            // Devices matched by an incoming entry are removed
                                                            // from this list below, so whatever remains
                                                            // afterwards is absent from the new list.
                                                            Vector<AK2Device> oldDeviceList = ipNetwork.getDevices();
                                                            
                                                            asynchVectorCID.clear();
                                                    		
                                                            for(NetworkListDataValues dto : dtos){
                                                            	
                                                            	// Same -1 placeholder entry as in
                                                            	// loadSiteFromControllers, one per list entry.
                                                            	hmi_var = new HMIVaribles ();
                                                   			 	hmi_var.setDIDValue(dto.getDeviceId());
                                                   			 	
                                                   				CIDValue cidObj= new CIDValue(-1);
                                                   				hmi_var.setCIDValue(cidObj);
                                                   				HMIValue hmi= new HMIValue();
                                                   				hmi.setHMIValue(-1);
                                                   				hmi_var.setHMIValue(hmi);
                                                   				asynchVectorCID.add(hmi_var);

                                                                int networkNumber = dto.getDeviceId().getDeviceAddress();
                                                                
                                                                AK2Device device = ipNetwork.getDevice(new AK2DeviceAddr(networkNumber));
                                                                
                                                                // An unknown address gets a new device; if it is a
                                                                // system manager, its network is created and also
                                                                // starts its own asynchronous update.
                                                                if(device==null) {
                                                                    
                                                                   
                                                                    
                                                                    createNetworkAndDeviceFromDTO(dto);                                                                   
                                                                    
                                                                    if(networkNumber<getIPNetworkNumber()){
                                                                    	
                                                                        getNetwork(new AK2NetworkAddr(networkNumber)).updateNetworkAsynchronously();
                                                                    }                                                                
                                                                    
                                                                }else{
                                                                    // A known device keeps its object and only has its
                                                                    // values and statuses overwritten.
                                                                    device.setDeviceValues(
                                                                        dto.getProductCode(), dto.getDeviceName(), dto.getDeviceType());
                                                                    device.setAlarmStatus(dto.getAlarmStatus());
                                                                    device.setOnlineStatus(dto.getOnLineStatus());
                                                                    oldDeviceList.remove(device);                                                                    
                                                                }
                                                            }
                                                            
                                                            
                                                            for (AK2Device obsoleteDevice : oldDeviceList) {

                                                                if (obsoleteDevice.isSystemManager()) {
                                                                    // Removing a system manager also removes its network
                                                                    // from networks.
                                                                    networks.remove(((AK2SMDevice) obsoleteDevice).getLONNetwork());
                                                                }                                                                    
                                                                ipNetwork.removeDevice(obsoleteDevice);                                                                    
                                                            }
                                                            
                                                            // A list with missing blocks still updates devices,
                                                            // but the timestamps are reset instead of stored.
                                                            if(!event.isMissingBlocks()){
                                                                
                                                                ipNetwork.setTimeStamps(timeStampDataValues);
                                                            }else{
                                                                
                                                                ipNetwork.resetTimeStamps();
                                                            }
                                                            ipNetwork.onNetworkChanged(); 
                                                            
                                                            ipNetwork.onNetworkChangedWithHMI(asynchVectorCID);
                                                            
                                                            // As in loadSiteFromControllers, a handler is added
                                                            // only when none exists, and the dispatcher is then
                                                            // given the new list.
                                                            if(!getHmiEventDispacher().isListenerexists())
                                                            {  
                                                            	HMIHandler handler =new HMIHandler();
                                                            	getHmiEventDispacher().addHMIListener(handler);
                                                            }
                                                                               
                                                            getHmiEventDispacher().watchSMnetworkListeners(ipNetwork,dtos );
                                                            
                                                            break;                                                                
                                                        default:
                                                            break;
                                                    }
                                                }
                                            }
                                        });
                                    
                                }else{

                                    // Device list unchanged, so only a differing alarm timestamp
                                    // triggers a fetch.
                                    if(!ipNetwork.compareAlarmTimeStamp(timeStampDataValues.getAlarmTimeStamp())){
                                        
                                        AK2NetworkInformationCommunicator.loadNetworkAlarmDataValuesAsynchronously(
                                            Site.this, getIPNetworkNumber(), new EventListener<SMNetworkAlarmListRequestEvent>(){

                                                @Override
                                                public void handleEvent( SMNetworkAlarmListRequestEvent event) {
                                                    synchronized (Site.this) {
                                                        // Released before the response state is checked, so
                                                        // a failed alarm fetch also frees the network guard.
                                                        ipNetwork.setUpdatingNetwork(false);
                                                    }
                                                    
                                                    switch(event.getResponseState()) {

                                                        case SUCCEDED:                                                            
                                                                
                                                            synchronized (Site.this) {
                                                                
                                                                Vector<NetworkAlarmListDataValues> dtos = event.getDTOs();
                                                                updateAlarmCID.clear();
                                                                updateAlarmCID = createHMIForAlarm(dtos);
                                                                Vector<HMIVaribles> offlineControllers = changeHMIForOffline(updateAlarmCID);
                                                                
                                                                // The offline path needs both entries still at -1
                                                                // and a non-empty alarm list; otherwise
                                                                // updateHMIValue runs and the alarm event fires.
                                                                if(!offlineControllers.isEmpty() && !dtos.isEmpty()){
                                                                	
                                                                	ipNetwork.getHMIForOffline(offlineControllers,dtos,updateAlarmCID);
                                                                }else{
                                                                	
                                                                	ipNetwork.updateHMIValue(dtos);
                                                                	
	                                                            	try{
	                                                            		ipNetwork.onAlarmStatusChanged(updateAlarmCID);
	                                                            	
	                                                            	}catch(Throwable t){
	                                                            		
	                                                            		System.out.println("exception caught in Site.java");
	                                                            	}
	                                                                
	                                                            	// The alarm-updating flag is cleared on this
	                                                            	// branch; the network-updating flag is cleared
	                                                            	// when this callback starts.
	                                                            	ipNetwork.setUpdatingAlarms(false);
                                                                }
                                                                
                                                                
                                                                // Copies each entry's online and alarm status onto
                                                                // the IP-network device with that address.
                                                                for(NetworkAlarmListDataValues dto : dtos){
                                                                    AK2DeviceAddr deviceAddr = 
                                                                        new AK2DeviceAddr(dto.getDeviceId().getDeviceAddress());
                                                                    AK2Device device = ipNetwork.getDevice(deviceAddr);
                                                                    device.setOnlineStatus(dto.getOnLineStatus());
                                                                    device.setAlarmStatus(dto.getAlarmStatus()); 
                                                                    
                                                                }
                                                                // Stores the alarm timestamp only when the list was
                                                                // complete.
                                                                if(!event.isMissingBlocks()){
                                                                    ipNetwork.setAlarmTimeStamp(timeStampDataValues.getAlarmTimeStamp());
                                                                }else{
                                                                    ipNetwork.resetAlarmTimeStamp();
                                                                }                                                             
                                                                
                                                            }                                                          
                                                            break;
                                                            
                                                        default:
                                                            break;
                                                    }
                                                }
                                            });                                        
                                    }else{
                                    	
                                        // Both timestamps match, so nothing is fetched and the
                                        // guard is released here.
                                        ipNetwork.setUpdatingNetwork(false);
                                    }
                                }
                                
                            }                                
                            break;
                            
                        default:
                            // Any non-success timestamp response releases the guard.
                            synchronized (Site.this) {
                                ipNetwork.setUpdatingNetwork(false);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Refreshes only the IP network's alarms. It is skipped while a network update or another
     * alarm update is running, and it uses the updatingAlarms flag as its own guard.
     */
    public synchronized void updateIPNetworkAlarmsAsynchronously(){
    	
        if(!ipNetwork.isUpdatingNetwork() && !ipNetwork.isUpdatingAlarms()){

            ipNetwork.setUpdatingAlarms(true);
            
            AK2NetworkInformationCommunicator.loadTimeStampAsynchronously(this, getIPNetworkNumber(), 
                new EventListener<TimeStampRequestEvent>() {

                @Override
                public void handleEvent(TimeStampRequestEvent event) {
                    
                    switch(event.getResponseState()) {

                        case SUCCEDED:
                            
                            synchronized (Site.this) {
                                
                                NetworkTimeStampDataValues timeStampDataValues = 
                                    event.getTimeStampDataValues();
                                
                                // An unchanged alarm timestamp fetches nothing and releases the
                                // flag in the else branch below.
                                if(!ipNetwork.compareAlarmTimeStamp(timeStampDataValues.getAlarmTimeStamp())) {
                                    
                                    AK2NetworkInformationCommunicator.loadNetworkAlarmDataValuesAsynchronously(
                                        Site.this, getIPNetworkNumber(), new EventListener<SMNetworkAlarmListRequestEvent>()
                                           {
                                            @Override
                                            public void handleEvent( SMNetworkAlarmListRequestEvent event) {
                                                switch(event.getResponseState()) {                                                      

                                                    case SUCCEDED:
                                                        
                                                        synchronized(Site.this){

                                                            Vector<NetworkAlarmListDataValues> dtos = event.getDTOs();
                                                            
                                                            updateAlarmCID.clear();
                                                            updateAlarmCID = createHMIForAlarm(dtos);
                                                            Vector<HMIVaribles> offlineControllers = changeHMIForOffline(updateAlarmCID);
                                                            
                                                            // Here the offline path is taken whenever any entry
                                                            // is still at -1, without checking whether the alarm
                                                            // list is empty.
                                                            if(!offlineControllers.isEmpty()){
                                                            	
                                                            	ipNetwork.getHMIForOffline(offlineControllers,dtos,updateAlarmCID);
                                                            	
                                                            }else{
                                                            	ipNetwork.updateHMIValue(dtos);
                                                            	try{
	                                                            	ipNetwork.onAlarmStatusChanged(updateAlarmCID);
	                                                            	
                                                            	}catch(Throwable e ){
                                                            		
                                                            		}
	                                                            // With offline controllers the alarm thread
	                                                            // releases the flag once their replies are in.
	                                                            ipNetwork.setUpdatingAlarms(false);
                                                            }
                                                            
                                                        	for(NetworkAlarmListDataValues dto : dtos){
                                                            
                                                                AK2DeviceAddr deviceAddr = 
                                                                    new AK2DeviceAddr(dto.getDeviceId().getDeviceAddress());
                                                                
                                                                AK2Device device = ipNetwork.getDevice(deviceAddr);
                                                                
                                                                // Entries with no matching device on the IP network
                                                                // are skipped.
                                                                if(device != null){

                                                                    device.setOnlineStatus(dto.getOnLineStatus());
                                                                    device.setAlarmStatus(dto.getAlarmStatus());
                                                                }
                                                            }
                                                            
                                                            // Stores the alarm timestamp only when the list was
                                                            // complete; otherwise it is reset.
                                                            if(!event.isMissingBlocks()){
                                                                
                                                                ipNetwork.setAlarmTimeStamp(timeStampDataValues.getAlarmTimeStamp());
                                                                
                                                            }else{
                                                                
                                                                ipNetwork.resetAlarmTimeStamp();
                                                            }
                                                        }                                                        
                                                        break;
                                                        
                                                    default:
                                                        // A failed alarm list fetch releases the alarm flag.
                                                        synchronized(Site.this){
                                                            ipNetwork.setUpdatingAlarms(false);
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                }else{
                                    ipNetwork.setUpdatingAlarms(false);
                                }
                            }
                            break;
                            
                        default:
                            // A failed timestamp request also releases the alarm flag.
                            synchronized(Site.this){
                                ipNetwork.setUpdatingAlarms(false);
                            }
                            break;
                    }
                }
            });
        }
    }
    
    
    /**
     * Routes by address: the IP network number goes through the Site's own timestamp-guarded
     * update, and any other network updates itself.
     */
    public synchronized void updateNetworkAsynchronously(AK2Network network){
    	
        if(network.getNetworkAddr().getValue()==getIPNetworkNumber()){

            updateIPNetworkAsynchronously();
            
        }else{
        	
            network.updateNetworkAsynchronously();
        }
    }
    
    
    /**
     * Same routing as updateNetworkAsynchronously, for alarms only.
     */
    public synchronized void updateNetworkAlarmsAsynchronously(AK2Network network){
    	
        if(network.getNetworkAddr().getValue()==getIPNetworkNumber()){
            updateIPNetworkAlarmsAsynchronously();
        }else{
            network.updateNetworkAlarmsAsynchronously();
        }
    }
    
    
    public synchronized void loadOnlineStatusFromLocalDevice() {
    
        // Call this before loadSite, since onlineStatus selects which load branch runs.
        onlineStatus =  AK2NetworkInformationCommunicator.loadOnlineStatusFromLocalDevice(this); 
    } 
        
    /**
     * Online, the name is read from the device and, if invalid, rewritten; offline, it becomes
     * "Default" and is passed to the language manager.
     */
    public synchronized void loadSiteName(){
    	
        if(isOnline()) {
        	
        	siteName = 
        		AK2NetworkInformationCommunicator.loadSiteName(this); 
        	
        	// An invalid name has its special characters replaced and is written back; the value
        	// returned by writeSiteName becomes the name. The three ids must have been set through
        	// setSiteNameCmpID first.
        	if(!PersistentData.isStringValid(siteName)){
        		String newSiteName = PersistentData.replaceSpecialChar(siteName);
            	siteName = AK2NetworkInformationCommunicator.
                writeSiteName(this,siteNamedateType,siteNameCmpId, siteNameVarId,newSiteName); 
        	}
	        

        }else {
        	
        	siteName = "Default";
        	
        	GetSelectedLanguage.getInstance().setSiteName(siteName);
        }
    }
    
    public synchronized String getSiteName() {

        // A null or empty name returns "Default" and passes it to the language manager, but
        // siteName itself stays unchanged.
        if (siteName == null || siteName.equals("")) {
            GetSelectedLanguage.getInstance().setSiteName("Default");
            return "Default";
        }

        return siteName;
    }

    public void onSiteError(SiteErrorEvent event) {
    
        // Relays to notifyListeners without any handling of its own.
        notifyListeners(event);
    }
    
    public void addErrorEventHandler(EventListener<SiteErrorEvent> listener) {
        
        errorListeners.addEventListener(listener);
    }

    public void removeErrorEventHandler(EventListener<SiteErrorEvent> listener) {
        
        errorListeners.removeEventListener(listener);
    }    

    public void notifyListeners(SiteErrorEvent event) {
        
        // Every registered error listener receives the same event.
        errorListeners.notifyEventListeners(event);
    }   

    /**
     * Builds HMI entries from the saved HMI map of the network that the alarm list belongs to. An
     * empty list returns an empty vector before firstElement is reached.
     */
    private Vector<HMIVaribles> createHMIForAlarm(Vector<NetworkAlarmListDataValues> dtos){
		if(dtos.isEmpty()){
			return new Vector<HMIVaribles>();
		}
		
		/*
		 * Variable declaration
		 */
	Vector<HMIVaribles> returnVector = new Vector<HMIVaribles>(); 
	
	/*
	 * gets the network number from the first entry
	 */
			
	NetworkAlarmListDataValues dto1 = dtos.firstElement(); 
	// Only the first entry's network address is used; the map is fetched for that one network.
	int netAddr = dto1.getDeviceId().getNetworkAddress();
	CreateHMIvector hmiObj = new CreateHMIvector();
    // The site name comes from the SiteManager singleton's site, not from this instance.
    HashMap<Integer,Integer> hmiHashMap = hmiObj.getHmiFromNetwork(netAddr,SiteManager.getInstance().getSite().getSiteName());
    Iterator iter1 = hmiHashMap.keySet().iterator();
    
	while ( iter1.hasNext() ) 
	{
	Object did = (Integer) iter1.next();
    Integer value = hmiHashMap.get(did);
    
	// Subtracting netAddr*1024 from the key gives the device id: with netAddr 2, key 2053 yields
	// device 5.
	int devID = ((Integer)did)-(netAddr*1024);
	DalAK2DeviceId didAddr = new DalAK2DeviceId(netAddr, devID);
	HMIVaribles hmi_var = new HMIVaribles();
	hmi_var.setDIDValue(didAddr);
	
	// The map value becomes the HMI value; no CID is set on these entries.
	HMIValue hmi= new HMIValue(value);
	hmi_var.setHMIValue(hmi);

		returnVector.add(hmi_var);

	} 
	return returnVector;	

}
    /**
     * Builds the same HMI entries as createHMIForAlarm, taking the network address from the first
     * entry of a device list.
     */
    private Vector<HMIVaribles> createHMIForDevice(Vector<NetworkListDataValues> dtos){
		
		/*
		 * Variable declaration
		 */
	Vector<HMIVaribles> returnVector = new Vector<HMIVaribles>(); 
	
	/*
	 * gets the network number from the first entry
	 */
			
	NetworkListDataValues dto1 = dtos.firstElement(); 
	int netAddr = dto1.getDeviceId().getNetworkAddress();
	CreateHMIvector hmiObj = new CreateHMIvector();
    HashMap<Integer,Integer> hmiHashMap = hmiObj.getHmiFromNetwork(netAddr,SiteManager.getInstance().getSite().getSiteName());
    Iterator iter1 = hmiHashMap.keySet().iterator();
	while ( iter1.hasNext() ) 
	{
	Object did = (Integer) iter1.next();
    Integer value = hmiHashMap.get(did);
    
	int devID = ((Integer)did)-(netAddr*1024);
	DalAK2DeviceId didAddr = new DalAK2DeviceId(netAddr, devID);
	HMIVaribles hmi_var = new HMIVaribles();
	hmi_var.setDIDValue(didAddr);
	
	HMIValue hmi= new HMIValue(value);
	hmi_var.setHMIValue(hmi);

		returnVector.add(hmi_var);

	} 
	return returnVector;	

}
    
    /**
     * Returns, in input order, the same entry objects whose HMI value is -1; a non-empty result
     * sends the alarm paths to getHMIForOffline.
     */
    private Vector<HMIVaribles> changeHMIForOffline(Vector<HMIVaribles> updateAlarmCID){
    	
    	Vector<HMIVaribles> returnVector = new Vector<HMIVaribles>(); 

    	for (Iterator iter1 = updateAlarmCID.iterator(); iter1.hasNext(); ){

			HMIVaribles hmiVar = (HMIVaribles)iter1.next();

			HMIValue oldHMIValue = hmiVar.getHMIValue();

			int oldHmi = oldHMIValue.getHMIValue();
			if(oldHmi == -1){
				
				returnVector.add(hmiVar);
			}
    	}
		return returnVector;	
    }

	  /**
	   * The single dispatcher shared by the synchronous and asynchronous load paths.
	   */
	  public HMIEventDispacher getHmiEventDispacher()
	    {
	    	
	    	return hmiEventDispacher;
	    }
       
	  /**
	   * Returns the live vector that loadSiteFromControllers waits on.
	   */
	  public Vector<NetworkThread> getHmiThreadList(){
		  
		  return hmiThreadList;  
	  }

	  /**
	   * Emptying the list lets any wait loop in loadSiteFromControllers finish on its next check.
	   */
	  public void initializeHMIThreadList(){
		  
		  hmiThreadList.removeAllElements();
	  }


	/**
	 * Stores the ids that loadSiteName passes to writeSiteName, in the order data type, component,
	 * variable.
	 */
	public void setSiteNameCmpID(int dataType, int componenetID, int variableID) {
		
		siteNamedateType = dataType; 
		siteNameCmpId = componenetID;
		siteNameVarId = variableID;
	}
    
    /**
     * True only while onlineStatus is Standalone_Local_Device.
     */
    public  boolean isStandAloneContrl(){
    	if(OnlineStatus.Standalone_Local_Device.equals(onlineStatus)){
    		return true;
    	}
    	
    	return false;
    }
	
}
