/*
 * Receives the reply to a network time write and passes the decoded time stamp on to a listener.
 * It extends NetworkTime with two flags and also acts as the response callback. handleEvent reads
 * a 4-byte time, then a time zone byte and a daylight byte, from a data response. It wraps them in
 * a NetworkTimeStamp inside a NetworkWriteTimeEvent and hands that to the listener set through
 * setEventListener. Nack, timeout and read failures are only logged, so the listener hears about
 * successful replies alone.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.lang.UnsignedInteger;
import obronex.util.event.EventListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Logger;

public class  NetworkWriteTimeDataValues extends NetworkTime implements EventListener<AK2MessageResponseEvent>
{
	/**
	 * Package-private and unset until setEventListener is called; handleEvent dereferences it for
	 * every data response, so it must be assigned before a reply can arrive.
	 */
	EventListener<NetworkWriteTimeEvent> listener;

	private boolean localTime;
	private boolean clockParametersIncluded;

	/**
	 * All time and region fields go to NetworkTime unchanged; only the two flags are kept here.
	 */
	public NetworkWriteTimeDataValues(long secondsSince1970, byte timeZone, byte region,
	                                  short startYear, short startMonth, byte startDay, byte startHour,
	                                  short endYear, short endMonth, byte endDay, byte endHour,
	                                  boolean localTime, boolean clockParametersIncluded) {
		super(secondsSince1970, timeZone, region, startYear, startMonth, startDay, startHour, endYear, endMonth, endDay, endHour);
		this.localTime = localTime;
		this.clockParametersIncluded = clockParametersIncluded;
	}

	public void setEventListener(EventListener<NetworkWriteTimeEvent> listener) {
		this.listener = listener;
	}

	public boolean isLocalTime() {
		return localTime;
	}

	public void setLocalTime(boolean localTime) {
		this.localTime = localTime;
	}

	public boolean isClockParametersIncluded() {
		return clockParametersIncluded;
	}

	public void setClockParametersIncluded(boolean clockParametersIncluded) {
		this.clockParametersIncluded = clockParametersIncluded;
	}

	/*
	 * (non-Javadoc)
	 * @see obronex.util.event.EventListener#handleEvent(obronex.util.event.Event)
	 */
	@Override
	public void handleEvent(AK2MessageResponseEvent event) {

		AK2MessageResponse response = event.getResponse();

		if(response.isData()) {
			try {
				DataInputStream dis = response.getBodyData();

				// readInt is signed, so a wire value of 0xFFFFFFFF arrives as -1; the
				// UnsignedInteger below is built from this value as read.
				long timeInSecondsSince1970 = dis.readInt();
				UnsignedInteger seconds = new UnsignedInteger(timeInSecondsSince1970);

				if (timeInSecondsSince1970 < 0)
					timeInSecondsSince1970 = timeInSecondsSince1970 & 0xFFFFFFFFL;

				// readByte is signed, so time zone and daylight come out in -128..127, unlike the
				// unsigned reads in TimeStampRequester.
				int timeZone = dis.readByte();
				int daylight = dis.readByte();

				// The fourth NetworkTimeStamp argument is fixed at 1 here, whereas
				// TimeStampRequester passes the responder's device address.
				listener.handleEvent(new NetworkWriteTimeEvent(new NetworkTimeStamp(seconds, timeZone, daylight, 1)));


			} catch (IOException e) {
				// The read failure is logged with an empty message and the listener is not called.
				Logger.getLogger(this.getClass().getName()).warning("");
			}
		} else {
			// Any response that is not data, such as a nack or a timeout, is only logged; no event
			// is produced.
			Logger.getLogger(this.getClass().getName()).warning("");
		}
	}
}
