/*
 * Base class for one event log entry. It holds the fields that every entry carries, and each
 * subclass supplies the timestamp. Subclasses fill the protected fields directly.
 */
package obronex.v2k.servicetool.bom.event;

import obronex.v2k.servicetool.util.DnTimeStamp;

public abstract class DnEventRecord {
	/**
	 * Numbers start at zero and strings start empty, so a record that was never filled gives zeros
	 * and empty strings rather than nulls.
	 */
	protected int m_Did=0;
	protected String m_sDid="";
	protected String m_sDevicename="";
	protected long m_RecordId=0;
	protected int m_EventType=0;
	protected String m_EventParameters="";
	protected String m_EventDescription="";
	protected String m_UserName="";
	protected int m_EventClass=0;

	public long getRecordId() { return m_RecordId;}
	public String getEventDescription() {return m_EventDescription;}
	public String getEventParameters() {return m_EventParameters;}
	public String getUserName() {return m_UserName;}
	public int getDid() {return m_Did;}
	public String getsDid() {return m_sDid;}
	public String getdevicename() {return m_sDevicename;}
	public int getEventClass() {return m_EventClass;}
	public int getEventType() {return m_EventType;}
	public abstract DnTimeStamp getTimeStamp();
	
}
