/*
 * Reads and writes one logic cell's properties through a DALCell object. commit sends
 * BL_CELL_PROP_SET with a body the cell writes itself, and update sends BL_CELL_PROP_GET keyed by
 * grid id and cell id. Both register this connector as listener, so any BL_CELL_PROP_RESP reaching
 * it, whether it answers a set or a get, is parsed into the same cell.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicServerProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCell;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.IOException;

public class CellConnector implements EventListener<AK2MessageResponseEvent> {
	
	private final CommunicationManager communicationManager;
	private final DalAK2DeviceId deviceId;
	private final DALCell cell;
	
	public CellConnector(
			CommunicationManager communicationManager,
			DalAK2DeviceId deviceId,
			DALCell cell) {
		
		this.communicationManager = communicationManager;
		this.deviceId = deviceId;
		this.cell = cell;
	}

	public void commit() throws IOException {
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_CELL_PROP_SET.value(), 
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);
		
		// Filled before sendRequest so the request leaves with its payload; the layout is whatever
		// DALCell.writeData produces.
		cell.writeData(ak2MessageRequest.getBodyOutputStream());
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	public void update() throws IOException {
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_CELL_PROP_GET.value(), 
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);
		
		ExtendedDataOutputStream data = new ExtendedDataOutputStream(ak2MessageRequest.getBodyOutputStream());		
		// The cast fits the grid id to the short the writer takes. The key is the grid id as an
		// unsigned byte, then the cell id as an unsigned short: grid 2 and cell 40 write 2, then
		// 40.
		data.writeUnsignedByte((short) cell.getGridId());
		data.writeUnsignedShort(cell.getCellId());
		
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	@Override
	public synchronized void handleEvent(AK2MessageResponseEvent event) {		
		AK2MessageResponse response = event.getResponse();
		
		if (response.getMsgSubCode() == BLSubCode.BL_CELL_PROP_RESP.value()) {			
			cell.readData(response.getBodyData());
		}
	}

}
