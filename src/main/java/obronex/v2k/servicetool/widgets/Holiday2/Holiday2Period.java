/*
 * Holds one holiday period as start and end times plus a list index, and formats it as text for
 * the settings list. A period counts as yearly when both times are non-zero and before the 1971
 * limit, and its dates then show YY instead of a year. Day and month order follows the current
 * user's unit setting.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.util.Calendar;

/**
 * @see Holiday2Definitions
 */
public class Holiday2Period {
	public long start;
	public long end;
	private int m_index;
	
	/**
	 * Package-private: periods are created by Holiday2Settings, which passes times already
	 * multiplied by 1000.
	 */
	Holiday2Period(int index, long start, long end){
		this.start=start;
		this.end=end;
		this.m_index=index;
	}
	
	public int getIndex(){
		return m_index;
	}
		
	
	public void setStart(long start){
		this.start=start;
	}
		
	public void setEnd(long end){
		this.end=end;
	}
	

	public boolean getYearly(){
		//control for yearly
		// jan 01 1971 is limit
		boolean yearly = false; 
		long yearly_max = TimeFormatter.instance().createDateTime(1971, 0, 1, 0, 0);
		// A zero time is excluded, so a period with an unset start or end is never yearly even
		// though zero lies below the limit.
		if ((start < yearly_max) && (end < yearly_max) && (start!=0) && (end!=0)) {
			yearly = true;
		} else  {
			yearly = false;
		}
		return yearly;
	}
	
	public String getPeriodPresentation(){
		String tmp = "";
		String tmpYear="";
		
		Calendar datestart = TimeFormatter.instance().getCalendar(start); 
		Calendar dateend  = TimeFormatter.instance().getCalendar(end);
		
		// start
		int year  = datestart.get(Calendar.YEAR);
		int day   = datestart.get(Calendar.DAY_OF_MONTH);
		int month = datestart.get(Calendar.MONTH)+1;
		
		//check if year if OK
		if (!getYearly()) {
			// Year 1970 also shows YY; other years keep their last two digits, e.g. 2023 becomes
			// 23.
			if (year==1970)			
				tmpYear="YY";
			else {// Get in the right format year 00-99
				tmpYear = getString(year);
				tmpYear = tmpYear.substring(tmpYear.length()-2, tmpYear.length());
			}
		}else tmpYear="YY";
		
		// Units 0 and 2 give day.month.year, any other unit month.day.year; for 5 March 2023 that
		// is 05.03.23 or 03.05.23.
		if ((DnBomManager.instance().getCurrentUser().getUnit() == 0)||(DnBomManager.instance().getCurrentUser().getUnit() == 2))
		      tmp=getString(day)+"."+ getString(month)+"." + tmpYear;
		else tmp=getString(month)+ "."+ getString(day)+"." + tmpYear;
				
		//add separator
		 tmp+="        --->        ";
		
		// end
		 year  = dateend.get(Calendar.YEAR);
		 day   = dateend.get(Calendar.DATE);
		 month = dateend.get(Calendar.MONTH)+1;
		 
		//check if year if OK
			if (!getYearly()) {
				if (year==1970)			
					tmpYear="YY";
				else {// Get in the right format year 00-99
					tmpYear = getString(year);
					tmpYear = tmpYear.substring(tmpYear.length()-2, tmpYear.length());
				}
			}else tmpYear="YY";
			
		if ((DnBomManager.instance().getCurrentUser().getUnit() == 0)||(DnBomManager.instance().getCurrentUser().getUnit() == 2))
			 tmp+=getString(day)+"."+ getString(month)+"." + tmpYear;
	    else  tmp+=getString(month)+ "."+ getString(day)+"." + tmpYear;
		 
		
		 return tmp;
	}
	
	/**
	 * Pads values below 10 with one leading zero, e.g. 7 becomes 07 and 12 stays 12.
	 */
	private String getString(int value){
		String tmp="";
		if (value < 10)
			tmp="0";
		tmp+=String.valueOf(value);
		return tmp;
	}
	
}
