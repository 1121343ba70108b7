/*
 * Carries an AK2MessageResponse to listeners, with the CommunicationManager as the event's sender.
 */
package obronex.ak2.dataAccessLayer;

import obronex.util.event.Event;

public class AK2MessageResponseEvent extends Event<CommunicationManager>
{
	private AK2MessageResponse response;

	public AK2MessageResponseEvent(CommunicationManager comManager, AK2MessageResponse response)
	{
		super(comManager);
		this.response = response;
	}
	
	public AK2MessageResponse getResponse()
	{
		return response;
	}
}
