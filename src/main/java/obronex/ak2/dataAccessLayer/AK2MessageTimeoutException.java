/*
 * Signals that a request got no response in time. It carries the request and its listener so the
 * catcher can report the failure to that listener, and its text includes the message id.
 */
package obronex.ak2.dataAccessLayer;

import obronex.util.event.EventListener;

public class AK2MessageTimeoutException extends Exception
{
	private AK2MessageRequest ak2MessageRequest;
	private EventListener<AK2MessageResponseEvent> listener;
	
	public AK2MessageTimeoutException(AK2MessageRequest ak2MessageRequest, EventListener<AK2MessageResponseEvent> token)
	{
		super("AK2Message timedout MessageId = " + ak2MessageRequest.getMsgId());
		
		this.ak2MessageRequest = ak2MessageRequest;
		this.listener = token;
	}
	
	public AK2MessageRequest getAk2Message()
	{
		return ak2MessageRequest;
	}
	
	public EventListener<AK2MessageResponseEvent> getListener()
	{
		return listener;
	}
}
