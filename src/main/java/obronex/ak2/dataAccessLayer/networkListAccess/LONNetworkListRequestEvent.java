package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

import java.util.Vector;

/**
 * Event is generated to notify the user that a server's available network has
 * been received.
 * 
 */
public class LONNetworkListRequestEvent extends CommunicationResponseEvent<LONNetworkListRequester> {

	/**
	 * Filled one entry at a time by addDTO; getDTOs returns this same Vector, not a copy.
	 */
	private Vector<NetworkListDataValues> dtos = new Vector<NetworkListDataValues>();

	LONNetworkListRequestEvent(LONNetworkListRequester lonNetworkListRequester) {
		super(lonNetworkListRequester);
	}

	public void addDTO(NetworkListDataValues dto) {
		dtos.add(dto);
	}

	public Vector<NetworkListDataValues> getDTOs() {
		return dtos;
	}

}
