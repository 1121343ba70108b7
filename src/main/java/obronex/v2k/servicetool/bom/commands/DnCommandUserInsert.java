/*
 * Inserts a user on the current device through DnRac and turns the device's answer into user
 * events. execute sends the insert first and only then checks the user name and password for
 * printable ASCII. A failed check replaces the device error code with 7, so the switch reports the
 * problem and deletes the user instead of announcing success. Events go both to the DnUser and to
 * the DnUserObjectManager, and the manager also receives the new user on success. The boolean that
 * execute returns is only the result of racInsertUser, not the device error code.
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
import obronex.v2k.servicetool.util.LanguageManager;

/**
 * This class is derived from DnCommandUser.java, this implement Insert user functionality.
 * @see obronex.v2k.servicetool.bom.commands.DnCommandUser
 */
public class DnCommandUserInsert extends DnCommandUser
{
	/**
	 * Hands the priority, the manager that collects users and their events, and the user to insert
	 * on to DnCommandUser.
	 */
	public DnCommandUserInsert(int priority, DnUserObjectManager commandObject,
			DnUser userObject) {
		super(priority, commandObject, userObject);

	}
	/**
	 * The method to Insert user Object.
	 */
	public boolean execute()
	{
		boolean b = false;
		try{
			DnRac rac = DnComManager.instance().getRac();
			DnUserErrorCode errorCode = new DnUserErrorCode();
			LanguageManager langManager = LanguageManager.instance();
			// Both messages are translated before the insert: case 6 reports errorMessage and case
			// 7 reports errorAscii.
			final String errorMessage = langManager.simpleTranslateJAVA("User name and Password should not be empty.");
			final String errorAscii = langManager.simpleTranslateJAVA("User name or passcode is not correct.The below is the valid range :User name for all [a-z A-Z].Password  for SM350[0-9].Password others [All english characters].");
	
			// The device's verdict is read from errorCode after this call; if b is false, the
			// switch below is skipped whatever code is set.
			b = rac.racInsertUser(DnDid.getCurrentDid(), userObject, errorCode);
			// error code 7 marks invalid characters; the inserted user is deleted again below
			if(!isACIIInrange(userObject.getUserName())){
				errorCode.setErrorCode(7);
			} else if(!isACIIInrange(userObject.getPassword())){
				// The password is checked only when the name passes; either failure gives the same
				// code 7.
				errorCode.setErrorCode(7);
			}
			if(b)
			{
				// Codes 1 and 2 fire the same name-occupied event, and any code above 7 fires
				// nothing.
				switch (errorCode.getErrorCode())
				{
				case 0:
					userObject.notifyEventListeners(DnUserEvent.INSERT_USER_SUCCESS);
					// The user is added to the manager's collection only in this case, and before
					// the manager fires its event.
					commandObject.addUserObject(userObject);
					commandObject.notifyEventListeners(DnUserEvent.INSERT_USER_SUCCESS, userObject.getUserId());
					break;
				case 1:
					userObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_USER_NAME_OCCUPIED);
					commandObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_USER_NAME_OCCUPIED, userObject.getUserId());
					break;
				case 2:
					userObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_USER_NAME_OCCUPIED);
					commandObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_USER_NAME_OCCUPIED, userObject.getUserId());
					break;
				case 3:					
					userObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_USER_ID_OCCUPIED);
					commandObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_USER_ID_OCCUPIED, userObject.getUserId());
					break;
				case 4:					
					userObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_MAX_NUMBER_OF_USERS_ARE_REACHED);
					commandObject.notifyEventListeners(DnUserEvent.INSERT_USER_ERROR_MAX_NUMBER_OF_USERS_ARE_REACHED, userObject.getUserId());
					break;
				case 5:
					userObject.notifyEventListeners(DnUserEvent.INSERT_ERROR);
					commandObject.notifyEventListeners(DnUserEvent.INSERT_ERROR, userObject.getUserId());
					break;
				
				case 6:
					// Cases 6 and 7 fire no listener events; they show an error and then delete
					// the just-inserted user, passing the same errorCode object to the delete.
					ErrorHandler.report(ErrorHandler.ERROR,"Error: ", errorMessage);
					rac.racDeleteUser(DnDid.getCurrentDid(), userObject, errorCode);
					
					break;
				case 7:
					ErrorHandler.report(ErrorHandler.ERROR,"Error: ", errorAscii);
					rac.racDeleteUser(DnDid.getCurrentDid(), userObject, errorCode);
					break;
				}
			}
			else
			{
				userObject.notifyEventListeners(DnUserEvent.INSERT_ERROR);
				commandObject.notifyEventListeners(DnUserEvent.INSERT_ERROR, userObject.getUserId());
			}
		}
		catch(Exception e){
			ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandInsertUser", e);
		}
		finally{
			return b;
		}	
	}
	
	/**
	 * Walks the trimmed string and returns false at the first character outside 32 to 126 (space
	 * through tilde). A blank or empty string counts as valid. Example: "Ann" gives true, while
	 * "Zoë" fails at 'ë' (235), and a tab (9) fails too. A null argument throws
	 * NullPointerException, which execute's catch reports.
	 */
	private boolean isACIIInrange(String name){
		boolean isValidname = false;
		if(name.trim().length() > 0){
			for(int i =0;i<= name.trim().length() -1;i++){
				int asciiValue = name.trim().charAt(i);
				if( asciiValue < 32 || asciiValue > 126){
				 return isValidname;
				}
				
			} 
			isValidname = true;
			return isValidname;
		}
		else{
			isValidname = true;
		    return isValidname;
		}
		
	}

	/**
	 * This method returns command type
	 */
	public int getCommandType()
	{
		// The update command returns 8.
		return 7;
	}

}
