/*
 * Gives callers one entry point for reading and writing boolean-logic data on a single device.
 * Each public method builds a new connector from the shared communication manager and device id,
 * hands it the caller's data object, and calls its commit or update. Commit sends the object's
 * settings to the device. Update sends a request, and the connector later fills the same object
 * when a response with the matching subcode reaches it.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors.BooleanLogicConnector;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors.CellConnector;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors.CellInfoConnector;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors.GridConnector;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.connectors.ObjectReferenceConnector;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALBooleanLogic;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCell;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellInfo;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALGrid;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALObjectReference;

import java.io.IOException;

public final class BooleanLogicAccess {
	
	/**
	 * Shared by every connector built here; each request, and the response routed back to its
	 * connector, passes through it.
	 */
	private final CommunicationManager communicationManager;
	private final DalAK2DeviceId deviceId;
	
	public BooleanLogicAccess(CommunicationManager communicationManager, DalAK2DeviceId deviceId) {
		this.communicationManager = communicationManager;
		this.deviceId = deviceId;
	}
		
	/**
	 * Synchronized on this instance, like every method here, so only one connector at a time is
	 * built and sent through this object.
	 */
	public synchronized void commit(final DALGrid grid) throws IOException {
		new GridConnector(communicationManager, deviceId, grid).commit();
	}
	
	public synchronized void commit(final DALCell cell) throws IOException {
		new CellConnector(communicationManager, deviceId, cell).commit();
	}
	
	public synchronized void commit(final DALObjectReference objectReference) throws IOException {
		new ObjectReferenceConnector(communicationManager, deviceId, objectReference).commit();
	}
	
	/**
	 * The caller's object is not written here; its fields change only in the connector's response
	 * handler.
	 */
	public synchronized void update(DALBooleanLogic booleanLogic) throws IOException {		
		new BooleanLogicConnector(communicationManager, deviceId, booleanLogic).update();
	}
	
	public synchronized void update(final DALGrid grid) throws IOException {
		new GridConnector(communicationManager, deviceId, grid).update();
	}
	
	/**
	 * Read only, since no commit path exists for cell info.
	 */
	public synchronized void update(final DALCellInfo cellInfo) throws IOException {
		new CellInfoConnector(communicationManager, deviceId, cellInfo).update();
	}
	
	public synchronized void update(final DALCell cell) throws IOException {
		new CellConnector(communicationManager, deviceId, cell).update();
	}
	
	public synchronized void update(final DALObjectReference objectReference) throws IOException {
		new ObjectReferenceConnector(communicationManager, deviceId, objectReference).update();
	}
}
