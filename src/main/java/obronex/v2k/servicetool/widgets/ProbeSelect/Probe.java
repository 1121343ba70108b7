/*
 * Holds one alarm entry: its text, number, time and severity, plus acknowledged and cleared flags
 * and the time it was cleared. Each new instance takes the next value of a counter shared by all
 * instances as its index.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

public class Probe
{
	public String alarmtext;
	public int alarmnumber;
	public long alarmtime;
    public int severity;
	private boolean acknowledged;
	private long clearedtime;
	private boolean cleared;
	private int m_index;	// unique probe index
	private static int iCounter=0;	// counter of probes for continuous numbering


	Probe(String alarm, long time, int number, int severity)
	{
		alarmtext=alarm;
		alarmtime=time;
		alarmnumber=number;
		this.severity=severity;
		// Indices count up from 0 across all instances, so the first Probe gets 0 and the second
		// gets 1.
		m_index=iCounter;
		iCounter++;
		acknowledged=false;
		cleared=false;
		clearedtime=0;
	}

	public int getIndex()
	{
		return m_index;
	}



	public boolean getAcknowledged()
	{
		return acknowledged;
	}

	public void setAcknowledged(boolean ack)
	{
		acknowledged = ack;
	}

	public boolean getCleared()
	{
		return cleared;
	}

	public long getClearedTime()
	{
		return clearedtime;
	}

	/**
	 * The time is stored as given, even when clear is false.
	 */
	public void setCleared(boolean clear,long time)
	{
		cleared = clear;
		clearedtime = time;
	}

}
