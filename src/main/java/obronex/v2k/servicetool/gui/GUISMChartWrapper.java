/*
 * Shows logged probe data in a LogChartSheet, with loading driven through the shared
 * GraphManagerSM singleton. The constructor makes this wrapper the only graph-manager listener,
 * seeds data sets from the selected row's probe list and builds the sheet. refresh(true) calls
 * loadProbes, which subscribes to log events and requests probe data. logEvent then fills the
 * chart or, in trend mode, subscribes to each probe variable so that dataObjectEvent can store
 * live values. resetProbes undoes these subscriptions, and the trend and zoom callbacks pair it
 * with a fresh loadProbes.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.log.DnLogEvent;
import obronex.v2k.servicetool.bom.log.DnLogEventListener;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartListSM;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerListener;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.Chart.LogChartSheet;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.lang.reflect.InvocationTargetException;
import java.util.TooManyListenersException;

import javax.swing.SwingUtilities;

public class GUISMChartWrapper extends GUIGraphicsObjectWrapper implements DnLogEventListener, DnStorageTypeConst, GraphManagerListener, DnDataObjectEventListener {
	
	/**
	 * Shared by all instances: the row the last wrapper was built for, so the chart list is
	 * reloaded only when the selection has changed since then.
	 */
	private static int lastSelectedRow = -1;
	
	
	
	public GUISMChartWrapper(GUIGraphicsObject delegator) {
		super(delegator);
		// Clearing the list first leaves this wrapper as the only listener, so a wrapper built
		// earlier stops getting trend and zoom callbacks.
		GraphManagerSM.instance().getGraphManagerListeners().clear();
		GraphManagerSM.instance().addGraphManagerListener(this);
		InitializeDataSets();	
		// When both values are -1, or the row is unchanged, the saved chart-list settings are not
		// reloaded.
		if(RememberSelectedRow.instance().selectedrow != lastSelectedRow) {
		final ChartListSM cl = new ChartListSM();
		cl.init();
		cl.reloadSettings();
		
		RememberSelectedRow.instance().compareRow(false);
		}
			
		final LogChartSheet logchartsheet = new LogChartSheet(true);
		
        logchartsheet.addHierarchyListener(new HierarchyListener() {
        
                			
            public void hierarchyChanged(HierarchyEvent e) {
            	// Equality, not a bit test, so the trend stops only when SHOWING_CHANGED is the
            	// sole flag set.
            	if(e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED) {
            		GraphManagerSM.instance().stopTrend(false);            		
            	}
            	
            	
            	// Runs on every hierarchy event, not only on showing changes, dropping all probe
            	// subscriptions.
            	resetProbes();           	
            	
            }
        });
		m_object = logchartsheet;
		// Recorded last, so the next constructor compares against this instance's row.
		lastSelectedRow = RememberSelectedRow.instance().selectedrow;
	}
	
	public void disposeObject()
	{
		GraphManagerSM.instance().removeGraphManagerListener(this);
		LogChartSheet control = (LogChartSheet)m_object;
		control.disposeObject();
	}
	
	/**
	 * Builds data sets only when the manager has none, so existing sets survive a rebuild. The
	 * probe group is selectedrow + groupOffset, or group 0 with no row selected. Numbers are
	 * offset by 10 per group: row 1, offset 2 and probe 3 give 3 + 10*3 = 33. Nameless probes are
	 * skipped, and failures are reported rather than thrown.
	 */
	private void InitializeDataSets() {
		try {
			GraphManagerSM graphMgr = GraphManagerSM.instance();
			if (graphMgr.getAvailableGraphDataSets().size() == 0) {
				Vector logprobes;

				if(RememberSelectedRow.instance().selectedrow != -1) {
					logprobes = graphMgr.getSMLogManager().getLogProbeListNames(RememberSelectedRow.instance().selectedrow+RememberSelectedRow.instance().groupOffset);
				}
				else {
					logprobes = graphMgr.getSMLogManager().getLogProbeListNames(0); 
				}
				for (int i = 0; i < logprobes.size(); i++) {
					String logprobename = ((DnSMLogManager.probe) logprobes.get(i)).name;
					int number = ((DnSMLogManager.probe) logprobes.get(i)).no;
					if (logprobename != null) {
						if(RememberSelectedRow.instance().selectedrow != -1) {						
							graphMgr.addGraphDataSet(new GraphDataSet(logprobename, number + (10*(RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset)),  true));
						}
						else {
							graphMgr.addGraphDataSet(new GraphDataSet(logprobename, number, true));
						}
					}
				}
			}
		} catch (Exception ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to retrieve probe list", ex);
		}
	}
	
	/*
	 *Loads data for probes using the LogmanagerSM 
	 *Used both when the time interval is updated and when resolution is changed
	 */
	private void loadProbes(boolean zoomOrPan) {
		GraphManagerSM graphManager = GraphManagerSM.instance();
		// The flag set here is cleared in logEvent once a reply of any type arrives.
		graphManager.setLoadingProbes(true);
		
		LogChartSheet control = (LogChartSheet)m_object;
		control.clearGraph();
		
		try {
			// Subscribes for the reply to the request below; resetProbes removes this listener
			// again.
			graphManager.getSMLogManager().addEventListener(this);
		} catch (TooManyListenersException e) {
			
			e.printStackTrace();
		} 
		// A plain reload recomputes the history interval, while zoom or pan keeps the interval
		// already shown.
		if (!zoomOrPan) {
			graphManager.setHistoryInterval();
		} 
		
		Vector enabledDataSets = graphManager.getEnabledGraphDataSets();
		if (enabledDataSets != null && enabledDataSets.size() > 0) {
			startWaitIndicator();
			
			// These are the group-offset numbers given to the data sets in InitializeDataSets.
			Vector probeNumbers = new Vector();
			for (int i = 0; i < enabledDataSets.size(); i++) {
				GraphDataSet dataset = (GraphDataSet)enabledDataSets.get(i);
				probeNumbers.add(new Integer(dataset.getProbeNumber()));
			}
			// In trend mode the trend is paused around a request for the trend interval, then
			// restarted.
			if (graphManager.InTrendMode()==true) {
				graphManager.stopTrend(false);
				graphManager.getSMLogManager().requestLogProbes(probeNumbers, graphManager.getSettings().getTrendIntervalStartTime(), graphManager.getSettings().getTrendIntervalEndTime(),true);
				graphManager.startTrend(false);
				
			} 
			else {
			ControllerTimeStamp controllerTimetamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
			DnTimeStamp startDnTimeStamp = graphManager.getStartShownInterval();
			DnTimeStamp endDnTimeStamp = graphManager.getEndShownInterval();
			controllerTimetamp.toString(); 
			startDnTimeStamp.toString();
			endDnTimeStamp.toString();
			// Zoom or pan asks for exactly the shown interval; otherwise data runs from the shown
			// start up to the manager's current time.
			if (zoomOrPan) {
				graphManager.getSMLogManager().requestLogProbes(probeNumbers, startDnTimeStamp, endDnTimeStamp , true);
			} else {
				graphManager.getSMLogManager().requestLogProbes(probeNumbers, startDnTimeStamp, graphManager.getCurrentTime(), true);
			} 
			} 
		} 
		
	}
	
	
	
	
	/**
	 * Undoes the subscriptions made by loadProbes and logEvent. For each trend object whose probe
	 * still exists, it stops listening to the probe variable and stops that probe's trend. All
	 * trend objects are then erased, including those whose probe was not found.
	 */
	private void resetProbes() {
		GraphManagerSM.instance().getSMLogManager().removeEventListener(this);
		Vector trendDataObjects = GraphManagerSM.instance().getTrendDataObjects();
		if (trendDataObjects != null && trendDataObjects.size() > 0) {
			for (int i = 0; i < trendDataObjects.size(); i++) {
				DnTrendDataObject trenddataobject = (DnTrendDataObject)trendDataObjects.get(i);
				DnLogProbe probe = GraphManagerSM.instance().getSMLogManager().getLogProbe(trenddataobject.getProbeNumber());
				if (probe != null) {
					DnDataObject dataobject = probe.getVariable();
					dataobject.removeEventListener(this);
					probe.stopTrend();
				} 
			} 
		} 
		GraphManagerSM.instance().eraseTrendDataObjects();
	}
	
	
	public void refresh(boolean state) {
		try {
			GraphManagerSM graphManagerSM = GraphManagerSM.instance();
			// Settings are brought up to date before loading, and the shown history range may be
			// cut down, with an info message.
			graphManagerSM.setSampleRateAndLogPeriod();
			boolean isReduced = graphManagerSM.getSettings().rectifyShownHistoryRangeSM();
			if (isReduced)
				ErrorHandler.report(ErrorHandler.INFO, "History interval reduced", "The history interval chosen on the settings page contains too many logpoints.\nThus the interval has been reduced.");
			if (state) {
				if(RememberSelectedRow.instance().selectedrow != -1) {
					// A row is selected but compareRow(false) returns false, so the enabled data
					// sets are removed before loading.
					if(!RememberSelectedRow.instance().compareRow(false)) {
						graphManagerSM.removeEnabledDataSet();
					}
				}
				loadProbes(false);
			} 	
			else { 
				resetProbes();
			} 
		} catch (Exception ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh log objects", ex);
			ex.printStackTrace();
		} 
	}
	

	public boolean handleParameters() {
		return true;
	} 

	public Object getObject() {
		return m_object;
	}
	

	
	/**
	 * Event type 3 turns the event's probe numbers into data sets. Outside trend mode it reloads
	 * the chart. In trend mode it creates a trend object for each data set whose probe exists,
	 * then subscribes and starts that probe's trend. Types 2 and 4 close the wait indicator and
	 * report an error.
	 */
	public void logEvent(DnLogEvent ev) {
		GraphManagerSM graphManager = GraphManagerSM.instance();
		if (ev.getEventType() == 3) {
			try {
				Vector datasets = graphManager.createDataSets(ev.getProbeNumbers());
				LogChartSheet control = (LogChartSheet)m_object;
				if (graphManager.InTrendMode()==false) {
					control.loadGraphSets(true);
				} else {
					for (int i = 0; i < datasets.size(); i++) {
						GraphDataSet dataset = (GraphDataSet)datasets.get(i);
						if (dataset != null) {
							DnLogProbe probe = graphManager.getSMLogManager().getLogProbe(dataset.getProbeNumber());
							if (probe != null) {
								DnDataObject dataobject = probe.getVariable();
								DnTrendDataObject trenddataobject = new DnTrendDataObject(dataobject, dataset.getProbeNumber());
								graphManager.addTrendDataObject(trenddataobject);
								try {
									dataobject.addEventListener(this);
									probe.startTrend();
								} catch (TooManyListenersException ex) {
									WaitIndicator.Destroy();
									ErrorHandler.report(ErrorHandler.ERROR, "Error", ex);
								} 
							} 
						} 
					} 
				} 
			} catch (Exception e) {
				WaitIndicator.DestroySingleIndicator();
				ErrorHandler.report(ErrorHandler.ERROR, "Failed updating log data", e);
			} 
		} else if ((ev.getEventType() == 2) || (ev.getEventType() == 4)) {
			WaitIndicator.DestroySingleIndicator();
			ErrorHandler.report(ErrorHandler.ERROR, "Failed updating log data", "Error");
		} 
		// Reached for every event type, ending the loading state set in loadProbes.
		graphManager.setLoadingProbes(false);
	} 
	
	public void graphManagerGraphSetEnabledEvent(GraphManagerListener.GraphManagerEvent e) {} 
	
	public void graphManagerGraphSetDisabledEvent(GraphManagerListener.GraphManagerEvent e) {} 
	
	public void graphManagerGraphSetUpdatedEvent(GraphManagerListener.GraphManagerEvent e) {}
	
	public void graphManagerNewTrendData(DnTimeStamp timestamp) {
		// Moves the trend interval's end to the newest sample's timestamp.
		GraphManagerSM.instance().getSettings().setTrendIntervalEndTime(timestamp);
	} 
	
	public void graphManagerPrint() {} 
	
	public void graphManagerStartTrend() {
		resetProbes();
		// The trend end is anchored to the controller's clock before reloading.
		GraphManagerSM.instance().setTrendEndTimeStamp(DnBomManager.instance().getCurrentDevice().getControllerTimeStamp());
		loadProbes(false);
	} 
	
	public void graphManagerStopTrend() {
		resetProbes();
		loadProbes(false);
	} 


	public void graphManagerZoomUp() {
		resetProbes();
		loadProbes(true);
	}
	
	/**
	 * Unlike zoom up, zoom down makes no new request; it crops the data already held and redraws
	 * it.
	 */
	public void graphManagerZoomDown() {
		LogChartSheet control = (LogChartSheet)m_object;
		GraphManagerSM.instance().cropDatasets();
		control.loadGraphSets(true);
	} 
	
	
	public void dataObjectEvent(DnDataObjectEvent ev) {
		
		DnDataObject d = (DnDataObject)ev.getSource();
		// Matches the event source to its trend object and keeps the variable's first double value
		// as the latest point.
		DnTrendDataObject trenddataobject = GraphManagerSM.instance().getTrendDataObject(d);
		if (trenddataobject != null)
			trenddataobject.setLastValue(d.getDoubleValue(0));
		else
			ErrorHandler.report(ErrorHandler.ERROR, "Error", "Could not find Trend data matching incoming data object");
	} 
	
	
	public void startWaitIndicator() {
		// On the event thread the indicator is created directly, since invokeAndWait would fail
		// there; from other threads the call blocks until it exists.
		if(SwingUtilities.isEventDispatchThread()) {
			WaitIndicator.CreateSingleIndicator();
		}
		else {
			try {
				javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						WaitIndicator.CreateSingleIndicator();							
					}
				});
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
}
