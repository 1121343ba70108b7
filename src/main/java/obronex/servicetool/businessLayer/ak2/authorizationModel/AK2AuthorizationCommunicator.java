/*
 * Static entry point that loads a device's ID by running a new DeviceIDLoader. It blocks until an
 * answer arrives and passes on its IOException or InterruptedException.
 */
package obronex.servicetool.businessLayer.ak2.authorizationModel;

import obronex.ak2.dataAccessLayer.authorizationServerAccess.DeviceIDValues;
import obronex.servicetool.businessLayer.ak2.AK2Device;

import java.io.IOException;

public class AK2AuthorizationCommunicator
{
	public static DeviceIDValues loadDeviceID(AK2Device device) throws IOException, InterruptedException
	{
		return new DeviceIDLoader(device).loadDeviceID();
	}
}
