package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.application.Application;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Inactivity timer of the connection. Every user activity restarts it (setEnabled(true)); when the
 * AutoDisconnectTimeout setting ("Never", "1 hour" ... "6 hours") passes without activity, the
 * KeepAliveDialog asks whether to keep the connection, and unless the user keeps it the
 * application disconnects and returns to the site selection.
 */
public class AutoDisconnectTimer
{
	private static AutoDisconnectTimer m_instance = null;

	/**
	 * 60 × 60 × 1000 = 3 600 000 ms.
	 */
	private static final long ONE_HOUR = 60L * 60L * 1000L;

	/** Runs the countdowns (one thread for the life of the program). */
	private final Timer m_timer = new Timer("AutoDisconnectTimer", true);

	/** The running countdown, or null when the timer is stopped. */
	private TimerTask m_task = null;

	AutoDisconnectTimer()
	{
	}

	public static synchronized AutoDisconnectTimer instance()
	{
		if (m_instance == null)
			m_instance = new AutoDisconnectTimer();

		return m_instance;
	}

	/**
	 * @param restart true starts the countdown again from the full timeout, false stops it
	 */
	public void setEnabled(boolean restart)
	{
		if (restart)
			start(getTimeoutMillis(PersistentData.getStringValue(PersistentData.AUTO_DISCONNECT_TIMEOUT,
					PersistentData.AUTO_DISCONNECT_TIMEOUT_DEFAULT_VALUE)));
		else
			stop();
	}

	/**
	 * The timeout of a setting: its first character is the number of hours; "Never" (or anything
	 * else not starting with a digit) gives 0, no timeout.
	 */
	static long getTimeoutMillis(String setting)
	{
		if (setting == null || setting.length() == 0 || !Character.isDigit(setting.charAt(0)))
			return 0;
		// Only the first digit counts: "3 hours" gives 3 × 3 600 000 = 10 800 000 ms, while "12
		// hours" would give one hour.
		return Character.digit(setting.charAt(0), 10) * ONE_HOUR;
	}

	/**
	 * Cancels any running countdown and, for a timeout above 0, starts a new one.
	 */
	synchronized void start(long timeoutMillis)
	{
		// At most one countdown runs; the old one is cancelled before a new one is made.
		stop();
		if (timeoutMillis > 0)
		{
			m_task = new TimerTask()
			{
				public void run()
				{
					// A countdown cancelled or replaced after it began to run is no longer m_task,
					// so it shows no dialog.
					if (expire(this))
						timeout();
				}
			};
			m_timer.schedule(m_task, timeoutMillis);
		}
	}

	synchronized void stop()
	{
		if (m_task != null)
		{
			m_task.cancel();
			m_task = null;
			// Restarts come with every window change; cancelled countdowns are not kept.
			m_timer.purge();
		}
	}

	/**
	 * @return true if the given countdown is still the running one; it is then over
	 */
	private synchronized boolean expire(TimerTask task)
	{
		if (m_task != task)
			return false;
		m_task = null;
		return true;
	}

	/**
	 * The timeout passed without activity: keep the connection only if the user says so.
	 */
	void timeout()
	{
		// Runs on the timer thread without the lock, which expire has already released, so
		// setEnabled below can take it.
		KeepAliveDialog dialog = new KeepAliveDialog();
		dialog.show();
		boolean keep = dialog.getResult();
		dialog.dispose();

		// Keeping the connection restarts the full countdown.
		if (keep)
			setEnabled(true);
		else
			Application.instance().notifyDisconnectAndRestart();
	}
}
