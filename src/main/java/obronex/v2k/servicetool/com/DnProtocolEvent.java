/*
 * Notice sent by a DnProtocol to its listeners, holding an event type, the previous type and an
 * optional monitor text.
 */
package obronex.v2k.servicetool.com;

import java.util.EventObject;

public class DnProtocolEvent extends EventObject {

	public static final int DATA_AVAILABLE = 1;
	public static final int DATA_NO_REPLAY = 2;
	public static final int DATA_SEND = 3;
	public static final int DATA_RESEND = 4;
	public final static int MONITOR_INFO=5;
	public final static int MONITOR_ERROR=6;
	
	private int eventType = 0;
	private int oldEventType = 0;
	private String monitorString;
	
	/**
	 * Package-private, so only classes in this package create events; EventObject rejects a null
	 * source with IllegalArgumentException.
	 */
	DnProtocolEvent(DnProtocol src, int aEventType, int aOldEvent, String aMonitorString) {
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
