/*
 * Mutable holder pairing a device id with an online status and an alarm status. The no-argument
 * constructor leaves the id null and both statuses 0, so the fields can be filled through the
 * setters instead.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

public class NetworkAlarmListDataValues
{
  /**
   * The fields have package access, so classes in this package can set them without the setters.
   */
  DalAK2DeviceId deviceId;
  int onLineStatus;
  int alarmStatus;
  
  public NetworkAlarmListDataValues() { }

  public NetworkAlarmListDataValues(DalAK2DeviceId deviceId, int onLineStatus, int alarmStatus)
  {
    this.deviceId = deviceId;
    this.onLineStatus = onLineStatus;
    this.alarmStatus = alarmStatus;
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
