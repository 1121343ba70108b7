/*
 * Fetches information on a run of cells in one grid into a DALCellInfo object. update sends
 * BL_CELL_INFO_GET, whose body names the grid, the first cell id and the number of cells. When a
 * BL_CELL_INFO_RESP reaches this connector, the cell info object parses its body. No set request
 * exists for this data.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicServerProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellInfo;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.IOException;

public class CellInfoConnector implements EventListener<AK2MessageResponseEvent> {
	
	private final CommunicationManager communicationManager;
	private final DalAK2DeviceId deviceId;
	private final DALCellInfo cellInfo;
	
	public CellInfoConnector(
			CommunicationManager communicationManager,
			DalAK2DeviceId deviceId,
			DALCellInfo cellInfo) {
		
		this.communicationManager = communicationManager;
		this.deviceId = deviceId;
		this.cellInfo = cellInfo;
	}
	
	public void update() throws IOException {
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(
				BLSubCode.BL_CELL_INFO_GET.value(), 
				deviceId,
				BooleanLogicServerProperties.SRC_PORT,
				BooleanLogicServerProperties.DST_PORT);
		
		ExtendedDataOutputStream data = new ExtendedDataOutputStream(ak2MessageRequest.getBodyOutputStream());		
		// The body order is grid id (unsigned byte), then initial cell id and cell count (both
		// unsigned shorts). For example, grid 1, first cell 10 and count 5 write 1, 10, 5 in that
		// order.
		data.writeUnsignedByte((short) cellInfo.getGridId());
		data.writeUnsignedShort(cellInfo.getInitialCellId());
		data.writeUnsignedShort(cellInfo.getCellCount());
		
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	@Override
	public synchronized void handleEvent(AK2MessageResponseEvent event) {		
		AK2MessageResponse response = event.getResponse();
		
		// Responses with other subcodes are ignored and leave cellInfo unchanged.
		if (response.getMsgSubCode() == BLSubCode.BL_CELL_INFO_RESP.value()) {
			cellInfo.readData(response.getBodyData());
		}
	}

}
