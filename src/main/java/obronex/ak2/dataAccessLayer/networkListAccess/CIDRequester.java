/*
 * Asks a device for the CID of its cDevInfo instance and reports it to a listener.
 * requestCIDFromNetwork builds the event and sends the request with this object as reply listener;
 * handleEvent later fills the event and hands it over on a new thread. A not-acknowledged reply or
 * a timeout yields -1, a reply with zero instances yields 0, and an unreadable body marks the
 * event invalid.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.helpers.ByteOrder;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.DataOutputStream;
import java.io.IOException;

public class CIDRequester implements EventListener<AK2MessageResponseEvent> {

	private DalAK2DeviceId deviceId;
	private CommunicationManager communicationManager;
	private int network;
	private EventListener<CIDRequestEvent> listener;
	private CIDRequestEvent CIDRequestEvent;
	
	CIDRequester(DalAK2DeviceId deviceId,
			EventListener<CIDRequestEvent> listener,
			CommunicationManager communicationManager) {
		this.deviceId = deviceId;
		this.communicationManager = communicationManager;
		this.listener = listener;
	}
	
	public void requestCIDFromNetwork(int network) throws IOException {
		this.network = network;
		// handleEvent writes into this event, so the request must be sent through this method
		// before any reply arrives.
		CIDRequestEvent = new CIDRequestEvent(this);
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(DatabasePropertiesForHMI.MT_GET_CID_INST, deviceId, DatabasePropertiesForHMI.SRC_PORT, DatabasePropertiesForHMI.DST_PORT);
		DataOutputStream ddout = ak2MessageRequest.getBodyOutputStream();
		// writeBytes keeps only the low byte of each char, giving the ASCII name, and the zero
		// byte written next terminates it.
		ddout.writeBytes("cDevInfo");
		ddout.writeByte(0);
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	private void notifyListener() {
		// A separate thread lets the listener run without holding up the thread that delivered the
		// reply.
		Thread thread = new Thread("CIDRequestThread") {
			@Override
			public void run() {
				listener.handleEvent(CIDRequestEvent);
			}
		};
		thread.start();
	}
	
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {
		if (event.getResponse().isNack()) {
			int cid = -1;
			CIDValue dto = new CIDValue(cid);
			CIDRequestEvent.addDTO(dto);
			notifyListener();
		} else if (event.getResponse().isTimeout()) {
			int cid = -1;
			CIDValue dto = new CIDValue(cid);
			CIDRequestEvent.addDTO(dto);
			notifyListener();
		} else if (event.getResponse().isData()) {
			ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());
			try {
				int cid = 0;
				int noOfInstance = ByteOrder.swapShort(inStream.readShort());
				// With zero instances no CID follows, so cid stays 0, which keeps it apart from
				// the -1 used for failures.
				if(noOfInstance != 0){
					cid = ByteOrder.swapShort(inStream.readShort());
				}
				CIDValue dto = new CIDValue(cid);
				CIDRequestEvent.addDTO(dto);
				notifyListener();
			} catch (IOException e) {
				CIDRequestEvent.setInvalidDataState("Error in network list request", "The request failed");
				notifyListener();
			}
		}
	}
}
