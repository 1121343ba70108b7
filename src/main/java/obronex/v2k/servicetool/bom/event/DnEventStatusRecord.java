/*
 * Event log record that fills itself from a binary stream and formats its device id for display.
 * streamIn reads the fields in a fixed order. getsDid splits the numeric id into two zero-padded
 * parts. getdevicename asks the communication layer for the name on every call.
 */
package obronex.v2k.servicetool.bom.event;

import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmRecordException;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.io.DataInputStream;
import java.io.IOException;

public class DnEventStatusRecord  extends DnEventRecord {
	private DnTimeStamp m_TimeStamp=null;
	public DnEventStatusRecord( ) 
	{
		super();  
	}
	
	public DnTimeStamp getTimeStamp() { return m_TimeStamp;}
	public String getUserName() 
	{
		// Null guard, so callers always get a string even if the stream reader stored null.
		if (m_UserName != null )
			return m_UserName;
		else 
			return ""; 
	}
	public int getDid(){return m_Did;}
	public String getsDid(){
		
		String DisplayStrings;
		// The high part is the quotient by 1024 and the low part is the remainder. For example,
		// 5130 gives 5 and 10, which are padded to "05:010".
		DisplayStrings = Integer.toString(m_Did/1024);
		while(DisplayStrings.length() < 2) DisplayStrings= "0" + DisplayStrings;
		String strMSB = DisplayStrings;
		DisplayStrings = Integer.toString(m_Did%1024);
		while(DisplayStrings.length() < 3) DisplayStrings= "0" + DisplayStrings;
		String strLSB = DisplayStrings;
				
		// The result is cached in the field, but it is rebuilt on every call.
		m_sDid=strMSB + ":"+ strLSB;
		return m_sDid;	
	}

	/**
	 * Looks up the name for this record's DID.
	 */
	public String getdevicename(){		
		// Each call makes a new device lookup and overwrites the cached name with the result.
		DnDid t_Did = new DnDid(m_Did);
		DnDeviceInfoExt t_DnDeviceInfoExt= new DnDeviceInfoExt();
		DnComManager.instance().getRac().racGetDeviceInfoExt(t_Did, t_DnDeviceInfoExt);
		m_sDevicename = t_DnDeviceInfoExt.getDeviceName();
		return m_sDevicename;
	}
	
	public void streamIn(DataInputStream din) throws IOException, InvalidAlarmRecordException
	{
	    		// The fields must be read in exactly this order. The unsigned shorts pass through
	    		// ByteOrder.swapUnsignedShort, but the int record id is kept as DataInputStream
	    		// reads it.
	    		m_RecordId  = din.readInt();
		m_EventClass = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_EventType  = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_TimeStamp =  DnRac.readTimeStamp(din);
		m_UserName = DnRac.readString(0 ,din); 
		m_Did = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
		m_EventParameters = DnRac.readAsciiString(0 , din );
		m_EventDescription= DnRac.readAsciiString(0 , din );			

		 
	}
	

	public String toString(){
		// The event type is labelled AlarmCode and the description AlarmText. Parameters and
		// device name are left out.
		return new String ("Record Id: " +m_RecordId +"\n"
		+"Did:       " +m_Did +"\n"
		+"AlarmCode: " +m_EventType +"\n"
		+"AlarmText: " +m_EventDescription +"\n"
		+"AlarmClass:" +m_EventClass +"\n"
		+"TimeStamp: " +m_TimeStamp +"\n"
		+"UserName: " +m_UserName +"\n");
		
	}
}
