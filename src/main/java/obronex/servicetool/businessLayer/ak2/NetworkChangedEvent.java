/*
 * Event that carries an AK2Network through the NetworkEvent base and adds nothing of its own.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.helpers.NetworkEvent;

public class NetworkChangedEvent extends NetworkEvent<AK2Network>
{
	public NetworkChangedEvent(AK2Network network)
	{
		super(network);
	}
}
