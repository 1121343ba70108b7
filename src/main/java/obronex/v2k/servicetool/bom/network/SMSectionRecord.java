package obronex.v2k.servicetool.bom.network;

import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The  SMSectionRecord class is used to cerate the network section records
 * one per line,received from the request network list command
 *
 */
public class SMSectionRecord
{
	
	//THis strut contains A-section and B Section records contains the 
	// device id and interface id
	public int interfaceID = -1;    
	/**
	 * Section number assigned by SMSectionManager from the order entries arrive, not the interface
	 * ID read from the stream.
	 */
	public int newinterfaceID = 1;	
	public int DeviceID;
	private String m_section = "";
	
	/** 
	 * Method to read the the device id and interface id received from the device
	 * @param din Stream reader 
	 */
	public void streamIn(DataInputStream din) throws IOException
	{
		// Both values come in the opposite byte order to DataInputStream's read and are swapped.
		DeviceID    = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		interfaceID = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

	} // streamin
	
	
	public String getSection()
	{
		
			// Sections 1 to 6 map to letters A to F; any other number, including 0 or 7, is shown
			// as the number itself.
			switch (newinterfaceID) {
			case 1:
				m_section = "A";
			break;
			case 2:
				m_section = "B";
			break;
			case 3:
				m_section = "C";
			break;		
			case 4:
				m_section = "D";
			break;		
			case 5:
				m_section = "E";
			break;		
			case 6:
				m_section = "F";
			break;		
			default:
				m_section =  Integer.toString(newinterfaceID);
				break;
			}
			
	        return m_section;
		
	}
	
} // SMSectionRecord
