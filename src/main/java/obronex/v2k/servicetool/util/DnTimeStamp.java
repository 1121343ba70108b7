package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.com.DnRac;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

/**
 * N-Mode timestamp wrapper class.
 */
public class DnTimeStamp{
	private final static int ONE_HOUR_IN_SECONDS = (60 * 60);
	/**
	 * The calendar and format are static and shared by all instances, so set and
	 * formatControllerLocalWinterTime are not safe across threads.
	 */
	private static SimpleTimeZone m_SimpleTimeZone = new SimpleTimeZone(0, "GMT");
	private static Calendar m_Calendar = Calendar.getInstance(m_SimpleTimeZone);
	private static DateFormat m_DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);
	private long localWinterTimeInSeconds;
	private byte timeZone;
	private boolean usingDaylightSaving;

	public DnTimeStamp() {}

	public DnTimeStamp(long winterTimeInMillis, byte timeZone, boolean usingDaylightSaving) {
		// Milliseconds are truncated to whole seconds; for example 1999 ms becomes 1 s.
		this.localWinterTimeInSeconds = winterTimeInMillis / 1000;
		this.timeZone = timeZone;
		this.usingDaylightSaving = usingDaylightSaving;
	}

	/**
	* Create timeStamp from controllerTimeStamp.
	 @param controllerTimeStamp a copy is made of from this timestamp
	*/
	public DnTimeStamp(ControllerTimeStamp controllerTimeStamp){
		localWinterTimeInSeconds = controllerTimeStamp.getLocalTimeInSeconds();
		timeZone = controllerTimeStamp.getTimeZone();
		usingDaylightSaving = controllerTimeStamp.isUsingDayLightSavning();
	}

	/**
	* Set timestamp in seconds since 1970-1-1
	 @param sec
	*/
	public void setLocalWinterTimeInSeconds(long sec){
		this.localWinterTimeInSeconds = sec;
	}

	/**
	* Set timestamp in milliseconds since 1970-1-1. Seconds are extracted by dividing with 1000.
	 @param millis
	*/
	public void setLocalWinterTimeInMillis(long millis){
		this.localWinterTimeInSeconds = millis / 1000;
	}

	/**
     * Returns the number of seconds since 1970-1-1, in local winter time.
     * @return the number of seconds since 1970-1-1
     */
    public long getLocalWinterTimeInSeconds()
    {
		return this.localWinterTimeInSeconds;
    }

    public long getLocalWinterTimeInMillis() {
		return this.localWinterTimeInSeconds * 1000;
    }

	public void setTimeDaylightSaving(boolean dayLight) {
	    this.usingDaylightSaving = dayLight;
	}

    public ObronexTimeFormatter getObronexTimeFormatter(){
    	// The daylight hour is added only by the formatter, never to the stored winter time.
    	return new ObronexTimeFormatter(localWinterTimeInSeconds, timeZone, isUsingDaylightSaving());
    }


	public byte getTimeZone() {
		return this.timeZone;
	}


	/**
     * Whether to add daylight savings hour to the presented time.
     * @return true if one hour will be added to time, false otherwise
     */
    public boolean isUsingDaylightSaving(){
        return this.usingDaylightSaving;
    }

    /**
     * Set whether to add daylight savings hour to the presented time.
     * @param useDaylightSaving can be true or false
     */
    public void setIsUsingDaylightSaving(boolean useDaylightSaving){
        this.usingDaylightSaving = useDaylightSaving;
    }

    public Object clone()
    {
		DnTimeStamp t = new DnTimeStamp();
		t.localWinterTimeInSeconds = this.localWinterTimeInSeconds;
		t.timeZone = this.timeZone;
		t.usingDaylightSaving = this.usingDaylightSaving;
		return t;
	}
	/**
	 * Set time information to the timestamp.
	 @param year value
	 @param month value 0-11
	 @param day 1-31
	 @param hour 24 hour representation
	 @param minute 0-60
	 @param second 0-60
	*/
    public void set(int year, int month, int day, int hour, int minute, int second){
		 // Fields are read in GMT and the calendar's milliseconds field is not cleared, but the
		 // division by 1000 removes it.
		 m_Calendar.set(year, month, day, hour, minute, second);
		 setLocalWinterTimeInMillis(m_Calendar.getTime().getTime());
	}

	public static DateFormat getDateFormat(){
        m_DateFormat.setTimeZone(m_SimpleTimeZone);
        return m_DateFormat;
	}

	/**
     * reads DnTimeStamp from DataInputStream in accordance with internal syntax
     * @param din DataInputStream
     * @throws IOException
     */
    public void streamIn(DataInputStream din) throws IOException{
    	// Field order is a 32-bit unsigned time, one time zone byte, then one daylight byte;
    	// streamOut writes the same order.
    	this.localWinterTimeInSeconds = DnRac.readUnsignedInteger(din);
        this.timeZone = din.readByte();
        // Only exactly 0x01 counts as daylight saving; every other value reads as false.
        this.usingDaylightSaving = (din.readByte() == (byte)0x01);
    }

    /**
     * writes DnTimeStamp to DataOutputStream in accordance with internal syntax
     * @param dout DataOutputStream
     * @throws IOException
     */
    public void streamOut(DataOutputStream dout) throws IOException{
        DnRac.writeUnsignedInteger(localWinterTimeInSeconds, dout);
        dout.writeByte(this.timeZone);
        dout.writeByte(usingDaylightSaving ? (byte)0x01 : (byte)0x00);

    }



	public String formatControllerLocalWinterTime(){
		m_Calendar.setTime(new Date(getLocalWinterTimeInMillis()));
		return (getDateFormat()).format(m_Calendar.getTime());
	}

	public String prettyPrint(){
		// Uses the default local zone unlike the GMT formatting above, so the printed clock time
		// can differ from it.
		Calendar c = GregorianCalendar.getInstance();
		c.setTimeInMillis(this.getLocalWinterTimeInMillis());
		return c.getTime().toString();
	}

	public String toString(){
		long hour = ((localWinterTimeInSeconds % (24 * 3600)) / 3600);
		long minutes = ((localWinterTimeInSeconds % 3600) / 60);

		StringBuilder sb = new StringBuilder();
		sb.append( "Hour: " );
		sb.append(hour);
		sb.append(" : ");
		sb.append("Minutes: ");
		sb.append(minutes);

    	return sb.toString();
	}

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DnTimeStamp timeStamp = (DnTimeStamp) o;

        if (localWinterTimeInSeconds != timeStamp.localWinterTimeInSeconds) return false;
        if (timeZone != timeStamp.timeZone) return false;
        if (usingDaylightSaving != timeStamp.usingDaylightSaving) return false;

        return true;
    }
}
