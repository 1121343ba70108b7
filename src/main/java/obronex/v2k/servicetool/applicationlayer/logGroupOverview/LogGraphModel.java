/*
 * Connects the log manager's probe data to a zoomable log chart and keeps the statistics and
 * legend panels in step with each redraw. The constructor makes this instance the only listener on
 * both the graph manager and the log manager. It fills the shared dataset list if it is empty,
 * builds the chart and issues the first probe request through loadProbes. Each request is answered
 * through logEvent, which either redraws the stored history or, in trend mode, subscribes to every
 * probe's variable so that dataObjectEvent records live values. resetProbes undoes those
 * subscriptions, and the loading flag is set in loadProbes and cleared in logEvent.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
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
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Chart.ChartListSM;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerListener;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.Chart.LogChartSheet;
import obronex.v2k.servicetool.widgets.Chart.LogChartSheetUpdateListener;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.lang.reflect.InvocationTargetException;
import java.util.TooManyListenersException;

import javax.swing.SwingUtilities;

/**
 * The Class LogGraphModel.
 */
public class LogGraphModel extends GraphModel implements DnLogEventListener, DnStorageTypeConst, GraphManagerListener, DnDataObjectEventListener, LogChartSheetUpdateListener
{

   /** The log sheet. */
   private LogChartSheet logSheet;

   /** The graph sets stats. */
   private GraphSetsStats graphSetsStats;

   /**
    * Receives one statistics-row update per enabled dataset, looked up by dataset name, after
    * every chart redraw.
    */
   private GraphLegendsArea graphLegendsArea;

   /**
    * Shutdown.
    */
   public void shutdown()
   {
      // Only the log-manager subscription is dropped here, so log responses stop reaching this
      // model.
      GraphManagerSM.instance().getSMLogManager().removeEventListener(this);
   }

   /**
    * Instantiates a new log graph model.
    * 
    * @param logGroup the log group
    * @param graphSetsStats the graph sets stats
    */
   public LogGraphModel(int logGroup, GraphSetsStats graphSetsStats, GraphLegendsArea graphLegendsArea)
   {

      // Clearing the list first leaves this instance as the only graph manager listener, so zoom,
      // trend and print callbacks from the shared singleton reach only the newest model.
      GraphManagerSM.instance().getGraphManagerListeners().clear();
      GraphManagerSM.instance().addGraphManagerListener(this);
      this.graphSetsStats = graphSetsStats;
      this.graphLegendsArea = graphLegendsArea;
      
      // Datasets must exist before loadProbes runs, because loadProbes builds its request from the
      // enabled datasets.
      InitializeDataSets();
      ChartListSM chartList = new ChartListSM();
      chartList.init();
      chartList.reloadSettings();

      // Prepare associated widgets
      RememberSelectedRow.instance().compareRow(false);

      // Prepare chart

      logSheet = new LogChartSheet(true);
      // Any hierarchy change on the sheet resets probes, which unsubscribes trend listeners and
      // erases trend objects. The trend itself is stopped only when the change flags equal exactly
      // SHOWING_CHANGED, so a combined flag value does not stop it.
      logSheet.addHierarchyListener(new HierarchyListener()
      {
         public void hierarchyChanged(HierarchyEvent e)
         {
            if (e.getChangeFlags() == HierarchyEvent.SHOWING_CHANGED) GraphManagerSM.instance().stopTrend(false);
            resetProbes();
         }
      });
      logSheet.setMouseZoomEnabled(true);

      // Clearing before adding makes this model the only receiver of log events such as the probe
      // responses handled in logEvent.
      GraphManagerSM.instance().getSMLogManager().clearEventListeners();
      try
      {
         GraphManagerSM.instance().getSMLogManager().addEventListener(this);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      // The first load uses zoomOrPan false, so the history interval is clamped and the request
      // ends at the current time.
      loadProbes(false);

      try
      {
         // Redraw notifications feed logChartRedrawnEvent, which refreshes the statistics after
         // each repaint.
         logSheet.addLogChartSheetUpdateListener(this);
      }
      catch (TooManyListenersException e)
      {
         e.printStackTrace();
      }

   }

   
   @Override
   public void logChartRedrawnEvent(LogChartSheetUpdateEvent updateEvent)
   {
      Vector enabledDatasets = updateEvent.getEnabledDatasets();
 
      
      // The statistics are wiped only when the event asks for it; otherwise the per-dataset
      // updates below are applied on top of the existing values.
      if (updateEvent.isClearStats()){
         graphSetsStats.clear();
      }
      
      for (int i = 0; i < enabledDatasets.size(); i++)
      {
         GraphDataSet dataset = (GraphDataSet) (enabledDatasets.get(i));
         // Statistics are keyed by probe number, while the legend row is found by dataset name.
         graphSetsStats.updateStat(dataset.getProbeNumber(), dataset, false);
         graphLegendsArea.updateStatsRow(dataset.getName());
      }

   }
   
   
   
   private void InitializeDataSets()
   {
      try
      {
         GraphManagerSM graphMgr = GraphManagerSM.instance();
         // Runs only when the shared manager holds no datasets, so datasets created by an earlier
         // model are reused rather than duplicated.
         if (graphMgr.getAvailableGraphDataSets().size() == 0)
         {
            Vector logprobes;
            // The probe group index is selectedrow plus groupOffset when a row is selected
            // (selectedrow is not -1); otherwise group 0 is used.
            if (RememberSelectedRow.instance().selectedrow != -1) logprobes = graphMgr.getSMLogManager().getLogProbeListNames(RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset);
            else
               logprobes = graphMgr.getSMLogManager().getLogProbeListNames(0);

            for (int i = 0; i < logprobes.size(); i++)
            {
               String logprobename = ((DnSMLogManager.probe) (logprobes.get(i))).name;
               int number = ((DnSMLogManager.probe) (logprobes.get(i))).no;
               // The unit text is looked up in the device's variable-group unit map by the probe's
               // parameter address. A null or empty result produces a dataset without unit
               // information.
               String unitstr = (((DnSMLogManager.probe) (logprobes.get(i))).getLogDevice().getVariableGroupUnitMap().
                  get((((DnSMLogManager.probe) (logprobes.get(i))).parameterAddress)));
               int unit = -1;
               // Probes without a name get no dataset.
               if (logprobename != null)
               {
                  if (RememberSelectedRow.instance().selectedrow != -1)
                  {
                     if (unitstr != null && unitstr.length() != 0)
                     {
                        unit = ConverterDefinitions.mapUnit(unitstr);
                        unitstr = LanguageManager.instance().simpleTranslateJAVA(UnitConverter.getUnit(ConverterDefinitions.mapUnit(unitstr)));
                        // The probe number is shifted by ten per group so that numbers from
                        // different groups differ. For example, selectedrow 2, groupOffset 1 and
                        // probe no 4 give 4 + 10 * 3 = 34.
                        graphMgr.addGraphDataSet(new GraphDataSet(logprobename, number + 10 * (RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset), true, unitstr, unit));
                     }
                     else
                     {
                        graphMgr.addGraphDataSet(new GraphDataSet(logprobename, number + 10 * (RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset), true));
                     }

                  }
                  else
                  {
                     if (unitstr != null && unitstr.length() != 0)
                     {
                        unit = ConverterDefinitions.mapUnit(unitstr);
                        unitstr = LanguageManager.instance().simpleTranslateJAVA(UnitConverter.getUnit(ConverterDefinitions.mapUnit(unitstr)));
                        // With no selected row, the raw probe number is used unchanged.
                        graphMgr.addGraphDataSet(new GraphDataSet(logprobename, number, true, unitstr, unit));
                     }
                     else
                     graphMgr.addGraphDataSet(new GraphDataSet(logprobename, number, true));
                  }
               }
            }
         }
      }
      catch (Exception ex)
      {
         // An exception stops the loop, so datasets added before the failure stay in the manager
         // while the remaining probes get none.
         ErrorHandler.report(ErrorHandler.ERROR, "Failed to retrieve parameter list", ex);
      }

   }

   /**
    * Reset probes.
    */

   private void resetProbes()
   {
      Vector trendDataObjects = GraphManagerSM.instance().getTrendDataObjects();
      if (trendDataObjects != null && trendDataObjects.size() > 0)
      {
         // For each trend object, the matching probe's variable stops notifying this model and the
         // probe's trend is stopped. Entries whose probe number no longer resolves are skipped.
         for (int i = 0; i < trendDataObjects.size(); i++)
         {
            DnTrendDataObject trenddataobject = (DnTrendDataObject) trendDataObjects.get(i);
            DnLogProbe probe = GraphManagerSM.instance().getSMLogManager().getLogProbe(trenddataobject.getProbeNumber());
            if (probe != null)
            {
               DnDataObject dataobject = probe.getVariable();
               dataobject.removeEventListener(this);
               probe.stopTrend();

            }
         }
      }
      // All trend objects are erased, including those whose probe could not be found.
      GraphManagerSM.instance().eraseTrendDataObjects();
   }

   /**
    * Refresh.
    * 
    * @param reloadData the reload data
    */
   public void refresh(boolean reloadData)
   {

      try
      {
         GraphManagerSM graphManagerSM = GraphManagerSM.instance();
         graphManagerSM.setSampleRateAndLogPeriod();
         // A true result means the settings reduced the shown history range; the user is told with
         // an informational message.
         boolean isReduced = graphManagerSM.getSettings().rectifyShownHistoryRangeSM();
         if (isReduced)
         {
            ErrorHandler.report(ErrorHandler.INFO, "History interval reduced",
               "The history interval chosen on the settings page contains too many logpoints.\nThus the interval has been reduced.");
         }
         // While trending, refresh only updates the sample rate and history settings and leaves
         // the chart and probes as they are.
         if (!graphManagerSM.InTrendMode())
         {
            if (reloadData)
            {
               if (RememberSelectedRow.instance().selectedrow != -1)
               {
                  // When a row is selected and compareRow(false) returns false, the enabled
                  // datasets are removed before the new request is built.
                  if (!RememberSelectedRow.instance().compareRow(false))
                  {
                     graphManagerSM.removeEnabledDataSet();
                  }
               }
               loadProbes(false);
            }
            else
            {
               // Without reloading, the chart is redrawn from data already held, and any trend
               // subscriptions are then dropped.
               logSheet.loadGraphSets(true);
               resetProbes();
            }
         }

      }
      catch (Exception ex)
      {
         ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh log objects", ex);
         ex.printStackTrace();
      }

   }

   /**
    * Load probes.
    * 
    * @param zoomOrPan the zoom or pan
    */
   private void loadProbes(boolean zoomOrPan)
   {
      GraphManagerSM graphManager = GraphManagerSM.instance();

      // The loading flag is cleared by logEvent when the log manager answers.
      graphManager.setLoadingProbes(true);

      logSheet.clearGraph();
      // Zooming and panning keep the user's chosen interval; other loads clamp the history
      // interval first.
      if (!zoomOrPan) graphManager.setHistoryInterval(); // Clamp time range if
                                                         // desired.
      Vector enabledDataSets = graphManager.getEnabledGraphDataSets();
      // With no enabled datasets, nothing is requested, and only the graph has been cleared.
      if (enabledDataSets != null && enabledDataSets.size() > 0)
      {
         WaitIndicator.Destroy();
         WaitIndicator.Create();
         Vector probeNumbers = new Vector();
         for (int i = 0; i < enabledDataSets.size(); i++)
         {
            GraphDataSet dataset = (GraphDataSet) (enabledDataSets.get(i));
            // The request is built only from the probe numbers of the enabled datasets, in the
            // order the datasets are listed.
            probeNumbers.add(new Integer(dataset.getProbeNumber()));
         }
         if (graphManager.InTrendMode())
         {
            // In trend mode the trend is stopped around the request over the stored trend interval
            // and then restarted.
            graphManager.stopTrend(false);
            graphManager.getSMLogManager().requestLogProbes(probeNumbers, graphManager.getSettings().getTrendIntervalStartTime(), graphManager.getSettings().getTrendIntervalEndTime(), true);
            graphManager.startTrend(false);
         }
         else
         {
            DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
            DnTimeStamp startDnTimeStamp = graphManager.getStartShownInterval();
            DnTimeStamp endDnTimeStamp = graphManager.getEndShownInterval();

            // use end of shown interval in case of zooming or panning
            if (zoomOrPan) graphManager.getSMLogManager().requestLogProbes(probeNumbers, startDnTimeStamp, endDnTimeStamp, true);
            // use current time otherwise
            else
            {
               graphManager.getSMLogManager().requestLogProbes(probeNumbers, startDnTimeStamp, graphManager.getCurrentTime(), true);
            }

         }
         // The indicator is removed once the requests have been issued.
         WaitIndicator.Destroy();
      }
   }

   /**
    * Log event.
    * 
    * @param logEvent the log event
    */
   public void logEvent(DnLogEvent logEvent)
   {
      GraphManagerSM graphManager = GraphManagerSM.instance();
      if (logEvent.getEventType() == DnLogEvent.LOGPROBES_SUCCESS)
      {
         try
         {
            // On success, datasets are created for the returned probe numbers before the chart or
            // the trend subscriptions use them.
            graphManager.createDataSets(logEvent.getProbeNumbers());
            Collection availableDatasets = graphManager.getAvailableGraphDataSets();
            if (!graphManager.InTrendMode())
            {
               logSheet.loadGraphSets(true);
            }
            else
            {
               Iterator iterator = availableDatasets.iterator();

               while (iterator.hasNext())
               {
                  GraphDataSet dataset = (GraphDataSet) (iterator.next());
                  // In trend mode, every available dataset with a nonzero probe number and a
                  // resolvable probe gets a trend object, a value listener and a started trend.
                  // These are the steps that resetProbes later reverses.
                  if (dataset != null && dataset.getProbeNumber() != 0)
                  {
                     DnLogProbe probe = graphManager.getSMLogManager().getLogProbe(dataset.getProbeNumber());
                     if (probe != null)
                     {
                        DnDataObject dataobject = probe.getVariable();
                        DnTrendDataObject trenddataobject = new DnTrendDataObject(dataobject, dataset.getProbeNumber());
                        graphManager.addTrendDataObject(trenddataobject);
                        try
                        {
                           dataobject.addEventListener(this);
                           probe.startTrend();
                        }
                        catch (TooManyListenersException ex)
                        {
                           WaitIndicator.Destroy();
                           ErrorHandler.report(ErrorHandler.ERROR, "Error", ex);
                        }
                     }
                  }
               }
            }

         }
         catch (Exception e)
         {
            WaitIndicator.DestroySingleIndicator();
            ErrorHandler.report(ErrorHandler.ERROR, "Failed updating log data", e);
         }
      }
      else if (logEvent.getEventType() == DnLogEvent.LOGPROBE_ERROR || logEvent.getEventType() == DnLogEvent.LOGPROBES_ERROR)
      {
         WaitIndicator.DestroySingleIndicator();
         ErrorHandler.report(ErrorHandler.ERROR, "Failed updating log data", "Error");
      }
      // The loading flag is cleared for every event type, including types that match neither
      // branch above.
      graphManager.setLoadingProbes(false);
   }

   /**
    * Graph manager graph set enabled event.
    * 
    * @param graphEvent the graph event
    */
   public void graphManagerGraphSetEnabledEvent(GraphManagerEvent graphEvent)
   {
   }

   /**
    * Graph manager graph set disabled event.
    * 
    * @param graphEvent the graph event
    */
   public void graphManagerGraphSetDisabledEvent(GraphManagerEvent graphEvent)
   {
   }

   /**
    * Graph manager start trend.
    */
   public void graphManagerStartTrend()
   {
      // Zoom is disabled while trending. Probes are reset and the trend end is set to the
      // controller's clock before the reload, so loadProbes takes its trend branch with a fresh
      // end time.
      logSheet.setMouseZoomEnabled(false);
      resetProbes();
      GraphManagerSM.instance().setTrendEndTimeStamp(DnBomManager.instance().getCurrentDevice().getControllerTimeStamp());
      loadProbes(false);
   }

   /**
    * Graph manager stop trend.
    */
   public void graphManagerStopTrend()
   {
      // Zoom is re-enabled, and the reload returns to the history path that requests up to the
      // current time.
      logSheet.setMouseZoomEnabled(true);
      resetProbes();
      loadProbes(false);
   }

   /**
    * Graph manager print.
    */
   public void graphManagerPrint()
   {
   }

   /**
    * Graph manager zoom up.
    */
   public void graphManagerZoomUp()
   {
      resetProbes();
      // Zooming in needs new data for the narrower window, so probes are refetched with zoomOrPan
      // true.
      loadProbes(true);
   }

   /**
    * Graph manager zoom down.
    */
   public void graphManagerZoomDown()
   {
      // Zooming out crops the existing datasets and redraws them without a new request.
      GraphManagerSM.instance().cropDatasets();
      logSheet.loadGraphSets(true);
   }

   /**
    * Graph manager new trend data.
    * 
    * @param timestamp the timestamp
    */
   public void graphManagerNewTrendData(DnTimeStamp timestamp)
   {
      // Each new trend sample moves the end of the trend interval, which the next trend-mode
      // request in loadProbes uses.
      GraphManagerSM.instance().getSettings().setTrendIntervalEndTime(timestamp);
   }

   /**
    * Data object event.
    * 
    * @param dataEvent the data event
    */
   public void dataObjectEvent(DnDataObjectEvent dataEvent)
   {
      // The event source is assumed to be a DnDataObject, and its matching trend object is found
      // through the graph manager.
      DnDataObject dataObj = (DnDataObject) dataEvent.getSource();
      DnTrendDataObject trenddataobject = GraphManagerSM.instance().getTrendDataObject(dataObj);
      if (trenddataobject != null)
      {
         // Only the value at index 0 is stored as the trend's last value.
         trenddataobject.setLastValue(dataObj.getDoubleValue(0));
      }
      else
      {
         ErrorHandler.report(ErrorHandler.ERROR, "Error", "Could not find Trend data matching incoming data object");
      }
   }

   /**
    * Start wait indicator.
    */
   public void startWaitIndicator()
   {
      // The indicator is always created on the event dispatch thread. invokeAndWait blocks the
      // caller until creation finishes, and an interrupt or failure while waiting is not reported.
      if (SwingUtilities.isEventDispatchThread())
      {
         WaitIndicator.CreateSingleIndicator();
      }
      else
      {
         try
         {
            SwingUtilities.invokeAndWait(new Runnable()
            {

               public void run()
               {
                  WaitIndicator.CreateSingleIndicator();
               }

            });
         }
         catch (InterruptedException e)
         {
         }
         catch (InvocationTargetException e)
         {
         }
      }
   }

   /**
    * Gets the log sheet.
    * 
    * @return the log sheet
    */
   public LogChartSheet getLogSheet()
   {
      return logSheet;
   }

   public void setProbeStatus(String datasetName, boolean enabled)
   {
      // Log application does not support this functionality
   }

}
