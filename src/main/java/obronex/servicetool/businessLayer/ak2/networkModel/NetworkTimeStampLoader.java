/*
 * Reads the time stamp of one network number's device through an AK2NetworkInformationServer built
 * on the site's communication manager. It either blocks until the response arrives or forwards the
 * response to a caller's listener. The network number maps to a device id on the IP network.
 * Failures are reported to the site as SiteErrorEvents of type TIMESTAMP_ERROR instead of being
 * thrown.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkTimeStampDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.TimeStampRequestEvent;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.concurrent.Semaphore;

class NetworkTimeStampLoader {
  
  private Site site;
  private int networkNumber;
  /**
   * Written by the success callback and returned by load; a failed call returns the value from the
   * last success on this instance, or null.
   */
  private NetworkTimeStampDataValues timeStampDataValues;
  
  public NetworkTimeStampLoader(Site site, int networkNumber) {
    this.site = site;
    this.networkNumber = networkNumber;
  }

  public NetworkTimeStampDataValues load(){
    
    // Zero permits, so acquire waits for the callback's release.
    final Semaphore semaphore = new Semaphore(0);
    DalAK2DeviceId dalDid;
    
    // With getIPNetworkNumber() returning 3, networkNumber 3 requests device (3, 1) and
    // networkNumber 5 requests device (3, 5).
    if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()){
      //requesting data for the connected device
      dalDid = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), 1);
    }
    else {
      dalDid = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), this.networkNumber);
    }
    
    // Final copy for capture by the anonymous listener.
    final DalAK2DeviceId deviceID = dalDid;

    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());

    try {
      ak2NetworkInformationServer.requestTimeStamp(deviceID, new EventListener<TimeStampRequestEvent>() {

        @Override
        public void handleEvent(TimeStampRequestEvent event) {
          // Each listed state releases the permit; any other state releases none.
          switch (event.getResponseState()) {
          case SUCCEDED:
            timeStampDataValues = event.getTimeStampDataValues();
            semaphore.release();
            break;
            
          case TIMED_OUT:
            // The error type is TIMESTAMP_ERROR whether the network is the IP one or a local one,
            // unlike the list loaders.
            SiteErrorEvent timeOutEvent = new SiteErrorEvent(site, ErrorEventType.TIMESTAMP_ERROR, ErrorEventState.TIME_OUT);
            timeOutEvent.setDalDid(deviceID);
            timeOutEvent.setErrorNetworkNumber(networkNumber);
            site.onSiteError(timeOutEvent);
            semaphore.release();
            break;
            
          case INVALID_DATA:
            SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site, ErrorEventType.TIMESTAMP_ERROR, ErrorEventState.INVALID_DATA);
            invalidDataEvent.setDalDid(deviceID);
            invalidDataEvent.setErrorNetworkNumber(networkNumber);
            site.onSiteError(invalidDataEvent);
            semaphore.release();
            
          default:
            break;
            
          }

        }
      });

      // Returns once the callback releases; the semaphore makes the field write visible here.
      semaphore.acquire();
    } catch (IOException e) {
      // A send failure is reported as a communication error, and no wait takes place.
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.TIMESTAMP_ERROR, ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setDalDid(deviceID);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setException(e);
      site.onSiteError(errorEvent);
    } catch (InterruptedException e) {
      // An interrupted wait is reported like a send failure, and load returns the field as it
      // stands.
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.TIMESTAMP_ERROR, ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setDalDid(deviceID);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setException(e);
      site.onSiteError(errorEvent);
    }

    return this.timeStampDataValues;
  }

  public void loadAsynchronously(final EventListener<TimeStampRequestEvent> listener) {
    
    // Same device id rule as load; the listener sees every response, and only a send failure is
    // reported here.
    DalAK2DeviceId deviceID;
    if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()) {
      // requesting data for the connected device
      deviceID = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), 1);
    } else {
      deviceID = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(), this.networkNumber);
    }

    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
    try {
      ak2NetworkInformationServer.requestTimeStamp(deviceID, listener);
    } catch (IOException e) {
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.TIMESTAMP_ERROR, ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setDalDid(deviceID);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setException(e);
      site.onSiteError(errorEvent);
    }
  }
}
