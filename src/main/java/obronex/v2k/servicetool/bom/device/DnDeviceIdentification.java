/*
 * Holds a device's identification record (order number, serial number, place and date of
 * manufacture, software, hardware and test versions, CID and HMI version) and formats it into
 * display strings. The fields are filled by streamIn and the other streamIn readers from a device
 * response, or by DnDeviceInfoExt.convert2ProductCode from a scanned product code.
 * getDnDeviceIdentificationFromNetwork chooses between these paths for a DID and returns null in
 * several failure cases. The getters only format what the fields hold, so they show the
 * constructor defaults until one of those paths has run.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

public class DnDeviceIdentification {
		
	
	int m_OrderNo4char;
	int m_OrderNoLast4;
	int m_SerialNo;
	int m_ProductVer;
	int m_PlaceOfMan;
	int m_WeekOfMan;
	int m_YearOfMan;
	int m_SWver1;
	int m_SWver2;
	int m_HWver;
	int m_TestVer;
	int m_Future1;
	int m_Future2;
	int m_Future3;
	int m_SystemCRC;
	int noOfInstance;
	int cid = 0;
	int hmiType = 0; // 0 - not available
	int hmiValue = 0;
	
	 /**
	  * Placeholder values shown by the getters before any data arrives; streamIn and
	  * convert2ProductCode overwrite each of them.
	  */
	 public DnDeviceIdentification() {
			m_ProductVer = 911911;
			m_OrderNo4char = 64;
			m_OrderNoLast4 = 999;
			m_SWver1 = 999;
			m_SWver2 = 99;
		}
	 
	/**
	 * Left-pads with '0' to at least length characters, and longer strings pass unchanged, e.g.
	 * padZero(4, "42") gives "0042" and padZero(2, "123") stays "123".
	 */
	public String padZero(int length,String myStr) {

		while (myStr.length()<length)
			myStr = "0" + myStr;
		return myStr;
	}
	
	public String getProductSerNr() {
		// A place value above 10 is printed as a character, otherwise as its decimal number; e.g.
		// serial 7, product version 3, place 5, week 9, year 4 give "0007"+"03"+"5"+"09"+"4" =
		// "0007035094".
		if (m_PlaceOfMan > 10) {
			return padZero(4, String.valueOf(m_SerialNo)) + padZero(2, String.valueOf(m_ProductVer)) + (char)m_PlaceOfMan + padZero(2, String.valueOf(m_WeekOfMan)) + padZero(1, String.valueOf(m_YearOfMan));
		}
		else {
			StringBuilder sb=new StringBuilder();
			sb.append(padZero(4, String.valueOf(m_SerialNo)));
			sb.append(padZero(2, String.valueOf(m_ProductVer)));
			sb.append(Integer.toString(m_PlaceOfMan));
			sb.append(padZero(2, String.valueOf(m_WeekOfMan)));
			sb.append(padZero(1, String.valueOf(m_YearOfMan)));
			return sb.toString();
		}
	}
	
	public String getProductId() {

		// m_Future2 padded to three digits, then the order character, then the order number padded
		// to four digits; e.g. m_Future2 80 and m_OrderNoLast4 12 give "080", the character, then
		// "0012".
		return padZero(3,String.valueOf(m_Future2)) + (char)m_OrderNo4char + padZero(4,String.valueOf(m_OrderNoLast4)) ;
	}

	/**
	 * Only the tens of m_SWver2 are shown, followed by a literal x, e.g. 2 and 35 give "Ver 2-3x".
	 * A non-zero HMI value appends the file separator and "Hmi ver" with that value. When the
	 * persisted STVersion setting (default "RC") is "DH" the test version is never shown;
	 * otherwise it is appended only if it is an ASCII digit or letter, e.g. 0x41 gives "Ver
	 * 2-3xA".
	 */
	public String getSWVersion() {
		if (hmiValue > 0) {
			{
				if (PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH") == 0) {
					return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2 / 10) + "x" + File.separator
							+ "Hmi ver " + hmiValue;
				} else {
					if (((m_TestVer >= 0x30) && (m_TestVer <= 0x39)) || ((m_TestVer >= 0x41) && (m_TestVer <= 0x5A))
							|| ((m_TestVer >= 0x61) && (m_TestVer <= 0x7A))) {
						return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2 / 10) + "x"
								+ (char) m_TestVer + File.separator + "Hmi ver " + hmiValue;
					} else {
						return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2 / 10) + "x"
								+ File.separator + "Hmi ver " + hmiValue;
					}

				}
			}
		} else {
			if (PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH") == 0) {
				return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2 / 10) + "x";
			} else {
				if (((m_TestVer >= 0x30) && (m_TestVer <= 0x39)) || ((m_TestVer >= 0x41) && (m_TestVer <= 0x5A))
						|| ((m_TestVer >= 0x61) && (m_TestVer <= 0x7A))) {
					return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2 / 10) + "x"
							+ (char) m_TestVer;
				} else {
					return "Ver " + String.valueOf(m_SWver1) + "-" + String.valueOf(m_SWver2 / 10) + "x";
				}

			}
		}

	}
	/**
	 * Unlike getSWVersion, the minor number is shown in full with two digits and the test
	 * character is always appended, e.g. 2, 5 and 0x41 give "Ver 2.05A".
	 */
	public String getFullSWVersion() {
		return "Ver " + String.valueOf(m_SWver1) + "." + padZero(2,String.valueOf(m_SWver2)) + (char)m_TestVer;
	}
	
	public String getHWVersion() {
		return String.valueOf(m_HWver);
	}
      
	
	/**
	 * Reads an 18-byte record in fixed order: one byte, two unsigned shorts passed through
	 * ByteOrder.swapUnsignedShort, eleven single bytes, then the CRC short, swapped the same way.
	 * convert2ProductCode parses the same layout, without the CRC, from hex text.
	 */
	public void streamIn(DataInputStream din) throws IOException 
	{
		m_OrderNo4char = din.readUnsignedByte();
		m_OrderNoLast4 = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_SerialNo = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		
		m_ProductVer = din.readUnsignedByte();
		
		m_PlaceOfMan = din.readUnsignedByte();
		m_WeekOfMan = din.readUnsignedByte();
		m_YearOfMan = din.readUnsignedByte();
		m_SWver1 = din.readUnsignedByte();
		m_SWver2 = din.readUnsignedByte();	
		m_HWver = din.readUnsignedByte();
	
		m_TestVer = din.readUnsignedByte();
		
		m_Future1 = din.readUnsignedByte();
		m_Future2 = din.readUnsignedByte();
		m_Future3 = din.readUnsignedByte();
		m_SystemCRC = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		
		
		// The zero is replaced before toString runs, so the reported text already shows the
		// substitute value.
		if (m_OrderNo4char == 0) {
			m_OrderNo4char = 64;
			ErrorHandler.report(ErrorHandler.ERROR,"Wrong content in Deviceidentification response", toString());
		}
		
		// Zero test version and zero Future2 get the same substitutes that convert2ProductCode
		// uses, so both paths format alike.
		if (m_TestVer == 0) {
			m_TestVer = 32;
		}
		
		if (m_Future2 == 0) {
			m_Future2 = 80;
		}
	}
	
	/* Reads the instance count and, if present, the CID */
	public void streamInForCID(DataInputStream din) throws IOException 
	{
		// cid is read only when the instance count is non-zero; otherwise it keeps its earlier
		// value, which is 0 on a new object.
		noOfInstance = ByteOrder.swapShort(din.readShort());
       if (noOfInstance != 0)
       {
           cid = ByteOrder.swapShort(din.readShort());
       }	
	}
	
	public int getCID()
	{
		return cid;
	}
	
	public String toString(){
		return new String( 
		"m_OrderNo4char: "+m_OrderNo4char+
		" m_OrderNoLast4: "+m_OrderNoLast4+
		" m_SerialNo: "+m_SerialNo+
		" m_ProductVer: "+m_ProductVer+
		" m_PlaceOfMan: "+m_PlaceOfMan+
		" m_WeekOfMan: "+m_WeekOfMan+
		" m_YearOfMan: "+m_YearOfMan+
		" m_SWver1: "+m_SWver1+
		" m_SWver2: "+m_SWver2+
		" m_HWver: "+m_HWver+
		" m_TestVer: "+m_TestVer+
		" m_Future1: "+m_Future1+
		" m_Future2: "+m_Future2+
		" m_Future3: "+m_Future3+
		" m_SystemCRC: "+m_SystemCRC);
	}
	
	public static DnDeviceIdentification getDnDeviceIdentificationFromNetwork(int did) {
		AK2Device dev = ApplicationDeviceAccess.getDeviceByDid(did);
		DnDeviceIdentification devId = new DnDeviceIdentification();
		if(dev != null) {
			DnDid dnDevDid = new DnDid(did);
			
			if (dev.getProductCode().length() == 32) // Productcode is scanned, so no call to the device is needed to get the productcode.
			{	
				// The 32-character code is parsed locally. The device is contacted only when its
				// online status is 3: first for the HMI version, then, if that succeeds, for the
				// HMI value using the CID held in devId after that call.
				DnDeviceInfoExt.convert2ProductCode(dev.getProductCode(), devId);
				
				DnComManager comManager = DnComManager.instance();
			
			    if (dev.getOnlineStatus() == 3)
			    {
				 Boolean getHMI = comManager.getRac().racGetHmiVersion(dnDevDid, devId);
				 if (getHMI)
				 {
					 int cid = devId.getCID();
					 comManager.getRac().racReadHMIValue(dnDevDid, cid, devId);
				 }
				
			    }
					  		   	      
				
			}
			else {
					/*
					 * Read the Productcode from the controller
					 * needed for non-scanned devices.
					 */

					if ((dev.getOnlineStatus() == 3)
							|| (DnDid.getDidAsInt(dnDevDid) == 11265)
							|| (DnDid.getDidAsInt(DnDid.getCurrentDid()) == DnDid.getDidAsInt(dnDevDid))
					) {
						// Reached only for status 3, DID 11265 or the currently selected DID; any
						// other device yields null. If the identification request fails, the HMI
						// version request is tried, and null results only when both fail.
						DnComManager comManager = DnComManager.instance();
						/*
						 * This is for non-scanned devices, these devices does
						 * not have a productcode. Do a request_info in stead.
						 */
						if (!comManager.getRac().racGetDeviceIdentification(dnDevDid, devId)) {
							if (!comManager.getRac().racGetHmiVersion(dnDevDid, devId))
							{
								devId = null;
							}
						}
					} else {
						devId = null;
					}
				}
		}
		else {
			devId = null;
		}
		return devId;
	}
	
	
	/*
	 * Reads the HMI type and, if the type is non-zero, the HMI version.
	 */
	public void streamInForHMI(DataInputStream din) throws IOException 
	{
		// hmiValue changes only for a non-zero type, yet it is always published to
		// AK2Device.updateDeviceHMI, so a zero type republishes the previous value.
		hmiType = ByteOrder.swapShort(din.readShort());
                if (hmiType != 0){
                    hmiValue = ByteOrder.swapShort(din.readShort());
                }
		AK2Device.updateDeviceHMI = hmiValue;
	}
	
	public int getHMIVersion()
	{
		return hmiValue;
	}
	
	/**
	 * Keeps the shared AK2Device.updateDeviceHMI in step with this object, as streamInForHMI does.
	 */
	public void setHmiValue(int hmiWriteVal) {
		hmiValue = hmiWriteVal;
		AK2Device.updateDeviceHMI = hmiValue;
	}
	
	public String getswVersion() 
	{
		String swVersion = null;
		// Plain concatenation without separator or padding, e.g. 2 and 35 give "235", and 2 and 5
		// give "25".
		swVersion = String.valueOf(m_SWver1) + String.valueOf(m_SWver2);
		return swVersion;
	}


	/**
	 * Returns true only when the type word is non-zero and the string then read by
	 * DnRac.readString differs from "-.--"; a zero type reads nothing more.
	 */
	public boolean streamInForControllerType(DataInputStream din) throws IOException {
                int armType = ByteOrder.swapShort(din.readShort());
		boolean isArm9=false;
		if (armType != 0){
			String armValue = DnRac.readString(0,din);
			if(!armValue.contentEquals("-.--")) {
				return isArm9 = true;
			}
		}
		return isArm9;
	}
}
