/*
 * Event that carries the NetworkTimeStamp decoded from a time write reply, stored as the event's
 * sender.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

public class NetworkWriteTimeEvent extends CommunicationResponseEvent<NetworkTimeStamp> {
	public NetworkWriteTimeEvent(NetworkTimeStamp sender) {
		super(sender);
	}

	/**
	 * Returns the same object that was passed to the constructor.
	 */
	public NetworkTimeStamp getNetworkNetworkTimeStamp(){
		return super.getSender();
	}
}
