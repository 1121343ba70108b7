/*
 * Requests the sorted device list of one network and collects it from a multi-block reply. The
 * request is a 4-byte header plus a 7-byte body, sent with this object as the response listener.
 * Each reply block holds device records with id, type, name, product code, physical address and
 * status. Names with any of nine characters illegal in file names are rewritten with underscores
 * and written back to the device through DeviceNameWriter. Records build up in one
 * SMNetworkListRequestEvent that is delivered on a new thread after the last block, or at once on
 * a nack, timeout or read error.
 */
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

class  SMNetworkListRequester implements DataWritable, EventListener<AK2MessageResponseEvent>{

	private DalAK2DeviceId          deviceId;
	private CommunicationManager    communicationManager;
	private int						dataSize = 0;

	private int								 network;
	private int								 nextExpectedBlock;
	private EventListener<SMNetworkListRequestEvent> listener;

	private SMNetworkListRequestEvent smNetworkListRequestEvent;

	SMNetworkListRequester(	DalAK2DeviceId deviceId,
			                EventListener<SMNetworkListRequestEvent> listener,
			                CommunicationManager communicationManager)
	{
		this.deviceId 			  = deviceId;
		this.communicationManager = communicationManager;
		this.listener 			  = listener;
	}

	/**
	 * Resets the block counter and replaces the event, so only replies to the latest call are
	 * gathered.
	 */
	public void requestNetworkList(int network) throws IOException {

		this.network 			  = network;
		nextExpectedBlock 		  = 0;

		this.smNetworkListRequestEvent = new SMNetworkListRequestEvent(this);

		AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_REQ.getValue(), deviceId, NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);
		// Same request framing as the alarm list requester; only the command value differs.
		writeApplicationHeader(NLCommand.NV_GET_SORTED_LIST.getValue(), ak2MessageRequest.getBodyOutputStream());
		writeData(ak2MessageRequest.getBodyOutputStream());
		communicationManager.sendRequest(ak2MessageRequest, this);
	}

	private void writeApplicationHeader(int command, DataOutputStream out) throws IOException
	{
		out.writeByte(command);
		out.writeShort(0);			// Version. 0 = All events
		out.writeByte(1);			// 1 = Add Status and Alarm. 0 = Do not add
		
		dataSize += 4;
	}
	
	/* (non-Javadoc)
	 * @see obronex.util.stream.DataWritable#writeData(java.io.DataOutputStream)
	 */
	@Override
	public void writeData(DataOutputStream out) throws IOException
	{
		out.writeShort(0);			// Filter
		out.writeShort(0xFFFF);		// Get Able. Set to all
		out.writeShort(0);			// Get Able. Value (Outputs, inputs)
		out.writeByte(network);
		
		dataSize += 7;
	}

	/* (non-Javadoc)
	 * @see obronex.util.stream.DataWritable#getSize()
	 */
	@Override
	public int getSize()
	{
		return dataSize;
	}

	/**
	 * The listener runs on a fresh thread, off the thread that delivered the response.
	 */
	private void notifyListener(){
		new Thread("SMNetworkListRequestThread"){
			public void run(){
				listener.handleEvent(smNetworkListRequestEvent);
			}
		}.start();
	}

	/*
	 * (non-Javadoc)
	 * @see obronex.util.event.EventListener#handleEvent(obronex.util.event.Event)
	 */
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {


		if(event.getResponse().isNack()){
			smNetworkListRequestEvent.setInvalidDataState("Error in network list request", "The request was not acknowledged by the server");
			notifyListener();
		}
		else if(event.getResponse().isTimeout())
		{
			smNetworkListRequestEvent.setTimedOutState("Error in network list request", "The request timed out");
			notifyListener();
		}
		else if(event.getResponse().isData())
		{
			ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());
			try {
				// Skips the command byte; block number and last-block flag follow.
				inStream.readUnsignedByte();	// command
				int block    = inStream.readUnsignedShort();
				boolean lastblock = (inStream.readUnsignedByte() == 1);

				// Strings are read in wire order: type as ASCII, name as big-endian UTF-16, then
				// product code and physical address as ASCII. Status fields come after the rename
				// step, so that step must not read from the stream.
				while(inStream.available() > 0){
					DalAK2DeviceId deviceId = new DalAK2DeviceId();
					deviceId.readData(inStream);

					String deviceType 	= inStream.readASCII();
					String devicename   = inStream.readUTF16BE();
					String productCode  = inStream.readASCII();
					String physicalAddr = inStream.readASCII();

					// Only names holding at least one of / \ : * ? " < > | are changed and written
					// back; other names are neither touched nor sent.
					if(devicename.contains("/") || devicename.contains("\\") || devicename.contains(":") || devicename.contains("*") || 
							devicename.contains("?")|| devicename.contains("\"")|| devicename.contains("<")|| devicename.contains(">") || 
							devicename.contains("|"))
					{
						// replace swaps every occurrence of the matched character in one step and
						// keeps the length, so indices stay valid. For "a/b/c", i = 1 turns it
						// into "a_b_c" and later positions find no more slashes.
						for(int i =0; i< devicename.trim().length();i++)
						{
							if(devicename.charAt(i)=='/')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)=='\\')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)==':')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)=='*')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)=='?')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)=='"')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)=='<')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)=='>')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
							if(devicename.charAt(i)=='|')
							{
								devicename = devicename.replace(devicename.charAt(i), '_');
							}
						}


						// The corrected name is sent back to the same device, and the DTO below
						// also gets the corrected name rather than the received one.
						DeviceNameWriter devName = new DeviceNameWriter(deviceId,communicationManager);


						devName.writeDeviceName(devicename);
					}

					// Status bytes follow the strings in each record: 1 byte online status, then 2
					// bytes alarm status.
					int onLineStatus    = inStream.readUnsignedByte();
					int alarmStatus     = inStream.readUnsignedShort();


					NetworkListDataValues dto = new NetworkListDataValues(devicename, deviceType, productCode, physicalAddr, deviceId,onLineStatus,alarmStatus);
					smNetworkListRequestEvent.addDTO(dto);
				}

				// The expected counter advances only while blocks arrive in order; after the first
				// gap the flag stays set for the rest of the reply.
				if(!smNetworkListRequestEvent.isMissingBlocks()){
					if(block != nextExpectedBlock){
						smNetworkListRequestEvent.setMissingBlocks(true);
					}
					else
					{
						nextExpectedBlock++;
					}
				}

				// A block without the last-block flag marks the response as having more messages
				// and defers delivery until the final block.
				if(!lastblock){
					event.getResponse().hasMoreMessages(true);
				}
				else
				{
					notifyListener();
				}

			} catch (IOException e) {
				// Records already parsed stay in the event, which goes out in the invalid-data
				// state.
				smNetworkListRequestEvent.
				setInvalidDataState("Error in network list request", "The request failed");
				notifyListener();
			}
		}
	}
}
