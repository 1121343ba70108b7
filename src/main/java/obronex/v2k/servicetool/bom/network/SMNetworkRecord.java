package obronex.v2k.servicetool.bom.network;

import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The  SMNetworkRecord class is used to cerate the network device records
 * one per line,received from the request network list command
 *
 */
public class SMNetworkRecord
{
	
    public static final int DEVICE_NOT_INSTALLED = 0;
	public static final int DEVICE_INSTALLED     = 1;
	public static final int DEVICE_DATA_UPLOAD   = 2;
	public static final int DEVICE_ONLINE        = 3;
	public static final int DEVICE_NO_RESPONSE   = 4;
	public static final int DEVICE_DEAD          = 5;
	public static final int DEVICE_BOOTING  	 = 6;
	public int    DeviceID;
	public String devicename="";
	public int	   onLineStatus;
	public int     alarmStatus ;
	public String  deviceType;
	public String  productCode;
	public String  physicalAddr;
	
	/** 
	 * Method to read the the device summary received from the device
	 * and set the device parameters
	 * @param din Stream reader 
	 */
	public void streamIn(DataInputStream din) throws IOException
	{
		// The device ID comes in the opposite byte order to DataInputStream's big-endian read and
		// is swapped; streamOut writes it back without swapping.
		DeviceID    = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		 deviceType = DnRac.readAsciiString(0, din);
		 devicename = DnRac.readUTF16BEString(0, din);
		productCode = DnRac.readAsciiString(0, din);
		// A 31-character product code gets a trailing "0" so it reads as 32 characters; other
		// lengths are kept.
		if(productCode.length() == 31){
			productCode = productCode + "0";
		}
		physicalAddr= DnRac.readAsciiString(0, din);
		// Order of reads must match the device record layout: ID, type, name, product code,
		// address, online byte, alarm short.
		onLineStatus= din.readUnsignedByte();
		alarmStatus = din.readUnsignedShort();
	} // streamin
	
	/** 
	 * Method to write the device summary details into the Block
	 * @param dout Stream writer 
	 */
	public void streamOut(DataOutputStream dout) throws IOException 
	{
		dout.writeShort( DeviceID );
		DnRac.writeAsciiString(deviceType, 0, dout);
		DnRac.writeUTF16BEString(devicename, dout);
		DnRac.writeAsciiString(productCode, 0, dout);
		DnRac.writeAsciiString(physicalAddr, 0, dout);
		dout.writeByte(onLineStatus);
		dout.writeShort(alarmStatus);
	} //streamOut
	
	/** 
	 * Method to read the the device Alarm parameters received
	 * and set the device parameters
	 * @param din Stream reader 
	 */
	public void AlstreamIn(DataInputStream din) throws IOException
	{
		// Short alarm form: only ID, online status and alarm status, in that order.
		DeviceID    = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		onLineStatus= din.readUnsignedByte();
		alarmStatus = din.readUnsignedShort();
	} // streamin
	
	/** 
	 * Method to write the device alarm details into the records
	 * @param dout Stream writer 
	 */
	public void AlstreamOut(DataOutputStream dout) throws IOException 
	{
		dout.writeShort( DeviceID );
		dout.writeByte(onLineStatus);
		dout.writeShort(alarmStatus);

	}
	
	/**
	 * Left-pads with zeros; strings already at least length long are returned unchanged, e.g.
	 * padZero(3,"7") gives "007".
	 */
	public String padZero(int length, String myStr){
	    while (myStr.length() < length)
			myStr = '0' + myStr;
		
		return myStr;
	}
	
	
	public void DlStreamOut(DataOutputStream dout) throws IOException 
	{
		dout.writeShort( DeviceID );
		// Writes the ID as network:node, dividing by 1024; for DeviceID 5125 the text is "05:005"
		// followed by the name.
		DnRac.writeUTF16BEString( padZero(2,Integer.toString(DeviceID / 1024)) + ":" +
				padZero(3,Integer.toString(DeviceID % 1024)) + " " + devicename, dout);
	}
} // SMNetworkRecord
