package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnDataObject;

import java.util.Hashtable;

/**
 * Remembers the increase and decrease buttons of the window on screen: each button that steps a
 * data object registers its command and its product model skip flag when its window is refreshed
 * into view, and is removed again when the window leaves the screen. There is at most one
 * increase and one decrease button per data object.
 */
public class ButtonMemoryManager
{
	private static ButtonMemoryManager m_instance = null;

	/** The buttons of one direction, keyed by the data object they step. */
	private Hashtable<DnDataObject, Entry> m_increase = new Hashtable<DnDataObject, Entry>();
	/**
	 * Keys are matched through the data object's equals and hashCode.
	 */
	private Hashtable<DnDataObject, Entry> m_decrease = new Hashtable<DnDataObject, Entry>();

	/** The command of a registered button and whether the product model skips it. */
	private static class Entry
	{
		String command;
		boolean skip;

		Entry(String command, boolean skip)
		{
			this.command = command;
			this.skip = skip;
		}
	}

	protected ButtonMemoryManager()
	{
	}

	public static synchronized ButtonMemoryManager instance()
	{
		if (m_instance == null)
			m_instance = new ButtonMemoryManager();

		return m_instance;
	}

	/**
	 * Registers a button; a later button for the same data object and direction replaces it.
	 */
	public synchronized void add(DnDataObject dataObject, String command, boolean increase, boolean skip)
	{
		// Hashtable rejects a null key, so a null data object throws NullPointerException. A null
		// command is simply kept inside the entry.
		getButtons(increase).put(dataObject, new Entry(command, skip));
	}

	public synchronized void remove(DnDataObject dataObject, boolean increase)
	{
		// Removing a button that was never added does nothing.
		getButtons(increase).remove(dataObject);
	}

	private Hashtable<DnDataObject, Entry> getButtons(boolean increase)
	{
		return increase ? m_increase : m_decrease;
	}
}
