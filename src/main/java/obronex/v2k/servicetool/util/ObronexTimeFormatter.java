package obronex.v2k.servicetool.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * Class for handling two different kind of time stamps, one for the Low and one for the high sites.
 * This timestamp handling is controllerTimeStamp timestamp handling to be use in the common communication part.
 */
public class ObronexTimeFormatter {
	long 				secondsSince1970;
	byte 				timeZone;
	boolean 			isUsingDaylightSavings;

	private static final short ONE_HOUR_IN_SECONDS = (60 * 60);

	public ObronexTimeFormatter(long secondsSince1970, byte timeZone, boolean usingDaylightSavings) {
		this.secondsSince1970 = secondsSince1970;
		this.timeZone = timeZone;
		this.isUsingDaylightSavings = usingDaylightSavings;
	}

	/**
     * Returns the number of seconds since 1970-1-1, in accordance with current daylight
     * savings flag.
     */
    public long getDaylightSavingFormatedTimeInSeconds()
    {
        // The flag adds exactly one hour; the timeZone field plays no part in the result.
        if (isUsingDaylightSavings){
            return secondsSince1970 + ONE_HOUR_IN_SECONDS; //add one hour when daylight saving is used.
        }
        return secondsSince1970;
    }
    /**
     * Returns the number of milliseconds since 1970-1-1, in accordance with current daylight
     * savings flag. Converts seconds to milliseconds
     */
    public long getDaylightSavingFormatedTimeInMillis(){
    	return getDaylightSavingFormatedTimeInSeconds()*1000;
 	}


	public String formatedDaylightSavingFormatedTimeInMillis(){
		// Calendar and format both use GMT with zero offset, so the stored seconds print unchanged
		// instead of being shifted by the local zone.
		Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		long millis = getDaylightSavingFormatedTimeInMillis();
		calendar.setTimeInMillis(millis);

		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
        dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return dateFormat.format(calendar.getTime());
	}

	public String prettyPrintAsFormat(SimpleDateFormat df) {
		Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		long millis = getDaylightSavingFormatedTimeInMillis();
		calendar.setTimeInMillis(millis);

        DateFormat gmtFormat = (DateFormat) df.clone();
        gmtFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return gmtFormat.format(calendar.getTime());
	}

	/**
	 * Hours and minutes come from the seconds taken modulo one day, read as GMT; the date is
	 * dropped.
	 */
	public String toString() {
		long hour = ((getDaylightSavingFormatedTimeInSeconds() % (24 * 3600)) / 3600);
		long minutes = ((getDaylightSavingFormatedTimeInSeconds() % 3600) / 60);

		StringBuilder sb = new StringBuilder();
		sb.append( "Hour: " );
		sb.append(hour);
		sb.append(" : ");
		sb.append("Minutes: ");
		sb.append(minutes);

    	return sb.toString();
	}

}
