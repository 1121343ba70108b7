/*
 * Logs the given user into the current device and reports the outcome to the user object's
 * listeners as an update or update-error event. execute() returns true only when the remote login
 * succeeded.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandLogin extends DnCommandImpl {

    private DnUser userObject;

    public DnCommandLogin(int priority, DnUser userObject) {
        super(priority);
        this.userObject = userObject;
    }

    public boolean execute(){
    	boolean b = false;
        try{
            DnRac rac = DnComManager.instance().getRac();
            // Without a channel the failure is reported through the same error event as a refused
            // login, and false is returned.
            if(rac == null){
                userObject.notifyEventListeners(DnUserEvent.ERROR_UPDATE_USER_ELEMENT);
            }else{
                b = rac.racLogin(DnDid.getCurrentDid(), userObject);
                if (b)
                    userObject.notifyEventListeners(DnUserEvent.UPDATE_USER_ELEMENT);
                else
                    userObject.notifyEventListeners(DnUserEvent.ERROR_UPDATE_USER_ELEMENT);
            }
    	} catch (Exception e){
    		ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandLogin", e);
    	}finally{
    	    return b;
    	}
    }

    public int getCommandType(){
        return 0;
    }
}
