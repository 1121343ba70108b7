/*
 * An AK2Device variant for a system manager. It reports itself as a system manager and decides
 * online state from the status with a rule that depends on its device address. It also keeps a
 * second network reference, lonNetwork, next to the one held by the base class. A static factory
 * converts a plain device into this type.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroups;

import java.util.Vector;

public class AK2SMDevice extends AK2Device {
	
	/**
	 * Separate from the network given to the constructors; it stays null until setLONNetwork is
	 * called.
	 */
	private AK2Network lonNetwork;

	public AK2SMDevice(AK2DeviceAddr deviceAddr, Vector<AK2Component> deviceComponents, VariableGroups variableGroups) {
		super(deviceAddr, deviceComponents, variableGroups);
	}

	public AK2SMDevice(AK2Network ipNetwork, AK2DeviceAddr deviceAddr,
			String productCode, String name, String type) {
		super(ipNetwork, deviceAddr, productCode, name, type);
	}

	public AK2SMDevice(AK2Network ipNetwork) {
		super(ipNetwork);
	}

	public AK2SMDevice(AK2Network network, AK2DeviceAddr deviceAddr,
		String productCode, String swVersion) {
		super(network, deviceAddr, productCode, swVersion);
	}

	@Override
	public boolean isSystemManager() {
		return true;
	}
	
	/**
	 * Returns true if the device is online. The device with address 1 uses a
	 * different online status value than the other devices.
	 */
	public boolean isOnline() {
		// Example: address 1 with status 0 is online, while address 5 needs status 1. Status 3,
		// which marks an IP device as online, counts as offline here.
		if(this.getDeviceAddr().getValue() == 1) {
			return getOnlineStatus() == 0;
		}
		else {
			return getOnlineStatus() == 1;
		}
	}

	/**
	 * @return the lonNetwork
	 */
	public AK2Network getLONNetwork() {
		return lonNetwork;
	}

	/**
	 * @param lonNetwork the lonNetwork to set
	 */
	public void setLONNetwork(AK2Network lonNetwork) {
		this.lonNetwork = lonNetwork;
	}
	
	public static AK2SMDevice makeSMDeviceFromDevice(AK2Device device) {
		// lonNetwork is not set on the copy, so a caller that needs it must call setLONNetwork
		// afterwards.
		AK2SMDevice newDevice = new AK2SMDevice(device.getNetwork(), device.getDeviceAddr(), device.getProductCode(), device.getName(), device.getType());
		newDevice.setAlarmStatus(device.getAlarmStatus());
		newDevice.setOnlineStatus(device.getOnlineStatus());
		return newDevice;
	}
	
}
