/*
 * Reads one HMI value from a device for a given CID and reports it to a listener.
 * requestHMIFromNetwork either sends a read request for the CID with a fixed VID of 2 or, when the
 * CID is 0, answers at once with value 0. handleEvent checks that the reply echoes the same CID
 * and VID before reading the value, and every outcome reaches the listener on a new thread: -1 for
 * not-acknowledged or timed-out replies, 0 for a mismatched reply or a zero HMI type, and an
 * invalid state for an unreadable body.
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

public class HMIRequester implements EventListener<AK2MessageResponseEvent>{

	private DalAK2DeviceId deviceId;
	private CommunicationManager communicationManager;
	private int network;
	private EventListener<HMIRequestEvent> listener;
	private HMIRequestEvent HMIRequestEvent;
	private int cid;
	/**
	 * Fixed variable id sent with every request and expected back in the reply.
	 */
	private int vid = 2;
	
	HMIRequester(int cid, DalAK2DeviceId deviceId,
			EventListener<HMIRequestEvent> listener,
			CommunicationManager communicationManager) {
		System.out.println("HMIRequester : Constuctor");
		this.cid = cid;
		this.deviceId = deviceId;
		this.communicationManager = communicationManager;
		this.listener = listener;
	}
	
	public void requestHMIFromNetwork(int network) throws IOException {
		System.out.println("HMIRequester : requestHMIFromNetwork");
		this.network = network;
		HMIRequestEvent = new HMIRequestEvent(this);
		// A CID of 0 is what CIDRequester reports for zero instances, so nothing is sent and the
		// listener still gets an answer.
		if(cid != 0){
			AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(DatabasePropertiesForHMI.MT_RV, deviceId, DatabasePropertiesForHMI.SRC_PORT, DatabasePropertiesForHMI.DST_PORT);
			DataOutputStream ddout = ak2MessageRequest.getBodyOutputStream();
			ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
			ddout.writeShort(ByteOrder.swapUnsignedShort(vid));
			communicationManager.sendRequest(ak2MessageRequest, this);
		}
		else{
			int HMIvalue=0;
			HMIValue dto = new HMIValue(HMIvalue);
			HMIRequestEvent.addDTO(dto);
			notifyListener();
		}
	}
	
	private void notifyListener() {
		Thread thread = new Thread("HMIRequestThread") {
			@Override
			public void run() {
				listener.handleEvent(HMIRequestEvent);
			}
		};
		thread.start();
	}
	
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {
		if (event.getResponse().isNack()) {
			int HMIvalue = -1;
			HMIValue dto = new HMIValue(HMIvalue);
			HMIRequestEvent.addDTO(dto);
			notifyListener();
		} else if (event.getResponse().isTimeout()) {
			int HMIvalue = -1;
			HMIValue dto = new HMIValue(HMIvalue);
			HMIRequestEvent.addDTO(dto);
			notifyListener();
		} else if (event.getResponse().isData()) {
			ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());
			try {
				// Example: requesting CID 5 and receiving 5, 2, 1, 300 gives 300; receiving 5, 2,
				// 0 gives 0; receiving 6 first gives 0 without reading further.
				int HMIvalue = 0;
				// Protection, that we discard the message if the returned CID and VID does not match of requested CID and VID. 
				if(cid == ByteOrder.swapShort(inStream.readShort()) && vid == ByteOrder.swapShort(inStream.readShort())){
					int HMItype = ByteOrder.swapShort(inStream.readShort());
					if(HMItype != 0){
					HMIvalue = ByteOrder.swapShort(inStream.readShort());
					}
				}
					HMIValue dto = new HMIValue(HMIvalue);
					HMIRequestEvent.addDTO(dto);
					notifyListener();
			} catch (IOException e) {
				HMIRequestEvent.setInvalidDataState("Error in network list request", "The request failed");
				notifyListener();
			}
		}		
	}
}
