/*
 * Keeps users as an ordered list of names plus a map from name to id, filled through addUser and
 * emptied through clear. It sends DnUserEvent notifications with the list itself as the source.
 */
package obronex.v2k.servicetool.bom.user;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import java.util.TooManyListenersException;

public class DnUserList
{
	//
	// Public methods ------------------------------------------------------------------------------
	public void addUser(String userName, int userId)
	{
		// A repeated name overwrites its id in the map but is added to the name list again, so it
		// then appears twice there.
		m_UserIdList.put(userName, new Integer(userId));
		m_UserNameList.add(userName);
	}

	public void clear()
	{
		m_UserNameList.clear();
		m_UserIdList.clear();
	}

	public int getUserId(String userName)
	{
		// A name that was never added gives null from the map, and intValue then throws
		// NullPointerException.
		return ((Integer)m_UserIdList.get(userName)).intValue();
	}

	public Vector getUserNameList()
	{
		// Returns the internal vector itself, so changes made by the caller alter this list's
		// names but not the id map.
		return m_UserNameList;
	}

	// Event listener management
	public void addEventListener(DnUserEventListener event) throws TooManyListenersException
	{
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
		eventListeners.removeElement(event);
	}

	public void notifyEventListeners(int	eventType)
	{
		if (eventListeners.size() == 0) return;

		DnUserEvent 		event = new DnUserEvent(this, eventType);
		DnUserEventListener eventReceiver = null;

		for (int i=0; i<eventListeners.size(); i++)
		{
			eventReceiver = (DnUserEventListener) eventListeners.elementAt(i);
			eventReceiver.userEvent(event);
		}
	}

	//
	// Private properties -------------------------------------------------------------------------
	private HashMap	m_UserIdList   = new HashMap();
	private Vector	m_UserNameList = new Vector();

	//
	private Vector	eventListeners = new Vector();
}
