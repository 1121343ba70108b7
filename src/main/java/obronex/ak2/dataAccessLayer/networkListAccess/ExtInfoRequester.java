package obronex.ak2.dataAccessLayer.networkListAccess;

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
 * Requests the extended device information of a device.
 */
class ExtInfoRequester implements DataWritable, EventListener<AK2MessageResponseEvent> {

	/**
	 * One instance serves a single request; requestExtDeviceInfo must run first, because it
	 * creates the event that handleEvent fills in.
	 */
	private DalAK2DeviceId deviceId;

	private CommunicationManager communicationManager;

	private EventListener<ExtInfoRequestEvent> listener;

	private ExtInfoRequestEvent extInfoRequestEvent;

	
	/**
	 * Instantiates a new extended device information request.
	 * 
	 * @param deviceId
	 *            the device to query
	 * @param listener
	 *            the listener notified with the result
	 * @param communicationManager
	 *            the communication manager used to send the request
	 */
	ExtInfoRequester(DalAK2DeviceId deviceId, EventListener<ExtInfoRequestEvent> listener,CommunicationManager communicationManager){
		this.deviceId = deviceId;
		this.communicationManager = communicationManager;
		this.listener = listener;
	}
	
	public void requestExtDeviceInfo() throws IOException {		
		extInfoRequestEvent = new ExtInfoRequestEvent(this);
		// The request carries no body.
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_EXT_DEVICE_INFO_REQ.getValue(), deviceId, NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	/*
	 * (non-Javadoc)
	 * @see obronex.util.stream.DataWritable#writeData(java.io.DataOutputStream)
	 */
	@Override
	public void writeData(DataOutputStream out) throws IOException {
		// This is a null-object which writes nothing
	}

	/*
	 * (non-Javadoc)
	 * @see obronex.util.stream.DataWritable#getSize()
	 */
	@Override
	public int getSize() {
		// This is a null-object which writes nothing
		return 0;
	}

	/**
	 * Runs the listener on its own thread so the communication thread is never held up.
	 */
	private void notifyListener() {
		Thread thread = new Thread("ExtInfoRequestThread") {
			@Override
			public void run() {
				listener.handleEvent(extInfoRequestEvent);
			}
		};
		thread.start();
	}
	
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {
		if (event.getResponse().isNack()) {
			// Unlike CIDRequester, failures here set an error state instead of a sentinel value.
			extInfoRequestEvent.setInvalidDataState("Error in network list request", "The request was not acknowledged by the server");
			notifyListener();
		} else if (event.getResponse().isTimeout()) {
			extInfoRequestEvent.setTimedOutState("Error in network list request", "The request timed out");
			notifyListener();
		} else if (event.getResponse().isData()) {
			ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());
			try {
				DalAK2DeviceId deviceID=event.getResponse().getSrcDeviceId();
				ExtInfoDataValues dto = readExtInfo(deviceID, inStream);
				extInfoRequestEvent.setDTO(dto);
				notifyListener();
			} catch (IOException e) {
				extInfoRequestEvent.setInvalidDataState("Error in network list request", "The request failed");
				notifyListener();
			}
		}
	}

	/**
	 * Reads the body of an extended device information reply; LONNetworkListRequester reads its
	 * reply to the same request with this too.
	 */
	static ExtInfoDataValues readExtInfo(DalAK2DeviceId deviceID, ExtendedDataInputStream inStream) throws IOException {
		// Field order must match the reply: UTF-16BE name, ASCII code, status byte, group
		// short.
		String devicename = inStream.readUTF16BE();
		String productCode = inStream.readASCII();
		int onLineStatus = inStream.readUnsignedByte();
		// Read with no byte swap, unlike the swapped shorts in the CID and HMI replies.
		int groupStatus=inStream.readUnsignedShort();				
		return new ExtInfoDataValues(deviceID, devicename, productCode, onLineStatus, groupStatus);
	}
}
