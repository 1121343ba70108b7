/*
 * Carries the result of one network table info request: the decoded time stamps and scan status,
 * or an error state set by the requester.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseEvent;

public class   TimeStampRequestEvent extends CommunicationResponseEvent<TimeStampRequester> {

	/**
	 * Stays null unless a data reply was parsed fully; on a nack, timeout or read error the event
	 * is delivered without it.
	 */
	private	    NetworkTimeStampDataValues timeStampValues;

	TimeStampRequestEvent(TimeStampRequester timeStampRequester) {
		super(timeStampRequester);
	}

	public void setTimeStampDataValues(NetworkTimeStampDataValues timeStampValues)
	{
		this.timeStampValues = timeStampValues;
	}


	public	NetworkTimeStampDataValues getTimeStampDataValues() {
		return timeStampValues;
	}
}
