/*
 * Manages the session with one bus device: connectDevice and reconnectDevice open the link over an
 * IP channel, offline data or a serial or modem line, read the device identification and extended
 * info, build the current DnDevice and load its user list, and the disconnect methods log off and
 * tear that session down. While connected, data objects are cached by variable reference string in
 * variableTable and handed to DnBomCommandManager for queued or periodic reads, and login, logoff
 * and refresh requests go to the same command manager. The single shared instance comes from
 * instance(). A connect method has to run before the create, login and disconnect methods, because
 * it builds the variable table, user objects and device they use. User events come back through
 * userEvent.
 */
package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.ak2.dataAccessLayer.connections.ConnectionBase;
import obronex.servicetool.businessLayer.ReadHMIFromNetwork;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandLogin;
import obronex.v2k.servicetool.bom.commands.DnCommandLogoff;
import obronex.v2k.servicetool.bom.commands.DnCommandReadValue;
import obronex.v2k.servicetool.bom.commands.DnCommandUserList;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.device.DnDevice;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.exceptions.InvalidSetUserException;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.flashTool.DirectConnection;
import obronex.v2k.servicetool.flashTool.ManagePlantSelectionDialog;
import obronex.v2k.servicetool.parser.SitenameParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.TooManyListenersException;
import java.util.logging.Logger;

/**
 *  This class manages high level usage of an ak2 bus device. It creates and destroys 
 * object structures needed to use an ak2 device. It is also responsible for connecting
 * and disconnecting from devices it supports data and methods for communicating to
 * those devices.
 */
public class DnBomManager implements RefreshDefinitions, DnUserEventListener
{
	/**
	 * Cache from variable reference string to its DnDataObjectDecorator, so that repeated requests
	 * for one reference share one object. It is created by the connect methods when no restart is
	 * flagged, and replaced with an empty map by clear().
	 */
	HashMap variableTable;

	/**
	 * Filled by getloggedin with the users logged in on the current device; kept apart from
	 * m_CurrentUserList so that the full user list is not overwritten.
	 */
	private DnUserList m_CurrentUserListLoggedIn = new DnUserList();
	/**
	 * Full user list of the connected device, filled by racGetUserList at the end of a connect and
	 * refetched in userEvent after a user is inserted or deleted.
	 */
	private DnUserList m_CurrentUserList;
	
    private static final Logger logger = Logger.getLogger(DnBomManager.class.getName());
    /**
     * Reference to the device's site name variable, built by updateSiteNameRef. It is static, so
     * it outlives clearInstance and is dropped only by resetSiteNameRef.
     */
    private static String refSiteName = null;
    /**
     * Lazily created shared instance; set back to null by clearInstance.
     */
    private static DnBomManager m_instance = null;

    /**
     * Device built at the end of a connect from the extended device info; disposed by the
     * disconnect methods and by cleanUp(true).
     */
    private DnDevice m_CurrentDevice;
    private DnNetworkList m_NetworkList;
    private DnUser m_CurrentUser; //not in restart
    /**
     * Did that was current before reconnectDevice switched to a new one; disconnectDeviceSwitching
     * logs off from it.
     */
    private DnDid previousDid;
	
    /**
     * Private so that the only way to get a manager is instance().
     */
    private DnBomManager()
    {    	
    	
    }

    /**
     * Switches to another device. The identification read here is passed on to
     * connectDeviceCntrlToCntrl, which does not read it again on the IP and serial paths.
     */
    public synchronized boolean reconnectDevice(DnDid did)
    {
        DnDeviceIdentification deviceIdentification = new DnDeviceIdentification();
        
        boolean result = DnComManager.instance().getRac().racGetDeviceIdentification(did, deviceIdentification);

        // On failure the current did and previousDid stay as they were, so the old session is
        // still the one in use.
        if (!result)
        {
            ErrorHandler.report(ErrorHandler.ERROR,
                                "Could not retrieve deviceIdentification", "");
            return false;
        }
        
        // Keep the old did before overwriting it, so that disconnectDeviceSwitching can later log
        // off from the device being left.
        setPreviousDid(DnDid.getCurrentDid());
        DnDid.setCurrentDid(did);
        
        // Whatever connectDeviceCntrlToCntrl returns is not passed on: once identification
        // succeeded the caller gets true.
        connectDeviceCntrlToCntrl(did,deviceIdentification,result);
        
        return true;
    }
    
    public synchronized boolean disconnectDeviceSwitching()
    {

        // The logoff runs on its own thread so the switch does not wait for it; it logs off from
        // previousDid, which reconnectDevice set before changing the current did. Both are read
        // here, under the manager lock, before a later reconnect can change them.
        final DnDid did = getPreviousDid();
        final DnUser user = m_CurrentUser;
        new Thread()
        {
            // The synchronized here locks the anonymous Thread object, not the manager, so the
            // logoff runs without holding the manager lock.
            public synchronized void run()
            {
                logOffSwitching(did, user); 
            }
        }.start();
        // Cleanup runs straight after starting the logoff thread without waiting for it. It needs
        // an earlier connect, since variableTable and m_CurrentDevice are dereferenced without
        // null checks.
        DnBomCommandManager.instance().clear();
        DnBomCommandManager.instance().refreshClear();
        DatabaseManager.instance().clear();
        variableTable.clear();
        m_CurrentDevice.dispose();

        return true;
    }

  
    /**
     * Full disconnect from the current device. The blocking logoff goes first, while the command
     * queues and device are still in place, and then the queues, refresh lists, database, variable
     * table and device are cleared.
     */
    public synchronized boolean disconnectDevice()
    {
        logoff(true);
        DnBomCommandManager.instance().clear();
        DnBomCommandManager.instance().refreshClear();
        DatabaseManager.instance().clear();
        variableTable.clear();
        m_CurrentDevice.dispose();

        return true;
    }

    /**
     * Detaches this manager from the user, the user list, DnUserObjectManager and the network
     * list. Only with extended set are the variable table cleared and the device disposed, and
     * those two steps skip null fields, so they are harmless before any connect.
     */
    public synchronized void cleanUp(boolean extended)
    {
    	if (m_CurrentUser !=null)
    		m_CurrentUser.removeEventListener(this);
    	if (m_CurrentUserList != null)
    		m_CurrentUserList.removeEventListener(this);
		DnUserObjectManager.instance().removeEventListener(this);

		m_NetworkList.instance().removeAllEventListener();
		m_NetworkList.instance().removeDeviceList();

		if (extended)
		{
			if(variableTable !=null)
				variableTable.clear();

			if(m_CurrentDevice !=null)
				m_CurrentDevice.dispose();
		}
	}
    
    /**
     * Connect step used by reconnectDevice: it takes an identification already read, and
     * resultFlag tells whether that read succeeded. It follows connectDevice's channel paths, but
     * gets the HMI value from ReadHMIFromNetwork for IP and modem links, and on a restart it
     * fetches no user list.
     */
    public synchronized boolean connectDeviceCntrlToCntrl(DnDid did, DnDeviceIdentification deviceIdentification, boolean resultFlag)
    {
		try
		{
			// Without a restart a fresh user, user list, network list and variable table are built
			// and this manager is registered as their listener. On a restart the existing ones are
			// reused.
			if(!DnRestartInfo.instance().GetRestartStatus())
			{
				variableTable = new HashMap();
				m_CurrentUser = new DnUser(0, "", "");
				m_CurrentUserList = new DnUserList();
		    	m_NetworkList = new DnNetworkList();
		    	
		        m_CurrentUser.addEventListener(this);
		        m_CurrentUserList.addEventListener(this);
		        DnUserObjectManager.instance().addEventListener(this);
			}
			
			if(PlantData.IsRunningIPChannel()) //IP channel
	        {
	        	Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Connecting IP....."));
	        	
				DnModemIdentification deviceIdentificationm = new DnModemIdentification();
				// Status 0 continues and 2 closes the link with retry code 4. Any other status is
				// not handled on this path and goes on to the resultFlag check.
				int iConnectStatus = DnComManager.instanceAndConnect().getRac().racGetRemoteIdentification(did,deviceIdentificationm);
				if (iConnectStatus == 0) {
					Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Tcp connection OK"));
					
					System.out.println("Password and Tcp connection OK");
				} else if (iConnectStatus == 2) {
					System.out.println("CONNECT STATUS == " + iConnectStatus);
					ConnectionBase connection = DnComManager.instanceAndConnect().getCom();
					ErrorHandler.report(ErrorHandler.ERROR, "Unauthorised connection", "Password check failed in the remote device");
					try {
						connection.close();
					} catch (IOException e) {
						ErrorHandler.report(ErrorHandler.ERROR, "Connection error", e.getMessage());
					}
					Application.instance().setRetryingToConnect(4);
					return false;
				}

				// A failed identification read in reconnectDevice stops the IP path here with
				// retry code 3.
				if(false == resultFlag)
				{
					Application.instance().setRetryingToConnect(3);
					return false;
				}
	            
	            ReadHMIFromNetwork readHmiObject = new ReadHMIFromNetwork();
	            deviceIdentification.setHmiValue(readHmiObject.getHmiFromNetwork(DnDid.getDidAsInt(did),DnDid.getNetworkNr(did),SiteManager.getInstance().getSite().getSiteName()));
	            
			}else if(PlantData.isRunningOffline()){ // Offline Mode
				// The offline path ignores the result of this read and goes on to the extended
				// info.
				DnComManager.instance().getRac().racGetDeviceIdentification(did,deviceIdentification);
			}else{ // ModBus/RS232

				if(Application.instance().ModemEnabled)
				{
					boolean result = false;
	    			Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Connecting Modem....."));
	    			try
	    			{
	    				// Starts at 2 so that a link that is not connected is treated the same as
	    				// a refused password check.
	    				int iConnectStatus = 2;
	    				DnModemIdentification deviceIdentificationm = new DnModemIdentification();
	    				if(DnComManager.instanceAndConnect().getCom().isConnected())
	    					iConnectStatus = DnComManager.instanceAndConnect().getRac().racGetRemoteIdentification(did,deviceIdentificationm);
	    				
	    				if (iConnectStatus == 0)
	    				{
	    					Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Modem connection OK"));
	    					System.out.println("Password and Modem connection OK");
	    					result = true;

						}else if (iConnectStatus == 1)
						{ // got dialback

	    					Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Dial back is initiated....."));
	    					System.out.println("Dial back is initiated");
							
							// Dial back sequence: the current link is shut down, the modem waits
							// for the incoming call, the identification response message is set
							// up, communication is restarted, and then the response is sent and
							// its status checked again.
							DnComManager.instance().shutDown();
							DnComManager.instance().dialinConnect();

	    					DnComManager.instanceAndConnect().getRac().racSetRemoteIdentificationResponseMessage(did);
	    					DnComManager.instance().startCommunicationManagerAfterDialin();

	    					iConnectStatus = DnComManager.instanceAndConnect().getRac().racSendRemoteIdentificationResponse(did,deviceIdentificationm);
	    					
	    					System.out.println("Dial back answer -> " + iConnectStatus);
	
	    					if (iConnectStatus == 0)
	    					{
	    						Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Dial back answer succeeded"));
	    						result = true;
	    					}
	    					else if (iConnectStatus == 2)
	    					{
	    						Application.instance().setRetryingToConnect(4);
	    						ErrorHandler.report(ErrorHandler.ERROR, "Unauthorised connection", "Password check failed in the remote device");
	    						DnComManager.instance().shutDown();
	    					}
	    				}else if (iConnectStatus == 2){
	    					System.out.println("CONNECT STATUS == " +iConnectStatus);
	    					ConnectionBase connection = DnComManager.instanceAndConnect().getCom();
	    					if(connection.isConnected()) {
	    						Application.instance().setRetryingToConnect(4);
	    						ErrorHandler.report(ErrorHandler.ERROR, "Unauthorised connection", "Password check failed in the remote device");
	    						connection.close();
	    					}
    					}else{
	    					// Any status other than 0, 1 or 2 is reported as a modem error with
	    					// retry code 5.
	    					Application.instance().setRetryingToConnect(5);
	    					ErrorHandler.report(ErrorHandler.ERROR, "Modem Error", "");
	    				}
	
	    				// Every modem outcome except status 0, directly or after dial back, closes
	    				// the link and returns false.
	    				if(result == false)
	    				{
	    					//trying to connect error
	    					ConnectionBase connection = DnComManager.instanceAndConnect().getCom();
	    					connection.close();
	    					return false;
	    				}
	    			}catch(IOException e)
	    			{
	    				Application.instance().setRetryingToConnect(5);
	    				ErrorHandler.report(ErrorHandler.ERROR, "Connection Error", e.getMessage());
	    				return false;
	    			}
				}
				System.out.println("Continue with rs232 connection......");

				if(Application.instance().ModemEnabled)
				{
			       ReadHMIFromNetwork readHmiObject = new ReadHMIFromNetwork();
			       deviceIdentification.setHmiValue(readHmiObject.getHmiFromNetwork(DnDid.getDidAsInt(did),DnDid.getNetworkNr(did),SiteManager.getInstance().getSite().getSiteName()));
				}else{
					Boolean success = DnComManager.instanceAndConnect().getRac().racGetHmiVersion(did, deviceIdentification);
			    	
					if (success)
					{
						// 1) Send read message
						int cid = deviceIdentification.getCID();
						DnComManager.instanceAndConnect().getRac().racReadHMIValue(did, cid, deviceIdentification);
					}
				}
				
		    	// A failed identification read stops the serial path with retry code 5 on a modem
		    	// and 1 on a direct line.
		    	if (false == resultFlag)
				{
			    	if(Application.instance().ModemEnabled)
			    		Application.instance().setRetryingToConnect(5);
			    	else
			    		Application.instance().setRetryingToConnect(1);
					return false;
				}
			}

	    	DnDeviceInfoExt t_DnDeviceInfoExt = new DnDeviceInfoExt();

			// A failed extended info read is reported but does not stop the connect; the empty
			// info object is still stored as the current one below.
			if (!DnComManager.instanceAndConnect().getRac().racGetDeviceInfoExt(did, t_DnDeviceInfoExt))
			{
				ErrorHandler.report(ErrorHandler.ERROR,
						"No connection to controller !",
						"Could not get device extended information");
			}
			DnDeviceInfoExt.setCurDevInfo(t_DnDeviceInfoExt);

			if(!DnRestartInfo.instance().GetRestartStatus())
			{
	    		// Both branches do the same thing: the did is replaced by the source did from the
	    		// extended info, that did becomes current, and the device is built for it.
	    		if (DnDid.IsSystemManager(t_DnDeviceInfoExt.getSrcDid())==1)
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			DnDid.setCurrentDid(did);
		    		m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did,deviceIdentification);    		
	    		}
	    		else
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			DnDid.setCurrentDid(did);
		       		m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did, deviceIdentification); 
	    		}
				DnComManager.instanceAndConnect().getRac().racGetUserList(did,0,m_CurrentUserList);

				return true;
			}
			else
			{

				// Restart path: the info is marked online and no user list is fetched here.
				t_DnDeviceInfoExt.setOnlineStatus(1);

	    		if (DnDid.IsSystemManager(did)==1)
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			DnDid.setCurrentDid(did);
	    		    m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did,deviceIdentification);    		
	    		}
	    		else
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			// For a device that is not a system manager, the did of its local system
	    			// manager is worked out, and the device did is added to the network list as
	    			// the current device.
	    			int networkdid = DnDid.CalculateLocalSystemManagerDid(did);
	    			DnDid didmaster = new DnDid(networkdid);
	    			m_NetworkList.instance().addCurrentDeviceDid(did);
	    			DnDid.setCurrentDid(did);
	    			m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did,deviceIdentification);

	    		}

				return true;

	    	}
		
	    }
	    catch (InvalidSetUserException e)
	    {
	        return false;
	    }
	    catch (TooManyListenersException e)
	    {
	    	return false;
		}
     }
    
    /**
     * Opens a session with the device at did. It reads the identification and HMI data by the
     * channel that PlantData selects, then the extended info, builds m_CurrentDevice and loads the
     * user list. On failure it returns false, usually after passing a retry code to Application.
     */
    public synchronized boolean connectDevice(DnDid did)
    {
		try
		{
			if(!DnRestartInfo.instance().GetRestartStatus())
			{
				variableTable = new HashMap();
				m_CurrentUser = new DnUser(0, "", "");
				m_CurrentUserList = new DnUserList();
		    	m_NetworkList = new DnNetworkList();
		    	
		        m_CurrentUser.addEventListener(this);
		        m_CurrentUserList.addEventListener(this);
		        DnUserObjectManager.instance().addEventListener(this);
			}
			
	    	// First read unknown project name device identifications
	        DnDeviceIdentification deviceIdentification = new DnDeviceIdentification();
	        
	        if(PlantData.IsRunningIPChannel()) //IP channel
	        {
	        	Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Connecting IP....."));
	        	
				DnModemIdentification deviceIdentificationm = new DnModemIdentification();
				// Status 0 continues and 2 closes the link with retry code 4. Any other status is
				// not handled here and the connect goes on.
				int iConnectStatus = DnComManager.instanceAndConnect().getRac().racGetRemoteIdentification(did,deviceIdentificationm);
				if (iConnectStatus == 0) {
					Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Tcp connection OK"));
					
					System.out.println("Password and Tcp connection OK");
				} else if (iConnectStatus == 2) {
					System.out.println("CONNECT STATUS == " + iConnectStatus);
					ConnectionBase connection = DnComManager.instanceAndConnect().getCom();
					ErrorHandler.report(ErrorHandler.ERROR, "Unauthorised connection", "Password check failed in the remote device");
					try {
						connection.close();
					} catch (IOException e) {
						ErrorHandler.report(ErrorHandler.ERROR, "Connection error", e.getMessage());
					}
					Application.instance().setRetryingToConnect(4);
					return false;
				}
				
				Boolean success;
		        success = false;
		        
				/******* read HMI-Version from controller *****************/
				if(DnDid.getDidAsInt(did)==0)
				{
					success = DnComManager.instanceAndConnect().getRac().racGetHmiVersion(did, deviceIdentification);
				}
				System.out.println("Continue with Tcp connection......");
				// On the IP path, failing to read the identification stops the connect with retry
				// code 3.
				if(!DnComManager.instanceAndConnect().getRac().racGetDeviceIdentification(did, deviceIdentification))
				{
					Application.instance().setRetryingToConnect(3);
					return false;
				}
				
				if(DnDid.getDidAsInt(did)==0)
				{
					if (success)
					{
						// 1) Send read message
						int cid = deviceIdentification.getCID();
						DnComManager.instanceAndConnect().getRac().racReadHMIValue(did, cid, deviceIdentification);
					}
				}
				else
				{	
					// Any error while reading the HMI value from the network is printed and
					// ignored, so the connect continues without it.
					try 
			        {
			            ReadHMIFromNetwork readHmiObject = new ReadHMIFromNetwork();
			            deviceIdentification.setHmiValue(readHmiObject.getHmiFromNetwork(DnDid.getDidAsInt(did),DnDid.getNetworkNr(did),SiteManager.getInstance().getSite().getSiteName()));
			            
			        }
		        	catch(Exception e){
		        		e.printStackTrace();
		        	}
				}
			}else if(PlantData.isRunningOffline()){ // Offline Mode
				// Offline the result of the read is ignored, as in connectDeviceCntrlToCntrl.
				DnComManager.instance().getRac().racGetDeviceIdentification(did,deviceIdentification);
			}else{ // ModBus/RS232

				if(Application.instance().ModemEnabled)
				{
					boolean result = false;
	    			Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Connecting Modem....."));
	    			try
	    			{
	    				// Starts at 2 so that a link that is not connected is treated the same as
	    				// a refused password check.
	    				int iConnectStatus = 2;
	    				DnModemIdentification deviceIdentificationm = new DnModemIdentification();
	    				if(DnComManager.instanceAndConnect().getCom().isConnected())
	    					iConnectStatus = DnComManager.instanceAndConnect().getRac().racGetRemoteIdentification(did,deviceIdentificationm);
	    				
	    				if (iConnectStatus == 0)
	    				{
	    					Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Modem connection OK"));
	    					System.out.println("Password and Modem connection OK");
	    					result = true;

						}else if (iConnectStatus == 1)
						{ // got dialback

	    					Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Dial back is initiated....."));
	    					System.out.println("Dial back is initiated");
							
							// Dial back sequence: the current link is shut down, the modem waits
							// for the incoming call, the identification response message is set
							// up, communication is restarted, and then the response is sent and
							// its status checked.
							DnComManager.instance().shutDown();
							DnComManager.instance().dialinConnect();

	    					DnComManager.instanceAndConnect().getRac().racSetRemoteIdentificationResponseMessage(did);
	    					DnComManager.instance().startCommunicationManagerAfterDialin();

	    					iConnectStatus = DnComManager.instanceAndConnect().getRac().racSendRemoteIdentificationResponse(did,deviceIdentificationm);
	    					
	    					System.out.println("Dial back answer -> " + iConnectStatus);
	
	    					if (iConnectStatus == 0)
	    					{
	    						Application.instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Dial back answer succeeded"));
	    						result = true;
	    					}
	    					else if (iConnectStatus == 2)
	    					{
	    						Application.instance().setRetryingToConnect(4);
	    						ErrorHandler.report(ErrorHandler.ERROR, "Unauthorised connection", "Password check failed in the remote device");
	    						DnComManager.instance().shutDown();
	    					}
	    				}else if (iConnectStatus == 2){
	    					System.out.println("CONNECT STATUS == " +iConnectStatus);
	    					ConnectionBase connection = DnComManager.instanceAndConnect().getCom();
	    					if(connection.isConnected()) {
	    						Application.instance().setRetryingToConnect(4);
	    						ErrorHandler.report(ErrorHandler.ERROR, "Unauthorised connection", "Password check failed in the remote device");
	    						connection.close();
	    					}
    					}else{
	    					Application.instance().setRetryingToConnect(5);
	    					ErrorHandler.report(ErrorHandler.ERROR, "Modem Error", "");
	    				}
	
	    				// Every modem outcome except status 0, directly or after dial back, closes
	    				// the link and returns false.
	    				if(result == false)
	    				{
	    					//trying to connect error
	    					ConnectionBase connection = DnComManager.instanceAndConnect().getCom();
	    					connection.close();
	    					return false;
	    				}
	    			}catch(IOException e)
	    			{
	    				Application.instance().setRetryingToConnect(5);
	    				ErrorHandler.report(ErrorHandler.ERROR, "Connection Error", e.getMessage());
	    				return false;
	    			}
				}
				System.out.println("Continue with rs232 connection......");

				// wait for the acknowledge of the direct connection
				if(ManagePlantSelectionDialog.instance!=null)
				{
					boolean isLowLabelAckSend=false;
					int count=0;
					 while(!isLowLabelAckSend){
						 
						 isLowLabelAckSend= DirectConnection.getAck();
						 logger.info("get Ack for Connection retry---- "+isLowLabelAckSend);
						 count+=1000;
						 if(count>240*1000){
							 logger.info("Connection retry failed after upgrade----");
                             break;
						 }
					}
					 // With no acknowledge the connect fails without a retry code or error report.
					 if(!isLowLabelAckSend){
					return false;
					 }
				}
				 logger.info("get Ack Connection true-----");

				 Boolean success;
				 // The HMI value is read only when the HMI version read succeeds, using the CID
				 // that read stored in deviceIdentification.
				 success = DnComManager.instanceAndConnect().getRac().racGetHmiVersion(did, deviceIdentification);
		    	
				if (success)
				{
					// 1) Send read message
					int cid = deviceIdentification.getCID();
					DnComManager.instanceAndConnect().getRac().racReadHMIValue(did, cid, deviceIdentification);
				}
				
		    	// A failed identification read sets retry code 5 on a modem and code 1 on a direct
		    	// line, but sets no code at all while the plant selection dialog exists.
		    	if (false == DnComManager.instanceAndConnect().getRac().racGetDeviceIdentification(did, deviceIdentification))
				{
					if(Application.instance().ModemEnabled)
						Application.instance().setRetryingToConnect(5);
					else if(ManagePlantSelectionDialog.instance!=null){
							}else{
								Application.instance().setRetryingToConnect(1);	
				  }
					return false;
				}
			}

	    	DnDeviceInfoExt t_DnDeviceInfoExt = new DnDeviceInfoExt();

			// A failed extended info read is reported but does not stop the connect; the info
			// object is still stored as the current one.
			if (!DnComManager.instanceAndConnect().getRac().racGetDeviceInfoExt(did, t_DnDeviceInfoExt))
			{
				ErrorHandler.report(ErrorHandler.ERROR,
						"No connection to controller !",
						"Could not get device extended information");
			}
			
			DnDeviceInfoExt.setCurDevInfo(t_DnDeviceInfoExt);

			if(!DnRestartInfo.instance().GetRestartStatus())
			{
	    		// Both branches take the source did from the extended info as the current did and
	    		// build the device for it, then read the user list from that did.
	    		if (DnDid.IsSystemManager(t_DnDeviceInfoExt.getSrcDid())==1)
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			DnDid.setCurrentDid(did);
		    		m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did,deviceIdentification);    		
	    		}
	    		else
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			DnDid.setCurrentDid(did);
		       		m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did, deviceIdentification); 
	    		}
	    		
	    		DnComManager.instanceAndConnect().getRac().racGetUserList(did,0,m_CurrentUserList);
				
				return true;
			}
			else
			{

				// Restart path: the info is marked online, and the user list is refetched into the
				// existing list object.
				t_DnDeviceInfoExt.setOnlineStatus(1);

	    		if (DnDid.IsSystemManager(did)==1)
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			DnDid.setCurrentDid(did);
	    		    m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did,deviceIdentification);   
	    		    DnComManager.instanceAndConnect().getRac().racGetUserList(did,0,m_CurrentUserList);
					return true;
	    		}
	    		else
	    		{
	    			did = t_DnDeviceInfoExt.getSrcDid();
	    			// For a device that is not a system manager, the user list is read from its
	    			// local system manager, whose did is worked out from the device did.
	    			int networkdid = DnDid.CalculateLocalSystemManagerDid(did);
	    			DnDid didmaster = new DnDid(networkdid);
	    			m_NetworkList.instance().addCurrentDeviceDid(did);
	    			DnDid.setCurrentDid(did);
	    			m_CurrentDevice = new DnDevice (t_DnDeviceInfoExt.getDeviceName(), did,deviceIdentification);
	    			DnComManager.instanceAndConnect().getRac().racGetUserList(didmaster,0,m_CurrentUserList);
					return true;
	    		}

	    	}
		
	    }
	    catch (InvalidSetUserException e)
	    {
	        return false;
	    }
	    catch (TooManyListenersException e)
	    {
	    	return false;
		}
     }
 
	/**
	 * Fills m_NetworkList from the device. A failure is reported only when the persisted
	 * UseErrorMsg setting is "true", which is also its default. The method returns true in both
	 * cases.
	 */
	private boolean BomGetNetwork(DnDid did, DnDeviceIdentification deviceIdentification)
	{
		if (!DnComManager.instance().getRac().racGetNetworkList(did, 0, 0, m_NetworkList))
	    {
			if(Boolean.valueOf(PersistentData.getStringValue("UseErrorMsg", "true")).booleanValue())
			{
	            ErrorHandler.report(ErrorHandler.ERROR,
	                                "No connection to controller !",
	                                "Could not retrieve network list");
			}
	    }
	    else
	    {
	        // do we have the did of System Manager selected?
        	if (did.getNode()==0 && did.getSubnet()==0)
        	{
			    DnDid.setCurrentDid(m_NetworkList.getCurrentDevideDid());
			    did = m_NetworkList.getCurrentDevideDid();
        	}
        	String currentDeviceName = m_NetworkList.getDeviceName(did);
		    m_CurrentDevice = new DnDevice(currentDeviceName, did, deviceIdentification);
	    }
		return true;
	}

	/**
	 * Creates the manager on the first call. The check and the assignment are not synchronized.
	 */
	public static DnBomManager instance()
    {
        if (m_instance == null)
        {
            m_instance = new DnBomManager();
        }
        return m_instance;
    }
    
    /**
     * The next instance() call then builds a fresh manager. The static refSiteName is not reset
     * here.
     */
    public synchronized void clearInstance() {
    	m_instance = null;
    }
	
	/**
	 * Clears pending commands and starts an empty cache, so data objects handed out before are no
	 * longer shared with later requests.
	 */
	public synchronized void clear()
	{
		DnBomCommandManager.instance().clear();
		variableTable = new HashMap();
	}

	/**
	 * Clears only the pending commands; the variable cache is kept.
	 */
	public synchronized void commclear()
	{
		DnBomCommandManager.instance().clear();

	}
	/**
	 * Returns the cached object for variableRef, or creates, caches and registers a new one with
	 * REFRESH_NEVER. A reference that does not parse still gets an object, only without a config
	 * variable. An object that is already cached keeps its current refresh rate.
	 */
	public synchronized DnDataObject createAndAddToRefresh(String variableRef)
			throws CidVidParserException
	{
		DnDataObjectDecorator dataObj = (DnDataObjectDecorator)variableTable.get(variableRef);
		if (dataObj == null)
		{
			dataObj = new DnDataObjectDecorator(variableRef);

			ParseVariableRef vRef = new ParseVariableRef();
			if (vRef.parse(variableRef))
			{
				dataObj.setConfigVariable(vRef.createDnCidVidType().configVariable);
			}

			variableTable.put(variableRef,dataObj);
			DnBomCommandManager.instance().setRefresh(dataObj, REFRESH_NEVER);
		}

		return dataObj;
	}

	/**
	 * Looks up the cache but never adds to it or to the refresh list, so each call for an uncached
	 * reference returns a new, separate object.
	 */
	public synchronized DnDataObject create(String variableRef)
			throws CidVidParserException
	{
		DnDataObjectDecorator dnDataObjectDecorator = (DnDataObjectDecorator ) variableTable.get(variableRef);
		if (dnDataObjectDecorator == null)
		{
			dnDataObjectDecorator = new DnDataObjectDecorator(variableRef);
			return dnDataObjectDecorator;
		}
		return dnDataObjectDecorator;
	}


	/**
	 * Same as the one-argument createAndAddToRefresh, except that a new object is registered with
	 * REFRESH_COLL_INIT instead of REFRESH_NEVER.
	 */
	public synchronized DnDataObject collcreate(String variableRef)
			throws CidVidParserException
	{
		DnDataObjectDecorator dataObj = (DnDataObjectDecorator)variableTable.get(variableRef);
		if (dataObj == null)
		{
			dataObj = new DnDataObjectDecorator(variableRef);
			ParseVariableRef vRef = new ParseVariableRef();
			if (vRef.parse(variableRef))
			{
				dataObj.setConfigVariable(vRef.createDnCidVidType().configVariable);
			}

			variableTable.put(variableRef,dataObj);
			DnBomCommandManager.instance().setRefresh(dataObj, REFRESH_COLL_INIT);
		}

		return dataObj;
	}

	/**
	 * Returns null when variableRef does not parse. Otherwise the first element is variableRef
	 * itself and each further one comes from getNewVariableRef(i), for i from 1 to count-1. For
	 * count 3 that gives the base reference plus references 1 and 2; a count of 0 or 1 still gives
	 * a one-element list.
	 */
	public synchronized Vector createListAndAddToRefresh(String variableRef, int count)
			throws CidVidParserException
	{
		Vector dataObjectList = new Vector();
		ParseVariableRef vRef = new ParseVariableRef();
		if (!vRef.parse(variableRef))
			return null;

		DnDataObject obj = createAndAddToRefresh(variableRef);
		if (obj != null)
			dataObjectList.add(obj);

		for (int i = 1; i < count; i++)
		{
			obj = createAndAddToRefresh(vRef.getNewVariableRef(i));
			if (obj != null)
				dataObjectList.add(obj);
		}

		return dataObjectList;
	}

	/**
	 * Same reference layout as createListAndAddToRefresh, but through create, so the objects are
	 * neither cached nor registered for refresh.
	 */
	public synchronized Vector createList(String variableRef, int count)
			throws CidVidParserException
	{
		Vector dataObjectList = new Vector();
		ParseVariableRef vRef = new ParseVariableRef();
		if (!vRef.parse(variableRef))
			return null;

		DnDataObject dnDataObject = create(variableRef);
		if (dnDataObject != null)
			dataObjectList.add(dnDataObject);

		for (int i = 1; i < count; i++)
		{
			dnDataObject = create(vRef.getNewVariableRef(i));
			if (dnDataObject != null)
				dataObjectList.add(dnDataObject);
		}

		return dataObjectList;
	}


	/**
	 * Unlike the one-argument version, no config variable is set on a new object, and the refresh
	 * rate is applied to cached objects as well, changing their rate.
	 */
	public synchronized DnDataObject createAndAddToRefresh(String variableRef, int refreshRate) throws CidVidParserException
	{
		DnDataObjectDecorator dataObj = (DnDataObjectDecorator)variableTable.get(variableRef);
		if (dataObj == null)
		{
			dataObj = new DnDataObjectDecorator(variableRef);
			variableTable.put(variableRef,dataObj);
		}
        
		DnBomCommandManager.instance().setRefresh(dataObj, refreshRate);
		return dataObj;
	}

	/**
	 * Creates a list of count data objects from a Variable Reference,
	 * registers the listener and the refresh rate on each of them
	 * @param variableRef
	 * @param count
	 * @param refreshNow if true each data object is refreshed at once
	 * @param refreshRate
	 * @param listener
	 * @return the list of data objects, or null if the reference cannot be parsed
	 * @throws CidVidParserException
	 * @throws TooManyListenersException
	 */
	public Vector createListAndAddToRefresh(String variableRef, int count, boolean refreshNow,int refreshRate, DnDataObjectEventListener listener)
			throws CidVidParserException,  TooManyListenersException
	{
		Vector dataObjectList = new Vector();
		ParseVariableRef vRef = new ParseVariableRef();
		if (!vRef.parse(variableRef))
			return null;
		
		// createAndAddToRefresh first registers a new object with REFRESH_NEVER; the setRefresh
		// call below then replaces that with refreshRate. refreshNow only queues a low priority
		// read, so values arrive later through the listener.
		DnDataObject obj = createAndAddToRefresh(variableRef);
		if (obj != null)
		{
			obj.addEventListener(listener);
			dataObjectList.add(obj);
			setRefresh(obj,refreshRate);
			if (refreshNow)
				refresh(obj);
		}

		for (int i = 1; i < count; i++)
		{
			obj = createAndAddToRefresh(vRef.getNewVariableRef(i));

			if (obj != null)
			{
				dataObjectList.add(obj);
				obj.addEventListener(listener);
				setRefresh(obj, refreshRate);
				if (refreshNow)
					refresh(obj);
			}
		}

		return dataObjectList;
	}


	/**
	 * Sets up refresh with a common rate
	 * @param dataObject Data object to refresh
	 * @param rate refresh rate
	 */
	public void setRefresh(DnDataObject dataObject, int rate)
	{
		DnBomCommandManager.instance().setRefresh(dataObject, rate);
	}

	/**
	 * Removes the DataObject from the refresh list 
	 * @param dataObject Data object to refresh
	 */
	public void removeFromRefresh(DnDataObject dataObject)
	{
		DnBomCommandManager.instance().removeFromRefresh(dataObject);
	}


	public void refresh_attr(DnDataObject dataObj)
	{
		// Queues the read at middle priority, behind any high priority commands.
		DnBomCommandManager.instance().queue(new DnCommandReadValue(DnCommand.MID_PRIORITY, dataObj));
	}

	public void refresh_attr_now(DnDataObject dataObj)
	{
		(new DnCommandReadValue(DnCommand.HIGH_PRIORITY, dataObj)).execute();
	}

	public void refresh(DnDataObject dataObj)
	{
		// Queues at low priority; the caller does not wait for the result.
		DnBomCommandManager.instance().queue(new DnCommandReadValue(DnCommand.LOW_PRIORITY, dataObj));
	}
	
	public void refreshAllWithoutNever() {
		DnBomCommandManager.instance().refreshAll_Multi_WithoutNever();
	}

	public void refreshAll()
	{
		DnBomCommandManager.instance().refreshAll_Multi();
	}

	public void refresh_n_All()
	{
		// Reads everything registered at the high rate first, then everything at the medium rate.
		DnBomCommandManager.instance().refreshAll_Multi(REFRESH_HIGH);
		DnBomCommandManager.instance().refreshAll_Multi(REFRESH_MED);
	}

	public void refresh_n_AllHigh()
	{
		// only add more commands when the high queue can take them
		if (DnBomCommandManager.instance().HighQueueOk())
		{
			DnBomCommandManager.instance().refreshAll_MultiMedHigh();
		}
	}

	public void refresh_n_AllCollInit(){
		DnBomCommandManager.instance().refreshAll_MultiCollInit();
	}
	
	public void undoRefresh()
	{
		// Clears the command manager with argument 1, unlike clear() and commclear, which call it
		// without an argument.
		DnBomCommandManager.instance().clear(1);
	}
	
	public void pauseRefresh()
	{
		DnBomCommandManager.instance().stoprunning();
	}

	public void resumeRefresh()
	{
		DnBomCommandManager.instance().startrunning();
	}
	
	/**
	 * With blockUntilLogon the result is the outcome of the login command. Otherwise the command
	 * is only queued and true is returned at once. The heartbeat is started in both cases, whether
	 * or not the login succeeded.
	 */
	public boolean login(boolean blockUntilLogon)
	{
        boolean success = false;

		if(blockUntilLogon)
		{
	        if (( new DnCommandLogin(DnCommand.HIGH_PRIORITY, m_CurrentUser)).execute() )
	        	success = true;
		}else{
			DnBomCommandManager.instance().queue(new DnCommandLogin(DnCommand.HIGH_PRIORITY, m_CurrentUser));
			success = true;
		}
		DnBomCommandManager.instance().starthartbeat();
		return success;
	}

	/**
	 * Takes the previous did and user under the manager lock, then logs off outside it.
	 */
	public void logOffSwitching()
	{
		DnDid did;
		DnUser user;
		synchronized (this)
		{
			did = getPreviousDid();
			user = m_CurrentUser;
		}
		logOffSwitching(did, user);
	}

	private void logOffSwitching(DnDid did, DnUser user)
	{
		// The heartbeat is stopped before the connection check, so it stops even when no logoff is
		// sent.
		DnBomCommandManager.instance().stophartbeat();
		if(!DnComManager.instance().getCommunicationManager().isConnected())
			return;

        new DnCommandLogoff(DnCommand.HIGH_PRIORITY, user).executeSwitching(did);
	}
	public void logoff(boolean blockUntilLogoff)
	{
		DnBomCommandManager.instance().stophartbeat();
		// Stops the heartbeat, then returns quietly when there is no communication manager or it
		// is not connected. Otherwise the logoff runs now or is queued, depending on
		// blockUntilLogoff.
		if(DnComManager.instance().getCommunicationManager()==null || !DnComManager.instance().getCommunicationManager().isConnected())
			return;

		if(blockUntilLogoff)
	        new DnCommandLogoff(DnCommand.HIGH_PRIORITY, m_CurrentUser).execute();
		else
			 DnBomCommandManager.instance().queue(new DnCommandLogoff(DnCommand.HIGH_PRIORITY, m_CurrentUser));
	}

	public DnUser getCurrentUser() {
		return m_CurrentUser;
	}
	public DnUserList getCurrentUserList() {
		return m_CurrentUserList;
	}

	/**
	 * Fills the logged-in list for the current did and joins the names with a newline before each
	 * one. For names a and b the result is "\na\nb". The loop ends only when a lookup returns null
	 * or throws; the empty catch absorbs the exception.
	 */
	public String getloggedin()
	{
		int ivalue=0;
		String user ="";
		String users = "";
		DnComManager.instance().getRac().racGetUserListLoggedIn(DnDid.getCurrentDid(), 5,m_CurrentUserListLoggedIn);
		try
		{
			while(user != null)
			{
				user = (String)m_CurrentUserListLoggedIn.getUserNameList().get(ivalue);
				ivalue++;
				users += "\n"+user;
			}
		}catch(Exception e){}
		return users;
	}

	@Override
	public void userEvent(DnUserEvent userEvent) {
		// A changed user sets the unit used by UnitConverter, and a successful insert or delete
		// queues a reload of the full user list.
		if (userEvent.getEventType() == DnUserEvent.UPDATE_USER_ELEMENT)
		{
			Object obj = userEvent.getSource();
			if (obj instanceof DnUser) {
				DnUser user = (DnUser)obj;

				UnitConverter.setUnit(user.getUnit());
			}
		} else if (userEvent.getEventType() == DnUserEvent.INSERT_USER_SUCCESS ||
				userEvent.getEventType() == DnUserEvent.DELETE_USER_SUCCESS) {
            DnBomCommandManager.instance().queue(new DnCommandUserList(DnCommand.HIGH_PRIORITY, m_CurrentUserList));
		}
	}

    public DnDevice getCurrentDevice()
    {
        return m_CurrentDevice;
    }
    
    /**
     * Only for current did value 0x2C01 or an SM85x setup, and only with STVersion "RC" (its
     * default). The first cAssignment component's LocalNetworkName variable then becomes the site
     * name reference. With no such component, refSiteName keeps its old value.
     */
    public synchronized void updateSiteNameRef()
    {
    	if (((DnDid.getDidAsInt(DnDid.getCurrentDid()) == 0x2C01) || PersistentData.isSM85x()) && (PersistentData.getSTStringValue("STVersion", "RC").compareTo("RC") == 0))
    	{
			Component component = null;
    		Vector components = DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cAssignment");
	    	if (components != null && !components.isEmpty())
	    		component = (Component)DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cAssignment").get(0);

	    	if (component != null) {
	    		Variable siteNameVariable = component.getVariable("LocalNetworkName");
	    		refSiteName = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(), component.getCid(), siteNameVariable.getVid(), ParseVariableRef.ENUM_RD_WD);
			}
    	}
    }
    
    /**
     * With a site name reference set, the variable is read at once and its raw value returned, and
     * a parse error gives "". Offline, the name is parsed from the persisted backup file, and any
     * error or missing file gives "". An SM85x setup with STVersion "RC" gives "Default"; anything
     * else gives "".
     */
    public synchronized String getSiteName()
    {    	 
		if(refSiteName != null)
    	{  		
			try
			{
				// This also caches the variable and registers it with REFRESH_NEVER on the first
				// call.
				DnDataObject m_siteName = createAndAddToRefresh(refSiteName);
				refresh_attr_now(m_siteName);
				return  m_siteName.getRawValue();
			} catch (CidVidParserException e) 
			{
				e.printStackTrace();
				return "";
			} 		  
    	}
		
		if (PlantData.isRunningOffline())
		{
			String filePath = PersistentData.getStringValue("backupFilePath", "");
    	    
    	    File backupFile = new File(filePath);
    	    
    	    if (backupFile.isFile())
    	    {
    			try {
    				DataInputStream dis = new DataInputStream(new FileInputStream(backupFile));
    				SitenameParser sitenameParser = new SitenameParser();
    			    return sitenameParser.parseDoc(dis);
    			} catch (Exception e) {
    				return "";
    			}
    	    }
		}
		else if (PersistentData.isSM85x() && (PersistentData.getSTStringValue("STVersion", "RC").compareTo("RC") == 0))
			return "Default";
		
		return "";
    }
    
    /**
     * Static synchronized, so this locks the class, not the manager instance the other methods
     * lock.
     */
    public static synchronized void resetSiteNameRef()
    {
    	refSiteName = null;
    }
    
    public DnNetworkList getNetworkList() {
    	return m_NetworkList;
    }
    public void requestNetworklist()
    {
    }
    
    
	public static boolean instanceExists() {
		return (m_instance != null);
	}

	public DnDid getPreviousDid() {
		return previousDid;
	}

	public void setPreviousDid(DnDid previousDid) {
		this.previousDid = previousDid;
	}
}
