/*
 * Writes a new site name into one variable on a device and reports whether the reply confirms it.
 * The request sends the component id, variable id and data type, each passed through
 * ByteOrder.swapUnsignedShort. Then it sends up to 31 UTF-16 code units of the trimmed name and a
 * zero terminator. handleEvent compares the ids echoed in a data reply with the ones sent and, on
 * a match, records the name in a WriteSiteNameRequestEvent. The event is delivered on a new thread
 * for nack, timeout and data replies alike.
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

public class WriteSiteNameRequester implements EventListener<AK2MessageResponseEvent> {
	
	private DalAK2DeviceId deviceId;
	private CommunicationManager communicationManager;
	
	private int                                      network;
	private EventListener<WriteSiteNameRequestEvent> listener;
	
	private WriteSiteNameRequestEvent                 writeSiteNamRequestEvent;
	/**
	 * Component id, variable id and data type are fixed at construction and reused by every
	 * request and by the reply check.
	 */
	private int                                      cmpID;
	private int                                      varID;
	private int                                      dataType;
	private String                                   newSiteName;
	
	WriteSiteNameRequester(	DalAK2DeviceId deviceId,
			                EventListener<WriteSiteNameRequestEvent> listener,
			                CommunicationManager communicationManager,int dataType,int cmpID,int varID,String newSiteName)
	{
		this.deviceId 			  = deviceId;
		this.communicationManager = communicationManager;
		this.listener 			  = listener;
		this.cmpID                = cmpID;
		this.varID                = varID;
		this.dataType             = dataType;
		this.newSiteName          = newSiteName;
	}

	public void requestWriteSiteName(int network) throws IOException
	{
		this.network 			  = network;
		
		this.writeSiteNamRequestEvent = new WriteSiteNameRequestEvent(this);
		// Uses the MT_WV subcode and the DB client and server ports, unlike the network list
		// requests that use NV_REQ.
		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.MT_WV.getValue(), deviceId, NetworkListRequestProperties.DB_C_PORT, NetworkListRequestProperties.DB_S_PORT);
		DataOutputStream dout = ak2MessageRequest.getBodyOutputStream();

		// The three ids go through the same swap helper, and the reply check applies
		// ByteOrder.swapShort, so sent and echoed values stay comparable.
		dout.writeShort(ByteOrder.swapUnsignedShort(cmpID));
		
		dout.writeShort(ByteOrder.swapUnsignedShort(varID));
		
		dout.writeShort(ByteOrder.swapUnsignedShort(dataType));
		
		//For string as DataType
		int dataTypeInByte = 66;
		// At most (66/2)-2 = 31 characters are sent, as big-endian UTF-16 code units. The null
		// terminator brings the string to 64 bytes at most.
		// Leading and trailing spaces are not sent.
		String trimmedSiteName = newSiteName.trim();
		for(int n = 0; n < trimmedSiteName.length() ;n++)
		{
			if(trimmedSiteName.length() > n &&  (dataTypeInByte/2)-2 > n ){
				
				// writeShort puts each char high byte first, so the name is not swapped like the
				// ids above. A 40-character name sends its first 31 chars, then the terminator.
				dout.writeShort(trimmedSiteName.charAt(n));
			}
		}
		
		//Writing null character
		dout.writeShort(0);
		// The reply is handled later in handleEvent; the event created above is the one that will
		// be delivered.
		communicationManager.sendRequest(ak2MessageRequest, this);
	}
	
	private void notifyListener(){
		new Thread("SiteNameWriteRequestThread"){
			@Override
			public void run(){
				listener.handleEvent(writeSiteNamRequestEvent);
			}
		}.start();
	}
	
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {
		/*
		 * Parse data
		 */
		if(event.getResponse().isNack()){
			// Nack and timeout set the error state with a generic title and an empty detail, then
			// notify.
			writeSiteNamRequestEvent.setInvalidDataState("Unexpected exception","");
			notifyListener();
		}
		else
			if(event.getResponse().isTimeout())
			{
				writeSiteNamRequestEvent.setTimedOutState("Unexpected exception","");
				notifyListener();
			}
			else if(event.getResponse().isData()){
				
				ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());
				try {
					
					
					// The reply must start with the component id and then the variable id. The
					// recorded name is the full untrimmed newSiteName, not the truncated string
					// that was sent.
					if(cmpID == ByteOrder.swapShort(inStream.readShort()) && varID == ByteOrder.swapShort(inStream.readShort()))
					{
						writeSiteNamRequestEvent.setSiteName(newSiteName);
					}
					
				} catch (IOException e) {
					// A read failure is only printed; the event still goes out below with no name
					// and no error state.
					e.printStackTrace();
				}
				// Data replies are always delivered; listeners tell success from a mismatch by
				// whether getSiteName returns a value.
				notifyListener();
			}
		
	}

}
