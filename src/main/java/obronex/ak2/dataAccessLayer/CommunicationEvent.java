/*
 * Event carrying a CommunicationState, which is set once at construction, alongside its sender.
 */
package obronex.ak2.dataAccessLayer;

import obronex.util.event.Event;

public class CommunicationEvent  extends Event {
	private final CommunicationState state;
	
	public CommunicationEvent(Object sender, CommunicationState state) {
		super(sender);
		this.state = state;
	}

	public CommunicationState getState() {
		return state;
	}
}
