/*
 * Fetches one device's boolean-logic configuration into a DALBooleanLogic object. update sends a
 * BL_CONFIG_GET request with an empty body and registers this connector as the response listener.
 * handleEvent then lets the object parse the response body.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicServerProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALBooleanLogic;
import obronex.util.event.EventListener;

import java.io.IOException;

public class BooleanLogicConnector implements EventListener<AK2MessageResponseEvent> {
	
	private final CommunicationManager communicationManager;
	private final DalAK2DeviceId deviceId;
	private final DALBooleanLogic booleanLogic;
	
	public BooleanLogicConnector(
			final CommunicationManager communicationManager, 
			final DalAK2DeviceId deviceId, 
			final DALBooleanLogic booleanLogic) {		
				
		this.communicationManager = communicationManager;
		this.deviceId = deviceId;
		this.booleanLogic = booleanLogic;
	}
	
	public void update() throws IOException {		
		// The body stays empty: unlike the other GET requests, a config request carries no grid or
		// cell id.
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_CONFIG_GET.value(),
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);		
		// Passing this as the listener is what routes the reply back to handleEvent and so to
		// booleanLogic.
		communicationManager.sendRequest(ak2MessageRequest, this);		
	}	
	
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {
		AK2MessageResponse response = event.getResponse();
		
		// A response with any other subcode is dropped, leaving the object as it was.
		if (response.getMsgSubCode() == BLSubCode.BL_CONFIG_RESP.value()) {
			booleanLogic.readData(response.getBodyData());			
		}
	}

}
