package obronex.servicetool.offlineConfiguration;

import obronex.lang.DataTypeException;
import obronex.lang.UnsignedInteger;
import obronex.util.stream.ExtendedDataInputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.TimeZone;

/**
 * 
 * Timestamp containing information about the time and day
 *
 */

public class TimeStamp {
    
    /*
     * time stamp in seconds from 1970
     */
    private UnsignedInteger timeInSec;
    
    /*
     * time zone
     */
    private byte timeZone;
    
    /*
     * daylight saving time flag
     */
    private byte dayLight;
    
    
    /**
     * Creates the TimeStamp
     * 
     * @param timeInSec time stamp in seconds from 1970
     * @param timeZone time zone
     * @param dayLight if it is DayLight time
     */
    public TimeStamp(UnsignedInteger timeInSec, byte timeZone, byte dayLight)
    {
    	// The values are stored as given, with no range check.
    	this.timeInSec = timeInSec;
        this.timeZone = timeZone;
        this.dayLight = dayLight;
    }
    
    
    /**
     * Creates the time stamp for this point in time
     * @throws DataTypeException if time/date information is not correct
     */
    public TimeStamp() throws DataTypeException
    {
    	//** set the timeStamp variable with the current value
        this.timeInSec = new UnsignedInteger(System.currentTimeMillis()/1000);
        
        //** Get the timezone object for this currently set timezone
        TimeZone timezone = TimeZone.getDefault();
        
        //** Get the raw offset of the timezone from UTC, without daylight savings time.
        int time = timezone.getRawOffset();
        
        //** if this is different from zero the timezone is not UTC
        if(time != 0){
            // The offset in milliseconds is converted to whole hours, so 3600000 becomes 1. If
            // the zone has no offset, timeZone keeps its default of 0.
            this.timeZone = (byte)(time/3600000);
        }
        
        //** Set the DayLight variable to the correct value - i.e. 1 if the current time is this timezone
        // is in daylight savingstime
        if(timezone.inDaylightTime(new Date()))
        {
            // The flag is 1 or 0, depending on whether DST applies at construction time.
            this.dayLight =  1;
        }
        else
        {
            this.dayLight =  0;
        
        }
    }
            
    /**
     * Get the time stamp in seconds from 1970
     */
    public UnsignedInteger getTimeInSec() {
        return timeInSec;
    }

    /**
     * Retrieve the time zone
     */
    public byte getTimeZone() {
        return timeZone;
    }

    /**
     * Retrieve the day light information
     */
    public byte getDayLight() {
        return dayLight;
    }
    
    
    /**
     * Read the TimeStamp from the ExtendedDataInputStream
     * @param in - <ExtendedDataInputStream>
     * @throws DataTypeException if time/date informations are not correct
     * @throws IOException if the data could not be read 
     */
    public void readData(ExtendedDataInputStream in) throws IOException, DataTypeException
    {
    	// The read order must match writeData exactly: a 4-byte unsigned seconds value, then the
    	// timezone byte, then the DST byte, 6 bytes in total.
    	this.timeInSec = in.readUnsignedInt();
    	this.timeZone = in.readByte();
    	this.dayLight = in.readByte();
    }
    
    /**
     * Write the TimeStamp to the DataOutputStream
     * 
     * @param out - DataOutputStream
     * @throws IOException if the data could not be written 
     */
    public void writeData(DataOutputStream out) throws IOException
    {
    	// intValue keeps the low 32 bits, and the unsigned value is written as the same 4 bytes
    	// that readData reads back.
    	out.writeInt(this.timeInSec.intValue());
    	out.writeByte(this.timeZone);
    	out.writeByte(this.dayLight);
    }
}
