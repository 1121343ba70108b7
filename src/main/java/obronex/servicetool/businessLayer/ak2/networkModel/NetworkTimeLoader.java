package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkReadTimeDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkReadTimeEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkTimeStamp;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkWriteTimeDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkWriteTimeEvent;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.concurrent.Semaphore;

/**
 * Class is responsible for requesting time from and writing time to the network
 * 
 */
public class NetworkTimeLoader {

  private AK2Device device;
  private NetworkTimeStamp timeStamp;
    
  public NetworkTimeLoader(AK2Device device) {
    this.device = device;
  }
  
  /**
   * load the time data from the underlying network, blocking until the response arrives
   * @return the requested time data
   */
  public NetworkReadTimeDataValues loadTime() throws IOException, InterruptedException {
    DalAK2DeviceId deviceID = new DalAK2DeviceId(device.getNetwork().getNetworkAddr()
        .getValue(), device.getDeviceAddr().getValue());

    // Zero permits, so acquire blocks until the read response listener fires.
    final Semaphore semaphore = new Semaphore(0);
    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(
        device.getCommunicationManager());

    // The listener is tied to the data values object, which the server fills and which is then
    // returned to the caller.
    NetworkReadTimeDataValues networkReadTimeDataValues = new NetworkReadTimeDataValues(
        new EventListener<NetworkReadTimeEvent>() {

          @Override
          public void handleEvent(NetworkReadTimeEvent event) {
            // Released on any event, whatever its outcome; the caller has to inspect the returned
            // values itself.
            semaphore.release();
          }
        });

    ak2NetworkInformationServer.requestNetworkTime(deviceID, networkReadTimeDataValues);

    // IOException and InterruptedException go to the caller; no site error event is raised in this
    // class.
    semaphore.acquire();
    
    return networkReadTimeDataValues;
  }
  
  /**
   * write the time data to the underlying device, blocking until the response arrives
   * @param networkWriteTimeDataValues the time data to write
   * @return the time stamp delivered with the write response
   */
  public NetworkTimeStamp saveTime(NetworkWriteTimeDataValues networkWriteTimeDataValues) throws IOException, InterruptedException {
    // The device is addressed by its own network and device address, unlike the site loaders,
    // which go through the IP network number.
    DalAK2DeviceId deviceID = new DalAK2DeviceId(device.getNetwork().getNetworkAddr()
        .getValue(), device.getDeviceAddr().getValue());

    final Semaphore semaphore = new Semaphore(0);
    AK2NetworkInformationServer ak2NetworkInformationServer = new AK2NetworkInformationServer(
        device.getCommunicationManager());
      // The listener must be set before the request is sent, or the response could arrive with no
      // one to release the semaphore.
      networkWriteTimeDataValues.setEventListener(new EventListener<NetworkWriteTimeEvent>() {
        
        @Override
        public void handleEvent(NetworkWriteTimeEvent event) {
          //getting time stamp, then release the semaphore
          NetworkTimeLoader.this.timeStamp = event.getNetworkNetworkTimeStamp();
          semaphore.release();
        }
      });
      
      ak2NetworkInformationServer.setNetworkTimeRequest(deviceID, networkWriteTimeDataValues);
      
      semaphore.acquire();
      
      // Holds the stamp from this write's response; the field is shared, so concurrent saves on
      // one loader can overwrite each other's value.
      return this.timeStamp;
  }
}
