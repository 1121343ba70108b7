package obronex.util.event;

/**
 * Collects event listeners of the specified type
 *
 * @param <TEventListener>
 *            The tpe of event listener
 */
public interface EventListenerCollector<TEventListener extends EventListener> {
	/** Collects the specified event listener to the set of event handlers */
	boolean addEventListener(TEventListener eventListener);

	/** Removes the specified event handler from the set of event handlers */
	boolean removeEventListener(TEventListener eventListener);
}
