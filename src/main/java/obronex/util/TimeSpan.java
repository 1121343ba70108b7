package obronex.util;

/**
 * A generic time span class. The time is kept internally with millisecond
 * precision.
 * 
 *
 */
public class TimeSpan {
	/** The internal time span */
	private long timeSpanInMilliSeconds;

	/**
	 * Adds the specified seconds to the time span
	 * 
	 * @param seconds
	 *            The number of seconds to add
	 */
	public void addSeconds(int seconds) {
		// The multiply is done in long, so large second counts do not overflow
		// before being added.
		timeSpanInMilliSeconds += seconds * 1000L;
	}

	/**
	 * Gets the number of seconds that this time span currently represents
	 * 
	 * @return The number of seconds
	 */
	public long getSeconds() {
		// Integer division drops any leftover milliseconds.
		return timeSpanInMilliSeconds / 1000;
	}
}
