/*
 * Holds a device's extended information (name, product code, online status and control group) read
 * by streamIn, together with its DnDeviceIdentification. getDnDeviceInfoExtFromNetwork builds one
 * for a DID by fetching the identification first and then the extended info. A static
 * current-device copy is kept through setCurDevInfo and getCurDevInfo. convert2ProductCode turns a
 * 32-hex-character product code into identification fields without contacting the device.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;

import java.io.DataInputStream;
import java.io.IOException;

public class DnDeviceInfoExt {
	/**
	 * Shared current-device record, created on the first setCurDevInfo call; getCurDevOnlineStatus
	 * and setCurDevOnlineStatus need it to exist first.
	 */
	private static DnDeviceInfoExt m_CurDevInfo;

	private DnDeviceIdentification m_DnDevID = new DnDeviceIdentification();
	private DnDid m_srcDid;
    private String m_DeviceName;
    private String m_Productcode;
    private int m_online;
    private int m_CtrlGrp;
    
 	public static DnDeviceInfoExt getCurDevInfo(){
 		return m_CurDevInfo;
 	}

 	/**
 	 * Copies fields into the shared record instead of keeping the argument, so later changes to
 	 * the argument's scalar fields do not reach it. m_srcDid is not copied, and the identification
 	 * object is shared by reference.
 	 */
 	public static void setCurDevInfo(DnDeviceInfoExt curDevInfo) {
 		if (m_CurDevInfo == null) {
 			m_CurDevInfo = new DnDeviceInfoExt();
 		}
 		m_CurDevInfo.m_CtrlGrp       = curDevInfo.m_CtrlGrp;
 		m_CurDevInfo.m_DeviceName    = curDevInfo.m_DeviceName;
 		m_CurDevInfo.m_online        = curDevInfo.m_online;
 		m_CurDevInfo.m_Productcode   = curDevInfo.m_Productcode;
 		m_CurDevInfo.m_DnDevID       = curDevInfo.m_DnDevID;
 	}

 	public static boolean getCurDevOnlineStatus() {
 		// Only status 1 counts as online.
 		return m_CurDevInfo.m_online == 1;
 	}

 	public static void setCurDevOnlineStatus(int online) {
 		m_CurDevInfo.m_online = online;
 	}
 	
 	/**
 	 * Each field takes two hex characters per byte, in the order streamIn reads them, without the
 	 * CRC; e.g. a code starting "41001C" gives m_OrderNo4char 0x41 and m_OrderNoLast4 0x001C = 28.
 	 * Characters after position 32 are ignored, and a non-hex pair makes Integer.parseInt throw
 	 * NumberFormatException.
 	 */
 	public static boolean convert2ProductCode(String proCode, DnDeviceIdentification devId)
	{
		int size = proCode.length();
		String number;
		if (size < 32) { // the product code needs 32 hex characters (16 bytes)
		    return false;
		}
		
		number = proCode.substring(0, 2);
		devId.m_OrderNo4char = Integer.parseInt(number, 16);
		number = proCode.substring(2, 6);
		devId.m_OrderNoLast4 = Integer.parseInt(number, 16);
		number = proCode.substring(6, 10);
		devId.m_SerialNo = Integer.parseInt(number, 16);
		
		number = proCode.substring (10, 12);
		devId.m_ProductVer = Integer.parseInt(number, 16);
		number = proCode.substring (12, 14);
		devId.m_PlaceOfMan = Integer.parseInt(number, 16);
		number = proCode.substring (14, 16);
		devId.m_WeekOfMan = Integer.parseInt(number, 16);
		number = proCode.substring (16, 18);
		devId.m_YearOfMan = Integer.parseInt(number, 16);
		
		number = proCode.substring (18, 20);
		devId.m_SWver1 = Integer.parseInt(number, 16);
		number = proCode.substring (20, 22);
		devId.m_SWver2 = Integer.parseInt(number, 16);
		number = proCode.substring (22, 24);
		devId.m_HWver = Integer.parseInt(number, 16);
		
		number = proCode.substring (24, 26);
		devId.m_TestVer = Integer.parseInt(number, 16);
		if (devId.m_TestVer == 0) {
		    devId.m_TestVer = 32;	/* 0x00 => space*/
		}
		number = proCode.substring (26, 28);
		devId.m_Future1 = Integer.parseInt(number, 16);
		number = proCode.substring (28, 30);
		devId.m_Future2 = Integer.parseInt(number, 16);
		number = proCode.substring (30, 32);
		devId.m_Future3 = Integer.parseInt(number, 16);
		
		// Zero order character and zero Future2 get the same substitutes as
		// DnDeviceIdentification.streamIn, so scanned and read codes format alike.
		if (devId.m_OrderNo4char == 0) {
			devId.m_OrderNo4char = 64;
		}

		if (devId.m_TestVer == 0) {
			devId.m_TestVer = 32;
		}

		if (devId.m_Future2 == 0) {
			devId.m_Future2 = 80;
		}
		
		return true;
		
	}

	public void streamIn(DataInputStream din) throws IOException {
		// The name (UTF-16BE) and product code (ASCII) come first; the online byte and control
		// group are optional trailing fields.
		m_DeviceName = DnRac.readUTF16BEString(0, din);
                // Replace characters that are not valid in the device name.
	    if(!PersistentData.isStringValid(m_DeviceName))
	        {
	        	m_DeviceName = PersistentData.replaceSpecialChar(m_DeviceName);
	        }
                m_Productcode = DnRac.readAsciiString(0, din);

		// With no bytes left, the online status defaults to 2; when only the online byte is
		// present, m_CtrlGrp keeps its previous value.
		if (din.available() != 0) {
			m_online = din.readUnsignedByte();
			if ( din.available() != 0 ){
                        	m_CtrlGrp = din.readUnsignedShort();  
                        }
		}else {
			m_online = 2;
		}
	}
	
	public int getOnlineStatus() {
		return m_online;
	}
	
	public void setOnlineStatus(int online){
		m_online = online;
	}
	
	public String getDeviceName() {
		return m_DeviceName;
	}

	public void setSrcDid(DnDid did) {
		m_srcDid = did;
	}

	public DnDid getSrcDid() {
		return m_srcDid;
	}
	
	public int getCtrlGrp() {
		return m_CtrlGrp;
	}

        public void setCtrlGrp(int grp) {
		 m_CtrlGrp = grp;
	}

	
	public DnDeviceIdentification getDeviceIdentification() {
		return m_DnDevID;
	}
	public static DnDeviceInfoExt getDnDeviceInfoExtFromNetwork(int did) {
		DnDeviceInfoExt info = new DnDeviceInfoExt();
		// The identification may be null when none could be obtained; the result is still returned
		// if the extended info request succeeds, and null results only when that request fails.
		info.m_DnDevID = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(did);
		DnComManager comManager = DnComManager.instance();

		if(!comManager.getRac().racGetDeviceInfoExt(new DnDid(did), info)) {
			return null;
		}
		return info;
       }
}
