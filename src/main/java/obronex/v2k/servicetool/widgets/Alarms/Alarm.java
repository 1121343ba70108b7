/*
 * Holds one alarm entry: its text, number, time and severity, plus acknowledged and cleared flags
 * with the time of clearing. Each new instance takes a sequence index from a counter shared by all
 * alarms.
 */
package obronex.v2k.servicetool.widgets.Alarms;

public class Alarm {

	public String alarmtext;
	public int alarmnumber;
	public long alarmtime;
	public int severity;
	private boolean acknowledged;
	private long clearedtime;
	private boolean cleared;
	private int m_index;
	private static int iCounter=0;

	
	
	Alarm(String alarm, long time, int number, int severity){
		this.alarmtext=alarm;
		this.alarmtime=time;
		this.alarmnumber=number;
		this.severity= severity;
		// The static counter is shared across all instances, so the first alarm gets index 0 and
		// each later one the next integer in construction order.
		m_index = iCounter;
		iCounter++;
		this.acknowledged=false;
		this.cleared=false;
		clearedtime=0;
	}

	public int getIndex() {
		return m_index;
	}

	public boolean getAcknowledged() {
		return this.acknowledged;
	}
	public void setAcknowledged(boolean ack) {
		this.acknowledged=ack;
	}
	public boolean getCleared() {
		return this.cleared;
			}
	public long getClearedTime() {
		return this.clearedtime;
	}
	public void setCleared(boolean clear, long time) {
		this.cleared=clear;
		this.clearedtime=time;
		return;
	}
}
