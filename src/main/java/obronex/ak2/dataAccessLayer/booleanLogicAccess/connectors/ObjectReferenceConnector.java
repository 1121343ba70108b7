/*
 * Reads and writes one object reference through a DALObjectReference. commit sends BL_OBJ_PROP_SET
 * with a body the reference writes itself, and update sends BL_OBJ_PROP_GET keyed by the
 * reference's cell type and object id. This connector listens for both, and a BL_OBJ_PROP_RESP
 * reaching it reloads the reference from the response body.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicServerProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.IOException;

public class ObjectReferenceConnector implements EventListener<AK2MessageResponseEvent> {
	
	private final CommunicationManager communicationManager;
	private final DalAK2DeviceId deviceId;
	private final DALObjectReference objectReference;
	
	public ObjectReferenceConnector(
			final CommunicationManager communicationManager,
			final DalAK2DeviceId deviceId,
			final DALObjectReference objectReference) {
		
		this.communicationManager = communicationManager;
		this.deviceId = deviceId;
		this.objectReference = objectReference;
	}
	
	public void commit() throws IOException {
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_OBJ_PROP_SET.value(), 
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);
		
		// Written before sendRequest so the body is complete when the request is handed over.
		objectReference.writeData(ak2MessageRequest.getBodyOutputStream());
		communicationManager.sendRequest(ak2MessageRequest, this);
	}			
	
	public void update() throws IOException {
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_OBJ_PROP_GET.value(), 
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);
		
		ExtendedDataOutputStream data = new ExtendedDataOutputStream(ak2MessageRequest.getBodyOutputStream());		
		// The key is the cell type's numeric value() as an unsigned byte, then the object id as an
		// unsigned short; unlike cell reads, no grid id is sent.
		data.writeUnsignedByte((short) objectReference.getCellType().value());
		data.writeUnsignedShort(objectReference.getObjectId());
		
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	@Override
	public synchronized void handleEvent(AK2MessageResponseEvent event) {		
		AK2MessageResponse response = event.getResponse();
		
		// Responses with other subcodes leave the reference unchanged.
		if (response.getMsgSubCode() == BLSubCode.BL_OBJ_PROP_RESP.value()) {			
			objectReference.readData(response.getBodyData());			
		}
	}		
}
