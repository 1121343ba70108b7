/*
 * Fetches the SM network list for one network number through an AK2NetworkInformationServer built
 * on the site's communication manager. It either blocks on a semaphore until the response callback
 * fires or passes the response straight to a caller's listener. The blocking paths store the reply
 * in instance fields from the callback and read them once the semaphore is released. Send
 * failures, timeouts, invalid data and interruptions are reported to the site as SiteErrorEvents
 * instead of being thrown. Only an incomplete list from the no-argument load raises
 * MissingNetworkListBlockException.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkListRequestEvent;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Semaphore;

class NetworkDataValuesLoader {

  private Site site;
  private int networkNumber;
  /**
   * Written only by the success branch of the no-argument load; load(int) never updates it.
   */
  private boolean missingBlock;
  /**
   * Shared by both load overloads, so a failed call returns the vector left by the last successful
   * call on this instance, or null.
   */
  private Vector<NetworkListDataValues> dataValuesVector;
  
  public NetworkDataValuesLoader(Site site, int networkNumber) {
    this.site = site;
    this.networkNumber = networkNumber;
  }

  /**
   * Blocks until the response callback fires, then returns the received list, or throws when the
   * reply reported missing blocks.
   */
  public Vector<NetworkListDataValues> load() throws MissingNetworkListBlockException {

    // Zero initial permits make the acquire below wait for the callback's release.
    final Semaphore semaphore = new Semaphore(0);
    DalAK2DeviceId dalDid;

    // Example: with getIPNetworkNumber() returning 2, networkNumber 2 yields device id (2, 1),
    // while networkNumber 9 yields (2, 9).
    if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()) {
      // requesting data for the connected device
      dalDid = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), 1);
    } else {
      dalDid = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), this.networkNumber);
    }

    // Final copy so the anonymous listener can capture it.
    final DalAK2DeviceId deviceID = dalDid;

    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
    try {
      ak2NetworkInformationServer.requestSMNetworkList(deviceID, this.networkNumber, new EventListener<SMNetworkListRequestEvent>() {

        @Override
        public void handleEvent(SMNetworkListRequestEvent event) {
          // Every listed state releases the one permit that acquire waits for; any other state
          // releases none.
          switch (event.getResponseState()) {
          case SUCCEDED:
            dataValuesVector = event.getDTOs();
            missingBlock = event.isMissingBlocks();
            semaphore.release();
            break;

          case TIMED_OUT:
            // The timeout is reported with the IP or local category from getErrorEventType, and
            // the fields keep their earlier values.
            SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.TIME_OUT);
            errorEvent.setErrorNetworkNumber(networkNumber);
            errorEvent.setDalDid(deviceID);
            site.onSiteError(errorEvent);
            semaphore.release();
            break;

          case INVALID_DATA:
            SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.INVALID_DATA);
            invalidDataEvent.setErrorNetworkNumber(networkNumber);
            invalidDataEvent.setDalDid(deviceID);
            site.onSiteError(invalidDataEvent);
            semaphore.release();

          default:
            break;
          }

        }
      });

      // The release in the callback happens-before this acquire returns, so the fields written
      // there are visible below.
      semaphore.acquire();
    } catch (IOException e) {
      // Send failure: it is reported as a communication error, and the method falls through to the
      // checks below without waiting.
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    } catch (InterruptedException e) {
      // An interrupted wait is reported the same way as a send failure.
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    }

    // A successful reply with missing blocks is turned into an exception that carries the received
    // vector.
    if (missingBlock) {
      throw new MissingNetworkListBlockException(this.dataValuesVector);
    }

    return this.dataValuesVector;
  }

  /**
   * loading the network list from the SM addressed on the IP network
   * @param smNetworkNumber device address of the SM on the IP network
   * @return the loaded network list
   */
  public Vector<NetworkListDataValues> load(final int smNetworkNumber) {

    // Unlike the no-argument load, the device address comes straight from smNetworkNumber while
    // networkNumber is still sent as the list to request; for example, IP network 2,
    // smNetworkNumber 6 and networkNumber 3 ask device (2, 6) for the list of network 3.
    final Semaphore semaphore = new Semaphore(0);
    //the SM is addressed on the IP network with the smNetworkNumber as device address
    final DalAK2DeviceId deviceID = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(),
        smNetworkNumber);

    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
    try {
      ak2NetworkInformationServer.requestSMNetworkList(deviceID, this.networkNumber, new EventListener<SMNetworkListRequestEvent>() {

        @Override
        public void handleEvent(SMNetworkListRequestEvent event) {
          switch (event.getResponseState()) {
          case SUCCEDED:
            // Only the list is kept; this overload ignores the reply's missing-block flag and
            // never throws for it.
            dataValuesVector = event.getDTOs();
            semaphore.release();
            break;

          case TIMED_OUT:
            SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.TIME_OUT);
            errorEvent.setErrorNetworkNumber(networkNumber);
            errorEvent.setDalDid(deviceID);
            site.onSiteError(errorEvent);
            semaphore.release();
            break;

          case INVALID_DATA:
            SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.INVALID_DATA);
            invalidDataEvent.setErrorNetworkNumber(networkNumber);
            invalidDataEvent.setDalDid(deviceID);
            site.onSiteError(invalidDataEvent);
            semaphore.release();

          default:
            break;
          }

        }
      });

      // Waits for the callback's release, as in the no-argument load.
      semaphore.acquire();
    } catch (IOException e) {
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    } catch (InterruptedException e) {
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    }

    // Null if neither this call nor an earlier one on this instance succeeded.
    return this.dataValuesVector;
  }
  
  public void loadAsynchronously(final EventListener<SMNetworkListRequestEvent> listener) {
    
    DalAK2DeviceId deviceID;
    // Same device id rule as load(); the caller's listener receives every response state, and only
    // a send failure is reported here.
    if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()) {
      // requesting data for the connected device
      deviceID = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), 1);
    } else {
      deviceID = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), this.networkNumber);
    }

    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
    try {
      ak2NetworkInformationServer.requestSMNetworkList(deviceID, this.networkNumber, listener);
    } catch (IOException e) {
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    }
  }

  /**
   * Returns the IP network error when networkNumber is the IP network number and the local network
   * error otherwise; load(int) uses this too, so its category follows networkNumber, not
   * smNetworkNumber.
   */
  private ErrorEventType getErrorEventType() {
    if (this.networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()) {
      return ErrorEventType.IP_NETWORK_ERROR;
    } else {
      return ErrorEventType.LOCAL_NETWORK_ERROR;
    }
  }

}
