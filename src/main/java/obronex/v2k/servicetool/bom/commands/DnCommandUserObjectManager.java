package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * To get the user data along with the Identifiers
 * @see obronex.v2k.servicetool.bom.commands.DnCommandImpl
 */
public class DnCommandUserObjectManager extends DnCommandImpl {
	  private DnUserObjectManager userObjectManager;
	  
	   /**
	    * Constructor
	    * @param priority
	    */
	public DnCommandUserObjectManager(int priority, DnUserObjectManager userObjectManager) {
		super(priority);
		this.userObjectManager = userObjectManager;

	}

	/**
	 * Executes the code to call RAC to send the Get user
	 * 	object list request to gateway.
	 */
	public boolean execute() {
		boolean b = false;
		try{
				DnRac rac = DnComManager.instance().getRac();
			//Call RAC method to send the request for data
				b = rac.racGetAllUserList(DnDid.getCurrentDid(),0,userObjectManager);
				if(b)
					{
						// Events 17 and 18 carry -1 as the user id because they concern the whole
						// list, not one user.
						userObjectManager.notifyEventListeners(DnUserEvent.UPDATE_USER_OBJECT_MANAGER,-1);
					}
				else
					userObjectManager.notifyEventListeners(DnUserEvent.ERROR_UPDATE_USER_OBJECT_MANAGER,-1);
		}catch (Exception e) {
					ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandGetUserObjectList", e);
				}
		finally{
					  // Returning from finally discards any exception, so callers get only the
					  // request result.
					  return b;
					}
				
	}
	


	/**
	 * This method returns the objectType
	 */
	
	public int getCommandType() {
		return 5;
	}

}
