/*
 * Configures a long-date field from a date pattern. After the base handling, the upper-cased
 * pattern sets century, leading zero, day-of-week style, month style, field order and separator on
 * the PVDateLong.
 */
package pv.script;

import java.awt.Component;

import pv.awt.PVDateLong;

public class PVScriptDateLong extends PVScriptEdit
{
	protected Component create()
	{
		return new PVDateLong();
	}


	public void setFormat(String format)
	{
		int l, n;
		String temp="";
		PVDateLong c;

		super.setFormat(format);

		n = 0;

		if( format != null )
			n = format.length();

		if( n == 0 )
			return;

		format = format.toUpperCase();

		c = (PVDateLong)m_comp;
		c.setShowCentury(format.indexOf("YYYY") >= 0);

		c.setLeadingZero(format.indexOf("DD") >= 0);

		if( format.indexOf("W")  >= 0 )
		{
			l = 1;

			if( format.indexOf("WWWW") >= 0 )
				l += 2;

			// A W after position 5 adds 1, so "WWWW" at the start gives 3 and a trailing "W" gives
			// 2.
			if( format.indexOf("W") > 5 )
				l++;

			c.setShowDOW(l);
		}

		l = 0;

		// A comma only counts after position 0.
		if( format.indexOf(',') > 0 )
			l = 3;
		else
		if( format.indexOf("MMMM") >= 0 )
			l = 2;
		else
		if( format.indexOf("MMM") >= 0 )
			l = 1;

		c.setMonthFormat(l);

		// order of day, month and year in the pattern
		l = 0;
		{
			int
				month,
				day,
				year;

			day   = format.indexOf('D');
			month = format.indexOf('M');
			year  = format.indexOf('Y');

			// For "DD/MM/YYYY", day 0, month 3 and year 6 give 1. For "YYYY-MM-DD", year 0 and day
			// 8 around month 5 give 2.
			if( year < 0 )
				l = day < month ? 5 : 4;
			else
			if( day < 0 )
				l = year < month ? 7 : 6;
			else
			if( year < month )
				l = day < month ? 3 : 2;
			else
			if( day < month )
				l = 1;
		}

		c.setFormat(l);

		// last character that is not a letter, digit, comma or blank
		for( temp=" "; --n > 0; )
		{
			char ch = format.charAt(n);

			if( !Character.isLetterOrDigit(ch) &&
				ch != ',' && ch != ' ' )
			{
				temp = String.valueOf(ch);
				break;
			}
		}

		c.setSeparator(temp);
	}
}
