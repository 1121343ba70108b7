package obronex.util.event;

/**
 * The common base class of all events.
 *
 * @param <TSender>
 *            The type of sender
 */
public class Event<TSender> {
	/** The sender of the event */
	private TSender sender;

	/**
	 * Creates new Event object
	 * 
	 * @param sender
	 *            The sender of the event
	 */
	public Event(TSender sender) {
		// The sender is stored as given; null is accepted.
		this.sender = sender;
	}

	/**
	 * Gets the sender of the event
	 * 
	 * @return The sender of the event
	 */
	public TSender getSender() {
		return sender;
	}
}
