package obronex.util.event;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects event listeners of the specified type and provides a simple way of
 * notifying these listeners.
 * 
 * 
 * @param <TEvent>
 *            The tpe of event
 */
public class EventListenerCollection<TEvent extends Event> implements
		EventListenerCollector<EventListener<TEvent>> {
	/** The set of event listeners */
	protected Set<EventListener<TEvent>> eventListeners = new HashSet<EventListener<TEvent>>();

	/**
	 * Adds the specified event handler to the set of event handlers
	 * 
	 * @param eventListener
	 *            The event listener
	 */
	public boolean addEventListener(EventListener<TEvent> eventListener) {
		return eventListeners.add(eventListener);
	}

	/**
	 * Removes the specified event handler from the set of event handlers
	 * 
	 * @param eventListener
	 *            The event listener
	 */
	public boolean removeEventListener(EventListener<TEvent> eventListener) {
		return eventListeners.remove(eventListener);
	}

	/**
	 * Removes all event handlers
	 */
	public void removeAllEventListeners() {
		eventListeners.clear();
	}

	/**
	 * Synchronously notifies all currently registered listeners of the event
	 */
	public void notifyEventListeners(TEvent event) {
		// Iterating over a copy lets a listener add or remove listeners, itself included, during
		// notification without a ConcurrentModificationException.
		Set<EventListener<TEvent>> eventListenersCopy = new HashSet<EventListener<TEvent>>(
				eventListeners);
		// Listeners are called on the caller's thread in HashSet order, which is unspecified.
		for (EventListener<TEvent> eventListener : eventListenersCopy) {
			eventListener.handleEvent(event);
		}
	}
}
