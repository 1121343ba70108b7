package obronex.servicetool.businessLayer;

import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Looks up one device's HMI number in a network cache file.
 */
public class ReadHMIFromNetwork {
	/**
	 * This field is reset at the start of each call, so a failed lookup returns 0.
	 */
	private int HmiFromNetwokFile = 0;

	/**
	 * Reads a Network.bin for the DeviceAddress and retrieves the HMI number
	 * 
	 * @param devId
	 *            the Device ID
	 * @param networkAddr
	 *            the Network Address
	 * @param siteName
	 *            the name of the site
	 * @return HmiFromNetwokFile a integer with the HMI number
	 */

	public int getHmiFromNetwork(int devId, int networkAddr, String siteName) {
		HmiFromNetwokFile = 0;
		String path = null;
		try {
			path = PersistentData.getDataPath() + File.separator + "Sites" + File.separator + siteName + File.separator
					+ "Cache" + File.separator + networkAddr;
			File networkFilePath = new File(path + File.separator + "Network.bin");
			try (ExtendedDataInputStream networkFileInputStream = new ExtendedDataInputStream(
					new FileInputStream(networkFilePath))) {

				// skip header: network version, product category, AK2 protocol version,
				// network reference number, object preference id, topology preference id
				networkFileInputStream.readUnsignedInt();
				networkFileInputStream.readUnsignedByte();
				networkFileInputStream.readUnsignedByte();
				networkFileInputStream.readUnsignedInt();
				networkFileInputStream.readUnsignedByte();
				networkFileInputStream.readUnsignedByte();

				// Record fields are read in a fixed order because their lengths vary; skipping one
				// misaligns every later record.
				while (networkFileInputStream.available() > 0) {
					final AK2DeviceAddr deviceAddrFile = new AK2DeviceAddr(networkFileInputStream.readShort());
					// skip part number, device name, serial number, object reference id and top parent id
					networkFileInputStream.readASCII();
					networkFileInputStream.readUTF16BE();
					networkFileInputStream.readASCII();
					networkFileInputStream.readUnsignedByte();
					networkFileInputStream.readUnsignedByte();
					final int didFromNetwokFile = networkFileInputStream.readInt();
					// skip parent device name
					networkFileInputStream.readUTF16BE();
					final int hmiFromNetwokFile = networkFileInputStream.readInt();
					// Each network holds 1024 device addresses. Network 2, address 5 gives 2053.
					final int deviceAddress = (networkAddr * 1024) + deviceAddrFile.getValue();
					// Use DID and the Device from Network to find the HMI number
					if ((deviceAddress == didFromNetwokFile) & (didFromNetwokFile == devId)) {
						HmiFromNetwokFile = hmiFromNetwokFile;
						break;
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return HmiFromNetwokFile;
	}
}
