/*
 * Result container for one sorted network list request. The requester adds one
 * NetworkListDataValues per device record across all reply blocks and notes any block that arrived
 * out of sequence.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

import java.util.Vector;

public class  SMNetworkListRequestEvent extends CommunicationResponseEvent<SMNetworkListRequester>{

	/**
	 * Accumulates records from every reply block of a single request, in arrival order.
	 */
	private Vector<NetworkListDataValues> dtos = new Vector<NetworkListDataValues>();
	
	/**
	 * Becomes true on the first out-of-sequence block and is not reset for this event.
	 */
	private boolean missingBlocks = false;

	SMNetworkListRequestEvent(
			SMNetworkListRequester smNetworkListRequester) {
		super(smNetworkListRequester);
	}

	public void addDTO(NetworkListDataValues dto){
		dtos.add(dto);
	}
	
	public Vector<NetworkListDataValues> getDTOs(){
		return dtos;
	}


    public boolean isMissingBlocks() {
        return missingBlocks;
    }


    public void setMissingBlocks(boolean missingBlocks) {
        this.missingBlocks = missingBlocks;
    }
}
