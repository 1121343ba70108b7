/*
 * Response event that carries the NetworkReadTimeDataValues that filled itself from a read-time
 * reply, as its sender.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

public class NetworkReadTimeEvent extends CommunicationResponseEvent<NetworkReadTimeDataValues>
{
  public NetworkReadTimeEvent(NetworkReadTimeDataValues sender)
  {
    super(sender);
  }

  public NetworkReadTimeDataValues getNetworkReadTimeDataValues()
  {
    return super.getSender();
  }

}
