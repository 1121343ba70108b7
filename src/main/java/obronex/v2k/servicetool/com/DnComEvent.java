/*
 * Carries what a DnCom tells its listener: an event type, the prior type and a monitor string,
 * each set once by the constructor and only read afterwards.
 */
package obronex.v2k.servicetool.com;

import java.util.EventObject;

/**
 * Raised by a DnCom; type 1 means data is available.
 */
public class DnComEvent extends EventObject {

	private int eventType = 0;
	private int oldEventType = 0;
	private String monitorString;

	/**
	 * DnSerialModem passes 1, 0 and an empty string when input is waiting.
	 */
	public DnComEvent(Object src, int aEventType, int aOldEvent, String aMonitorString) {
		super(src);
		eventType = aEventType;
		oldEventType = aOldEvent;
		monitorString = aMonitorString;
	}

	public int getEventType() {
		return eventType;
	}

	public String getMonitorString() {
		return monitorString;
	}

	public int getOldEventType() {
		return oldEventType;
	}

}
