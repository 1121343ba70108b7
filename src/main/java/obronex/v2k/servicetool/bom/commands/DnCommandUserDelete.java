/*
 * Deletes a user on the current device. Based on the error code the remote call fills in, it
 * notifies both the user object and the user manager and removes the user from the manager.
 * execute() returns the transport result, not the error code.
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

public class DnCommandUserDelete extends DnCommandUser {

    public DnCommandUserDelete(int priority, DnUserObjectManager commandObject, DnUser userObject) {
        super(priority, commandObject, userObject);
    }

    public boolean execute(){
    	boolean b = false;
        try{

            DnRac rac = DnComManager.instance().getRac();
            DnUserErrorCode errorCode = new DnUserErrorCode();

            b = rac.racDeleteUser(DnDid.getCurrentDid(), userObject,errorCode);

            if (b) {
                // Codes 0 and 1 both remove the user locally; any other code sends no event and
                // leaves the user in place, though execute() still returns true.
                switch (errorCode.getErrorCode()){
                    case 0:
                        // The user object is notified before it is removed from the manager, and
                        // the manager's listeners then receive the user id.
                        userObject.notifyEventListeners(DnUserEvent.DELETE_USER_SUCCESS);
                        commandObject.delUserObject(userObject);
                        commandObject.notifyEventListeners(DnUserEvent.DELETE_USER_SUCCESS, userObject.getUserId());
                        break;
                    case 1:

                        userObject.notifyEventListeners(DnUserEvent.DELETE_USER_ERROR_USER_NOT_FOUND);
                        commandObject.delUserObject(userObject);
                        commandObject.notifyEventListeners(DnUserEvent.DELETE_USER_ERROR_USER_NOT_FOUND, userObject.getUserId());
                        break;
                }
            }else{
                // On a failed call the user stays in the manager, and both listener sets get
                // DELETE_ERROR.
                userObject.notifyEventListeners(DnUserEvent.DELETE_ERROR);
                commandObject.notifyEventListeners(DnUserEvent.DELETE_ERROR, userObject.getUserId());
            }

    	} catch (Exception e){
    		ErrorHandler.report(ErrorHandler.ERROR,
    						"Exception DnCommandDeleteUser", e);
    	}finally{
    	    return b;
    	}
    }

    public int getCommandType(){
        return 6;
    }
}
