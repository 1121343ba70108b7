/*
 * An AK2Device variant with its own online test, plus a factory that turns a plain device into
 * this type by carrying over its identity and status values.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroups;

import java.util.Vector;

public class AK2IPDevice extends AK2Device {

	public AK2IPDevice (AK2DeviceAddr deviceAddr, Vector<AK2Component> deviceComponents, VariableGroups variableGroups) {		
		super(deviceAddr, deviceComponents, variableGroups);
	}

	public AK2IPDevice(AK2Network ipNetwork, AK2DeviceAddr deviceAddr,
			String productCode, String name, String type) {
		super(ipNetwork, deviceAddr, productCode, name, type);
	}

	public AK2IPDevice(AK2Network ipNetwork) {
		super(ipNetwork);
	}

	/**
	 * Returns true if the AK2 device is online in the network.
	 */
	public boolean isOnline() {
		// Only online status 3 counts as online here, while the system manager variant uses other
		// values.
		return getOnlineStatus() == 3;
	}
	
	/**
	 * Builds through the five-argument constructor, so the new device gets the source's network,
	 * address, product code, name and type, then has alarm and online status copied. Components
	 * and variable groups are not passed on.
	 */
	public static AK2IPDevice makeIPDeviceFromDevice(AK2Device device) {
		AK2IPDevice newDevice = new AK2IPDevice(device.getNetwork(), device.getDeviceAddr(), device.getProductCode(), device.getName(), device.getType());
		newDevice.setAlarmStatus(device.getAlarmStatus());
		newDevice.setOnlineStatus(device.getOnlineStatus());
		return newDevice;
	}

}
