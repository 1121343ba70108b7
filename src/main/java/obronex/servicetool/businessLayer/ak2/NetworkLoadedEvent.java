/*
 * Event that carries an AK2Network through the NetworkEvent base and holds no extra state.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.helpers.NetworkEvent;

public class NetworkLoadedEvent extends NetworkEvent<AK2Network>
{
	public NetworkLoadedEvent(AK2Network network)
	{
		super(network);
	}
}
