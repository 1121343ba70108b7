/*
 * Holds all loaded devices in a table keyed by device id. Devices are added in batches with a
 * duplicate check and looked up by id. One of them can be marked current by also storing it under
 * key 0.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

import java.util.Enumeration;
import java.util.Hashtable;

public class DatabaseModel {
    private Hashtable<Integer, Device> devices;

    public DatabaseModel() {
        devices = new Hashtable<Integer, Device>();
    }

    /**
     * Stops at the first duplicate; devices taken from the batch before it stay in the model.
     */
    public void addDevices(Hashtable<Integer, Device> table) throws ModelLoadException {
        Enumeration<Device> enumeration = table.elements();
        while (enumeration.hasMoreElements()) {
            Device device = enumeration.nextElement();
            // containsKey checks ids, so a different Device with an existing id raises an
            // exception instead of overwriting the entry.
            if (devices.containsKey(Integer.valueOf(device.getDeviceId()))) {
                throw new ModelLoadException("A device with the same id allready exists in the database model");
            }
            devices.put(new Integer(device.getDeviceId()), device);
        }
    }
    

    public Enumeration<Device> getChildren() {
        return devices.elements();
    }

    public Enumeration<Integer> getDeviceKeys(){
        return devices.keys();
    }

    public Device getDevice(int id) {
      // Returns null for an unknown id.
      return devices.get(Integer.valueOf(id));
    }

  public void setCurrentDevice(int did) throws ModelLoadException{

    Device currentDevice = this.getDevice(did);
    if(currentDevice == null){
      throw new ModelLoadException("No device exists with the chosen id");
    }

    // Afterwards getDevice(0) returns the chosen device, which can then be reached under both its
    // own id and 0; a later call replaces the key-0 entry.
    devices.put(Integer.valueOf(0), currentDevice);
  }
}
