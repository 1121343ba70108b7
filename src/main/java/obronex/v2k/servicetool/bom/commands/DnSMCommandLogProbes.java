/*
 * Fetches log data for a list of probe numbers from one device over a time window and feeds each
 * returned block to a DnSMLogManager. Probes are fetched in list order, and the manager is
 * initialised for each probe before its blocks are added. A probe counts as successful once any of
 * its blocks is added. Listeners then receive the successful probes, or every requested probe
 * after an I/O or DnRac failure.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacException;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.IOException;

public class DnSMCommandLogProbes extends DnCommandImpl{
	private DnSMLogManager m_LogManager;
	private Vector m_LogProbeNumbers;
	private DnTimeStamp m_Start;
	private DnTimeStamp m_End;
	private int m_did;
	/**
	 * Passed unchanged to racGetLog for every probe.
	 */
	boolean m_Compression;
	
	public DnSMCommandLogProbes(int priority, int did, Vector logProbeNumbers, DnTimeStamp start, DnTimeStamp end, boolean compression, DnSMLogManager logManager) {
		super(priority);
		m_LogManager = logManager;
		m_LogProbeNumbers = logProbeNumbers;
		m_Start = start;
		m_End = end;
		m_did = did;
		m_Compression = compression;
		
	}

	public boolean execute() 
	{
		DnRac rac = DnComManager.instance().getRac();
	
		int errorNumber=0;
		Vector successLogProbeNumbers = new Vector();
		try
		{
			for(int i=0;i<m_LogProbeNumbers.size();i++)
			{	
				Integer probenumber = (Integer)m_LogProbeNumbers.get(i);
				java.util.Vector<DnDataBlock> dnDataBlockCollection = rac.racGetLog(new DnDid(m_did), probenumber.intValue(), m_Start, m_End, m_Compression);
			
				m_LogManager.initProbeNumber(probenumber);
	
				for(DnDataBlock dataBlock:dnDataBlockCollection)
				{	
					// 2 means the log server is not ready, 0 means the block was added
					errorNumber = m_LogManager.add(dataBlock);
	
					// A not-ready answer stops only this probe's block loop; the outer loop goes
					// on to the next probe.
					if(errorNumber == 2)
					{
						break;
					}
					else if(errorNumber == 1)
					{
						// Code 1 skips the block without marking the probe as successful.
						continue;
					}
					else if(errorNumber == 0 && !successLogProbeNumbers.contains(probenumber))
					{
						successLogProbeNumbers.add(probenumber);
					}
				}
			}
			
			
			// errorNumber holds only the result of the last block processed; for example, if probe
			// A's blocks got 2 and probe B's then got 0, no message appears.
			if(errorNumber == 2)
			{
				ErrorHandler.report(ErrorHandler.INFO, "Logserver is not ready", "");
			}
				
			// The success event is sent even when no probe succeeded, and execute still returns
			// true.
			m_LogManager.notifyEventListeners(m_LogManager, DnLogEvent.LOGPROBES_SUCCESS, successLogProbeNumbers);
	
			return(true);
		}		
		catch (IOException e)
		{	
			m_LogManager.notifyEventListeners(m_LogManager, DnLogEvent.LOGPROBES_ERROR, m_LogProbeNumbers);
		}
		catch (DnRacException e)
		{
			m_LogManager.notifyEventListeners(m_LogManager, DnLogEvent.LOGPROBES_ERROR, m_LogProbeNumbers);
		}
	
		// Reached only after IOException or DnRacException; any other exception propagates to the
		// caller.
		return(false);
	}

	public int getCommandType() 
	{
		return 15;
	}
}
