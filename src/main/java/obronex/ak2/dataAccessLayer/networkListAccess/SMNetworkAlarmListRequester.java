/*
 * Requests the sorted alarm list of one network from a device and gathers the multi-block reply.
 * requestNetworkAlarmList writes a 4-byte header and a 7-byte body into one AK2MessageRequest and
 * registers this object as the response listener. Each data reply is parsed into records that go
 * into a single SMNetworkAlarmListRequestEvent, while block numbers are checked for sequence. The
 * event is delivered on a new thread once the last block arrives, or at once on a nack, timeout or
 * read error. Responses are matched to the most recent request only, because per-request state
 * lives in fields that each call replaces.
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

class  SMNetworkAlarmListRequester implements DataWritable, EventListener<AK2MessageResponseEvent>{

    private DalAK2DeviceId          deviceId;
    private CommunicationManager    communicationManager;
    /**
     * Counts bytes written by writeApplicationHeader and writeData for getSize: 4 plus 7 gives 11
     * after one request.
     */
    private int                     dataSize = 0;

    private int                                      network;
    /**
     * Block number the next reply must carry for the list to count as complete; starts at 0 per
     * request.
     */
    private int                                      nextExpectedBlock;
    private EventListener<SMNetworkAlarmListRequestEvent> listener;

    private SMNetworkAlarmListRequestEvent smNetworkAlarmListRequestEvent;

    SMNetworkAlarmListRequester(	DalAK2DeviceId deviceId,
				              EventListener<SMNetworkAlarmListRequestEvent> listener,
                               CommunicationManager communicationManager)
    {
        this.deviceId 			  = deviceId;
        this.communicationManager = communicationManager;
        this.listener 			  = listener;
    }

    /**
     * Resets the block counter and creates a fresh event before sending, so records from an
     * earlier request are not mixed in. Replies arrive later through handleEvent, not from this
     * call.
     */
    public void requestNetworkAlarmList(int network) throws IOException {

        this.network 			  = network;
        nextExpectedBlock 		  = 0;

        this.smNetworkAlarmListRequestEvent = new SMNetworkAlarmListRequestEvent(this);

        AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.NV_REQ.getValue(), deviceId, NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);
        writeApplicationHeader(NLCommand.NV_GET_SORTED_NW_AL_LIST.getValue(), ak2MessageRequest.getBodyOutputStream());
        writeData(ak2MessageRequest.getBodyOutputStream());
        communicationManager.sendRequest(ak2MessageRequest, this);
    }

    /**
     * Header is the command byte, a zero short and a byte of 1: 1 + 2 + 1 = 4 bytes.
     */
    private void writeApplicationHeader(int command, DataOutputStream out) throws IOException
    {
        out.writeByte(command);
        out.writeShort(0);
        out.writeByte(1);

        dataSize += 4;
    }

    /* (non-Javadoc)
     * @see obronex.util.stream.DataWritable#writeData(java.io.DataOutputStream)
     */
    @Override
    public void writeData(DataOutputStream out) throws IOException
    {
        // Body is three shorts and one byte: 2 + 2 + 2 + 1 = 7 bytes. writeByte keeps only the low
        // 8 bits of network, so 257 is sent as 1.
        out.writeShort(0);
        out.writeShort(0xFFFF);
        out.writeShort(0);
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
     * Runs the listener on its own thread so the callback does not block the thread that delivered
     * the response.
     */
    private void notifyListener(){
        new Thread("SMNetworkAlarmListRequestThread"){
            public void run(){
                listener.handleEvent(smNetworkAlarmListRequestEvent);
            }
        }.start();
    }

    /*
     * (non-Javadoc)
     * @see obronex.util.event.EventListener#handleEvent(obronex.util.event.Event)
     */
    @Override
    public void handleEvent(AK2MessageResponseEvent event) {

        // A nack or timeout ends the request at once and delivers whatever records the event
        // already holds.
        if(event.getResponse().isNack()){
            smNetworkAlarmListRequestEvent.setInvalidDataState("Error in network list request", "The request was not acknowledged by the server");
            notifyListener();
        }
        else if(event.getResponse().isTimeout())
        {
            smNetworkAlarmListRequestEvent.setTimedOutState("Error in network list request", "The request timed out");
            notifyListener();
        }
        else if(event.getResponse().isData())
        {
            ExtendedDataInputStream inStream = new ExtendedDataInputStream(event.getResponse().getBodyData());
            try {
                // The reply header mirrors the request header: command byte, then a block number
                // short and a last-block flag byte.
                inStream.readUnsignedByte();	// command
                int block    = inStream.readUnsignedShort();
                boolean lastblock = (inStream.readUnsignedByte() == 1);

                // Records run to the end of the body; each is a device id, a 1-byte online status
                // and a 2-byte alarm status. A truncated record throws and lands in the catch
                // below.
                while(inStream.available() > 0){
                    DalAK2DeviceId deviceId = new DalAK2DeviceId();
                    deviceId.readData(inStream);

                    int onLineStatus    = inStream.readUnsignedByte();
                    int alarmStatus     = inStream.readUnsignedShort();

                    NetworkAlarmListDataValues dto = new NetworkAlarmListDataValues(deviceId,onLineStatus,alarmStatus);
                    smNetworkAlarmListRequestEvent.addDTO(dto);
                }

                // Once a gap is found, the flag stays set and the counter stops advancing. For
                // blocks 0, 2 the check expects 1 at block 2 and sets the flag. Records from the
                // out-of-sequence block are still kept.
                if(!smNetworkAlarmListRequestEvent.isMissingBlocks()){
                    if(block != nextExpectedBlock){
                        smNetworkAlarmListRequestEvent.setMissingBlocks(true);
                    }
                    else
                    {
                        nextExpectedBlock++;
                    }
                }

                // For any block but the last, the response is marked as having more messages and
                // the listener is not yet called; only the final block triggers delivery.
                if(!lastblock){
                    event.getResponse().hasMoreMessages(true);
                }
                else
                {
                    notifyListener();
                }

            } catch (IOException e) {
                // Records parsed before the failure remain in the event, which is delivered in the
                // invalid-data state.
                smNetworkAlarmListRequestEvent.
                        setInvalidDataState("Error in network list request", "The request failed");
                notifyListener();
            }
        }
    }
}
