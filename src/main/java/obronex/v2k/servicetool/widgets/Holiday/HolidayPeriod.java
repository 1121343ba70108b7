/*
 * Holds one holiday period as start and end time values plus a fixed index that links it to a list
 * item. getYearly classifies the period by whether both ends fall before the TimeFormatter time
 * for the start of 1971. getPeriodPresentation turns both ends into one line of text. It chooses
 * the field order and clock style from the current user's unit and pads each field to two digits
 * through getString.
 */
package obronex.v2k.servicetool.widgets.Holiday;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.Calendar;

public class HolidayPeriod
{
	/**
	 * Public and mutable, so setStart, setEnd and direct writes all change what the next
	 * presentation shows.
	 */
	public long start;
	public long end; 
	/**
	 * Fixed at construction; HolidaySettings matches periods to list items and to listener events
	 * by this value.
	 */
	private int m_index;

	HolidayPeriod(int index, long start, long end)
	{
		this.start=start;
		this.end=end;
		m_index=index;
	}

	
	/**
	 * @return Returns the index.
	 */
	public int getIndex()
	{
		return m_index;
	}
	/**
	 * @param start The start to set.
	 */
	public void setStart(long start)
	{
		this.start=start;
	}
	/**
	 * @param end The end to set.
	 */
	public void setEnd(long end)
	{
		this.end=end;
	}
	
	public boolean getYearly()
	{
		// A zero on either end rules the period out, so an unset start or end is never yearly;
		// both ends nonzero and before the limit make it yearly.
		boolean yearly=false;
		// try to find if event is yearly
		long yearly_max=TimeFormatter.instance().createDateTime(1971,0,1,0,0); 
		
		// if start and end of period are less than 1. Jan 1971, we can assume period is yearly event.
		if ((start<yearly_max)&&(end<yearly_max)&&(start!=0)&&(end!=0))
		{
			yearly=true;
		}
		else
		{
			yearly=false;
		}		
		return yearly;
	}
	public String getPeriodPresentation()
	{
		String tmp="";
		String tmpYear="";
		String tmpAM="";
        Calendar datestart = TimeFormatter.instance().getCalendar(start);
        Calendar dateend = TimeFormatter.instance().getCalendar(end);

        // START Date in Service* tool required format
        int year=datestart.get(Calendar.YEAR);
        int day=datestart.get(Calendar.DATE);
        int month=datestart.get(Calendar.MONTH)+1;
        int hours=datestart.get(Calendar.HOUR_OF_DAY);
        int UShours=TimeFormatter.instance().getUSHoursFromDateTime(datestart);
        int minutes=datestart.get(Calendar.MINUTE);

		// The year shows as YY for yearly periods and for any date in 1970, otherwise as its last
		// two digits, e.g. 2024 becomes 24.
		if(getYearly()||(year==1970))
		{
			tmpYear="YY";
		}
		else
		{
            tmpYear=getString(year);
            tmpYear=tmpYear.substring(tmpYear.length()-2, tmpYear.length());
		}
		if(TimeFormatter.instance().getAMFromDateTime(datestart))
		{
			tmpAM="a";
		}
		else
		{
			tmpAM="p";
		}
        // unit systems 0 and 2 use day.month order with 24 hour clock
        if((DnBomManager.instance().getCurrentUser().getUnit()==0)|| ( DnBomManager.instance().getCurrentUser().getUnit()==2))
        {
        	// For 5 March 2024 at 14:05 this branch gives 05.03.24/14:05; the other branch swaps
        	// day and month and appends a or p to the hour from getUSHoursFromDateTime.
        	tmp=getString(day)+ "." +getString(month)+"."+tmpYear+"/"+getString(hours)+":"+getString(minutes);
        }
        else
        {
			// Service* presentation
			tmp=getString(month)+ "." +getString(day)+"."+tmpYear+"/"+getString(UShours)+":"+getString(minutes)+tmpAM;
        }
        // The dash separates start from end; the end part below applies the same rules to the end
        // calendar.
        tmp+="-";

        // END Date in Service* tool required format
        year=dateend.get(Calendar.YEAR);
        day=dateend.get(Calendar.DATE);
        month=dateend.get(Calendar.MONTH)+1;
        hours=dateend.get(Calendar.HOUR_OF_DAY);
        UShours=TimeFormatter.instance().getUSHoursFromDateTime(dateend);
        minutes=dateend.get(Calendar.MINUTE);

		if(getYearly()||(year==1970))
		{
			tmpYear="YY";
		}
		else
		{
            tmpYear=getString(year);
            tmpYear=tmpYear.substring(tmpYear.length()-2, tmpYear.length());
		}
		if(TimeFormatter.instance().getAMFromDateTime(dateend))
		{
			tmpAM="a";
		}
		else
		{
			tmpAM="p";
		}

        if((DnBomManager.instance().getCurrentUser().getUnit()==0)|| ( DnBomManager.instance().getCurrentUser().getUnit()==2))
        {
        	tmp=tmp+getString(day)+"."+getString(month)+ "." +tmpYear+"/"+getString(hours)+":"+getString(minutes);
        }
        else
        {
			// Service* presentation
			tmp=tmp+getString(month)+ "." +getString(day)+"."+tmpYear+"/"+getString(UShours)+":"+getString(minutes)+tmpAM;
        }
		return tmp;
	}
	
	private String getString(int value)
	{
		String tmp="";
		// Values below 10 get a leading zero, so 7 gives 07 and 12 stays 12.
		if(value<10)
		{
			tmp="0";
		}
		tmp+=String.valueOf(value);
		return tmp;
	}
	
}
