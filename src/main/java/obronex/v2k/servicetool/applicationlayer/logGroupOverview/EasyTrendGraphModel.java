package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.enumAK2Variables.BooleanAK2Variable;
import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedParListManager;
import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedParameter;
import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.TrendValuesUpdatedListener;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Chart.GraphCoordinate;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSettings;
import obronex.v2k.servicetool.widgets.Chart.LogChartSheet;
import obronex.v2k.servicetool.widgets.Chart.LogChartSheetUpdateListener;

import java.util.TooManyListenersException;

/**
 * Graph model of the "Easy Trend" of the customized site overview. Its data sets are the trend
 * parameters of the overview (probe number i is trend parameter i-1, as the Easy Trend export
 * expects); each time the overview has read all of them again, their values are added at the
 * current PC time and the graph shows the last trend time interval.
 */
public class EasyTrendGraphModel extends GraphModel implements TrendValuesUpdatedListener, LogChartSheetUpdateListener
{
   private final GraphSetsStats graphSetsStats;

   private final GraphLegendsArea graphLegendsArea;

   /** The trend parameters at the time the graph was opened, in probe number order */
   private final java.util.Vector<CustomizedParameter> trendParameters;

   public EasyTrendGraphModel(GraphSetsStats graphSetsStats, GraphLegendsArea graphLegendsArea)
   {
      this.graphSetsStats = graphSetsStats;
      this.graphLegendsArea = graphLegendsArea;

      GraphManagerSM graphManager = GraphManagerSM.instance();
      // Switched off again in shutdown; without that call the graph manager stays in this mode.
      graphManager.setEasyTrendMode(true);
      // Only this model receives graph manager events.
      graphManager.getGraphManagerListeners().clear();
      // A copy, so later changes to the overview's list cannot shift which parameter a probe
      // number means.
      trendParameters = new java.util.Vector<CustomizedParameter>(CustomizedParListManager.getInstance().getTrendParameters());
      initializeDataSets();
      // The data sets are added before their styles, sample rate and log period are set.
      graphManager.setStylesForDatasets();
      graphManager.setSampleRateAndLogPeriod();

      logSheet = new LogChartSheet(true);
      // The shown interval always follows the current time, so there is nothing to zoom.
      logSheet.setMouseZoomEnabled(false);
      try
      {
         logSheet.addLogChartSheetUpdateListener(this);
      }
      catch (TooManyListenersException e)
      {
         // The graph is still drawn, but its statistics and legend rows are not updated.
         e.printStackTrace();
      }
      CustomizedParListManager.getInstance().addTrendValuesUpdatedListener(this);
      // The first draw shows the interval ending now with no values yet.
      refresh(false);
   }

   /**
    * One data set per trend parameter, named like the parameter in the export, with the unit of
    * the parameter when the device knows one.
    */
   private void initializeDataSets()
   {
      GraphManagerSM graphManager = GraphManagerSM.instance();
      for (int i = 0; i < trendParameters.size(); i++)
      {
         CustomizedParameter parameter = trendParameters.get(i);
         int probeNumber = i + 1;
         String unitstr = getUnitString(parameter);
         // Without a unit the data set gets none, and its values are never converted.
         if (unitstr != null && unitstr.length() != 0)
         {
            int unit = ConverterDefinitions.mapUnit(unitstr);
            unitstr = LanguageManager.instance().simpleTranslateJAVA(UnitConverter.getUnit(unit));
            graphManager.addGraphDataSet(new GraphDataSet(parameter.getFullDisplayName(), probeNumber, true, unitstr, unit));
         }
         else
         {
            graphManager.addGraphDataSet(new GraphDataSet(parameter.getFullDisplayName(), probeNumber, true));
         }
      }
   }

   private static String getUnitString(CustomizedParameter parameter)
   {
      AK2Variable variable = parameter.getAK2Variable();
      if (variable == null)
         return null;
      // Null when the device has no unit for this parameter address.
      return variable.getComponent().getDevice().getVariableGroupUnitMap().get(parameter.getParameterAddress());
   }

   /**
    * The value of a parameter as the graph shows it: a number (converted to the display unit like
    * the overview shows it) or a boolean as 1 or 0; null while it is not loaded or not a number.
    */
   private static Double getTrendValue(CustomizedParameter parameter, GraphDataSet dataset)
   {
      AK2Variable variable = parameter.getAK2Variable();
      if (variable == null || !parameter.isLoaded())
         return null;
      if (variable instanceof BooleanAK2Variable)
      {
         Boolean value = ((BooleanAK2Variable) variable).getValue();
         // A boolean is drawn as 1 or 0; an unread one adds no point.
         return (value == null) ? null : (value.booleanValue() ? 1.0 : 0.0);
      }
      if (!(variable instanceof DelimitedAK2Variable) || ((DelimitedAK2Variable) variable).getValue() == null)
         return null;
      double value = ((DelimitedAK2Variable) variable).getValue().doubleValue();
      // NaN adds no point, so it cannot enter the statistics.
      if (Double.isNaN(value))
         return null;
      // Only REAL32 values with a unit are converted; other numbers are drawn as read.
      if (variable.getDataType().equals(AK2DataType.REAL32) && dataset.getunitstr().length() != 0)
         value = UnitConverter.encode(dataset.getUnit(), value);
      return value;
   }

   /**
    * The overview has read all trend parameters again: add their values at the current time and
    * drop the values older than the trend interval.
    */
   public void trendValuesUpdatedEvent()
   {
      GraphManagerSM graphManager = GraphManagerSM.instance();
      DnTimeStamp now = graphManager.getCurrentTime();
      for (int i = 0; i < trendParameters.size(); i++)
      {
         // Data sets are found by probe number, which is the parameter index plus 1: index 0 is
         // probe 1.
         GraphDataSet dataset = graphManager.getGraphDataSetEasyTrend(i + 1);
         if (dataset == null)
            continue;
         Double value = getTrendValue(trendParameters.get(i), dataset);
         // A missing value leaves a gap at this time rather than a point.
         if (value != null)
            dataset.addCoordinate(new GraphCoordinate(value.doubleValue(), now, dataset.getunitstr()));
      }
      // The interval end moves to now before the shift, so the shift drops values from before the
      // new interval start.
      graphManager.getSettings().setTrendIntervalEndTime(now);
      for (int i = 0; i < trendParameters.size(); i++)
      {
         GraphDataSet dataset = graphManager.getGraphDataSetEasyTrend(i + 1);
         if (dataset != null)
            dataset.leftShiftCoordinates();
      }
      refresh(false);
   }

   /**
    * Redraws the graph over the trend interval that ends now. The values are held here, so there
    * is nothing to reload.
    */
   public void refresh(boolean reloadData)
   {
      GraphManagerSM graphManager = GraphManagerSM.instance();
      GraphManagerSettings settings = graphManager.getSettings();
      DnTimeStamp now = graphManager.getCurrentTime();
      // Every redraw moves the interval to end at the current time.
      settings.setTrendIntervalEndTime(now);
      graphManager.setStartShownInterval(settings.getTrendIntervalStartTime());
      graphManager.setEndShownInterval(now);
      logSheet.loadGraphSets(true);
   }

   /**
    * Must be called when the graph closes, or it keeps taking overview updates; the graph manager
    * listeners cleared in the constructor are not restored.
    */
   public void shutdown()
   {
      CustomizedParListManager.getInstance().removeTrendValuesUpdatedListener(this);
      logSheet.removeLogChartSheetUpdateListener(this);
      GraphManagerSM.instance().setEasyTrendMode(false);
   }

   /**
    * The graph has been redrawn: update the statistics of the shown data sets and their legend
    * rows. A trend only grows by one value at a time, so the statistics are updated as a trend.
    */
   public void logChartRedrawnEvent(LogChartSheetUpdateEvent updateEvent)
   {
      Vector enabledDatasets = updateEvent.getEnabledDatasets();
      for (int i = 0; i < enabledDatasets.size(); i++)
      {
         GraphDataSet dataset = (GraphDataSet) enabledDatasets.get(i);
         // true: the statistics are updated as a trend, one new value at a time.
         graphSetsStats.updateStat(dataset.getProbeNumber(), dataset, true);
         graphLegendsArea.updateStatsRow(dataset.getName());
      }
   }
}
