/*
 * Collects the distinct devices behind a list of variables, so readers and writers can send one
 * request per device.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;

import java.util.Vector;

class DatabaseHelper {

	/**
	 * Keeps first-seen order and compares with equals. With variables on devices A, B, A, the
	 * result is A, B. An empty input gives an empty Vector.
	 */
	public static Vector<AK2Device> getDifferentDevices(
			Vector<AK2Variable> variables) {
		Vector<AK2Device> differentDevices = new Vector<AK2Device>();
		for (AK2Variable variable : variables) {
			boolean exist = false;
			AK2Device deviceToAdd = variable.getComponent().getDevice();
			for (AK2Device device : differentDevices) {
				if (device.equals(deviceToAdd))
				{
					exist = true;
					break;
				}
			}
			if (!exist)
			{
				differentDevices.add(deviceToAdd);
			}
		}
		return differentDevices;
	}

}
