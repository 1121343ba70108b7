package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.ExtInfoDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.ExtInfoRequestEvent;
import obronex.servicetool.businessLayer.OnlineStatus;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
 * Runs one ext-info request for the local device and turns the reply into an OnlineStatus; the
 * field is written from the callback thread and read after the semaphore wait.
 */
class ExtDeviceInfoLoader {
	private Site site;
	private OnlineStatus onlineStatus;
	
	/**
	 * Create loader for extended Online status.
	 */
	public ExtDeviceInfoLoader(Site site) {
		this.site = site;
	}
	
	/**
	 * Start loading extended online status.
	 */
	public OnlineStatus loadOnlineStatus() {
		// Starts with zero permits so acquire blocks until a callback branch releases; every
		// branch that ends the request must release or the caller waits forever.
		final Semaphore semaphore = new Semaphore(0);
		// ********** Get the server for getting the netwokr list.
		AK2NetworkInformationServer ak2NwInforServer = new AK2NetworkInformationServer(this.site.getCommunicationManager());
		
		try {
			ak2NwInforServer.requestExtInfo(AK2NetworkInformationCommunicator.getLocalDid(), new EventListener<ExtInfoRequestEvent>() {
				@Override
				public void handleEvent(ExtInfoRequestEvent event) {
					switch (event.getResponseState()) {
					
					case SUCCEDED:
						ExtInfoDataValues extInfoDataValues = event.getDTO();
						int networkNumber = extInfoDataValues.getDeviceID().getNetworkAddress();
						int deviceAdress = extInfoDataValues.getDeviceID().getDeviceAddress();
						
						// *********** update the connection address of local device
						AK2NetworkAddr netAddr = new AK2NetworkAddr(networkNumber);
						AK2DeviceAddr devAddr = new AK2DeviceAddr(deviceAdress);
						// The connection address is stored before classification, so later loaders
						// that match on it see this reply even when the status ends up standalone.
						AK2NetworkInformationCommunicator.setConnectionAddress(netAddr, devAddr);
						
						// ********* cehck for the local device address
						if (networkNumber == 0 && deviceAdress == 0) {// ***** Standalone
							onlineStatus = OnlineStatus.Standalone_Local_Device; 
							semaphore.release();
							break;
						}
						
						// **** check for the IP device
						if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()) { // ********** IP Network
							if (deviceAdress == 1) {            // ***** ip device with no Sm behind it
								onlineStatus = OnlineStatus.SM_Master_Available;
								semaphore.release();
								break;
							}else if (deviceAdress < AK2NetworkInformationCommunicator.getIPNetworkNumber()) { 		// ********* has SM behind it.
								if (extInfoDataValues.getOnLineStatus() == 1) {     // **** Sm is online
									onlineStatus = OnlineStatus.SM_Master_Available;
								}else {
									onlineStatus = OnlineStatus.Offline_Slave_SM;
								}
								semaphore.release();
								break;
							}else { // ********** a LON device, no modem
								if (extInfoDataValues.getOnLineStatus() == 1) {     // **** Sm is online
									onlineStatus = OnlineStatus.SM_Master_Available;
								}else {
									onlineStatus = OnlineStatus.Standalone_Local_Device;
								}
								semaphore.release();
								break;
							}
						}
						
						// ********* has a remote device associate with it
						if (extInfoDataValues.getOnLineStatus() == 1) { //*********** the device has an IP behind it but is it behind on an SM or IPDevice
							// Network number 1 counts as available without asking the remote end.
							if (networkNumber == 1) { // IP device is online
								onlineStatus = OnlineStatus.SM_Master_Available;
								semaphore.release();
								break;
							}
							try {
								// Asks device 11 on the same network for its own online flag; this
								// nested reply, not the outer one, decides the status and releases
								// the semaphore.
								final DalAK2DeviceId SMID = new DalAK2DeviceId(11, networkNumber);
								// ********** for finding if the main device is online we will ask for the SMStatus of the SM at the remote end.
								ak2NwInforServer.requestExtInfo(SMID, new EventListener<ExtInfoRequestEvent>() {
									@Override
									public void handleEvent(ExtInfoRequestEvent event) {
										switch (event.getResponseState()) {
										case SUCCEDED: // if the loading succeded
											ExtInfoDataValues extInfoDataValues = event.getDTO();
											
											if (extInfoDataValues.getOnLineStatus() == 1) {
												onlineStatus = OnlineStatus.SM_Master_Available;
											}else {
												onlineStatus = OnlineStatus.Offline_Slave_SM;
											}
											
											semaphore.release();
											break;
											
										case TIMED_OUT:
											SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.ONLINE_STATUS_ERROR, ErrorEventState.TIME_OUT);
											site.onSiteError(errorEvent);
											// ******* if we time out we gove up the application.
											semaphore.release();
											break;
										case INVALID_DATA:
											SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site, ErrorEventType.ONLINE_STATUS_ERROR, ErrorEventState.INVALID_DATA);
											site.onSiteError(invalidDataEvent);
											// ******* failed give up the site
											semaphore.release();
											break;
										default:
											break;
										}
									}
								});
							} catch (IOException e) {
								SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.ONLINE_STATUS_ERROR, ErrorEventState.COMMUNICATION_ERROR);
								errorEvent.setException(e);
								site.onSiteError(errorEvent);
								// If the nested request cannot be sent, the outer wait is released
								// here; onlineStatus then keeps whatever it held before.
								semaphore.release();
							}
						}else {
							onlineStatus = OnlineStatus.Standalone_Local_Device;
							semaphore.release();
							break;
						}
						
						// Reached only after the nested request was sent; the release comes later
						// from its callback.
						break;
					case TIMED_OUT:  // no communication.
						SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.ONLINE_STATUS_ERROR, ErrorEventState.TIME_OUT);
						site.onSiteError(errorEvent);
						// ******* if we time out we gove up the application.
						semaphore.release();
						break;
					case INVALID_DATA:
						// Invalid data is reported as a communication error here, unlike the
						// nested handler, which reports INVALID_DATA.
						SiteErrorEvent invalidDateEvent = new SiteErrorEvent(site, ErrorEventType.ONLINE_STATUS_ERROR, ErrorEventState.COMMUNICATION_ERROR);
						site.onSiteError(invalidDateEvent);
						// ******* failed give up the site
						semaphore.release();
						break;
					default:
						break;
					}
				}
			});
			// Blocks the caller until one callback branch releases; an unknown response state
			// releases nothing.
			semaphore.acquire();
		} catch (IOException e) { 		// no communication.
			SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.ONLINE_STATUS_ERROR, ErrorEventState.COMMUNICATION_ERROR);
			errorEvent.setException(e);
			site.onSiteError(errorEvent);
		} catch (InterruptedException e) { // no communication.
			SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.ONLINE_STATUS_ERROR, ErrorEventState.COMMUNICATION_ERROR);
			errorEvent.setException(e);
			site.onSiteError(errorEvent);
		}
		// Set on every path, including errors, so the flag only means the check finished, not that
		// it succeeded.
		GetSelectedLanguage.getInstance().setOnlineStatusFlag(true);
		
		// May be null if no branch assigned a status, or stale from an earlier call on this
		// instance.
		return onlineStatus;
	}
}
