/*
 * Downloads the log of one probe from the current device for the given time range, optionally
 * compressed. The log manager is handed to the remote call, and its listeners are then notified
 * with the probe number and a success or error event. execute() returns the remote call's boolean.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

public class DnCommandLogData extends DnCommandImpl  {

    private DnLogManager m_LogManager;
    private int m_LogProbeNumber;
    private DnTimeStamp m_Start;
    private DnTimeStamp m_End;
    boolean m_Compression;

    public DnCommandLogData(int priority, int logProbeNumber, DnTimeStamp start, DnTimeStamp end, boolean compression, DnLogManager logManager) {
        super(priority);
        m_LogManager = logManager;
        m_LogProbeNumber = logProbeNumber;
        m_Start = start;
        m_End = end;
        m_Compression = compression;
    }

    public boolean execute(){
    	boolean b = false;
        try{
            DnRac rac = DnComManager.instance().getRac();
            b = rac.racGetLog(DnDid.getCurrentDid(), m_LogProbeNumber, m_Start, m_End, m_Compression, m_LogManager);
            // call event Listener(s)
			if(b)
			m_LogManager.notifyEventListeners(m_LogManager, DnLogEvent.LOGPROBE_SUCCESS , m_LogProbeNumber);
			else
			m_LogManager.notifyEventListeners(m_LogManager, DnLogEvent.LOGPROBE_ERROR, m_LogProbeNumber);
    	} catch (Exception e){
    		// If racGetLog throws, b stays false and no listener event is sent.
    		ErrorHandler.report(ErrorHandler.ERROR,
    							"Exception DnCommandGetNetworkList", e);
    	}finally{
    	    return b;
    	}

    }
    /**
     * Type 12 keeps this apart from the multi-probe command, which uses 15.
     */
    public int getCommandType(){
        return 12;
    }

}
