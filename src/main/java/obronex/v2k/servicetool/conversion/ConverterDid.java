package obronex.v2k.servicetool.conversion;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;

/**
 * Converter for a DID. Only the string formatters do real work; the numeric methods always return
 * 0.
 */
public class ConverterDid implements Converter {
	private static ConverterDid m_instance = null;

	protected ConverterDid()
	{
		
	}
	
	/**
	 * Singelton access 
	 */
	public static ConverterDid instance()
	{
		if(m_instance == null)
			m_instance = new ConverterDid();
		return m_instance;
	}
	
	

	/** Not used, always returns 0
	 */
	public double encode(double value) {
		return 0;
	}
	/**
	 * Formats a DID as "network:device" followed by the device name, if the device is known
	 * @param value the DID
	 * @return the formatted DID
	 */
	public String Stringencode(double value) {
		String myStr = "";
		// Rounding first means, for example, 2049.6 is treated as 2050.
		long temp = Math.round(value); 	// Round to full value
		// The DID is split in base 1024 (32*32). For example, 2050 gives network 2 and device 2,
		// formatted as "002:002".
		long device = temp % (32*32);	// Calc device address 
		long network = temp / (32*32);	// Calc network address

		myStr = Long.toString(device);
		// The device part is padded with zeros to at least 3 digits.
		while (myStr.length() < 3) {
			myStr = "0" + myStr;
		}
		
		myStr = Long.toString(network) + ":" + myStr;
		// The whole string is padded to at least 6 characters, so network 2 becomes "002:" and
		// 2050 becomes "002:002".
		while (myStr.length() <6) {
			myStr = "0" + myStr;
		}
		
		// The cast to int truncates DIDs beyond the int range. When no device is found, the name
		// is left out.
		AK2Device ak2device = ApplicationDeviceAccess.getDeviceByDid((int)temp);
		if (ak2device != null) {
			return(myStr + " " + ak2device.getName());
		}
		else {
			return(myStr);
		}
	}

	/**
	 * Formats a DID as "network:device" WITHOUT name
	 * @param value the DID
	 * @return the formatted DID
	 */
	public String StringencodeWithOutName(double value) {
		String myStr = "";
		long temp = Math.round(value); 	// Round to full value
		long device = temp % (32*32);	// Calc device address 
		long network = temp / (32*32);	// Calc network address

		myStr = Long.toString(device);
		while (myStr.length() < 3) {
			myStr = "0" + myStr;
		}
		
		myStr = Long.toString(network) + ":" + myStr;
		while (myStr.length() <6) {
			myStr = "0" + myStr;
		}
		return(myStr);
	}

	/** Not used, always returns 0
	 */
	public double decode(double value) {
		return 0;
	}
	
	/** Not used, always returns an empty string
	 */
	public String getUnit()
	 {
		
		return "";
		
	 }
}
