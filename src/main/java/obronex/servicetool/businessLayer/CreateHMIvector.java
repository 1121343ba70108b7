package obronex.servicetool.businessLayer;

import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class CreateHMIvector {
	
	
	/**
	 * The map is a field, so repeated calls add to the entries from earlier calls.
	 */
	private HashMap <Integer,Integer> hmiHashMap=new HashMap<Integer,Integer>();
	/**
	 * Creates a Map with DID and HMI number.
	 * @param networkAddr The Network Address.
	 * @param siteName The name of the site.
	 * @return A HashMap with DID and HMI number.
	 */

	public HashMap <Integer,Integer> getHmiFromNetwork(int networkAddr, String siteName)
	{

	 // The file is read from <data path>/Sites/<siteName>/Cache/<networkAddr>/Network.bin.
	 String path =  null;

	 try {

	 path = PersistentData.getDataPath()	+ File.separator + "Sites"	+ File.separator + siteName
	 		+ File.separator+"Cache"+File.separator+networkAddr;
	 File networkFilePath = new File(path	+ File.separator + "Network.bin");
	 try (ExtendedDataInputStream networkFileInputStream =	new ExtendedDataInputStream(
	 new FileInputStream(networkFilePath))) {

	 // skip header: network version, product category, AK2 protocol version,
	 // network reference number, object preference id, topology preference id
	 networkFileInputStream.readUnsignedInt();
	 networkFileInputStream.readUnsignedByte();
	 networkFileInputStream.readUnsignedByte();
	 networkFileInputStream.readUnsignedInt();
	 networkFileInputStream.readUnsignedByte();
	 networkFileInputStream.readUnsignedByte();

	 // Every record must be read field by field in this exact order even when only two fields are
	 // kept, because the fields have variable lengths and nothing else marks where a record ends.
	 while (networkFileInputStream.available() > 0) {
		 // skip device address, part number, device name, serial number,
		 // object reference id and top parent id
		 new AK2DeviceAddr(networkFileInputStream.readShort());
		 networkFileInputStream.readASCII();	 
		 networkFileInputStream.readUTF16BE();
		 networkFileInputStream.readASCII();
		 networkFileInputStream.readUnsignedByte();
		 networkFileInputStream.readUnsignedByte();
		 int didFromNetwokFile = networkFileInputStream.readInt(); 
		 // skip parent device name
		 networkFileInputStream.readUTF16BE();
		 int hmiFromNetwokFile = networkFileInputStream.readInt(); 
		 // A repeated DID overwrites the earlier HMI number.
		 hmiHashMap.put(didFromNetwokFile, hmiFromNetwokFile);
	 	}

	 	// On an IOException the entries read so far are returned.
	 }

	 } 
	catch (IOException e) 
	{
		e.printStackTrace();
	}
	return hmiHashMap;
	}

}
