package obronex.v2k.servicetool.util;

/**
 * This class contains time stamp information from a controller.
 */
public class ControllerTimeStamp
{
	/**
	 * One hour in seconds.
	 */
	private final static short ONE_HOUR_IN_SECONDS = 60 * 60;
	
	/**
	 * Number of seconds that the controller is from its reference point. For example 
	 * 7200 would translate to it being 2 o'clock in the morning.
	 */
	private long seconds;
	/**
	 * The offset in hours from the GMT time zone
	 */
	private byte timeZone;	
	/**
	 * True if the controller is using day saving time.
	 */
	private boolean isUsingDayLightSaving;
	/**
	 * The values are stored as given, without any range check.
	 */
	public ControllerTimeStamp (long seconds, byte timeZone, boolean isUsingDayLightSaving)
	{
		this.seconds = seconds;
		this.timeZone = timeZone;
		this.isUsingDayLightSaving = isUsingDayLightSaving;
	}
	
	/**
	 * Returns the seconds since midnight "as the controller sees it". As this may not be the same as any time zone
	 * used on the PC running the service tool, care should be taken when using this to do calculation with.
	 * @return see above
	 */
	public long getLocalTimeInSeconds ()
	{
		return seconds;
	}
	
	/**
	 * Returns the local time of the controller in milli seconds.
	 * @return see above
	 */
	public long getLocalTimeInMillis()
	{
		// Converts to milliseconds, for example 7200 s becomes 7,200,000 ms.
		return seconds*1000;
	}
	
	/**
	 * Returns the time zone that the controller is in
	 * @return see above
	 */
	public byte getTimeZone ()
	{
		return timeZone;
	}
	
	/**
	 * Returns true if the controller is using day light savings time
	 * @return see above
	 */
	public boolean isUsingDayLightSavning ()
	{
		return isUsingDayLightSaving;
	}
	
	public String toString ()
	{
		// The hour wraps every 24 hours. For example, 90061 s gives hour 1, minutes 1, second 1
		// (86400 + 3600 + 60 + 1).
		long hour = ((seconds % (ONE_HOUR_IN_SECONDS*24))/ONE_HOUR_IN_SECONDS);
		long minutes = ((seconds % (ONE_HOUR_IN_SECONDS))/60);
		long second = ((seconds % 60));
		
		StringBuilder sb = new StringBuilder();
		sb.append("Hour: ");
		sb.append(hour);
		sb.append(" : ");
		sb.append("Minutes: ");
		sb.append(minutes);
		sb.append(" : ");
		sb.append("Seconds ");
		sb.append(second);
		sb.append(" : ");
		sb.append("Using daylight savings: ");
		sb.append(this.isUsingDayLightSaving);
		sb.append(" : ");
		sb.append("Time zone ");
		sb.append(" : ");
		sb.append(this.timeZone);
		return sb.toString();
		
	}
}
