/*
 * Mutable holder pairing a device time stamp with an alarm time stamp and a scan status. The
 * no-argument constructor leaves both stamps null and the status 0, so callers must set them
 * before reading them.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

public class NetworkTimeStampDataValues{
	
	private NetworkTimeStamp deviceTimeStamp;
	private NetworkTimeStamp alarmTimeStamp;
	private int scanStatus;
	
	
	public NetworkTimeStampDataValues(NetworkTimeStamp deviceTimeStamp, NetworkTimeStamp alarmTimeStamp, int scanStatus)
	{
		super();
		this.deviceTimeStamp = deviceTimeStamp;
		this.alarmTimeStamp = alarmTimeStamp;
		this.scanStatus = scanStatus;

	}

	public NetworkTimeStampDataValues() { }

	public NetworkTimeStamp getDeviceTimeStamp() 
	{
		return deviceTimeStamp;
	}

	public void setDeviceTimeStamp(NetworkTimeStamp deviceTimeStamp) 
	{
		this.deviceTimeStamp = deviceTimeStamp;
	}

	public NetworkTimeStamp getAlarmTimeStamp() 
	{
		return alarmTimeStamp;
	}

	public void setAlarmTimeStamp(NetworkTimeStamp alarmTimeStamp) 
	{
		this.alarmTimeStamp = alarmTimeStamp;
	}

	public int getScanStatus() 
	{
		return scanStatus;
	}

	public void setScanStatus(int scanStatus) 
	{
		this.scanStatus = scanStatus;
	}

}
