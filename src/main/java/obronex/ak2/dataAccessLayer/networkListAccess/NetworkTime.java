/*
 * Plain time settings shared by the read and write time paths: seconds since 1970, a time zone, a
 * region, and two year, month, day and hour groups marking a start and an end. The fields are
 * protected so that NetworkReadTimeDataValues can assign them directly while parsing a reply.
 * NetworkTimeRequester reads them through the getters when it builds a set-time body.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

public class NetworkTime
{

  /**
   * A long is used so that the full unsigned 32-bit range from the device fits without turning
   * negative.
   */
  protected long secondsSince1970;
  protected byte timeZone;
  protected byte region;
  protected short startYear;
  protected short startMonth;
  protected byte startDay;
  protected byte startHour;
  protected short endYear;
  protected short endMonth;
  protected byte endDay;
  protected byte endHour;

  /**
   * Leaves every field at zero, for subclasses that fill the values later from a stream.
   */
  public NetworkTime()
  {

  }

  /**
   * Takes the values in the order the read-time reply lays them out, so each argument lands in the
   * field with the matching name.
   */
  public NetworkTime(long secondsSince1970, byte timeZone, byte region,
      short startYear, short startMonth, byte startDay, byte startHour,
      short endYear, short endMonth, byte endDay, byte endHour)
  {
    this.secondsSince1970 = secondsSince1970;
    this.timeZone = timeZone;
    this.region = region;
    this.startYear = startYear;
    this.startMonth = startMonth;
    this.startDay = startDay;
    this.startHour = startHour;
    this.endYear = endYear;
    this.endMonth = endMonth;
    this.endDay = endDay;
    this.endHour = endHour;
  }

  public byte getEndHour()
  {
    return endHour;
  }

  public void setEndHour(byte endHour)
  {
    this.endHour = endHour;
  }

  public long getSecondsSince1970()
  {
    return secondsSince1970;
  }

  public void setSecondsSince1970(long secondsSince1970)
  {
    this.secondsSince1970 = secondsSince1970;
  }

  public byte getTimeZone()
  {
    return timeZone;
  }

  public void setTimeZone(byte timeZone)
  {
    this.timeZone = timeZone;
  }

  public byte getRegion()
  {
    return region;
  }

  public void setRegion(byte region)
  {
    this.region = region;
  }

  public short getStartYear()
  {
    return startYear;
  }

  public void setStartYear(short startYear)
  {
    this.startYear = startYear;
  }

  public short getStartMonth()
  {
    return startMonth;
  }

  public void setStartMonth(short startMonth)
  {
    this.startMonth = startMonth;
  }

  public byte getStartDay()
  {
    return startDay;
  }

  public void setStartDay(byte startDay)
  {
    this.startDay = startDay;
  }

  public byte getStartHour()
  {
    return startHour;
  }

  public void setStartHour(byte startHour)
  {
    this.startHour = startHour;
  }

  public short getEndYear()
  {
    return endYear;
  }

  public void setEndYear(short endYear)
  {
    this.endYear = endYear;
  }

  public short getEndMonth()
  {
    return endMonth;
  }

  public void setEndMonth(short endMonth)
  {
    this.endMonth = endMonth;
  }

  public byte getEndDay()
  {
    return endDay;
  }

  public void setEndDay(byte endDay)
  {
    this.endDay = endDay;
  }
}
