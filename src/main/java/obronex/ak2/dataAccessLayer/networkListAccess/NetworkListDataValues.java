/*
 * Mutable record for one device in the network list: its name, type, product code, physical
 * address, device id, online status and alarm status. LONNetworkListRequester builds one per
 * record read from a list reply, in the order the record is laid out on the wire. It also builds
 * one from an extended-info reply, where the type and physical address are null and the alarm
 * status is 0.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

public class NetworkListDataValues
{

	String deviceName;
	String deviceType;
	String productCode;
	String physicalAddr;
	DalAK2DeviceId deviceId;
	int onLineStatus;
	int alarmStatus;
	
	public NetworkListDataValues() { }

	/**
	 * The parameter order differs from the wire order, where the name follows the type, so callers
	 * must pass the name first.
	 */
	public NetworkListDataValues(String devicename,String deviceType,String productCode,String physicalAddr,DalAK2DeviceId deviceId,int onLineStatus,int alarmStatus)
	{
		this.deviceName = devicename;
		this.deviceType = deviceType;
		this.productCode = productCode;
		this.physicalAddr = physicalAddr;
		this.deviceId = deviceId;
		this.onLineStatus = onLineStatus;
		this.alarmStatus = alarmStatus;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public String getPhysicalAddr()
	{
		return physicalAddr;
	}

	public void setPhysicalAddr(String physicalAddr)
	{
		this.physicalAddr = physicalAddr;
	}

	public DalAK2DeviceId getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(DalAK2DeviceId deviceId)
	{
		this.deviceId = deviceId;
	}

	public int getOnLineStatus()
	{
		return onLineStatus;
	}

	public void setOnLineStatus(int onLineStatus)
	{
		this.onLineStatus = onLineStatus;
	}

	public int getAlarmStatus()
	{
		return alarmStatus;
	}

	public void setAlarmStatus(int alarmStatus)
	{
		this.alarmStatus = alarmStatus;
	}


}
