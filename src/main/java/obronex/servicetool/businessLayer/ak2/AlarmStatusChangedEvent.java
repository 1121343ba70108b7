package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.helpers.NetworkEvent;

/**
 * Raised when the alarm status of a network has changed.
 */
public class AlarmStatusChangedEvent extends NetworkEvent<AK2Network> {
	
	/**
	 * Kept alongside the event source; changing it with setNetwork does not change getSource().
	 */
	private AK2Network  network;

	public AlarmStatusChangedEvent(AK2Network network) {
		super(network);
		this.network  = network;
		
	}

	/**
	 * @return the network
	 */
	public AK2Network getNetwork() {
		return network;
	}

	/**
	 * @param network the network to set
	 */
	public void setNetwork(AK2Network network) {
		this.network = network;
	}
	
	

}
