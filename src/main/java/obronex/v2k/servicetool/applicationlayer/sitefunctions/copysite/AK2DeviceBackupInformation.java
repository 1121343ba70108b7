/*
 * Pairs a device with the file location of its backup; both values are fixed by the constructor
 * and are only read back through the getters.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

import obronex.servicetool.businessLayer.ak2.AK2Device;

import java.io.File;

public class AK2DeviceBackupInformation
{
	private AK2Device device;
	private File backupLocation;


	public AK2DeviceBackupInformation(AK2Device _device, File _backupLocation)
	{
		device = _device;
		backupLocation = _backupLocation;
	}


	public AK2Device getDevice()
	{
		return device;
	}


	public File getBackupLocation()
	{
		return backupLocation;
	}

}
