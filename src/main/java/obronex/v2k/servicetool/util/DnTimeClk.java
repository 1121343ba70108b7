/*
 * Holds one controller clock setting: the time in seconds, the zone, the summer flags, and the
 * summer start and end. streamOut writes these values as a fixed binary record, and streamIn reads
 * nothing. The eleven-argument constructor fills the setting fields, while the no-argument one
 * only creates a GMT calendar and leaves every value zero.
 */
package obronex.v2k.servicetool.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.SimpleTimeZone;

/**
 * Wrapper variable for controller setting date/time/dayligh savings etc.
 *
 */
public class DnTimeClk
{
	private long				m_TimeSec         = 0;			/** seconds since 01 janvary 1970 */
	private boolean				m_dayLight        = false;
	private int					m_TimeZone    	  = 0;

	SimpleTimeZone				m_SimpleTimeZone;
	Calendar                    m_cal;
	private int					m_SummerStartYear    = 0;
	private int					m_SummerStartMonth   = 0;
	private int					m_SummerStartDay     = 0;
	private int					m_SummerStartHour    = 0;

	private int					m_SummerEndYear       = 0;
	private int					m_SummerEndMonth      = 0;
	private int					m_SummerEndDay        = 0;
	private int					m_SummerEndHour       = 0;
	private int                 m_SummerFlags = 0;

	public	int	tim_sec	;
	public	int	tim_min	;
	public	int	tim_hour ;
	public	int	tim_mday ;
	public	int	tim_mon	 ;
	public	int	tim_year ;
	public	int	tim_wday ;
	public	int	tim_yday ;
	public	int	tim_isdst;			// daylightt

	/**
	 * This constructor doesn't create m_SimpleTimeZone or m_cal, so both stay null on this path.
	 */
	public DnTimeClk(long TimeSec, int TimeZone, int SummerFlags,
		int SummerStartYear , int SummerStartMonth ,int SummerStartDay ,int SummerStartHour ,
		int SummerEndYear, int SummerEndMonth ,int SummerEndDay ,int SummerEndHour)
	{
		m_SummerFlags = SummerFlags;
		m_TimeSec = TimeSec;
		m_TimeZone = TimeZone;
		m_SummerStartYear = SummerStartYear ;
		m_SummerStartMonth = SummerStartMonth;
		m_SummerStartDay = SummerStartDay;
		m_SummerStartHour = SummerStartHour;
		m_SummerEndYear = SummerEndYear;
		m_SummerEndMonth = SummerEndMonth;
		m_SummerEndDay = SummerEndDay;
		m_SummerEndHour = SummerEndHour;
	}

	public DnTimeClk(){

		m_SimpleTimeZone = new SimpleTimeZone(0, "GMT");
		m_cal = Calendar.getInstance(m_SimpleTimeZone);
	}

	/**
     * Reading is not supported; nothing is read from the stream.
     * @param din DataInputStream
     * @throws IOException
     */
    public	void streamIn(DataInputStream din) throws IOException
    {
	}

	/**
     * writes DnTimeClk to DataOutputStream in accordance with internal syntax
     * @param dout DataOutputStream
     * @throws IOException
     */

    public void streamOut(DataOutputStream dout) throws IOException
    {
		// The record opens with a 4-byte time passed through TruncateUnsigned and ByteOrder. The
		// whole record is 4 + 4 + 2 + 3 + 2 + 3 = 18 bytes.
		dout.writeInt(ByteOrder.swapInteger(TruncateUnsigned.truncateUnsignedInt(m_TimeSec)));
		// Two fixed bytes of value 1 sit between the time and the zone in every record.
		dout.writeByte(1);
		dout.writeByte(1);
		// writeByte keeps only the low 8 bits, so the zone and the flags must fit in one byte. For
		// example, 300 would go out as 44.
		dout.writeByte(m_TimeZone);
		dout.writeByte(m_SummerFlags);
		// The year is stored as an offset from 1900, so 2025 becomes 125 before
		// ByteOrder.swapUnsignedShort, and writeShort then keeps the low 16 bits.
		dout.writeShort(ByteOrder.swapUnsignedShort(m_SummerStartYear-1900));
		dout.writeByte(m_SummerStartMonth);
		dout.writeByte(m_SummerStartDay);
		dout.writeByte(m_SummerStartHour);
		dout.writeShort(ByteOrder.swapUnsignedShort(m_SummerEndYear-1900));
		dout.writeByte(m_SummerEndMonth);
		dout.writeByte(m_SummerEndDay);
		// write(int) also emits one byte, the low 8 bits, just like the writeByte calls above.
		dout.write(m_SummerEndHour);
	}
}
