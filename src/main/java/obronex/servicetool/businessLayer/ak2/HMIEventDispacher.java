/*
 * Keeps a list of HMI listeners and fans network, system-manager network and alarm updates out to
 * them, building a fresh event for each listener. Listeners are called in the order they were
 * added, on the caller's thread.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;

import java.util.Vector;

public class HMIEventDispacher
{
	Vector<HMIEventListener> listeners = null;
	  
	public HMIEventDispacher(){
		listeners = new Vector<HMIEventListener>() ;
	}
	
	/**
	 * Removing first keeps a listener from being stored twice and moves a re-added listener to the
	 * end of the call order.
	 */
	public void addHMIListener(HMIEventListener listener){
		if(listeners.contains(listener)){
			listeners.remove(listener);
		}
		listeners.add(listener);
	}
	
	public void watchnetworkListeners(AK2Network network,
			Vector<NetworkListDataValues> dtos) {
		for(HMIEventListener listener: listeners){
			HMINetworkEvent event = new HMINetworkEvent("Device event", network,dtos);
			listener.handlenetworkHMIEvent(event);
		}
	}
	
	public void watchAlarmListeners(AK2Network network,
			Vector<NetworkAlarmListDataValues> dtos,Vector<HMIVaribles> offlineControllers,Vector<HMIVaribles> vectorHMI) {
		
		// A RuntimeException from one listener is printed and the loop moves on, so later
		// listeners still get the alarm event. The two network methods have no such guard.
		for(HMIEventListener listener: listeners){
			try{
			HMIAlarmEvent event = new HMIAlarmEvent("Alarm event", network,dtos,offlineControllers,vectorHMI);
			listener.handleAlarmHMIEvent(event);
			}catch(RuntimeException e){
				e.printStackTrace();
			}
			}
	}
	
	public void removeListeners(HMIEventListener listener){
		if(listeners.contains(listener)){
			listeners.remove(listener);
		}	
	}

	/**
	 * True when at least one listener is registered.
	 */
	public boolean isListenerexists() {
		if(listeners.size() >0) {
			return true;
		}
		else
			return false;
	}

	public void watchSMnetworkListeners(AK2Network ipNetwork,
			Vector<NetworkListDataValues> dtos) {
		
		for(HMIEventListener listener: listeners){
			HMINetworkEvent event = new HMINetworkEvent("SM Device event", ipNetwork,dtos);
			listener.handleSMnetworkHMIEvent(event);
		}
		
	}
}
