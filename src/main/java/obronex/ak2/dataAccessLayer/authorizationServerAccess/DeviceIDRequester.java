package obronex.ak2.dataAccessLayer.authorizationServerAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.util.event.EventListener;
import obronex.util.stream.DataWritable;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Provides the infrastructure for formatting & sending a request to get the DeviceID from the controller to
 * which the AK2 client is connected
 */
class DeviceIDRequester implements DataWritable, EventListener<AK2MessageResponseEvent> {
	
	/**
	 * dst device id (i.e. the controller to which we are connected) 
	 */
	private DalAK2DeviceId deviceId;
	
	/**
	 * Reference to the communication manager 
	 */
	private CommunicationManager communicationManager;
	
	/**
	 * Event Listener
	 */
	private EventListener<DeviceIDRequestEvent> listener;
	
	/**
	 * Event Object. Represents an Event returned as a response to a request for DeviceIDs received from the AK2 controller. 
	 */
	private DeviceIDRequestEvent deviceIDRequestEvent;
	
	/**
	 * Data size of this (4 bytes header included)
	 */
	private int dataSize;

	
	/**
	 * constructor
	 */
	DeviceIDRequester(DalAK2DeviceId deviceId,
			EventListener<DeviceIDRequestEvent> listener, CommunicationManager communicationManager) {
		this.deviceId = deviceId;
		this.communicationManager = communicationManager;
		this.listener = listener;
		this.dataSize=0;
	}

	/**
	 * Calls other methods which initiate the actions that will trigger 
	 * requesting a DeviceID from a controller to which the client is connected
	 * 
	 * @throws IOException
	 */
	public void requestDeviceID() throws IOException {

		/* Creates DeviceID-Request-Event*/
		this.deviceIDRequestEvent = new DeviceIDRequestEvent(this);

		/* create an AK2MessageRequest */
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(ASSubCode.REQ.getValue(),
				this.deviceId, 
				AuthorizationRequestProperties.SRC_PORT , 
				AuthorizationRequestProperties.DST_PORT);
	
		/* write the application header of the request */
		writeApplicationHeader(ASCommand.GET_DEVICE_ID.getValue(), ak2MessageRequest.getBodyOutputStream());
		
		/* Sends a request for the DeviceID to the controller to which the client is connected */
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	/**
	 * write the application header to the stream
	 * 
	 * @param command - command to be sent
	 * @param out - stream to be written to
	 * @throws IOException 
	 */
	private void writeApplicationHeader(int command, DataOutputStream out) throws IOException {

		/* Write command */
		out.writeByte( command );
		
		/* Write Data Size: write 0 */
		out.writeShort( 0 );
		
		/* These are needed for the "standard" ServerAccess method to work with our getSize();
		 * readOnly: byte - write 1  
		 */ 
		out.writeByte( 1 );	
		// Matches the four header bytes just written: command (1) + data size (2) + readOnly flag
		// (1) = 4. Calling this twice would double the count.
		this.dataSize += 4;
	}

	/*
	 * Nothing else to write in addition to the "header" (which is written by the other method) 
	 */
	@Override
	public void writeData(DataOutputStream out) throws IOException {
	}

	/**
	 * Reports only the header size, since writeData adds nothing; it is 0 until requestDeviceID
	 * has run.
	 */
	@Override
	public int getSize() {
		return dataSize;
	}
	
	/**
	 * Handles the response to the DeviceID request and notifies the listener
	 * 
	 */
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {

		/* If the response is NACK - send event with error state */
		if (event.getResponse().isNack()) {
			// The same event object is reused for every outcome, so the error state set here is
			// what the listener sees.
			this.deviceIDRequestEvent.setInvalidDataState(
					"Error in network list request",
					"The request was not acknowledged by the server");
			this.listener.handleEvent(deviceIDRequestEvent);
		}
		
		/* If the response is Timeout - send event with error state */
		else if (event.getResponse().isTimeout()) {
			this.deviceIDRequestEvent.setTimedOutState(
					"Error in network list request",
					"The request timed out");
			this.listener.handleEvent(deviceIDRequestEvent);
		}
				
		/* Parse the response event data */
		else if (event.getResponse().isData()) {

			/* Wrap data stream */
			ExtendedDataInputStream inStream = new ExtendedDataInputStream(
					event.getResponse().getBodyData());
			
			// Reads are strictly sequential; the field order and widths below must match the
			// response layout exactly, or every later field shifts.
			try {
				
				// A 4-byte lead-in is consumed first so the following reads start at the
				// order-number byte.
				inStream.readUnsignedInt(); // skipped, not part of the DTO
				// The device id comes from the response header's source, not from the body bytes.
				DalAK2DeviceId deviceID = event.getResponse().getSrcDeviceId();  
				int orderNo4char = inStream.readUnsignedByte();
				int orderNoLast4 = inStream.readUnsignedShort();
				int serialNo = inStream.readUnsignedShort();
				int productVer = inStream.readUnsignedByte();
				int placeOfMan = inStream.readUnsignedByte();
				int weekOfMan = inStream.readUnsignedByte();
				int yearOfMan = inStream.readUnsignedByte();		
				int swVer1 = inStream.readUnsignedByte();
				int swVer2 = inStream.readUnsignedByte();
				int hwVer = inStream.readUnsignedByte();
				int testVer = inStream.readUnsignedByte();
				int future1 = inStream.readUnsignedByte();
				int future2 = inStream.readUnsignedByte();
				int future3 = inStream.readUnsignedByte();
				// Total body read is 4 + 21 = 25 bytes; a shorter body ends in the IOException
				// branch.
				int systemCRC = inStream.readUnsignedShort();
				
				/* Replace zero values with defaults */
				if( orderNo4char == 0 ){
					// A zero in these three fields is replaced by fixed defaults, so callers never
					// see 0 for them.
					orderNo4char = 0x40;
				}
				if( testVer == 0 ){
					testVer = 0x20;
				}
				if( future2 == 0 ){
					future2 = 0x50;
				}
					
				/* Create DTO i.e. including the DeviceID values*/
				DeviceIDValues dto = new DeviceIDValues(  
						deviceID,
						orderNo4char,
						orderNoLast4,
						serialNo,
						productVer,
						placeOfMan,
						weekOfMan,
						yearOfMan,		
						swVer1,
						swVer2,
						hwVer,
						testVer,
						future1,
						future2,
						future3,
						systemCRC );
					
				/* Send an event with the DeviceID values */
				this.deviceIDRequestEvent.setDTO(dto);
				this.listener.handleEvent(deviceIDRequestEvent);
				
			} catch (IOException e) {
				// A truncated or unreadable body is reported as invalid data, with no DTO set.
				this.deviceIDRequestEvent.setInvalidDataState(
						"Error in network list request",
						"The request failed");
				this.listener.handleEvent(deviceIDRequestEvent);
			}
		}	
	}
}
