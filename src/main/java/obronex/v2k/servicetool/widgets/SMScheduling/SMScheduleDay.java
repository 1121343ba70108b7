package obronex.v2k.servicetool.widgets.SMScheduling;

/**
 * One period of one day of an SM schedule: the day index (0 - 6 Monday to Sunday, 7 Holiday), the
 * period index within the day and the period from start to end, in minutes from midnight
 * (0 - 1440). day holds the name of the day index, as the schedule's day names are used.
 */
class SMScheduleDay
{
	private static final String[] DAY_NAMES = { "Monday", "Tuesday", "Wednesday", "Thursday",
			"Friday", "Saturday", "Sunday", "Holiday" };

	/**
	 * Empty when iday lies outside 0 - 7. It is set only here, so a later change to iday leaves
	 * the old name in day.
	 */
	public String day;
	public int iday;
	public int iperiod;
	public int start;
	public int end;

	SMScheduleDay(int iday, int iperiod, int start, int end)
	{
		this.iday=iday;
		this.iperiod=iperiod;
		this.start=start;
		this.end=end;
		// An index outside 0 - 7 has no name.
		day=(iday >= 0 && iday < DAY_NAMES.length) ? DAY_NAMES[iday] : "";
	}
}
