/*
 * Process-wide holder for a list of AK2Device objects: getInstace creates it on first use and
 * removeInstance drops it, so the next getInstace starts with a null list.
 */
package obronex.v2k.servicetool.gui;

import obronex.servicetool.businessLayer.ak2.AK2Device;

import java.util.List;

public class GetNetworklistForPrint {

	private static GetNetworklistForPrint instance = null;
	private GetNetworklistForPrint (){

	}
	public static GetNetworklistForPrint getInstace(){
		if(instance == null){
			instance = new GetNetworklistForPrint();
		}
		return instance;
	}

	public static void removeInstance(){
		instance = null;
	}

	/**
	 * Stored as passed in; null until setDeviceList is called.
	 */
	private List<AK2Device> deviceList = null;
	public List<AK2Device> getDeviceList() {
		return deviceList;
	}
	public void setDeviceList(List<AK2Device> deviceList) {
		this.deviceList = deviceList;
	}




}
