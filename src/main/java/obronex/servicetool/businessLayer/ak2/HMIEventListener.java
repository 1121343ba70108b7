/*
 * Callbacks for the three HMI event kinds that HMIEventDispacher delivers: network, alarm and
 * system-manager network updates.
 */
package obronex.servicetool.businessLayer.ak2;

public interface HMIEventListener {
	public void handlenetworkHMIEvent(HMINetworkEvent event);
	
	public void handleAlarmHMIEvent(HMIAlarmEvent event);
	
	public void handleSMnetworkHMIEvent(HMINetworkEvent event);
}
