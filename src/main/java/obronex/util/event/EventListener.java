package obronex.util.event;

/**
 * Defines an listener that waits for event of a certain type.
 * 
 * 
 * @param <TEvent>
 *            The tpe of event
 */
public interface EventListener<TEvent extends Event> extends
		java.util.EventListener {
	/** Handles an event from an source */
	void handleEvent(TEvent event);
}
