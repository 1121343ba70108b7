/*
 * Fetches the SM network alarm list for one network number through an AK2NetworkInformationServer
 * built on the site's communication manager. It either blocks until the reply arrives or hands the
 * reply to a caller's listener. Both paths turn the network number into a device id on the IP
 * network. Failures are reported to the site as SiteErrorEvents rather than thrown. The blocking
 * path stores the reply in instance fields from the callback and reads them after a semaphore
 * handoff, and an incomplete list is signalled by MissingNetworkAlarmListBlockException.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkAlarmListRequestEvent;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.Semaphore;

class NetworkAlarmDataValuesLoader {
  
  private Site site;
  private int networkNumber;
  /**
   * Set only by a successful reply, so it keeps its earlier value after a timeout, invalid data or
   * a caught exception; a true value makes load throw.
   */
  private boolean missingBlock;
  /**
   * Written by the response callback, possibly on another thread, and read by load once the
   * semaphore is released; null until a reply on this instance succeeds.
   */
  private Vector<NetworkAlarmListDataValues> dataValuesVector;
  
  public NetworkAlarmDataValuesLoader(Site site, int networkNumber) {
    this.site = site;
    this.networkNumber = networkNumber;
  }
  
  /**
   * Sends the request, waits for the single callback, then returns the received vector. Any
   * outcome other than success is reported to the site, after which the method still returns the
   * vector field, which holds the last successful result on this instance or null.
   */
  public Vector<NetworkAlarmListDataValues> load() throws MissingNetworkAlarmListBlockException{
    
    // Starts with zero permits, so the acquire below blocks until the callback releases one.
    final Semaphore semaphore = new Semaphore(0);
    DalAK2DeviceId dalDid;
    
    // Device id on the IP network: if getIPNetworkNumber() returns 4, networkNumber 4 gives device
    // (4, 1) and networkNumber 7 gives device (4, 7).
    if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()){
      //requesting data for the connected device
      dalDid = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(),
          1);
    }
    else {
      dalDid = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(),
          this.networkNumber);
    }
    
    // Final copy so the anonymous listener can capture it.
    final DalAK2DeviceId deviceID = dalDid;
    
    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
    
    try {
       ak2NetworkInformationServer.requestSMNetworkAlarmList(deviceID, this.networkNumber, new EventListener<SMNetworkAlarmListRequestEvent>() {

        @Override
        public void handleEvent(SMNetworkAlarmListRequestEvent event) {
          // Each listed response state releases the one permit load waits for; a state not listed
          // here releases none.
          switch (event.getResponseState()) {
          case SUCCEDED: 
              dataValuesVector = event.getDTOs();
              missingBlock = event.isMissingBlocks();
              semaphore.release();
            break;
            
          case TIMED_OUT:
            // The timeout is reported with the IP or local alarm error type chosen by
            // getErrorEventType, and the fields keep their previous values.
            SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.TIME_OUT);
            errorEvent.setErrorNetworkNumber(networkNumber);  //setting error network number to the local or ip network
            errorEvent.setDalDid(deviceID);
            site.onSiteError(errorEvent);
            semaphore.release();
            break;
            
          case INVALID_DATA:
            SiteErrorEvent invalidDataEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.INVALID_DATA);
            invalidDataEvent.setErrorNetworkNumber(networkNumber);  //setting error network number to the local or ip network
            invalidDataEvent.setDalDid(deviceID);
            site.onSiteError(invalidDataEvent);
            semaphore.release();
            
          default:
            break;
          }
          
        }
      });
      
      // Blocks the caller until the callback releases a permit; the semaphore's happens-before
      // guarantee makes the field writes done before release visible here.
      semaphore.acquire();
    } catch (IOException e) {
      // A failure to send the request is reported to the site instead of thrown, and no wait for a
      // callback takes place.
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    } catch (InterruptedException e) {
      // An interrupted wait is also reported as a communication error; load then continues to the
      // return with whatever the fields hold.
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    }
    
    // A successful but incomplete reply is turned into an exception that carries the received
    // vector.
    if (missingBlock) {
      throw new MissingNetworkAlarmListBlockException(this.dataValuesVector);
    }
    
    return this.dataValuesVector;
  }
  
  //TODO DUPLICATE CODE FROM NETWORK DATA LOADER//
  public void loadAsynchronously(EventListener<SMNetworkAlarmListRequestEvent> listener) {
    // Builds the same device id as load but returns right after sending; the caller's listener
    // receives every response, and only a send failure is reported here.
    DalAK2DeviceId deviceID;
    if (networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()){
      //requesting data for the connected device
      deviceID = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(),
          1);
    }
    else {
      deviceID = new DalAK2DeviceId(AK2NetworkInformationCommunicator.getIPNetworkNumber(),
          this.networkNumber);
    }
    
    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(site.getCommunicationManager());
    
    try {
       ak2NetworkInformationServer.requestSMNetworkAlarmList(deviceID, this.networkNumber, listener);
    }catch (IOException e) {
      SiteErrorEvent errorEvent = new SiteErrorEvent(site, getErrorEventType(), ErrorEventState.COMMUNICATION_ERROR);
      errorEvent.setException(e);
      errorEvent.setErrorNetworkNumber(networkNumber);
      errorEvent.setDalDid(deviceID);
      site.onSiteError(errorEvent);
    }
  }
  
  /**
   * Picks the error category: IP network alarm error when networkNumber equals the IP network
   * number, local network alarm error otherwise.
   */
  private ErrorEventType getErrorEventType() {
    if(this.networkNumber == AK2NetworkInformationCommunicator.getIPNetworkNumber()){
      return ErrorEventType.IP_NETWORK_ALARM_ERROR;
    }
    else {
      return ErrorEventType.LOCAL_NETWORK_ALARM_ERROR;
    }
  }
}
