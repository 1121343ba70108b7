/*
 * Drives a log chart sheet from the shared GraphManager singleton. The constructor registers for
 * manager events and adds one data set per log probe name. refresh and every trend or zoom event
 * reset the probes and then load them again. loadProbes asks the log manager for probe data over
 * the history, zoomed or trend interval. logEvent receives the answer, draws the data sets and, in
 * trend mode, attaches live data objects whose values dataObjectEvent stores. resetProbes undoes
 * those registrations and clears the trend objects.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnLogEventListener;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerListener;
import obronex.v2k.servicetool.widgets.Chart.LogChartSheet;
import obronex.v2k.servicetool.widgets.Chart.LogExtractor;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.TooManyListenersException;

/**
 * This class inherits from GUIGraphicsobjectWrapper
 *
 */

public class GUIChartWrapper extends GUIGraphicsObjectWrapper implements DnLogEventListener, DnStorageTypeConst,GraphManagerListener,DnDataObjectEventListener
{

	private boolean TESTbool = false;
	private int TESTcounter = 0;

	/**
	 * Taken from GraphManager at construction; logEvent uses it to turn the returned probe numbers
	 * into data sets.
	 */
	private LogExtractor m_logExtractor = null;
	
    public GUIChartWrapper (GUIGraphicsObject delegator)
    {
        super(delegator);
        
        // Registering here lets the wrapper hear start, stop and zoom events; disposeObject
        // removes the registration again.
        GraphManager.instance().addGraphManagerListener(this);
        
       	InitializeDataSets();
       
    	m_logExtractor = GraphManager.instance().getLogExtractor();

    	// logEvent makes the sheet visible each time probe data arrives.
    	LogChartSheet  logchartsheet = new LogChartSheet(false);
    	
    	logchartsheet.addHierarchyListener(new HierarchyListener()
    	{
    	    @Override
    	    public void hierarchyChanged(HierarchyEvent e) 
    	    {
    	        // This compares the whole flag set, not only the SHOWING_CHANGED bit, so it
    	        // matches only when that is the only change. Any show or hide of the sheet then
    	        // stops the trend without telling the listeners: the view's refresh loads the
    	        // probes when it is shown and resets them when it is left.
    	        if(e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED) 
    	        {
    	        	GraphManager.instance().stopTrend(false);
    	        }
    	    }
    	});
    	
        m_object = logchartsheet;
    }
    
    @Override
    public void disposeObject() 
    {
    	GraphManager.instance().removeGraphManagerListener(this);
    	
        LogChartSheet control = (LogChartSheet)m_object;
        control.disposeObject();
    }

    private void InitializeDataSets()
    {
        try
        {
        	 
        	// Each name yields a data set built from the name, its probe number and false, and
        	// styles are assigned once after all sets are added. Any failure reports an error and
        	// keeps the sets added so far.
        	Vector logprobenames = GraphManager.instance().getLogManager().getLogProbeListNames();
        	
        	for (int i=0;i<logprobenames.size();i++)
        	{
        		String logprobename = (String) logprobenames.get(i);
 
        		int logprobenumber = GraphManager.instance().getLogManager().getLogProbeNumber(logprobename);
        	
        		GraphManager.instance().getLogManager().getProbeStorageType(logprobenumber);
        		
        		GraphManager.instance().addGraphDataSet(new GraphDataSet(logprobename,logprobenumber,false));
        		
        	}
        	GraphManager.instance().setStylesForDatasets();
        }
        catch(Exception ex) 
        {
        	ErrorHandler.report(ErrorHandler.ERROR,"Failed to retrieve probe list",ex);
        }
    }
    
    /**
     * With zoom true, the manager's current shown interval is kept. With zoom false, the history
     * interval is reset first and data is requested from its start up to the current time. The
     * answer arrives later through logEvent, which clears the loading flag set here.
     */
    private void loadProbes(boolean zoom)
    {
    	GraphManager grpmgr = GraphManager.instance();
    	grpmgr.setLoadingProbes(true);
    	
		try 
		{
			// A TooManyListenersException from this registration is ignored and loading goes on.
			grpmgr.getLogManager().addEventListener(this);
		} 
		catch (TooManyListenersException e)
		{
		}

        if (!zoom)
        {
            grpmgr.setHistoryInterval();
        }
        
		Vector enabledDataSets = grpmgr.getEnabledGraphDataSets();
		// Only enabled data sets are requested; their probe numbers are collected as Integer
		// objects.
		if (enabledDataSets != null && enabledDataSets.size()>0)
		{
    	    Vector probeNumbers = new Vector();
    	    for (int i=0;i<enabledDataSets.size();i++)
    	    {
    	    	GraphDataSet dataset = (GraphDataSet)enabledDataSets.get(i);

    	    	probeNumbers.add(new Integer(dataset.getProbeNumber()));
		    			
    	    }
    	    // In trend mode the trend is stopped, the stored trend interval is requested and the
    	    // trend is started again, each time passing false, the same flag the sheet's hierarchy
    	    // listener uses.
    	    if (grpmgr.InTrendMode()) 
    	    {
    	    	grpmgr.stopTrend(false);
    	    	grpmgr.getLogManager().requestLogProbes(probeNumbers,grpmgr.getSettings().getTrendIntervalStartTime(),grpmgr.getSettings().getTrendIntervalEndTime(),true);
				grpmgr.startTrend(false);
    	    }
    	    else 
    	    {
    		    
    		    DnTimeStamp startDnTimeStamp = GraphManager.instance().getStartShownInterval();
    		    startDnTimeStamp.toString();
    		    DnTimeStamp endDnTimeStamp = GraphManager.instance().getEndShownInterval();

    		    if (zoom) 
    		    {
        	        grpmgr.getLogManager().requestLogProbes(probeNumbers,startDnTimeStamp,endDnTimeStamp,true);
    		    }
    		    else
    		    {
                    grpmgr.getLogManager().requestLogProbes(probeNumbers,grpmgr.getHistoryIntervalStartTime(),grpmgr.getCurrentTime(),true);
    		    }
    	    }
		}		
			
    }
    
    /**
     * Undoes loadProbes and logEvent: it removes this wrapper from the log manager and from each
     * trend variable, stops each probe's trend and erases the trend list. Trend objects whose
     * probe the log manager does not return are skipped.
     */
    private void resetProbes()
    {
		GraphManager.instance().getLogManager().removeEventListener(this);
        
        Vector trendDataObjects = GraphManager.instance().getTrendDataObjects();
		if (trendDataObjects != null && trendDataObjects.size()>0)
		{
			for (int i=0;i<trendDataObjects.size();i++)
	    	{
	    		DnTrendDataObject trenddataobject = (DnTrendDataObject)trendDataObjects.get(i);
	    		
	    		DnLogProbe probe = GraphManager.instance().getLogManager().getLogProbe(trenddataobject.getProbeNumber());
	    		if (probe != null)
	    		{
	    			DnDataObject dataobject = probe.getVariable();
	    			dataobject.removeEventListener(this);
	    			probe.stopTrend();
	    		}
	    	}
		}
        GraphManager.instance().eraseTrendDataObjects();
    }

    @Override
    public void refresh(boolean state) 
    {
        try
        {
            // Showing the view loads history data; leaving it resets the probes, so no trend is
            // left attached while the view is hidden.
            if (state)
            {
            	loadProbes(false);
            }
            else
            {
                resetProbes();
            }
        }
        catch (Exception ex)
        {
        	ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh log objects", ex);
        }
    }
     
    @Override
    public boolean handleParameters() 
    {
        return true;
    }
    
    @Override
    public Object getObject()
    {
        return m_object;
    }
  
    @Override
    public void logEvent(DnLogEvent ev) 
    {
    	// Event type 3 is handled as data having arrived and types 2 and 4 as failures; any other
    	// type only clears the loading flag.
    	if (ev.getEventType() == 3) 
    	{
    		try 
    		{
				// Data sets are built for the probe numbers the event carries. Outside trend mode
				// the sheet loads the graph sets; in trend mode each returned probe gets a trend
				// data object, and this wrapper listens to the probe's variable.
				Vector datasets = m_logExtractor.createDataSets(ev.getProbeNumbers());

    			LogChartSheet control = (LogChartSheet)m_object;
				control.setVisible(true);
				
	    		if (!GraphManager.instance().InTrendMode())
	    		{
	    		    control.loadGraphSets(true);   	    			
	    		}
    			
    			if (GraphManager.instance().InTrendMode())
    			{
		    		for (int i=0;i<datasets.size();i++)
		    		{
		    			GraphDataSet dataset = (GraphDataSet)datasets.get(i);
		    			
		    			if (dataset != null)
		    			{
		    				DnLogProbe probe = GraphManager.instance().getLogManager().getLogProbe(dataset.getProbeNumber());
		    				if (probe != null)
		    				{
		    					DnDataObject dataobject = probe.getVariable();
			    				// The trend object pairs the probe's variable with its probe
			    				// number, so dataObjectEvent can find it by data object.
			    				DnTrendDataObject trenddataobject = new DnTrendDataObject(dataobject,dataset.getProbeNumber());
			    				GraphManager.instance().addTrendDataObject(trenddataobject);
			    		
			    				try
				    			{
			    					dataobject.addEventListener(this);
					    			probe.startTrend();
					    		}
					    		catch (TooManyListenersException ex) 
					    		{
					    			WaitIndicator.Destroy();
					    			ErrorHandler.report(ErrorHandler.ERROR,"Error",ex);
					    		}
					    		
		    				}
		    			}
		    		}
    			}    		
    			// The wait indicator is destroyed here on success, and in the catch and the
    			// failure branch otherwise.
    			WaitIndicator.Destroy();
			} 
    		catch (Exception e) 
    		{
    			WaitIndicator.Destroy();
				ErrorHandler.report(ErrorHandler.ERROR,"Failed updating log data",e);
			}
    	}
    	else if ((ev.getEventType() == 2) ||(ev.getEventType() == 4))
    	{
			WaitIndicator.Destroy();
			ErrorHandler.report(ErrorHandler.ERROR,"Failed updating log data","Error");

    	}
		
		// Cleared for every event type, which ends the load started in loadProbes.
		GraphManager.instance().setLoadingProbes(false);
    }

	@Override
	public void graphManagerGraphSetEnabledEvent(GraphManagerEvent e) {
	}
	
	@Override
	public void graphManagerGraphSetDisabledEvent(GraphManagerEvent e) {
	}
	
	public void graphManagerGraphSetUpdatedEvent(GraphManagerEvent e) {
	}
	
	@Override
	public void graphManagerNewTrendData(DnTimeStamp timestamp) {
    	
		// Each new trend sample moves the stored trend interval end; a later loadProbes in trend
		// mode requests data up to that point.
		GraphManager.instance().getSettings().setTrendIntervalEndTime(timestamp);
	}
	
	@Override
	public void graphManagerPrint() {
	}
	
	@Override
	public void graphManagerStartTrend() {
		
		// Start and stop both reload from scratch; loadProbes checks the manager's trend mode to
		// pick the interval.
		resetProbes();
		loadProbes(false);
	}
	
	@Override
	public void graphManagerStopTrend() {

		resetProbes();
		loadProbes(false);
	}
	
	@Override
	public void graphManagerZoomUp() {
		// A zoom keeps the shown interval the manager already holds, in place of the history
		// interval.
		resetProbes();
		loadProbes(true);
	}
	
	@Override
	public void graphManagerZoomDown() {
		resetProbes();
		loadProbes(true);
	}
	
	@Override
	public void dataObjectEvent(DnDataObjectEvent ev)
	{
	    // Update probe
	    DnDataObject d = (DnDataObject)ev.getSource();
	    
	    // The source must be a data object registered in logEvent; only its first value, read as a
	    // double, is stored.
	    DnTrendDataObject trenddataobject = GraphManager.instance().getTrendDataObject(d);
	    if (trenddataobject != null)
	    {
	    	trenddataobject.setLastValue(d.getDoubleValue(0));
	    }
	    else
	    {
	    	ErrorHandler.report(ErrorHandler.ERROR,"Error","Could not find Trend data matching incoming data object");
	    }
	    

	}
}
