/*
 * Event object carrying a network and its network-list entries to a listener. HMIEventDispacher
 * creates it for both plain and system-manager network updates with a label string as source, and
 * HMIHandler passes both values on to the worker thread it starts.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;

import java.util.EventObject;
import java.util.Vector;

public class HMINetworkEvent extends EventObject{
	
	private static final long serialVersionUID = 1L;
	
	private AK2Network network;
	
	private Vector<NetworkListDataValues> dtos;
	
	public HMINetworkEvent(Object arg0, AK2Network network,
			Vector<NetworkListDataValues> dtos) {
		super(arg0);
		this.network=network;
		this.dtos=dtos;
	}
	
	public AK2Network getNetwork(){
		return network;
	}
	
	public Vector<NetworkListDataValues> getDtos(){
		return dtos;
	}

	/**
	 * @param dtos the dtos to set
	 */
	public void setDtos(Vector<NetworkListDataValues> dtos) {
		this.dtos = dtos;
	}
}
