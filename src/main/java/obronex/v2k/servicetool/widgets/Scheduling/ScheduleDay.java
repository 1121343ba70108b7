package obronex.v2k.servicetool.widgets.Scheduling;

/**
 * One day of a week schedule: its name and the ON period from start to end, in minutes from
 * midnight (0 - 1440).
 */
class ScheduleDay
{
	/**
	 * The name is stored as given and not checked against any list.
	 */
	public String day;
	public int start;
	public int end;

	ScheduleDay(String day, int start, int end)
	{
		this.day=day;
		this.start=start;
		this.end=end;
	}
}
