/*
 * Reads and writes one grid's properties through a DALGrid object. commit sends BL_GRID_PROP_SET
 * with the grid id and its active flag, and update sends BL_GRID_PROP_GET with only the grid id.
 * This connector is the listener for both, so a BL_GRID_PROP_RESP reaching it refreshes the grid
 * from the response body, whichever request it answers.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicServerProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALGrid;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.IOException;

public class GridConnector implements EventListener<AK2MessageResponseEvent> {
	
	private final CommunicationManager communicationManager;
	private final DalAK2DeviceId deviceId;
	private final DALGrid grid;
	
	public GridConnector(
			CommunicationManager communicationManager,
			DalAK2DeviceId deviceId,
			DALGrid grid) {
		
		this.communicationManager = communicationManager;
		this.deviceId = deviceId;
		this.grid = grid;
	}
	
	public void commit() throws IOException {
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_GRID_PROP_SET.value(), 
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);
		
		// Unlike the cell and object commits, the body is built here rather than by the data
		// object, so only the id and the active state are sent.
		ExtendedDataOutputStream data = new ExtendedDataOutputStream(ak2MessageRequest.getBodyOutputStream());
		data.writeUnsignedByte((short) grid.getGridId());
		// The flag goes out as a byte: an active grid 4 gives the body 4 then 1, and an inactive
		// one gives 4 then 0.
		data.writeUnsignedByte((short) (grid.isActive() ? 1 : 0));
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	public void update() throws IOException {
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_GRID_PROP_GET.value(), 
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);
		ExtendedDataOutputStream data = new ExtendedDataOutputStream(ak2MessageRequest.getBodyOutputStream());
		// The grid id alone keys the read.
		data.writeUnsignedByte((short) grid.getGridId());
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	@Override
	public synchronized void handleEvent(AK2MessageResponseEvent event) {		
		AK2MessageResponse response = event.getResponse();
		
		if (response.getMsgSubCode() == BLSubCode.BL_GRID_PROP_RESP.value()) {			
			grid.readData(response.getBodyData());
		}
	}		

}
