package obronex.v2k.servicetool.bom.user;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandUserDelete;
import obronex.v2k.servicetool.bom.commands.DnCommandUserInsert;
import obronex.v2k.servicetool.bom.commands.DnCommandUserObjectManager;
import obronex.v2k.servicetool.bom.commands.DnCommandUserUpdate;

import java.util.TooManyListenersException;

/**
 * Holds the users of the current device (user id -> DnUser) and passes the insert, update and
 * delete requests on to the command queue. The commands fill the list and report the outcome
 * through notifyEventListeners.
 */
public class DnUserObjectManager
{
	//
	// Singleton ------------------------------------------------------------------------------------
	private static DnUserObjectManager m_instance = null;

	/**
	 * The method is synchronized, so two threads calling it at once for the first time still get
	 * one instance.
	 */
	public static synchronized DnUserObjectManager instance()
	{
		if (m_instance == null)
		{
			m_instance = new DnUserObjectManager();
		}
		return m_instance;
	}

	private DnUserObjectManager()
	{
	}

	//
	// User list ------------------------------------------------------------------------------------
	public void clear()
	{
		// Only the users are dropped; the registered listeners stay.
		m_UserObjectList.clear();
	}

	/**
	 * A user with an id already in the list replaces the earlier one.
	 */
	public void addUserObject(DnUser user)
	{
		m_UserObjectList.put(new Integer(user.getUserId()), user);
	}

	public void delUserObject(DnUser user)
	{
		// Removal goes by user id, so it takes out whichever object has that id. An unknown id
		// changes nothing.
		m_UserObjectList.remove(new Integer(user.getUserId()));
	}

	/**
	 * Returns null when no user has this id.
	 */
	public DnUser getUserObject(int userId)
	{
		return (DnUser) m_UserObjectList.get(new Integer(userId));
	}

	/**
	 * Returns the live map (Integer user id -> DnUser), not a copy.
	 */
	public HashMap getUserObjectList()
	{
		return m_UserObjectList;
	}

	//
	// Requests ---------------------------------------------------------------------------------------
	/**
	 * Queues a reload of the list; event 17 follows on success, 18 on failure.
	 */
	public void requestUserObjectList()
	{
		DnBomCommandManager.instance().queue(new DnCommandUserObjectManager(DnCommand.HIGH_PRIORITY, this));
	}

	/**
	 * Reloads the list on the calling thread and returns whether that succeeded.
	 */
	public boolean requestUserObjectList2()
	{
		// This does not go through the queue, so it neither waits for queued commands nor is
		// dropped by clear.
		return new DnCommandUserObjectManager(DnCommand.HIGH_PRIORITY, this).execute();
	}

	public void requestInsertUser(DnUser user)
	{
		// The request methods return before the device answers; the outcome comes only through the
		// listeners.
		DnBomCommandManager.instance().queue(new DnCommandUserInsert(DnCommand.HIGH_PRIORITY, this, user));
	}

	public void requestUpdateUser(DnUser user)
	{
		DnBomCommandManager.instance().queue(new DnCommandUserUpdate(DnCommand.HIGH_PRIORITY, this, user));
	}

	public void requestDeleteUser(DnUser user)
	{
		DnBomCommandManager.instance().queue(new DnCommandUserDelete(DnCommand.HIGH_PRIORITY, this, user));
	}

	//
	// Event listener management -------------------------------------------------------------------
	public void addEventListener(DnUserEventListener event) throws TooManyListenersException
	{
		// Any failure to add is turned into TooManyListenersException. A listener added twice gets
		// every event twice.
		try
		{
			eventListeners.addElement(event);
		}
		catch (Exception d)
		{
			throw new TooManyListenersException();
		}
	}

	public void removeEventListener(DnUserEventListener event)
	{
		// Only the first registration of the listener is removed.
		eventListeners.removeElement(event);
	}

	/**
	 * Sends a DnUserEvent of the given type (see the constants in DnUserEvent) for the user with
	 * key userKey, or -1 when the event concerns the whole list.
	 */
	public void notifyEventListeners(int eventType, int userKey)
	{
		// Without listeners no event object is built.
		if (eventListeners.size() == 0) return;

		DnUserEvent 		event = new DnUserEvent(this, eventType, userKey);
		DnUserEventListener eventReceiver = null;

		// The size is read again on each pass. A listener that removes itself during its callback
		// moves the next one into its index, and that one then misses this event.
		for (int i=0; i<eventListeners.size(); i++)
		{
			eventReceiver = (DnUserEventListener) eventListeners.elementAt(i);
			eventReceiver.userEvent(event);
		}
	}

	//
	// Private properties -------------------------------------------------------------------------
	private HashMap	m_UserObjectList = new HashMap();

	private Vector	eventListeners = new Vector();
}
