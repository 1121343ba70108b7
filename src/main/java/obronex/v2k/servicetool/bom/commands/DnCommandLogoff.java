/*
 * Logs the given user off a device through the remote access channel and notifies the user
 * object's listeners with a logoff or logoff-error event. execute() targets the current device,
 * while executeSwitching() targets a device passed in by the caller. Both return true only on a
 * successful remote logoff.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandLogoff extends DnCommandImpl {

    private DnUser userObject;

    public DnCommandLogoff(int priority, DnUser userObject) {
        super(priority);
        this.userObject = userObject;
    }

    public boolean execute(){
    	boolean b = false;
        try{
            DnRac rac = DnComManager.instance().getRac();
            // Unlike the login command, a missing channel raises no listener event here; it is
            // only reported, and false is returned.
            if(rac == null){
            	ErrorHandler.report(ErrorHandler.ERROR, "Unable to log off, because of missing connection", "");
            	b = false;
            }else{
                b = rac.racLogoff(DnDid.getCurrentDid(),userObject);
                if (b)
                    userObject.notifyEventListeners(DnUserEvent.USER_LOGOFF);
                else
                    userObject.notifyEventListeners(DnUserEvent.ERROR_USER_LOGOFF);
            }
    	} catch (Exception e){
    		ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandLogoff", e);
    	}
    	// There is no finally block, so only Exceptions are swallowed; other Throwables propagate.
    	return b;
    }

    public int getCommandType(){
        return 14;
    }
    
    /**
     * Does the same as execute(), but sends the logoff to previousDid instead of the current
     * device, and logs exceptions under a separate message.
     */
    public boolean executeSwitching(DnDid previousDid){
    	boolean b = false;
        try{
            DnRac rac = DnComManager.instance().getRac();
            if(rac == null){
            	ErrorHandler.report(ErrorHandler.ERROR, "Unable to log off, because of missing connection", "");
            	b = false;
            }else{
                b = rac.racLogoff(previousDid,userObject);
                if (b)
                    userObject.notifyEventListeners(DnUserEvent.USER_LOGOFF);
                else
                    userObject.notifyEventListeners(DnUserEvent.ERROR_USER_LOGOFF);
            }
    	} catch (Exception e){
    		ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandLogoff in Background", e);
    	}
    	return b;            
    }
}
