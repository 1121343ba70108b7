/*
 * Event object that carries everything an alarm update thread needs: the network, the alarm-list
 * entries, the offline controllers and the HMI vector to update. HMIEventDispacher creates one per
 * listener, and HMIHandler copies its fields onto an AlarmThread.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;

import java.util.EventObject;
import java.util.Vector;

public class HMIAlarmEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private Vector<HMIVaribles> offlineControllers;

	private Vector<HMIVaribles> vectorHMI;

	private Vector<NetworkAlarmListDataValues> dtos;

	private AK2Network network;

	/**
	 * arg0 becomes the EventObject source, and the dispatcher passes a label string. The vectors
	 * are stored as given, so the alarm thread later works on the caller's own HMI vector
	 * instance.
	 */
	public HMIAlarmEvent(Object arg0, AK2Network network,
			Vector<NetworkAlarmListDataValues> dtos,
			Vector<HMIVaribles> offlineControllers, Vector<HMIVaribles> vectorHMI) {
		super(arg0);
		this.network = network;
		this.dtos = dtos;
		this.vectorHMI = vectorHMI;
		this.offlineControllers = offlineControllers;
	}

	public Vector<HMIVaribles> getOfflineControllers() {
		return offlineControllers;
	}

	public void setOfflineControllers(Vector<HMIVaribles> offlineControllers) {
		this.offlineControllers = offlineControllers;
	}

	public Vector<HMIVaribles> getVectorHMI() {
		return vectorHMI;
	}

	public void setVectorHMI(Vector<HMIVaribles> vectorHMI) {
		this.vectorHMI = vectorHMI;
	}

	public Vector<NetworkAlarmListDataValues> getDtos() {
		return dtos;
	}

	public void setDtos(Vector<NetworkAlarmListDataValues> dtos) {
		this.dtos = dtos;
	}

	public AK2Network getNetwork() {
		return network;
	}

	public void setNetwork(AK2Network network) {
		this.network = network;
	}

}
