package obronex.ak2.dataAccessLayer.authorizationServerAccess;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.util.event.EventListener;

import java.io.IOException;

/**
 * AK2 - Authorization Server (AS) facility is responsible for carrying out the services of 
 * authorization of Application Modules in the client-server relationship between the application
 * modules acting as clients on a given operator machine and the server modules running on the
 * controller to which the operator machine connects
 * 
 * The className "AuthorizationServer" refers to an external Authorization Server that is running in the AK2 Controller and to the AK2 Client software module responsible for the actual communication with the Authorizations Server from a software layered architecture viewpoint. 
 */
public class AK2AuthorizationServer{
    
	/**
	 * Held only to pass on to each requester; this class keeps no per-request state itself.
	 */
	private CommunicationManager communicationManager;
	
	/**
	 * Constructor
	 * @param communicationManager - provides the data link between the client and the remote AK2 controller.
	 */
	public AK2AuthorizationServer(CommunicationManager communicationManager){
		this.communicationManager=communicationManager;
	}

	/**
	 * Requests deviceID of the controller to which the AK2 client is connected
	 * 
	 * @param deviceId - dst device id (the controller to which we are connected) 
	 * @param listener - Event Listener. When the response comes back, the callback is made to the listener
	 */
	public void requestDeviceID(
			DalAK2DeviceId deviceId,
			EventListener<DeviceIDRequestEvent> listener) throws IOException{
		// A new requester is built per call, so each request carries its own event object and
		// listener; concurrent calls do not share response state.
		DeviceIDRequester deviceIDRequester = new DeviceIDRequester(deviceId, listener, communicationManager);
		// Any IOException from building or sending the request reaches the caller directly;
		// failures after sending arrive only through the listener.
		deviceIDRequester.requestDeviceID();
	}

}
