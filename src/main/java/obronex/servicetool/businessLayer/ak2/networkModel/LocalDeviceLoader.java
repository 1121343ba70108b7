/*
 * Loads the network-list entry of the locally connected device and adds its product code, blocking
 * the caller until both replies arrive. load first requests the LON network list for the local
 * device id and keeps the entry whose addresses match the connection address held by
 * AK2NetworkInformationCommunicator, such as the one ExtDeviceInfoLoader sets. It then requests
 * extended info for the same device id and copies the product code into that entry. Failures are
 * reported to the network's Site as LOCAL_DEVICE_ERROR, and load returns whatever entry was found,
 * possibly null.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.ExtInfoDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.ExtInfoRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.LONNetworkListRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Semaphore;

class LocalDeviceLoader {
	private AK2Network network;
	/**
	 * Set by the list listener and read by the extended-info listener and by load's return; stays
	 * null if no entry matches or the list request fails.
	 */
	private NetworkListDataValues dataValues;
	
	/**
	 * Create loader for the local device.
	 */
	public LocalDeviceLoader(AK2Network network) {
		this.network = network;
	}
	
	public NetworkListDataValues load() {
		// Starts with zero permits, so each acquire below waits for a listener's release; one
		// semaphore serves both requests because each acquire consumes the single permit its
		// listener gives.
		final Semaphore semaphore = new Semaphore(0);
		// ********** Get the server for getting the netwokr list.
		AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(this.network.getCommunicationManager());
		try {
			ak2NetworkInformationServer.requestLONNetworkList(AK2NetworkInformationCommunicator.getLocalDid(), new EventListener<LONNetworkListRequestEvent>() {
				
				@Override
				public void handleEvent(LONNetworkListRequestEvent event) {
					switch (event.getResponseState()) {
					
					case SUCCEDED: // if the loading succeded
						Vector<NetworkListDataValues> lonDevices = event.getDTOs();
						// Example: with connection address network 3, device 5, only the entry
						// whose device id is 3/5 is kept, and the break stops at the first match.
						for (NetworkListDataValues networklistDTO : lonDevices) {
							// ******** when the local device is found we are getting out
							if (AK2NetworkInformationCommunicator.getConnectionNetworkAddress().getValue() == networklistDTO.getDeviceId().getNetworkAddress() &&
								AK2NetworkInformationCommunicator.getConnectionDeviceAddress().getValue() == networklistDTO.getDeviceId().getDeviceAddress() ) {
								dataValues = networklistDTO; // store the data values
								break; // *** we will do with this one.
							}
						}
						// Released after the loop whether or not an entry matched, so a successful
						// list reply always lets load move on to the product-code request.
						semaphore.release();
						break;
					
					case TIMED_OUT:
						SiteErrorEvent errorEvent = new SiteErrorEvent(network.getSite(), ErrorEventType.LOCAL_DEVICE_ERROR, ErrorEventState.TIME_OUT);
						network.getSite().onSiteError(errorEvent);
						semaphore.release();
						// ******* if we time out we gove up the application.
						break;
					case INVALID_DATA:
						SiteErrorEvent invalidDataEvent = new SiteErrorEvent(network.getSite(), ErrorEventType.LOCAL_DEVICE_ERROR, ErrorEventState.COMMUNICATION_ERROR);
						network.getSite().onSiteError(invalidDataEvent);
						semaphore.release();
						// ******* failed give up the site
						break;
					// Other states release nothing, so the acquire below keeps waiting for a later
					// release.
					default:
						break;
					}
				}
			});
			// Waits for the list listener, because the next listener writes into dataValues and
			// must see the entry it chose.
			semaphore.acquire();
			
			// Sent even after a list timeout or no match; the null check inside then leaves the
			// result null.
			ak2NetworkInformationServer.requestExtInfo(AK2NetworkInformationCommunicator.getLocalDid(), new EventListener<ExtInfoRequestEvent>() {
				@Override
				public void handleEvent(ExtInfoRequestEvent event) {
					switch (event.getResponseState()) {
					case SUCCEDED:
						ExtInfoDataValues extInfoDataValues = event.getDTO();
						// Skipped if no entry matched, since dataValues is then still null.
						if (dataValues != null) {
							dataValues.setProductCode(extInfoDataValues.getProductCode());
						}
						semaphore.release();; // release the object
						break;
					case TIMED_OUT:
						SiteErrorEvent errorEvent = new SiteErrorEvent(network.getSite(), ErrorEventType.LOCAL_DEVICE_ERROR, ErrorEventState.TIME_OUT);
						network.getSite().onSiteError(errorEvent);
						semaphore.release();; // release the object
						break;
					case INVALID_DATA:
						SiteErrorEvent invalidDataEvent = new SiteErrorEvent(network.getSite(), ErrorEventType.LOCAL_DEVICE_ERROR, ErrorEventState.COMMUNICATION_ERROR);
						network.getSite().onSiteError(invalidDataEvent);
						semaphore.release();; // release the object
						break;
					default:
						break;
					}
				}
			});
			// Second wait, so load does not return before the product code has been copied.
			semaphore.acquire();
		} catch (IOException e) {
			// An IOException from either request lands here and skips any remaining request and
			// wait.
			SiteErrorEvent errorEvent = new SiteErrorEvent(network.getSite(), ErrorEventType.LOCAL_DEVICE_ERROR, ErrorEventState.COMMUNICATION_ERROR);
			errorEvent.setException(e);
			network.getSite().onSiteError(errorEvent);
		} catch (InterruptedException e) {
			SiteErrorEvent errorEvent = new SiteErrorEvent(network.getSite(), ErrorEventType.LOCAL_DEVICE_ERROR, ErrorEventState.COMMUNICATION_ERROR);
			errorEvent.setException(e);
			network.getSite().onSiteError(errorEvent);
		}
		
		return dataValues;
	}
}
