/*
 * Downloads logs for a list of probe numbers from the current device, one after another over the
 * same time range, and stops at the first failure. It then notifies the log manager's listeners
 * once, passing the whole list with an overall success or error event.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandLogProbes extends DnCommandImpl  {

    private DnLogManager m_LogManager;
    private Vector m_LogProbeNumbers;
    private DnTimeStamp m_Start;
    private DnTimeStamp m_End;
    boolean m_Compression;

    public DnCommandLogProbes(int priority, Vector logProbeNumbers, DnTimeStamp start, DnTimeStamp end, boolean compression, DnLogManager logManager) {
        super(priority);
        m_LogManager = logManager;
        m_LogProbeNumbers = logProbeNumbers;
        m_Start = start;
        m_End = end;
        m_Compression = compression;
    }

    public boolean execute(){
    	boolean b = false;
        try{
            DnRac rac = DnComManager.instance().getRac();
            // Stops at the first probe whose fetch fails; probes after it are not requested, while
            // those before it have already been fetched. An empty vector leaves b false, so
            // listeners receive LOGPROBES_ERROR.
            for(int i=0;i<m_LogProbeNumbers.size();i++)
            {
            	// Each element must be an Integer; any other type throws ClassCastException, which
            	// is logged below without any listener event.
            	Integer probenumber = (Integer)m_LogProbeNumbers.get(i);
            	b = rac.racGetLog(DnDid.getCurrentDid(), probenumber.intValue(), m_Start, m_End, m_Compression, m_LogManager);
            	if(!b)
            	    break;
            }

            // call event Listener(s)
			if(b)
                m_LogManager.notifyEventListeners(m_LogManager, DnLogEvent.LOGPROBES_SUCCESS , m_LogProbeNumbers);
			else
                m_LogManager.notifyEventListeners(m_LogManager, DnLogEvent.LOGPROBES_ERROR, m_LogProbeNumbers);
    	} catch (Exception e){
    		ErrorHandler.report(ErrorHandler.ERROR,
    							"Exception DnCommandGetNetworkList", e);
    	}finally{
    	    return b;
    	}

    }
    public int getCommandType(){
        return 15;
    }

}
