/*
 * Requests the HMI value for one device and CID on a given network and hands the answer to a
 * NetworkThread. loadHMIforNetwork sends the request and returns without waiting. Its listener
 * stores the event's DTOs in the hmiValue field, then calls updateHMIValues, which packs the
 * device id, the CID and that value into an HMIVaribles and passes it to updateHMIVector. If the
 * request cannot be sent, the Site gets a communication error; its error type depends on whether
 * the network is the IP network.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDValue;
import obronex.ak2.dataAccessLayer.networkListAccess.HMIRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.HMIValue;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.ak2.HMIVaribles;
import obronex.servicetool.businessLayer.ak2.NetworkThread;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.EventListener;

import java.io.IOException;

public class HMIValuesLoader {
	private Site site;
	private int networkNumber;
	private HMIValue hmiValue;
	
	/**
	 * Create loader for HMI Values for a network.
	 */
	public HMIValuesLoader(Site site, int networkNumber) {
		this.site = site;
		this.networkNumber = networkNumber;
	}
	
	/**
	 * Returns IP_NETWORK_ERROR when this loader's network number equals the IP network number from
	 * AK2NetworkInformationCommunicator, and LOCAL_NETWORK_ERROR for any other number.
	 */
	private ErrorEventType getErrorEventType() {
		
		if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()) { 
			return ErrorEventType.IP_NETWORK_ERROR;
		}else {
			return ErrorEventType.LOCAL_NETWORK_ERROR;
		}
	}
	
	/**
	 * Start Loading HMI values for specified network.
	 */
	public void loadHMIforNetwork(CIDValue cid, DalAK2DeviceId did, final NetworkThread networkThread) throws MissingNetworkListBlockException {
		final DalAK2DeviceId deviceID = did;
		AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
		
		try {
			ak2NetworkInformationServer.requestHMIValue(cid.getCIDValue(), did, networkNumber, new EventListener<HMIRequestEvent>() {
				@Override
				public void handleEvent(HMIRequestEvent event) {
					switch (event.getResponseState()) {
					// All three response states take the same path, so a timeout or invalid data
					// still forwards whatever getDTOs returns to the network thread instead of
					// raising a site error.
					case SUCCEDED:
					case TIMED_OUT:
					case INVALID_DATA:
						hmiValue = event.getDTOs(); 
						try {
							updateHMIValues(networkThread, did, cid);
						} catch (MissingNetworkListBlockException e) {
							// A missing-block failure from the network thread is only printed,
							// because handleEvent declares no checked exceptions to pass it on.
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			});
		} catch (IOException e) {
			// Reached only when the request cannot be sent; the network number and device id on
			// the event tell the Site which device failed.
			SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
			errorEvent.setException(e);
			errorEvent.setErrorNetworkNumber(networkNumber);
			errorEvent.setDalDid(deviceID);
			site.onSiteError(errorEvent);
		}
	}
	
	/**
	 * Reads the hmiValue field instead of taking a parameter, so it forwards the value stored by
	 * the latest response; before any response that field is null.
	 */
	public void updateHMIValues(NetworkThread networkThread, DalAK2DeviceId did, CIDValue cidValue) throws MissingNetworkListBlockException {
		HMIVaribles hmi_var = new HMIVaribles();
		hmi_var.setDIDValue(did);
		hmi_var.setCIDValue(cidValue);
		hmi_var.setHMIValue(hmiValue);
		
		networkThread.updateHMIVector(hmi_var);
	}
}
