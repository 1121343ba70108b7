/*
 * Asks a device for its network table info and reports two time stamps and a scan status.
 * requestTimeStamp sends a request whose body is the 4-byte header only, with this object as the
 * listener. A data reply holds a 4-byte header, then a device time stamp (4-byte time, time zone
 * byte, daylight byte), a 2-byte scan status and an alarm time stamp in the same 6-byte layout.
 * The result, or an error state on nack, timeout or read failure, is delivered once on a new
 * thread.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.lang.UnsignedInteger;
import obronex.util.event.EventListener;
import obronex.util.stream.DataWritable;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.DataOutputStream;
import java.io.IOException;

class   TimeStampRequester implements DataWritable, EventListener<AK2MessageResponseEvent> {

	private DalAK2DeviceId          deviceId;
	private CommunicationManager    communicationManager;

	private EventListener<TimeStampRequestEvent> listener;

	private TimeStampRequestEvent timeStampRequestEvent;

	TimeStampRequester(	DalAK2DeviceId deviceId,
	                    EventListener<TimeStampRequestEvent> listener,
	                    CommunicationManager communicationManager)
	{
		this.deviceId 			  = deviceId;
		this.communicationManager = communicationManager;
		this.listener 			  = listener;
	}

	public void requestTimeStamp() throws IOException {

		// A fresh event per call; a reply is always applied to the event of the latest request.
		this.timeStampRequestEvent = new TimeStampRequestEvent(this);

		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_REQ.getValue(), deviceId, NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);
		// writeData is not called, so the body holds the 4 header bytes only, matching getSize.
		writeApplicationHeader(NLCommand.NV_GET_NWTABLE_INFO.getValue(), ak2MessageRequest.getBodyOutputStream());
		communicationManager.sendRequest(ak2MessageRequest, this);
	}

	private void writeApplicationHeader(int command, DataOutputStream out) throws IOException
	{
		out.writeByte(command);
		out.writeShort(0);	// Version. 0 = All events
		out.writeByte(1);	// 1 = Add Status and Alarm. 0 = Do not add
	}

	/* (non-Javadoc)
	 * @see obronex.util.stream.DataWritable#writeData(java.io.DataOutputStream)
	 */
	@Override
	public void writeData(DataOutputStream out) throws IOException
	{
	}

	/* (non-Javadoc)
	 * @see obronex.util.stream.DataWritable#getSize()
	 */
	@Override
	public int getSize()
	{
		// Header size
		return 4;
	}

	/**
	 * Delivers the event on its own thread so the listener does not run on the response thread.
	 */
	private void notifyListener(){
		new Thread("TimeStampRequestThread"){
			@Override
			public void run(){
				listener.handleEvent(timeStampRequestEvent);
			}
		}.start();
	}

	/*
	 * (non-Javadoc)
	 * @see obronex.util.event.EventListener#handleEvent(obronex.util.event.Event)
	 */
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {
		// Nack and timeout each set the error state and deliver the event with no time stamp
		// values.
		if(event.getResponse().isNack()){
			timeStampRequestEvent.setInvalidDataState("Error in network list request", "The request was not acknowledged by the server");
			notifyListener();
		}
		else if(event.getResponse().isTimeout())
		{
			timeStampRequestEvent.setTimedOutState("Error in network list request", "The request timed out");
			notifyListener();
		}
		else if(event.getResponse().isData())
		{
			ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());
			try
			{	
				// The network number comes from the responder's device address and is stored in
				// both time stamps.
				int network 	= event.getResponse().getSrcDeviceId().getDeviceAddress();
				// Skips the 4 reply header bytes: command, version short and one more byte.
				inStream.readUnsignedByte();	// command
				inStream.readUnsignedShort();	// version
				inStream.readUnsignedByte();

				// Unsigned reads here give time zone and daylight in 0..255, whereas
				// NetworkWriteTimeDataValues reads them signed.
				UnsignedInteger timeInSeconds0 = inStream.readUnsignedInt();
				int timeZone0					= inStream.readUnsignedByte();
				int dayLight0					= inStream.readUnsignedByte();
				NetworkTimeStamp deviceTimeStamp = new NetworkTimeStamp(timeInSeconds0, timeZone0, dayLight0, network);

				// The scan status sits between the two time stamps, so the read order must stay
				// device stamp, scan status, alarm stamp.
				int scanStatus				   = inStream.readUnsignedShort();

				UnsignedInteger timeInSeconds1 = inStream.readUnsignedInt();
				int timeZone1					= inStream.readUnsignedByte();
				int dayLight1					= inStream.readUnsignedByte();
				NetworkTimeStamp alarmTimeStamp  = new NetworkTimeStamp(timeInSeconds1, timeZone1, dayLight1, network);

				NetworkTimeStampDataValues networkTimeStampDataValues = new NetworkTimeStampDataValues(deviceTimeStamp, alarmTimeStamp, scanStatus);

				timeStampRequestEvent.setTimeStampDataValues(networkTimeStampDataValues);

				// One data reply completes this request; there is no multi-block handling as in
				// the list requesters.
				notifyListener();
			}
			catch (IOException e) {
				timeStampRequestEvent.
				setInvalidDataState("Error in network list request", "The request failed");
				notifyListener();
			}
		}
	}
}
