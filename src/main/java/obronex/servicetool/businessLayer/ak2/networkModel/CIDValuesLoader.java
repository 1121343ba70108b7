/*
 * Requests a device's CID through the site's communication manager and turns the answer into HMI
 * data for a NetworkThread. loadCIDforNetwork registers a listener with
 * AK2NetworkInformationServer. On a handled response, that listener stores the CID in the cidValue
 * field and calls fetchHMIValues. A positive CID starts an HMI request through
 * AK2NetworkInformationCommunicator, while zero or a negative CID is pushed straight to the thread
 * with HMI 0 or -1. An IOException from the request is reported to the site as a communication
 * error.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDValue;
import obronex.ak2.dataAccessLayer.networkListAccess.HMIValue;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.HMIVaribles;
import obronex.servicetool.businessLayer.ak2.NetworkThread;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.EventListener;

import java.io.IOException;

/**
 * Class implements functionality for device load CID values on specified network.
 */
public class CIDValuesLoader {

	/** dalSite */
	private Site site;
	/** networkNumber */
	private int networkNumber;


	/**
	 * Written by the response listener and read by fetchHMIValues, so fetchHMIValues needs a
	 * response to have set it first.
	 */
	private CIDValue cidValue;

	/** Constructor
	 * @param site site
	 * @param networkNumber Network number
	 */
	public CIDValuesLoader(Site site, int networkNumber) {
		this.site = site;
		this.networkNumber = networkNumber;
	}

	/** Get error event type for the network number
	 * @return Device error event type
	 */
	private ErrorEventType getErrorEventType() {
		// Network 11, the IP network number, maps to IP_NETWORK_ERROR; any other network, for
		// example 3, maps to LOCAL_NETWORK_ERROR.
		if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()) {
			return ErrorEventType.IP_NETWORK_ERROR;
		} else {
			return ErrorEventType.LOCAL_NETWORK_ERROR;
		}
	}

	/**
	 *Load CID values for specified network.
	 *@param did Device id
	 *@param networkThread Thread receiving the HMI values
	 */
	public void loadCIDforNetwork(DalAK2DeviceId did, NetworkThread networkThread) throws MissingNetworkListBlockException {
		final DalAK2DeviceId deviceID = did;

		AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
		try {
			ak2NetworkInformationServer.requestCid(did, networkNumber, new EventListener<CIDRequestEvent>() {
				@Override
				public void handleEvent(CIDRequestEvent event) {
					switch (event.getResponseState()) {
					// Timed-out and invalid-data responses take the same path as success and pass
					// on whatever CID the event carries. Other states are ignored, so no HMI entry
					// reaches the thread for them.
					case SUCCEDED:
					case TIMED_OUT:
					case INVALID_DATA:
						cidValue = event.getDTOs();

						try {
							fetchHMIValues(networkThread,did);
						} catch (MissingNetworkListBlockException e) {
							// handleEvent does not declare this checked exception, so it is
							// printed here and not passed to the caller.
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
				}
			});
		} catch (IOException e) {
			// The error event carries the network number and the device id, so the site can tell
			// which device failed.
			SiteErrorEvent errorEvent = new SiteErrorEvent(site,getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
			errorEvent.setException(e);
			errorEvent.setErrorNetworkNumber(networkNumber);
			errorEvent.setDalDid(deviceID);
			site.onSiteError(errorEvent);
		}
	}


	public void fetchHMIValues(NetworkThread networkThread, DalAK2DeviceId did) throws MissingNetworkListBlockException {
		HMIVaribles hmi_var = new HMIVaribles();
		hmi_var.setDIDValue(did);
		hmi_var.setCIDValue(cidValue);

		// The HMI request uses the site from SiteManager and the network from the device id, not
		// this loader's site and networkNumber.
		if(cidValue.getCIDValue()>0)
		{
			AK2NetworkInformationCommunicator.getHMIValuesforNetwork(SiteManager.getInstance().getSite(),did.getNetworkAddress(),cidValue,did,networkThread);
		}else {
			HMIValue hmi = new HMIValue();
			// Example: CID 0 gives HMI 0, and CID -5 gives HMI -1. Either entry is sent to
			// networkThread together with the device id and the CID.
			if(cidValue.getCIDValue() == 0) {
				hmi.setHMIValue(0);
			}else {
				hmi.setHMIValue(-1);
			}
			hmi_var.setHMIValue(hmi);
			networkThread.updateHMIVector(hmi_var);
		}

	}


}
