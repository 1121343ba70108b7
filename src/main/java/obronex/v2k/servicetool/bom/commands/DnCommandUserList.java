package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * This class implements the functionality for getting all the user list.
 * This internally calls the Rac class for the corresponding functionality
 * @see obronex.v2k.servicetool.bom.commands.DnCommandImpl
 */
public class DnCommandUserList extends DnCommandImpl{

	
	private DnUserList userObject;

	   /**
	    * Constructor
	    * @param priority indicates the priority of the command
	    * @param userObject DnUserList instance
	    */
	public DnCommandUserList(int priority, DnUserList userObject) {
				super(priority);
		this.userObject=userObject;
	}

	/**
	 * Method responsible to execute rac function
	 */
	
	public boolean execute() {
					boolean b=false;
		try{
				DnRac rac = DnComManager.instance().getRac();
				
				// After a restart, ask the next device, or the local system manager of its group
				if(DnRestartInfo.instance().GetRestartStatus())
				{
					if(DnDid.IsSystemManager(DnRestartInfo.instance().getNextDid())==1)
					{
						b=rac.racGetUserList(DnRestartInfo.instance().getNextDid(),0, userObject);
					}
					else
					{
						DnDid MasterDid;
						MasterDid=new DnDid(DnDid.CalculateLocalSystemManagerDid(DnRestartInfo.instance().getNextDid()));
						b=rac.racGetUserList(MasterDid,0, userObject);
					}
				}
				else 
					b = rac.racGetUserList(DnDid.getCurrentDid(),0, userObject);
			
				// Event 3 reports a loaded list and 4 a failure; an exception reports neither and
				// only returns false.
				if(b)
				{
					userObject.notifyEventListeners(DnUserEvent.UPDATE_USER_LIST);
				}
				else
					userObject.notifyEventListeners(DnUserEvent.ERROR_UPDATE_USER_LIST);
			}catch (Exception e) {
				ErrorHandler.report(ErrorHandler.ERROR, "Exception DnCommandGetUserList", e);
			}
			finally{
				return b;
			}
		}

	/**
	 * Returns command type.
	 */
	
	public int getCommandType() {
		return 3;
		
	}

}
