/*
 * Updates an existing user on the current device through DnRac and maps the device error code to
 * events fired on both the DnUser and the DnUserObjectManager. Unlike insert, it does no local
 * character check and leaves the manager's collection unchanged.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * This class is derived from DnCommandUser.java, this implement Update user functionality.
 * @see obronex.v2k.servicetool.bom.commands.DnCommandUser
 */
public class DnCommandUserUpdate extends DnCommandUser
{
	public DnCommandUserUpdate(int priority, DnUserObjectManager commandObject,
			DnUser userObject) {
		super(priority, commandObject, userObject);

	}
	/**
	 * The method to Update user Object.
	 */
	public boolean execute()
	{
		boolean b = false;
		try{
			DnRac rac = DnComManager.instance().getRac();
			DnUserErrorCode errorCode = new DnUserErrorCode();
			// b only tells whether the request went through; the device's own verdict is read from
			// errorCode.
			b = rac.racUpdateUser(DnDid.getCurrentDid(), userObject, errorCode);
			if(b)
			{
				switch (errorCode.getErrorCode())
				{
				case 0:
					userObject.notifyEventListeners(DnUserEvent.UPDATE_USER_SUCCESS);
					commandObject.notifyEventListeners(DnUserEvent.UPDATE_USER_SUCCESS, userObject.getUserId());
					break;
				case 1:					
					userObject.notifyEventListeners(DnUserEvent.UPDATE_USER_ERROR_USER_ID);
					commandObject.notifyEventListeners(DnUserEvent.UPDATE_USER_ERROR_USER_ID, userObject.getUserId());
					break;
				case 2:
					userObject.notifyEventListeners(DnUserEvent.UPDATE_USER_ERROR_USER_NOT_FOUND);
					commandObject.notifyEventListeners(DnUserEvent.UPDATE_USER_ERROR_USER_NOT_FOUND, userObject.getUserId());
					break;
				// Code 4 only shows an error message with no event. Code 3 and codes above 4 fire
				// nothing at all.
				case 4:
					ErrorHandler.report(ErrorHandler.ERROR,"Error: ", "Password should not be empty.");
					break;
				}
			}
			else
			{
				// This generic update error is fired only when the request itself failed.
				userObject.notifyEventListeners(DnUserEvent.UPDATE_ERROR);
				commandObject.notifyEventListeners(DnUserEvent.UPDATE_ERROR, userObject.getUserId());
			}
		}
		catch(Exception e){
			ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandUpdateUser", e);
		}
		finally{
			// The result is b from racUpdateUser, so it stays true even when the switch handled an
			// error code.
			return b;
			}
	}
	/**
	 * This method returns command type
	 */
	public int getCommandType()
	{
		return 8;
	}

}
