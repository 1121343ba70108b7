/*
 * Result container for one sorted network alarm list request. The requester adds one
 * NetworkAlarmListDataValues per record across all reply blocks and marks whether any block
 * arrived out of sequence.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

import java.util.Vector;

public class  SMNetworkAlarmListRequestEvent extends CommunicationResponseEvent<SMNetworkAlarmListRequester>{

    /**
     * Filled in reply order over every block of one request; a Vector because entries are added on
     * the response path and read later on the notifier thread.
     */
    private Vector<NetworkAlarmListDataValues> dtos = new Vector<NetworkAlarmListDataValues>();

    /**
     * Set once by the requester when a block number does not match the expected count, and never
     * cleared for that event.
     */
    private boolean missingBlocks;

    SMNetworkAlarmListRequestEvent(
            SMNetworkAlarmListRequester smNetworkAlarmListRequester) {
        super(smNetworkAlarmListRequester);
    }

    public void addDTO(NetworkAlarmListDataValues dto){
        dtos.add(dto);
    }

    public Vector<NetworkAlarmListDataValues> getDTOs(){
        return dtos;
    }

    public boolean isMissingBlocks() {
        return missingBlocks;
    }


    public void setMissingBlocks(boolean missingBlocks) {
        this.missingBlocks = missingBlocks;
    }
}
