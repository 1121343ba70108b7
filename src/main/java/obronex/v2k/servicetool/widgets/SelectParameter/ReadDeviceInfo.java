package obronex.v2k.servicetool.widgets.SelectParameter;

import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Looks up one device in the cached Network.bin of a site's network and keeps the fields of the
 * last record read.
 */
public class ReadDeviceInfo
{

	private int hmiFromNetwokFile;
	private AK2DeviceAddr deviceAddrFile;
	private String typeFromNetwokFile;
	private String devNameNetworkFile;
	private String productCodeNetworkFile;
	private int alarmStatusNetworkFile;
	private int onlineStatusNetworkFile;
	private int didFromNetwokFile;
	private String nameHmiNetworkFile;
	private int hmiNetworkFile;
	private boolean success =false;
	
	

	public ReadDeviceInfo()
	{

	}

	/**
	 * Reads the cached Network.bin of the given network and looks for the device with the given id.
	 * 
	 * @param devId the device id to look for
	 * @param networkAddr the network address
	 * @param siteName the site name
	 * @return true if the device was found
	 */
	public boolean getHmiFromNetwork(int devId, int networkAddr, String siteName)
	{
		success = false;
		String path = null;

		try
		{
			
			// Path layout is <data path>/Sites/<siteName>/Cache/<networkAddr>/Network.bin.
			path = PersistentData.getDataPath() + File.separator + "Sites" + File.separator + siteName + File.separator + "Cache" + File.separator + networkAddr;
			File networkFilePath = new File(path + File.separator + "Network.bin");

			try (ExtendedDataInputStream networkFileInputStream = new ExtendedDataInputStream(new FileInputStream(networkFilePath)))
			{
				// Skip the file header
				networkFileInputStream.readUnsignedInt();
				networkFileInputStream.readUnsignedByte();
				networkFileInputStream.readUnsignedByte();

				networkFileInputStream.readUnsignedInt();
				networkFileInputStream.readUnsignedByte();
				networkFileInputStream.readUnsignedByte();

				// Records are read back to back until no bytes remain; a truncated record ends in an
				// IOException, which is caught below.
				while (networkFileInputStream.available() > 0)
				{

					// Field order must match the file layout exactly, since every read moves the
					// stream forward by a variable length.
					deviceAddrFile = new AK2DeviceAddr(networkFileInputStream.readShort());
					typeFromNetwokFile = networkFileInputStream.readASCII();

					devNameNetworkFile = networkFileInputStream.readUTF16BE();

					productCodeNetworkFile = networkFileInputStream.readASCII();
					alarmStatusNetworkFile = networkFileInputStream.readUnsignedByte();

					onlineStatusNetworkFile = networkFileInputStream.readUnsignedByte();
					didFromNetwokFile = networkFileInputStream.readInt();
					nameHmiNetworkFile = networkFileInputStream.readUTF16BE();
					hmiNetworkFile = networkFileInputStream.readInt();

					// A record matches when its stored id equals networkAddr * 1024 + device address
					// and also equals devId; for example network 2 and address 5 give 2053. The
					// non-short-circuit & evaluates both sides, which is harmless here.
					if (((networkAddr * 1024 + deviceAddrFile.getValue()) == didFromNetwokFile) & (didFromNetwokFile == devId))
					{
						// On a match the fields keep that record's values; without one they hold the
						// last record read.
						success = true;
					
						break;
					
					}
				
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// success is reset at the start of each call, so a failed lookup returns false.
		return success;

	}

	/**
	 * @return the hmiFromNetwokFile
	 */
	public int getHmiFromNetwokFile()
	{
		// Not assigned by getHmiFromNetwork; the value read from the file goes to hmiNetworkFile.
		return hmiFromNetwokFile;
	}

	/**
	 * @param hmiFromNetwokFile the hmiFromNetwokFile to set
	 */
	public void setHmiFromNetwokFile(int hmiFromNetwokFile)
	{
		this.hmiFromNetwokFile = hmiFromNetwokFile;
	}

	/**
	 * @return the deviceAddrFile
	 */
	public AK2DeviceAddr getDeviceAddrFile()
	{
		return deviceAddrFile;
	}

	/**
	 * @param deviceAddrFile the deviceAddrFile to set
	 */
	public void setDeviceAddrFile(AK2DeviceAddr deviceAddrFile)
	{
		this.deviceAddrFile = deviceAddrFile;
	}

	/**
	 * @return the typeFromNetwokFile
	 */
	public String getTypeFromNetwokFile()
	{
		return typeFromNetwokFile;
	}

	/**
	 * @param typeFromNetwokFile the typeFromNetwokFile to set
	 */
	public void setTypeFromNetwokFile(String typeFromNetwokFile)
	{
		this.typeFromNetwokFile = typeFromNetwokFile;
	}

	/**
	 * @return the devNameNetworkFile
	 */
	public String getDevNameNetworkFile()
	{
		return devNameNetworkFile;
	}

	/**
	 * @param devNameNetworkFile the devNameNetworkFile to set
	 */
	public void setDevNameNetworkFile(String devNameNetworkFile)
	{
		this.devNameNetworkFile = devNameNetworkFile;
	}

	/**
	 * @return the productCodeNetworkFile
	 */
	public String getProductCodeNetworkFile()
	{
		return productCodeNetworkFile;
	}

	/**
	 * @param productCodeNetworkFile the productCodeNetworkFile to set
	 */
	public void setProductCodeNetworkFile(String productCodeNetworkFile)
	{
		this.productCodeNetworkFile = productCodeNetworkFile;
	}

	/**
	 * @return the alarmStatusNetworkFile
	 */
	public int getAlarmStatusNetworkFile()
	{
		return alarmStatusNetworkFile;
	}

	/**
	 * @param alarmStatusNetworkFile the alarmStatusNetworkFile to set
	 */
	public void setAlarmStatusNetworkFile(int alarmStatusNetworkFile)
	{
		this.alarmStatusNetworkFile = alarmStatusNetworkFile;
	}

	/**
	 * @return the onlineStatusNetworkFile
	 */
	public int getOnlineStatusNetworkFile()
	{
		return onlineStatusNetworkFile;
	}

	/**
	 * @param onlineStatusNetworkFile the onlineStatusNetworkFile to set
	 */
	public void setOnlineStatusNetworkFile(int onlineStatusNetworkFile)
	{
		this.onlineStatusNetworkFile = onlineStatusNetworkFile;
	}

	/**
	 * @return the didFromNetwokFile
	 */
	public int getDidFromNetwokFile()
	{
		return didFromNetwokFile;
	}

	/**
	 * @param didFromNetwokFile the didFromNetwokFile to set
	 */
	public void setDidFromNetwokFile(int didFromNetwokFile)
	{
		this.didFromNetwokFile = didFromNetwokFile;
	}

	/**
	 * @return the nameHmiNetworkFile
	 */
	public String getNameHmiNetworkFile()
	{
		return nameHmiNetworkFile;
	}

	/**
	 * @param nameHmiNetworkFile the nameHmiNetworkFile to set
	 */
	public void setNameHmiNetworkFile(String nameHmiNetworkFile)
	{
		this.nameHmiNetworkFile = nameHmiNetworkFile;
	}

	/**
	 * @return the hmiNetworkFile
	 */
	public int getHmiNetworkFile()
	{
		return hmiNetworkFile;
	}

	/**
	 * @param hmiNetworkFile the hmiNetworkFile to set
	 */
	public void setHmiNetworkFile(byte hmiNetworkFile)
	{
		this.hmiNetworkFile = hmiNetworkFile;
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess()
	{
		return success;
	}

	/**
	 * @param success the success to set
	 */
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	
}
