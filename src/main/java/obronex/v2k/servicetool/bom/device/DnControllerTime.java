/*
 * Decodes a controller time record from a binary stream into fields and exposes them through
 * getters, which add a one-hour daylight-saving offset to the seconds and 1900 to the years.
 * streamIn must read the fields in the stream's order, 18 bytes in all: a 4-byte seconds value,
 * four single bytes, a 2-byte start year, three bytes, a 2-byte end year and three more bytes.
 */
package obronex.v2k.servicetool.bom.device;

import obronex.v2k.servicetool.util.ByteOrder;

import java.io.DataInputStream;
import java.io.IOException;

public class DnControllerTime {

    private long m_Sec = 0;              // Seconds since 1970
    public int m_Daylight = 0;          // 1: day light saving is enabled
    private int m_Valid = 0;
    private int m_TimeZone = 0;
    private int m_Region = 0;
    private int m_Start_Year = 0;        // Years since 1900
    private int m_Start_Month = 0;
    private int m_Start_Day = 0;
    private int m_Start_Hour = 0;
    private int m_End_Year = 0;          // Years since 1900
    private int m_End_Month = 0;
    private int m_End_Day = 0;
    private int m_End_Hour = 0;

    public long getSec() {
        if (m_Daylight == 1) {
            // Only the exact value 1 adds the hour; any other value, including other non-zero
            // ones, returns the stored seconds unchanged, and because m_Daylight is public, code
            // that writes it changes this result.
            return m_Sec + 3600; // Get daylight saving time
        }
        else
            return m_Sec;
    }

    public int getDaylight() {
        return m_Daylight;
    }

    public int getValid() {
        return m_Valid;
    }

    public int getTimeZone() {
        return m_TimeZone;
    }

    public int getRegion() {
        return m_Region;
    }

    public int getStartYearsSince1900() {
        return m_Start_Year;
    }

    public int getStartYear() {
        // For example, a stored 100 gives 2000, while getStartYearsSince1900 returns the raw 100;
        // getEndYear works the same way.
        return m_Start_Year + 1900;
    }

    public int getStartMonth() {
        return m_Start_Month;
    }

    public int getStartDay() {
        return m_Start_Day;
    }

    public int getStartHour() {
        return m_Start_Hour;
    }

    public int getEndYearsSince1900() {
        return m_End_Year;
    }

    public int getEndYear() {
        return m_End_Year + 1900;
    }

    public int getEndMonth() {
        return m_End_Month;
    }

    public int getEndDay() {
        return m_End_Day;
    }

    public int getEndHour() {
        return m_End_Hour;
    }

    @Override
    public String toString() {
	   // Prints the values as stored, so the years are years since 1900 and the seconds carry no
	   // daylight-saving hour.
	   return new String("Sec since 1970:   " + m_Sec + "\n" +
			       "Day Light Saving: " + m_Daylight + "\n" +
           		 "Valid:            " + m_Valid + "\n" +
			       "TimeZone:         " + m_TimeZone + "\n" +
			       "Region:           " + m_Region + "\n" +
			       "Start Year:       " + m_Start_Year + "\n" +
			       "Start Month:      " + m_Start_Month + "\n" +
			       "Start Day:        " + m_Start_Day + "\n" +
			       "Start Hour:       " + m_Start_Hour + "\n" +
			       "End Year:         " + m_End_Year + "\n" +
			       "End Month:        " + m_End_Month + "\n" +
			       "End Day:          " + m_End_Day + "\n" +
			       "End Hour:         " + m_End_Hour + "\n");
    }

    public void streamIn(DataInputStream din) throws IOException {
	   // The seconds are read as a signed 4-byte int and converted with ByteOrder.swapLong, and
	   // the two years go through ByteOrder.swapUnsignedShort, while single bytes need no
	   // swapping.
	   m_Sec = ByteOrder.swapLong(din.readInt());   // Get raw integer
	   // The record has no field markers, so reordering these reads shifts every later field.
	   m_Daylight = din.readUnsignedByte();
	   m_Valid = din.readUnsignedByte();
	   m_TimeZone = din.readUnsignedByte();
	   m_Region = din.readUnsignedByte();
	   m_Start_Year = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	   m_Start_Month = din.readUnsignedByte();
	   m_Start_Day = din.readUnsignedByte();
	   m_Start_Hour = din.readUnsignedByte();
	   m_End_Year = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
	   m_End_Month = din.readUnsignedByte();
	   m_End_Day = din.readUnsignedByte();
	   m_End_Hour = din.readUnsignedByte();
    }
}
