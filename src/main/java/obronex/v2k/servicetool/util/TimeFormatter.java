/*
 * Converts between millisecond timestamps and text or calendar fields, all computed in a fixed
 * zero-offset GMT zone, and picks date and time patterns from the current user's unit setting. One
 * shared instance owns a non-lenient formatter whose pattern is set through applyPattern. It
 * registers itself as a listener on the current user, and each user event reloads that formatter
 * with the user's date-time pattern. The controller* methods and formatMinutesInDay build their
 * own formatter per call, so they never change the shared pattern. The year helpers take and
 * return seconds, moving a date into 1970 or into the controller's current year.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TooManyListenersException;

public class TimeFormatter implements DnUserEventListener {
	public static final int FORMAT_DATETIME = 0;
	public static final int FORMAT_DATE = 1;
	public static final int FORMAT_TIME = 2;

	private static final int ONE_HOUR_IN_MILLIS = 60 * 60 * 1000;

	/**
	 * Created by instance() on its first call and reused after that.
	 */
	private static TimeFormatter m_instance = null;
	private SimpleDateFormat m_formatter = null;
	/**
	 * Holds the last pattern given to applyPattern and stays empty until the first call.
	 */
	private String m_sLocalizedPattern = "";

	protected TimeFormatter() {
		m_formatter = new SimpleDateFormat();
		// A zero-offset zone has no daylight saving, so text matches the GMT calendars used by the
		// other methods.
		m_formatter.setTimeZone(new SimpleTimeZone(0, "GMT"));
		// Non-lenient parsing rejects out-of-range fields, so a month of 13 throws ParseException
		// instead of rolling into the next year.
		m_formatter.setLenient(false);
		try {
			// The current user must already exist on the first instance() call. Until a user event
			// or applyPattern runs, the formatter keeps SimpleDateFormat's default pattern.
			DnBomManager.instance().getCurrentUser().addEventListener(this);
		} catch (TooManyListenersException ex) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in initialisation", ex);
		}

	}

	public static TimeFormatter instance() {
		if (m_instance == null) {
			m_instance = new TimeFormatter();
		}
		return m_instance;
	}

	public void applyPattern(String pattern) {
		m_sLocalizedPattern = pattern;
		m_formatter.applyPattern(m_sLocalizedPattern);
	}

	public long parse(String dateString) throws ParseException {
		// Parses with the shared pattern in GMT and returns epoch milliseconds; text that does not
		// fit the pattern throws ParseException.
		return m_formatter.parse(dateString).getTime();
	}

	public Calendar getCalendar(long date) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(date);
		return cal;
	}

	public String format(long date) {
		return m_formatter.format(new Date(date));
	}

	public String getDebugTimeStamp() {
		long date = getCurrentDateTime();
		// hh is the 12-hour field (01 to 12) with no AM/PM marker, and SS pads milliseconds to at
		// least two digits, so 14:05:09.007 GMT prints as 02:05:09:07.
		String localizedPattern = "hh:mm:ss:SS";
		SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "GMT");
		Calendar calendar = Calendar.getInstance(simpleTimeZone);
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(simpleTimeZone);
		formatter.setLenient(false);
		formatter.applyPattern(localizedPattern);
		calendar.setTime(new Date(date));
		return formatter.format(calendar.getTime());
	}

	/**
	 * Uses the user's pattern for the given FORMAT_ constant in a fresh formatter, so the shared
	 * formatter's pattern stays unchanged.
	 */
	public String controllerUserspecificDateTimeFormat(long date, int format) {
		String localizedPattern = getUserSpecificDateTimeFormat(format);

		SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "GMT");
		Calendar calendar = Calendar.getInstance(simpleTimeZone);
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(simpleTimeZone);
		formatter.setLenient(false);
		formatter.applyPattern(localizedPattern);
		calendar.setTime(new Date(date));
		return formatter.format(calendar.getTime());
	}

	public String controllerUserspecificDateTimeFormatYearley(long date, int format) {
		String localizedPattern = getUserSpecificDateTimeFormat(format);
		String newLocalizedPattern = localizedPattern;

		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(date);
		// Dates in 1970, as removeYearS produces, are treated as year-less. replaceAll removes
		// every "yy", so "yyyy" disappears entirely.
		if (cal.get(Calendar.YEAR) == 1970) {
			newLocalizedPattern = newLocalizedPattern.replaceAll("yy", "");
		}

		SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "GMT");
		Calendar calendar = Calendar.getInstance(simpleTimeZone);
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(simpleTimeZone);
		formatter.setLenient(false);
		formatter.applyPattern(newLocalizedPattern);
		calendar.setTime(new Date(date));
		String returnvalue = formatter.format(calendar.getTime());
		// With "dd/MM/yy HH:mm" and a 1970 date, the trimmed pattern prints "05/03/ 14:20",
		// yyIndex is 6, and the result is "05/03/yy 14:20". The index comes from the original
		// pattern, so it lines up only while the fields before it print as many characters as they
		// have letters.
		int yyIndex = localizedPattern.indexOf("yy");
		// Year-less dates show a "yy" placeholder where the year would be
		if (cal.get(Calendar.YEAR) == 1970 && yyIndex >= 0) {
			returnvalue = returnvalue.substring(0, yyIndex) + "yy" + returnvalue.substring(yyIndex);
		}
		return returnvalue;
	}

	public String formatMinutesInDay(int minutes) {
		// For example, 615 minutes gives hour 10 and minute 15, which prints as 10:15 with the SI
		// default HH:mm.
		int hour = minutes / 60;
		int minute = minutes - (hour * 60);
		String localizedPattern = getUserSpecificDateTimeFormat(FORMAT_TIME);
		SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "GMT");
		Calendar calendar = Calendar.getInstance(simpleTimeZone);
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(simpleTimeZone);
		formatter.setLenient(false);
		formatter.applyPattern(localizedPattern);
		// Uses 1 January 1970 GMT. The Calendar is lenient, so 1440 minutes or more roll into
		// later days, which a time-only pattern does not show.
		calendar.set(1970, 0, 1, hour, minute, 0);
		return formatter.format(calendar.getTime());
	}

	public int getMinutesInDay(long datetime) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(datetime);
		// Reverses the hour and minute split in formatMinutesInDay; for example, 14:30 GMT gives
		// 870.
		return cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
	}

	public long getCurrentDateTime() {
		// Reads the current device's controller timestamp rather than the host clock.
		return DnBomManager.instance().getCurrentDevice().getControllerTimeStamp().getLocalTimeInMillis();
	}

	/**
	 * Uses the host clock and returns Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday).
	 */
	public int getDayWithOffsetToCurrentDay(int offset) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		Date now = new Date();
		int millisecondsPerDay = 24 * 3600 * 1000;
		// The product is computed in int, which holds offsets from -24 to 24 days without
		// wrapping.
		cal.setTime(new Date(now.getTime() + (offset * millisecondsPerDay)));
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	public int getYearFromDateTime(long datetime) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(datetime);
		return cal.get(Calendar.YEAR);
	}

	public int getYearFromDateTime(Calendar cal) {
		return cal.get(Calendar.YEAR);
	}

	public int getMonthFromDateTime(long datetime) {
		// Reuses the shared formatter's GMT calendar and moves its time to the given value instead
		// of creating a new Calendar.
		Calendar cal = m_formatter.getCalendar();
		cal.setTime(new Date(datetime));

		return cal.get(Calendar.MONTH);
	}

	public int getMonthFromDateTime(Calendar cal) {
		return cal.get(Calendar.MONTH);
	}

	public int getDateFromDateTime(long datetime) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(datetime);
		return cal.get(Calendar.DATE);
	}

	public int getDateFromDateTime(Calendar cal) {
		return cal.get(Calendar.DATE);
	}

	public int getHoursFromDateTime(long datetime) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(datetime);
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public int getHoursFromDateTime(Calendar cal) {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Maps 0 to 12, keeps 1 to 12 as they are, and takes 12 off 13 to 23; for example, 0 gives 12,
	 * 12 gives 12 and 15 gives 3.
	 */
	public int getUSHoursFromDateTime(Calendar cal) {
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour == 0) {
			return 12;
		} else if (hour < 13) {
			return hour;
		} else {
			return hour - 12;
		}
	}

	public int getMinutesFromDateTime(long datetime) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(datetime);
		return cal.get(Calendar.MINUTE);
	}

	public int getMinutesFromDateTime(Calendar cal) {
		return cal.get(Calendar.MINUTE);
	}

	public boolean getAMFromDateTime(long datetime) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(datetime);
		return cal.get(Calendar.AM_PM) == Calendar.AM;
	}

	public boolean getAMFromDateTime(Calendar cal) {
		return cal.get(Calendar.AM_PM) == Calendar.AM;
	}

	public long createDateTimeFromMinutesInDay(int minutes) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		int hour = minutes / 60;
		int minute = minutes - (hour * 60);
		// Calendar months start at 0, so month 1 puts this value on 1 February 1970 GMT.
		cal.set(1970, 1, 1, hour, minute, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Month is 0-based as in Calendar, so (y, 0, 15, 9, 30) is 15 January of year y at 09:30 GMT.
	 */
	public long createDateTime(int year, int month, int day, int hours, int minutes) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		// Seconds are zero; milliseconds keep the current clock's value.
		cal.set(year, month, day, hours, minutes, 0);
		return cal.getTimeInMillis();
	}

	/**
	 * Returns the same GMT value that createDateTime gives for the same fields.
	 */
	public long createLocalDateTime(int year, int month, int day, int hours, int minutes) {
		long timeInMillis = createDateTime(year, month, day, hours, minutes);
		DnBomManager.instance().getCurrentDevice().getControllerTimeStamp().isUsingDayLightSavning();
		return timeInMillis;
	}

	/**
	 * Takes seconds and returns seconds for the same month, day, hour and minute in 1970; seconds
	 * carry over from the input.
	 */
	public long removeYearS(long date) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(date * 1000);

		cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		// The Calendar is lenient, so 29 February rolls to 1 March because 1970 is not a leap
		// year.
		cal.set(1970, month, day, hour, minute);
		long timeInMillis = cal.getTimeInMillis();
		return timeInMillis / 1000;
	}

	/**
	 * Takes seconds and keeps month, day, hour and minute, but takes the year from the
	 * controller's current time. Seconds come back as zero.
	 */
	public long addYearS(long date) {
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(date * 1000);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		cal.setTimeInMillis(getCurrentDateTime());
		int year = cal.get(Calendar.YEAR);
		return createDateTime(year, month, day, hour, minute) / 1000;
	}

	public long addLocalYearS(long date) {

		// The input is in seconds. Because createDateTime zeroes seconds, the result keeps the
		// date's own year but drops its seconds.
		date = date * 1000;
		Calendar cal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		cal.setTimeInMillis(date);
		return createLocalDateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				getDateFromDateTime(date), getHoursFromDateTime(date), getMinutesFromDateTime(date)) / 1000;
	}

	public long createDateTime(DnTimeStamp dnTimeStamp) {
		return dnTimeStamp.getLocalWinterTimeInMillis();
	}

	/**
	 * Accepts the internal time value and extracts it into a DnTimestamp object
	 */
	public DnTimeStamp createObronexTimeStamp(long timeStamp) {
		long time = timeStamp / 1000; // milliseconds converted to seconds
		byte timezone = 0;
		boolean summerTime = false;
		return (new DnTimeStamp(time, timezone, summerTime));
	}

	/**
	 * Returns fixed label text chosen by the user's unit. Only unit 1 differs, putting the month
	 * first and adding am/pm.
	 */
	public String getUserSpecificDateTimeFormatLabel() {
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		String formatlabel;
		switch (unit) {
		case 0: // SI units
			formatlabel = "dd/mm/yyyy hh:mm";
			break;

		case 1: // US units.
			formatlabel = "mm/dd/yyyy hh:mm am/pm";
			break;

		case 2:// Danish SI units
			formatlabel = "dd/mm/yyyy hh:mm";
			break;
		default:
			formatlabel = "dd/mm/yyyy hh:mm";
			break;
		}
		return formatlabel;
	}

	public String getUserSpecificDateFormatLabel() {
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		String formatlabel;
		switch (unit) {
		case 0: // SI units
			formatlabel = "dd/mm/yyyy";
			break;

		case 1: // US units.
			formatlabel = "mm/dd/yyyy";
			break;

		case 2:// Danish SI units
			formatlabel = "dd/mm/yyyy";
			break;
		default:
			formatlabel = "dd/mm/yyyy";
			break;
		}
		return formatlabel;
	}

	public String getUserSpecificTimeFormatLabel() {
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		String formatlabel;
		switch (unit) {
		case 0: // SI units
			// Only the time labels pass through LanguageManager; the date labels are returned as
			// they stand.
			formatlabel = LanguageManager.instance().simpleTranslateJAVA("hh:mm");
			break;

		case 1: // US units.
			formatlabel = LanguageManager.instance().simpleTranslateJAVA("hh:mm am/pm");
			break;

		case 2:// Danish SI units
			formatlabel = LanguageManager.instance().simpleTranslateJAVA("hh:mm");
			break;
		default:
			formatlabel = LanguageManager.instance().simpleTranslateJAVA("hh:mm");
			break;
		}
		return formatlabel;
	}

	/**
	 * Returns 0 for unit 1 and 1 for every other unit.
	 */
	public int getUserSpecificPVDateFormat() {
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		int pvformat;
		switch (unit) {
		case 0: // SI units
			pvformat = 1;
			break;

		case 1: // US units.
			pvformat = 0;
			break;

		case 2:// Danish SI units
			pvformat = 1;
			break;
		default:
			pvformat = 1;
			break;
		}
		return pvformat;
	}

	/**
	 * Returns true only for unit 1.
	 */
	public boolean getUserSpecificPVTimeTwelveHourFormat() {
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		boolean pvformat;
		switch (unit) {
		case 0: // SI units
			pvformat = false;
			break;

		case 1: // US units.
			pvformat = true;
			break;

		case 2:// Danish SI units
			pvformat = false;
			break;
		default:
			pvformat = false;
			break;
		}
		return pvformat;
	}

	/**
	 * Returns the pattern stored in PersistentData under a key chosen by unit and format, falling
	 * back to the literal default when no value is stored. Units other than 1 and 2 use the SI
	 * keys, and an unknown format uses the date-time pattern.
	 */
	public String getUserSpecificDateTimeFormat(int format) {
		int unit = DnBomManager.instance().getCurrentUser().getUnit();
		String localizedPattern;
		switch (unit) {
		case 0: // SI units
			if (format == FORMAT_DATETIME) {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
			} else if (format == FORMAT_DATE) {
				localizedPattern = PersistentData.getStringValue("DateFormatSI", "dd/MM/yy");
			} else if (format == FORMAT_TIME) {
				localizedPattern = PersistentData.getStringValue("TimeFormatSI", "HH:mm");
			} else {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
			}
			break;
		case 1: // US units.
			if (format == FORMAT_DATETIME) {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatUS", "MM/dd/yy hh:mm aa");
			} else if (format == FORMAT_DATE) {
				localizedPattern = PersistentData.getStringValue("DateFormatUS", "MM/dd/yy");
			} else if (format == FORMAT_TIME) {
				localizedPattern = PersistentData.getStringValue("TimeFormatUS", "hh:mm aa");
			} else {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatUS", "MM/dd/yy hh:mm aa");
			}
			break;
		case 2:// Danish SI units
			if (format == FORMAT_DATETIME) {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatDSI", "dd/MM/yy HH:mm");
			} else if (format == FORMAT_DATE) {
				localizedPattern = PersistentData.getStringValue("DateFormatDSI", "dd/MM/yy");
			} else if (format == FORMAT_TIME) {
				localizedPattern = PersistentData.getStringValue("TimeFormatDSI", "HH:mm");
			} else {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatDSI", "dd/MM/yy HH:mm");
			}
			break;
		default:
			if (format == FORMAT_DATETIME) {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
			} else if (format == FORMAT_DATE) {
				localizedPattern = PersistentData.getStringValue("DateFormatSI", "dd/MM/yy");
			} else if (format == FORMAT_TIME) {
				localizedPattern = PersistentData.getStringValue("TimeFormatSI", "HH:mm");
			} else {
				localizedPattern = PersistentData.getStringValue("DateTimeFormatSI", "dd/MM/yy HH:mm");
			}
			break;
		}
		return localizedPattern;
	}

	public void userEvent(DnUserEvent ev) {
		// Each user event reloads the shared pattern, so format and parse follow the user's
		// current unit.
		TimeFormatter.instance().applyPattern(TimeFormatter.instance().getUserSpecificDateTimeFormat(FORMAT_DATETIME));
	}
}
