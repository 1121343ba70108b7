/*
 * Entry point for the network-list queries: each public method builds a fresh requester for one
 * query, hands it the shared CommunicationManager and starts it at once. Results reach the caller
 * later through the supplied EventListener; CIDRequester, HMIRequester and ExtInfoRequester, for
 * example, notify it on a new thread once a reply, a not-acknowledged reply or a timeout arrives.
 * The two network-time methods pass a values object to NetworkTimeRequester instead of taking a
 * listener. No requester is kept here, so concurrent calls share no per-request state, only the
 * CommunicationManager.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.util.event.EventListener;

import java.io.IOException;

/**
 * Starts the network information requests for a device.
 */
public class AK2NetworkInformationServer {

	private CommunicationManager communicationManager;
	
	public AK2NetworkInformationServer(CommunicationManager communicationManager) {
		this.communicationManager=communicationManager;
	}

	/**
	 * Any IOException from building or sending the request propagates to the caller; the reply
	 * itself arrives later through the listener, not as a return value.
	 */
	public void requestExtInfo(DalAK2DeviceId deviceId, EventListener<ExtInfoRequestEvent> listener) throws IOException{
		ExtInfoRequester extInfoRequester = new ExtInfoRequester(deviceId,listener,communicationManager);
		extInfoRequester.requestExtDeviceInfo();
	}
	
	public void requestTimeStamp(DalAK2DeviceId deviceId, EventListener<TimeStampRequestEvent> listener) throws IOException{
		TimeStampRequester timeStampRequester = new TimeStampRequester(deviceId,listener,communicationManager);
		timeStampRequester.requestTimeStamp();
	}
	
	public void requestLONNetworkList(DalAK2DeviceId deviceId, EventListener<LONNetworkListRequestEvent> listener) throws IOException {
		LONNetworkListRequester lonNetworkListRequester = new LONNetworkListRequester(deviceId, listener, communicationManager);
		lonNetworkListRequester.requestLONList();
	}
	
	public void requestSMNetworkList(DalAK2DeviceId deviceId, int network, EventListener<SMNetworkListRequestEvent> listener) throws IOException {
		SMNetworkListRequester smNetworkListRequester = new SMNetworkListRequester(deviceId, listener, communicationManager);
		smNetworkListRequester.requestNetworkList(network);
	}
	
	public void requestCid(DalAK2DeviceId deviceId, int network, EventListener<CIDRequestEvent> listener) throws IOException {
		CIDRequester cidRequester = new CIDRequester(deviceId, listener, communicationManager);
		cidRequester.requestCIDFromNetwork(network);
	}
	
	/**
	 * Unlike its neighbours this method takes cid first; a cid of 0 makes HMIRequester skip the
	 * network and report value 0 straight away.
	 */
	public void requestHMIValue(int cid, DalAK2DeviceId deviceId, int network, EventListener<HMIRequestEvent> listener) throws IOException {
		HMIRequester hmiRequester = new HMIRequester(cid, deviceId, listener, communicationManager);
		hmiRequester.requestHMIFromNetwork(network);
	}
	
	public void requestSMNetworkAlarmList(DalAK2DeviceId deviceId, int network, EventListener<SMNetworkAlarmListRequestEvent> listener) throws IOException {
		SMNetworkAlarmListRequester smNetworkAlarmListRequester = new SMNetworkAlarmListRequester(deviceId, listener, communicationManager);
		smNetworkAlarmListRequester.requestNetworkAlarmList(network);
	}
	
	/**
	 * Reading and writing the network time each get their own NetworkTimeRequester built from the
	 * manager and device, with no listener.
	 */
	public void requestNetworkTime(DalAK2DeviceId deviceId, NetworkReadTimeDataValues networkReadTimeDataValues) throws IOException {
		NetworkTimeRequester networkTimeRequester=new NetworkTimeRequester(communicationManager, deviceId);
		networkTimeRequester.requestNetworkTime(networkReadTimeDataValues);
	}
	
	public void setNetworkTimeRequest(DalAK2DeviceId deviceId, NetworkWriteTimeDataValues networkWriteTimeDataValues)throws IOException {
		NetworkTimeRequester networkTimeRequester=new NetworkTimeRequester(communicationManager, deviceId);
		networkTimeRequester.setNetworkTimeRequest(networkWriteTimeDataValues);
	}
	
	/**
	 * dataType, cmpID, varID and the new name go to the requester's constructor, while network is
	 * only given when the request is sent, as with the other network-scoped requests.
	 */
	public void requestWriteSiteName(DalAK2DeviceId deviceId, int dataType, int cmpID, int varID, int network, String newSiteName, EventListener<WriteSiteNameRequestEvent> listener)throws IOException {
		WriteSiteNameRequester writeSiteNameRequester = new WriteSiteNameRequester(deviceId, listener, communicationManager,dataType,cmpID,varID,newSiteName);
		writeSiteNameRequester.requestWriteSiteName(network);
		
	}
}
