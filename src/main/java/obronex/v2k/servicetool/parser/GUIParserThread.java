package obronex.v2k.servicetool.parser;

import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.InputSource;

/**
 * Parses the startup windows of the presentation file in the background, so the application can
 * go on while the windows are built, and lets it wait until the main window is ready.
 */
public class GUIParserThread extends Thread {

	/**
	 * Replaced by instance() whenever another GUI parser is given, because a thread can be started
	 * only once and every application start makes a new GUI parser.
	 */
	private static GUIParserThread m_instance = null;

	private GUIParser m_guiParser = null;
	private InputSource m_source = null;

	/** Set when the main window has been added to the window handler. **/
	private boolean m_mainWindowReady = false;

	/** Set when the parse has ended, with or without the main window. **/
	private boolean m_parseDone = false;

	protected GUIParserThread(GUIParser guiParser) {
		super("GUIParserThread");
		m_guiParser = guiParser;
	}

	/**
	 * Returns the parser thread of the given GUI parser.
	 */
	public static GUIParserThread instance(GUIParser guiParser) {
		// Compared by reference: each new GUI parser gets a new thread, because a Thread can be
		// started only once.
		if ((m_instance == null) || (m_instance.m_guiParser != guiParser))
			m_instance = new GUIParserThread(guiParser);

		return m_instance;
	}

	/**
	 * Starts parsing the given document in the background.
	 */
	public void parse(InputSource source) {
		m_source = source;
		// Calling start on a thread that was already started throws IllegalThreadStateException,
		// so each instance parses once.
		start();
	}

	public void run() {
		try {
			m_guiParser.parse(m_source);
		} catch (Exception ex) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse the presentation file: " + ex.getMessage(), ex);
		} finally {
			m_source = null;
			// Set under the lock even when the parse fails, so waitForMainWindow always wakes.
			synchronized (this) {
				m_parseDone = true;
				notifyAll();
			}
		}
	}

	/**
	 * Blocks until the main window is ready or the parse has ended; a main window that is not among
	 * the startup windows is parsed later when it is shown. Returns at once if no parse was
	 * started.
	 */
	public synchronized void waitForMainWindow() {
		// A thread still in State.NEW was never started; waiting on it would never end.
		while (!m_mainWindowReady && !m_parseDone && (getState() != State.NEW)) {
			try {
				wait();
			} catch (InterruptedException ex) {
				// An interrupt ends the wait even though the main window is not ready.
				return;
			}
		}
	}

	public synchronized void notifyMainWindowIsReady() {
		m_mainWindowReady = true;
		notifyAll();
	}
}
