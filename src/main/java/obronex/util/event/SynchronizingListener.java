package obronex.util.event;

/**
 * A utility class that can be used to make blocking call of asynchronous events
 * 
 * 
 * @param <TSender>
 *            The sender type
 * @param <TException>
 *            The exception type
 */
public abstract class SynchronizingListener<TSender, TException extends Exception>
		implements
		EventListener<CatchingEvent<TSender, TException>> {
	/**
	 * The list of event listeners that handles the asynchronous event that this
	 * utility class is trying to synchronise
	 */
	private EventListenerCollector<EventListener<CatchingEvent<TSender, TException>>> listenerCollection;

	/** An exception that should be caught */
	private TException caugthException;

	/** Whether an event has ended waiting */
	private boolean finished;

	/**
	 * @param listenerCollection
	 *            The event listener
	 */
	public SynchronizingListener(
			EventListenerCollector<EventListener<CatchingEvent<TSender, TException>>> listenerCollection) {
		this.listenerCollection = listenerCollection;
	}

	/** Action to take */
	protected abstract void action() throws TException;

	/** Action to take before registering and starting the action */
	protected void beforeAction() {
	}

	/** Condition that must be fulfilled to stop waiting */
	protected boolean condition(CatchingEvent<TSender, TException> event) {
		return true;
	}

	/** Action to take after waiting has ended */
	protected void afterAction() {
	}

	/** Begins the synchronisation. */
	public synchronized void start() throws TException {
		// Registration happens before action so an event raised during action is not missed.
		beforeAction();
		finished = false;
		listenerCollection.addEventListener(this);
		// action runs while this object's monitor is held, so handleEvent from another thread
		// blocks until wait releases it; a synchronous event from this same thread re-enters the
		// monitor and sets the flag before wait, so waiting ends at once.
		try {
			action();
			// There is no timeout, so start blocks until an event notifies or the thread is
			// interrupted; an interrupt ends waiting silently.
			while (!finished) {
				wait();
			}
		} catch (InterruptedException ex) {
		} finally {
			listenerCollection.removeEventListener(this);
			afterAction();
		}
		// Only an exception carried by an event is rethrown; one thrown by action skips waiting
		// but still propagates.
		if (caugthException != null) {
			throw caugthException;
		}
	}

	/**
	 * Handles an event. Wakes the waiting thread when the event carries an
	 * exception or fulfils the condition.
	 * 
	 * @param event
	 *            The event
	 */
	public synchronized void handleEvent(
			CatchingEvent<TSender, TException> event) {
		// A carried exception always wakes the waiter, whatever condition would return.
		if (event.hasException()) {
			caugthException = event.getException();
			finished = true;
			notify();
		} else if (condition(event)) {
			finished = true;
			notify();
		}
	}
}
