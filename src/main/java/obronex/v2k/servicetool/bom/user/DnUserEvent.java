/*
 * Carries an event type, and optionally a user key, from DnUser or DnUserList to their listeners,
 * while EventObject keeps the source object. The type is one of the constants below, which are
 * grouped by operation with paired success and error codes.
 */
package obronex.v2k.servicetool.bom.user;

import java.util.EventObject;

public class DnUserEvent extends EventObject
{
	//
	// Public constants ---------------------------------------------------------------------------
	public final static int UPDATE_USER_ELEMENT                 = 1;
	public final static int ERROR_UPDATE_USER_ELEMENT           = 2;
	public final static int UPDATE_USER_LIST                    = 3;
	public final static int ERROR_UPDATE_USER_LIST              = 4;

	public final static int INSERT_USER_SUCCESS                 = 5;
	public final static int INSERT_USER_ERROR_USER_NAME_OCCUPIED= 6;
	public final static int INSERT_USER_ERROR_USER_ID_OCCUPIED  = 7;
	public final static int INSERT_USER_ERROR_MAX_NUMBER_OF_USERS_ARE_REACHED
																= 8;

	public final static int INSERT_ERROR                        = 9;

	public final static int UPDATE_USER_SUCCESS                 = 10;
	public final static int UPDATE_USER_ERROR_USER_ID           = 11;
	public final static int UPDATE_USER_ERROR_USER_NOT_FOUND    = 12;
	public final static int UPDATE_ERROR                        = 13;

	public final static int DELETE_USER_SUCCESS                 = 14;
	public final static int DELETE_USER_ERROR_USER_NOT_FOUND    = 15;
	public final static int DELETE_ERROR                        = 16;

	public final static int UPDATE_USER_OBJECT_MANAGER          = 17;
	public final static int ERROR_UPDATE_USER_OBJECT_MANAGER    = 18;

	public final static int USER_LOGOFF                         = 19;
	public final static int ERROR_USER_LOGOFF                   = 20;

	/**
	 * Key used when an event is built without one, which is what both notifyEventListeners methods
	 * do.
	 */
	public final static int INVALID_KEY                         = -1;

	//
	// Constructor =================================================================================
	DnUserEvent(Object src, int eventType, int userKey)
	{
		super(src);
		this.eventType = eventType;
		this.userKey   = userKey;
	}

	/**
	 * Same as the three-argument form, with INVALID_KEY as the key.
	 */
	DnUserEvent(Object src, int eventType)
	{
		super(src);
		this.eventType = eventType;
		this.userKey   = INVALID_KEY;
	}

	//
	// Public methods ==============================================================================
	public int getEventType()
	{
		return eventType;
	}

	/**
	 * Returns INVALID_KEY for events built with the two-argument constructor.
	 */
	public int getUserKey()
	{
		return userKey;
	}


	//
	// Private properties ----------------------------------------------------------------------
	private int eventType;
	private int userKey;
}
