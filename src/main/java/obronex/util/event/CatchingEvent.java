package obronex.util.event;

/**
 * The common base class of all events that may carry an exception.
 *
 * @param <TSender>
 *            The type of sender
 * @param <TException>
 *            The type of exception
 */
public class CatchingEvent<TSender, TException extends java.lang.Exception>
		extends Event<TSender> {
	/** The exception that should be thrown to the application */
	private TException exception;

	/**
	 * Creates a new CatchingEvent object
	 * 
	 * @param sender
	 *            The sender of the event
	 */
	public CatchingEvent(TSender sender) {
		super(sender);
	}

	/**
	 * Creates a new CatchingEvent object
	 * 
	 * @param sender
	 *            The sender of the event
	 * @param exception
	 *            The exception that should be thrown to the application
	 */
	public CatchingEvent(TSender sender, TException exception) {
		this(sender);
		// A null exception is allowed and makes hasException report false.
		this.exception = exception;
	}

	/**
	 * Gets a value indicating whether this object has an exception
	 * 
	 * @return The value indicating whether this object has an exception
	 */
	public boolean hasException() {
		// Listeners test this before calling getException, which may return null.
		return exception != null;
	}

	/**
	 * Gets the exception
	 * 
	 * @return The exception
	 */
	public TException getException() {
		return exception;
	}
}
