/*
 * Groups a device's identification, modem identification, DnDid and name, and passes time queries
 * to a DeviceWatch. Each constructor except the no-argument one starts a DeviceWatch, which runs
 * its own timer, so such a device must be disposed to stop that timer.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ControllerTimeStamp;

import java.io.IOException;

public class DnDevice {

      DnDeviceIdentification m_DeviceIdentification;

      DnModemIdentification m_ModemIdentification;

      DnDid m_DnDid;

      String m_DeviceName;

      DeviceWatch deviceWatch;

      /**
       * No DeviceWatch is created here, so synchronizeWatch, getDeviceWatchSettings and
       * getControllerTimeStamp throw NullPointerException on an instance built this way.
       */
      public DnDevice() {
            m_DeviceIdentification = new DnDeviceIdentification();
            m_ModemIdentification = new DnModemIdentification();
            m_DnDid = DnDid.getCurrentDid();
            m_DeviceName = "Test";            
      }

      /**
       * Leaves the modem identification null; the next constructor leaves the device
       * identification null instead.
       */
      public DnDevice(String deviceName, DnDid did, DnDeviceIdentification deviceIdentification) {
            m_DeviceIdentification = deviceIdentification;
            m_DeviceName = deviceName;
            m_DnDid = did;
            deviceWatch = new DeviceWatch();
      }

      public DnDevice(String deviceName, DnDid did, DnModemIdentification modemIdentification) {
            m_ModemIdentification = modemIdentification;
            m_DeviceName = deviceName;
            m_DnDid = did;
            deviceWatch = new DeviceWatch();
      }

      /**
       * The null check covers devices built with the no-argument constructor.
       */
      public void dispose() {
            if(deviceWatch != null) {
                deviceWatch.dispose();
            }
      }

      public DnDeviceIdentification getDeviceIdentification() {
            return m_DeviceIdentification;
      }

      public DnModemIdentification getModemIdentification() {
            return m_ModemIdentification;
      }

      public DnDid getDnDid() {
            return m_DnDid;
      }

      public String getName() {
            return m_DeviceName;
      }

      public void synchronizeWatch() throws InterruptedException, IOException {
          deviceWatch.synchronizeWatch();
      }

      public DeviceWatchDaylightSavingSettings getDeviceWatchSettings() {
            return deviceWatch.getDeviceWatchDaylightSavingSettings();
      }

      public ControllerTimeStamp getControllerTimeStamp() {
          return deviceWatch.getTimeStamp();
      }
}
