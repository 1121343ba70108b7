/*
 * Reads a range of network list entries, starting at m_StartSeq and counting m_ReqEntries, into
 * the given network list. It then notifies that list's listeners with a list or error event. While
 * a restart is in progress the request targets the restart info's next device instead of the
 * current one.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandNetworkList extends DnCommandImpl {

    private DnNetworkList networkObject;
   	private int m_StartSeq = 0;
   	private int m_ReqEntries;

    public DnCommandNetworkList(int priority, int StartSeq, int ReqEntries, DnNetworkList networkObject) {
        super(priority);
        this.networkObject = networkObject;
        m_StartSeq = StartSeq;
        m_ReqEntries = ReqEntries;
    }

    public boolean execute(){
        boolean b = false;
 
        try{
            DnRac rac = DnComManager.instance().getRac();

            if(DnRestartInfo.instance().GetRestartStatus())
            {
            	// Any value other than 1 from IsSystemManager sends the request to the computed
            	// local system manager; a value of 1 queries the next device itself.
            	if(DnDid.IsSystemManager(DnRestartInfo.instance().getNextDid()) != 1)
                {
                	// not a system manager: ask the local system manager of its network
                	DnDid MasterDid = new DnDid(DnDid.CalculateLocalSystemManagerDid(DnRestartInfo.instance().getNextDid()));
                	
                	// The same networkObject receives the result as in the direct call, so
                	// listeners see one event type whichever path ran.
                	b = rac.racGetOnlineNetworkListByNWNumber(MasterDid, 1, m_StartSeq, m_ReqEntries, 0, DnDid.getNetworkNr(DnRestartInfo.instance().getNextDid()), networkObject);
                }
                else
                { 
                	b = rac.racGetNetworkList(DnRestartInfo.instance().getNextDid(), m_StartSeq, m_ReqEntries, networkObject);
                }
            }
            else           
            	b = rac.racGetNetworkList(DnDid.getCurrentDid(), m_StartSeq, m_ReqEntries,networkObject);
            
            if (b)// call event Listener(s)
    			networkObject.notifyEventListeners(DnNetworkEvent.NETWORK_LIST);
    		else
    			networkObject.notifyEventListeners(DnNetworkEvent.ERROR);
    	} catch (Exception e){
    		// An exception skips the listener notification entirely and returns b as last set.
    		ErrorHandler.report(ErrorHandler.ERROR,
    							"Exception DnCommandGetNetworkList", e);
    	}finally{
    	    return b;
    	}
    }

    /**
     * Returns 4, the same type as DnCommandNwTableExtInfo.
     */
    public int getCommandType(){
        return 4;
    }

}
