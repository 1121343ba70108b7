/*
 * Wraps a Navigator button panel and keeps its alarm indicator current. The alarm comes either
 * from a BOM data object at ak2:address, where a value of 1 turns it on and data events trigger
 * updates, or from the network alarm list entry for the active device. The first wrapper built on
 * a network whose system manager type does not start with "AK-SM", with STVersion "RC", starts one
 * shared timer. Every 10 seconds that timer calls setAlarmStatus on the wrapper held in instance
 * unless windows are blocked. disposeObject stops the data refresh and detaches the wrapper.
 */
package obronex.v2k.servicetool.gui;

import obronex.ak2.dataAccessLayer.CurrentWindowHandler;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.networkModel.AK2NetworkInformationCommunicator;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkAlarmListBlockException;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.navigator.Navigator;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Visual Navigator Wrapper.
 */
public class GUINavigatorWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener 
{
	private DnDataObject m_dataObject = null;
	/**
	 * Created at most once while initalized is false; clearTimerThread cancels it but leaves
	 * initalized true, so later constructors do not start another.
	 */
	private static Timer timer;
	/**
	 * Holds the most recently constructed wrapper until it is disposed; the shared timer updates this one.
	 */
	public static GUINavigatorWrapper instance = null;
	public static boolean initalized = false;
	
    /**
     * Navigator object to wrap.
     * @param delegator referance to the delegating object
     */
    public GUINavigatorWrapper (GUIGraphicsObject delegator) {        
        super( delegator);
        // The newest wrapper becomes the one the shared timer updates.
        instance = this;
        m_object = new Navigator();
        AK2Network network = ApplicationDeviceAccess.getActiveNetwork();
		// The timer and the initial alarm read need an active network with a system manager not of
		// type "AK-SM" and STVersion equal to "RC".
		if (network != null && network.getSystemManager() != null && !network.getSystemManager().getType().startsWith("AK-SM") && PersistentData.getSTStringValue("STVersion", "RC").compareTo("RC") == 0) {
			if (!initalized) {
				setTimer();
				setAlarmStatus();
			} else {
				setAlarmStatus();
			}
		}
    }

    /**
     * Unlink us from bom update and dispose the navigator panel.
     */
	public void disposeObject() 
	{
		// Cleared only if it still points here, so disposing an older wrapper does not detach a
		// newer one.
		if ( instance == this ) {
			instance = null;
		}

		if ( m_dataObject != null ) {
			
			// A refresh rate of 0 stops BOM polling before the listener is removed.
			DnBomManager.instance().setRefresh( m_dataObject, 0 );
			m_dataObject.removeEventListener( this );		
		}
		((Navigator)m_object).disposeObject();
	}    

    /**
     * Refresh the Navigator selection.
     * If a data object is present, its refresh is enabled or disabled according to refreshState.
     * @param refreshState refresh is enabled if true, otherwise refresh is stopped
     */
    public void refresh( boolean refreshState) 
    {
        Navigator panel = (Navigator)m_object;
        // Re-applies the current selection on refresh; -1 means nothing is selected.
        if ( refreshState && panel.getSelected() != -1 ) {
            panel.setSelected( panel.getSelected() );
        }
        
		if ( m_dataObject != null ) {

			if ( refreshState ) {
				DnBomManager.instance().setRefresh( m_dataObject, m_delegator.getRefreshRate());
				DnBomManager.instance().refresh( m_dataObject);			
			}
			else {
				DnBomManager.instance().setRefresh( m_dataObject, 0 );
			}
		}  
    }
    

    /**
     * Update alarm status. Turn on alarm if status is 1, otherwise alarm is turned off.
     */
    public void update()
    {
		try {
			// Without an address, the alarm comes from the network list, and m_dataObject is
			// normally null, so the method returns next.
			if ( m_delegator.getParameterValue( "ak2:address" ) == null ) {
				setAlarmStatus();
			}
			if( m_dataObject == null) {
				return;
			}
			// Only a value of exactly 1 turns the alarm on; any exception is logged at debug level
			// 1.
			if ( m_dataObject.getDoubleValue( 0 ) == 1 ) {
				((Navigator)m_object).setAlarm( true );
			}
			else {
				((Navigator)m_object).setAlarm( false ); 
			}
		} catch ( Exception e ) {			
			Debug.println(1,  e.getMessage() );	
		}
    }
    
    /**
     * Handle navigator parameters.
     * @return true if all parameters was handled correctly
     */
    public boolean handleParameters() 
    {	
        String value = null;
		
		Navigator panel = (Navigator)m_object;

		value = m_delegator.getParameterValue( "buttons" );
	    if ( value != null ) {			
			handleButtonSetup( value );
		}
	    
		value = m_delegator.getParameterValue( "selected" );
	    if ( value != null ) {
	        // Each numeric setting is converted with the delegator's getInteger.
	        panel.setSelected( m_delegator.getInteger( value ) );
	    }

		value = m_delegator.getParameterValue( "buttonwidth" );
	    if ( value != null ) {
	        panel.setButtonWidth( m_delegator.getInteger( value ) );
	    }
	    
		value = m_delegator.getParameterValue( "buttonheight" );
	    if ( value != null ) {
	        panel.setButtonHeight( m_delegator.getInteger( value ) );
	    }
	    
		value = m_delegator.getParameterValue( "buttonspace" );
	    if ( value != null ) {
	        panel.setButtonSpace( m_delegator.getInteger( value ) );
	    }
	        
		value = m_delegator.getParameterValue("ak2:address");
	    if( value != null ) {
	    	
			try {
				m_dataObject = DnBomManager.instance().createAndAddToRefresh(value);
				
				if (m_dataObject == null)
				{
					throw new Exception("Data alarm object is null");
				}
	
				m_dataObject.addEventListener(this);
				update();
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
			}	
	    }
	    return true;        
    }

    /**
     * Get navigator object to paint.
     * @return navigator object
     */
    public Object getObject() 
    {        
        return m_object;
    }
    

	
	/**
	 * callback for dataObjectEvent
	 * @param e
	 */
	public void dataObjectEvent(DnDataObjectEvent e) {
		// Only type 1 events trigger an update.
		if (e.getEventType() == 1) {
			update();
		}
	}	
    
    /**
     * Handle button setup object parameters.
     * Parse string with button parmaeters and initialize Navigator panel.
     * @param name parameter string
     */
    protected void handleButtonSetup( String name)
	{
	    String imgup = null;
	    String imgdown = null;
	    String action = null;
	    int buttonCount = 0;
	    Navigator panel  = (Navigator)m_object;
	    
		try {
		    // Buttons are space-separated tokens of the form up#down#action, e.g.
		    // "a.gif#b.gif#open x.gif" adds one button and skips "x.gif", which lacks three parts.
		    StringTokenizer tok = new StringTokenizer( name, " " );
		    buttonCount = tok.countTokens();
		    for ( int index = 0; index < buttonCount; index++ ) {
		        String token = tok.nextToken();
		        StringTokenizer tok_inner = new StringTokenizer( token, "#" );
				if ( tok_inner.countTokens() == 3 ) {
			        for ( int jindex = 0; jindex < 3; jindex++ ) {
				        token = tok_inner.nextToken().trim();
				        switch ( jindex ) {
				            case 0:
				                imgup = token;
				                break;
				            case 1:
				                imgdown = token;
				                break;
				            case 2:
				                action = token;
				                break;			        	
				        }
			        }
			        panel.addButton( imgup, imgdown, action );
				}
		    }
		} catch ( NumberFormatException e ) {
		    ErrorHandler.report( ErrorHandler.WARNING, "Error in data type", e);
		} catch ( Exception e ) {
		    ErrorHandler.report( ErrorHandler.WARNING, "Format is wrong for parameters for Navigator object", e);
		}
	}
	
    /**
     * With an address it binds to that data object and updates, as handleParameters does; without
     * one it scans the network alarm list for the active device.
     */
    private void setAlarmStatus()
    {
    	String value = null;
    	value = m_delegator.getParameterValue("ak2:address");
    	if( value != null) {
			try {
    			m_dataObject = DnBomManager.instance().createAndAddToRefresh(value);    			
    			if (m_dataObject == null)
    			{
    				throw new Exception("Data alarm object is null");
    			}
				m_dataObject.addEventListener(this);    			
    			update();
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
			}                             
    	} else {
    		AK2Network network = ApplicationDeviceAccess.getActiveNetwork();
    		if (network != null && network.getSystemManager() != null)
    		{
    			// Use the alarm list of the system manager network
    			int smNetworkNumber = network.getSystemManager().getDeviceAddr().getValue();
    			// On a system manager node with an SM network sheet open, the active device's
    			// address is used and that sheet fetches status; otherwise the network loads
    			// status asynchronously.
    			if (ApplicationDeviceAccess.getActiveDevice() != null && ApplicationDeviceAccess.getActiveDevice().isSystemManager() && GUISMNetworkSheetWrapper.instance != null)
    			{
    				// We are standing on a system manager node. Get information from SMNetwork
    				smNetworkNumber = ApplicationDeviceAccess.getActiveDevice().getDeviceAddr().getValue();
    				GUISMNetworkSheetWrapper.instance.getStatusFromNetwork();
    			}
    			else
    			{
    				network.loadStatusAsynchronously();
    			}
    			try {
    				// Each entry is resolved on this network or on another network of the site;
    				// only the entry matching the active device sets the alarm, on when its status
    				// is above 0.
    				Vector<NetworkAlarmListDataValues> dtos = AK2NetworkInformationCommunicator.loadNetworkAlarmDataValues(network.getSite(), smNetworkNumber);
    				for (NetworkAlarmListDataValues dto : dtos) {
    					AK2DeviceAddr devAddr = new AK2DeviceAddr(dto.getDeviceId().getDeviceAddress());
    					AK2NetworkAddr netAddr = new AK2NetworkAddr(dto.getDeviceId().getNetworkAddress());
    					AK2Device device;
    					if (netAddr.getValue() == network.getNetworkAddr().getValue()) {
    						device = network.getDevice(devAddr);
    					} else {
    						device = network.getSite().getNetwork(netAddr).getDevice(devAddr);
    					}
					if (device == ApplicationDeviceAccess.getActiveDevice()) {
						if (dto.getAlarmStatus() > 0 && m_object != null) {
							((Navigator)m_object).setAlarm( true );
						} else {
							((Navigator)m_object).setAlarm( false );
						}
					}
    				}
    			} catch (MissingNetworkAlarmListBlockException e) {
    				// A missing alarm list block is only logged, leaving the alarm state as it
    				// was.
    				Debug.println(1,  e.getMessage() );	
    			}
    		}
    	}
    }
    private static void setTimer() {
	     initalized = true;
	     // Uses a thread named NavigatorUpdater; the first run comes after 10 seconds, then every
	     // 10 seconds.
	     timer = new Timer( "NavigatorUpdater" );
	     timer.schedule( new TimerTask() {
				    public void run() {
						// Read once into a local, so a dispose that nulls instance after the check
						// cannot cause a null call.
						GUINavigatorWrapper current = GUINavigatorWrapper.instance;
						if (!CurrentWindowHandler.isWindowBlocked && current != null) {
							current.setAlarmStatus();
				    	}
				    }
		}, 10000, 10000 );
	 }
	/**
	 * Cancels and purges the shared timer and drops it.
	 */
	public static void clearTimerThread() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = null;		
	}    
}
