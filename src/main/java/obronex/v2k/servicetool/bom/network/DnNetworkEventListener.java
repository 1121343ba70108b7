/*
 * Callback interface for receiving DnNetworkEvent notifications from DnNetworkList.
 */
package obronex.v2k.servicetool.bom.network;

import java.util.EventListener;

public interface DnNetworkEventListener extends EventListener
{
  public void networkEvent(DnNetworkEvent e);
}
