/*
 * Shows logged values as a JFreeChart time-series line chart inside a Swing panel, and rebuilds
 * the whole chart each time the data changes. The constructor flag picks one of two graph manager
 * singletons. The panel registers with it, then pulls from it the enabled data sets, the shown
 * interval and the point limit. Each data set becomes its own XYSeriesCollection with its own
 * renderer at the same plot index. Mouse zooming on the x axis goes back through XAxisListener,
 * which writes the new interval to the manager and then either reloads or tells the manager's
 * listeners to zoom. Loading and clearing run on the Swing event thread.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.ConverterDid;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TooManyListenersException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import veltaza.Translator;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTick;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.event.AxisChangeListener;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.urls.StandardXYURLGenerator;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;

/**
 * Exactly one of graphManagerSM and graphManager is set, chosen in the constructor, and most
 * methods branch on whether graphManagerSM is null.
 */
public class LogChartSheet extends JPanel implements GraphManagerListener{

	/**
	 * The one chart panel on this sheet; each reload builds a new JFreeChart and swaps it in with
	 * setChart rather than editing the old one.
	 */
	private ChartPanel m_analogChart = null;
	private Translator m_translator = new Translator();
	/**
	 * One listener instance is reused across every rebuilt chart and added to each new x axis only
	 * while mouseZoomEnabled is true at build time.
	 */
	private XAxisListener xAxisListener = new XAxisListener();
	private GraphManagerSM graphManagerSM = null;
	private GraphManager graphManager = null;
	/**
	 * Reset at the start of doLoadGraphSets and set by createXYDatasets when any data set exceeds
	 * the point limit; createXYLineChart and XAxisListener both read it to choose their behaviour.
	 */
	private boolean reducedDatasetFlag = false;

	/**
	 * Enabled data sets from the latest doLoadGraphSets; null until the first load, and then
	 * notifyLogChartSheetUpdateListeners returns without sending anything.
	 */
	Vector enabledDatasets;

	private java.util.Vector<LogChartSheetUpdateListener> eventListeners;

	/**
	 * Read only when a chart is built, so a change made through setMouseZoomEnabled takes effect
	 * at the next load or clear.
	 */
	private boolean mouseZoomEnabled;

	public LogChartSheet(boolean smVersion) {
		GraphManagerSettings settings = null;
		m_translator.setHost(this);
		if(smVersion) {
			graphManagerSM = GraphManagerSM.instance();
			graphManagerSM.addGraphManagerListener(this);
			settings = GraphManagerSM.instance().getSettings();
		} else {
			graphManager = GraphManager.instance();
			graphManager.addGraphManagerListener(this);
			settings = GraphManager.instance().getSettings();
		}
		// Runs before init(), which reads these same settings when it builds the first chart.
		ChartSettings.loadPersistentSettings(settings);
		// Must exist before init(): the first createXYLineChart call reaches
		// notifyLogChartSheetUpdateListeners, which calls eventListeners.size() before anything
		// else.
		eventListeners = new java.util.Vector<LogChartSheetUpdateListener>();
		init();
		m_translator.translate();
	}

	public void setMouseZoomEnabled(boolean b) {
		mouseZoomEnabled = b;
	}

	/**
	 * Call when the sheet is discarded, so the manager no longer calls back into it and the
	 * translator is released.
	 */
	public void disposeObject(){
		if(graphManagerSM != null){
			graphManagerSM.removeGraphManagerListener(this);
		}
		if (graphManager != null) {
			graphManager.removeGraphManagerListener(this);
		}
		m_translator.dispose();
	}

	/**
	 * Builds a placeholder chart from ten empty series, with no interval and a marker at the
	 * device's current controller time, and places it as the panel's only component.
	 */
	private void init(){
		java.util.Vector<XYDataset> xydatasets = InitGraphs();

		// Set before the chart is built so that xAxisListener gets attached to the first x axis.
		mouseZoomEnabled = true;

		ControllerTimeStamp ts = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
		DnTimeStamp currentTime = new DnTimeStamp(ts);

		GridBagLayout m_layout = new GridBagLayout();
		setLayout(m_layout);
		GridBagConstraints m_constraints = new GridBagConstraints();
		m_constraints.gridx = 0;
		m_constraints.weightx = 1.0d;
		m_constraints.fill = GridBagConstraints.BOTH;
		// Null start and end leave the x axis auto-ranged; enabledDatasets is still null here, so
		// no update event is sent.
		JFreeChart xyLineChart = createXYLineChart(xydatasets, null, null, currentTime, false, true);
		m_analogChart = new ChartPanel(xyLineChart);
		m_analogChart.setPopupMenu(null);
		// The second argument draws the zoom rectangle as an outline instead of filling it.
		m_analogChart.setMouseZoomable(mouseZoomEnabled, false);
		// Runs after the chart exists because the legend items come from the renderers that
		// createXYLineChart installed.
		initGraphStyles(xyLineChart);
		m_constraints.insets = new Insets(0, 0, 0, 0);
		m_constraints.gridy = 0;
		m_constraints.weighty = 5.0d;
		m_layout.setConstraints(m_analogChart, m_constraints);
		add(m_analogChart);
		m_analogChart.validate();
		m_analogChart.setMouseZoomable(mouseZoomEnabled, false);
	}


	/**
	 * The ten series have empty keys, so createXYLineChart skips the manager's colour and shape
	 * lookup for them. Their sample rate of 0 becomes the gap threshold.
	 */
	private java.util.Vector<XYDataset> InitGraphs() {
		java.util.Vector<XYDataset> xydatasets = new java.util.Vector<XYDataset>();
		for(int i=0;i<10;i++) {
			MyXYSeries series = new MyXYSeries("");
			xydatasets.add(new XYSeriesCollection(series));
		}
		return xydatasets;
	}

	/**
	 * Walks the plot's legend items in order and reports each item's shape to the manager under
	 * index 0, 1, 2 and so on. The manager thereby learns which shape JFreeChart gave each dataset
	 * position. graphManager is used only when it is the one set; otherwise the GraphManagerSM
	 * singleton is used.
	 */
	private void initGraphStyles(JFreeChart xyLineChart) {
		LegendItemCollection legenditems = xyLineChart.getPlot().getLegendItems();
		int colorindex = 0;
		for(Iterator iterator = legenditems.iterator(); iterator.hasNext();){
			LegendItem legendItem = (LegendItem)iterator.next();
			if (graphManagerSM == null && graphManager != null)
				graphManager.updateGraphStyleShape(colorindex,legendItem.getShape());
			else
				GraphManagerSM.instance().updateGraphStyleShape(colorindex,legendItem.getShape());
			colorindex++;
		}
	}


	/**
	 * Null start or end leaves that x bound to auto-ranging. usedForPrint adds a title and legend
	 * and suppresses both the truncation message and the listener notification. isHistory is
	 * passed to listeners as clearStats.
	 */
	private JFreeChart createXYLineChart(java.util.Vector<XYDataset> graphSet, DnTimeStamp startTime, DnTimeStamp endTime, DnTimeStamp currentTime, boolean usedForPrint, boolean isHistory) {
		String groupName = "";
		GraphManagerSettings settings;
		int did;
		if (graphManagerSM != null) {
			settings = graphManagerSM.getSettings();
			groupName = graphManagerSM.getGroupName();
			did = graphManagerSM.getSMLogManager().getDid();
		} else {
			settings = graphManager.getSettings();
			did = DnDid.getDidAsInt(DnDid.getCurrentDid());
		}
		settings.getXHistoryIntervalType();

		SimpleDateFormat axisTickFormat = null;
		axisTickFormat = new SimpleDateFormat("dd/MM HH:mm:ss");

		// Formatting in GMT prints the millisecond values exactly as stored, with no zone offset
		// added by the formatter; the axis, tooltips and tick labels all share this one format.
		axisTickFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
		MyDateAxis xAxis = new MyDateAxis(null, startTime, endTime, axisTickFormat, this);
		int tickFontSize = xAxis.getLabelFont().getSize();
		// The top inset grows with the label font, so a 12-point font gives a 14-pixel inset,
		// leaving room for the staggered tick labels that MyDateAxis produces.
		xAxis.setTickLabelInsets(new RectangleInsets(tickFontSize + 2, 4D, 2D, 4D));
		xAxis.setDateFormatOverride(axisTickFormat);
		NumberAxis yAxis = new NumberAxis(null);

		// The bounds are set before xAxisListener is attached below, so building the chart does
		// not fire the zoom handling.
		if (startTime != null) {
			ObronexTimeFormatter timeFormatter = startTime.getObronexTimeFormatter();	
			xAxis.setLowerBound(timeFormatter.getDaylightSavingFormatedTimeInMillis());
		}
		if (endTime != null) {
			ObronexTimeFormatter timeFormatter = endTime.getObronexTimeFormatter();	
			xAxis.setUpperBound(timeFormatter.getDaylightSavingFormatedTimeInMillis());
		}

		// With fixed scaling the y axis stays at the configured minimum and maximum; otherwise it
		// auto-ranges to the data without being forced to include zero.
		if (settings.getVerticalScaling() == GraphManagerSettings.eVerticalScalingFixed) {
			yAxis.setAutoRange(false);
			yAxis.setLowerBound(settings.getFixedMinYValue());
			yAxis.setUpperBound(settings.getFixedMaxYValue());
		} else {
			yAxis.setAutoRange(true);
			yAxis.setAutoRangeIncludesZero(false);
		}
		if (mouseZoomEnabled) {
			xAxis.addChangeListener(xAxisListener);
		}

		// A placeholder so the plot can be constructed. The loop replaces index 0 when graphSet is
		// non-empty, and an empty graphSet from doClearGraph leaves this empty collection in
		// place.
		XYDataset dataset = new XYSeriesCollection();
		StandardXYItemRenderer renderer = new StandardXYItemRenderer();

		MyXYPlot xyplot = new MyXYPlot(dataset, xAxis, yAxis, renderer);
		StandardXYToolTipGenerator tt = new StandardXYToolTipGenerator(
				"{0}: ({1}, {2})",
				axisTickFormat,
				new DecimalFormat("0.0")
		);

		// Each dataset gets its own renderer so each can carry its own colour, shape and gap
		// threshold.
		for (int i = 0; i < graphSet.size(); i++) {
			dataset = graphSet.get(i);
			// DISCONTINUOUS_LINES breaks the line where consecutive x values are further apart
			// than the gap threshold; LINES always joins the points.
			if (settings.getChartDrawStyle() == GraphManagerSettings.CHARTDRAWSTYLE_HOLES) {
				renderer = new StandardXYItemRenderer(StandardXYItemRenderer.DISCONTINUOUS_LINES);
			} else {
				renderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES);
			}
			if (settings.getChartpoints() == GraphManagerSettings.eChartpointsEnabled) {
				renderer.setBaseShapesVisible(true);
			}

			// Every collection built in this class holds exactly one series, so series 0 is the
			// data set. Empty names, as in the init placeholders, keep JFreeChart's default paint
			// and shape.
			String datasetName = (String)dataset.getSeriesKey(0);
			if (! datasetName.equals("")) {
				renderer.setSeriesPaint(0, graphManagerSM != null ? graphManagerSM.getColorForDataset(datasetName) : graphManager.getColorForDataset(datasetName));
				renderer.setSeriesShape(0, graphManagerSM != null ? graphManagerSM.getShapeForDataset(datasetName) : graphManager.getShapeForDataset(datasetName));
			}

			// The cast holds because every dataset passed in is a single MyXYSeries wrapped in an
			// XYSeriesCollection. The threshold only matters for discontinuous lines.
			double samplerate = ((MyXYSeries)((XYSeriesCollection)dataset).getSeries(0)).getSampleRate();
			renderer.setGapThreshold(samplerate);
			renderer.setBaseToolTipGenerator(tt);
			renderer.setURLGenerator(new StandardXYURLGenerator());

			// Insert dataset and renderer at the dataset's index
			xyplot.setDataset(i, dataset);
			xyplot.setRenderer(i, renderer);
		}

		xyplot.setOrientation(PlotOrientation.VERTICAL);

		// Picks the decimals from the y span. A span of 5 gives "0.00", 0.1 gives "0.000", 0.01
		// gives "0.0000", and a span of 0.000001 or less, such as a flat axis, falls back to
		// "0.0".
		double rangeLength = yAxis.getUpperBound() - yAxis.getLowerBound();
		NumberFormat yf;
		if (rangeLength <= 0.000001) {
			yf = new DecimalFormat("0.0");
		} else if (rangeLength <= 0.02) {
			yf = new DecimalFormat("0.0000");
		} else if (rangeLength <= 0.2) {
			yf = new DecimalFormat("0.000");
		} else if (rangeLength <= 10) {
			yf = new DecimalFormat("0.00");
		} else {
			yf = new DecimalFormat("0.0");
		}

		yAxis.setNumberFormatOverride(yf);
		currentTime.toString();

		ObronexTimeFormatter formatter = currentTime.getObronexTimeFormatter();

		// A black vertical line at the current time, converted with the same formatter call as the
		// data points so that it lines up with them.
		xyplot.addDomainMarker(new ValueMarker(formatter.getDaylightSavingFormatedTimeInMillis(), Color.BLACK, new BasicStroke()));
		if (!settings.getHorizontalGrid()) {
			xyplot.setRangeGridlinesVisible(false);
		}
		if (!settings.getVerticalGrid()) {
			xyplot.setDomainGridlinesVisible(false);
		}

		String controllerName;
		// A did of 0 or the current did names the current device. Any other did is looked up, and
		// the translated "Unknown device" is used when the lookup gives no device or no name.
		if (did == 0 || did == DnDid.getDidAsInt(DnDid.getCurrentDid())) {
			controllerName = DnBomManager.instance().getCurrentDevice().getName();
		} else {
			AK2Device device = ApplicationDeviceAccess.getDeviceByDid(did);
			if (device == null || device.getName() == null) {
				controllerName = LanguageManager.instance().simpleTranslateJAVA("Unknown device");
			} else {
				controllerName = device.getName();
			}
		}

		// The title is used only on printed charts; the screen chart is built without a title or
		// legend.
		String address = ConverterDid.instance().StringencodeWithOutName(did);
		String title = address + " " + controllerName + ", " + groupName;

		JFreeChart chart;
		if (usedForPrint) {
			chart = new JFreeChart(title, new Font("SansSerif", Font.BOLD, 14), xyplot, true);
		} else {
			chart = new JFreeChart(null, null, xyplot, false);
		}

		chart.setAntiAlias(false);
		chart.setBackgroundPaint(new Color(206, 242, 255));

		// The information dialog appears only for an on-screen chart with an explicit interval
		// after createXYDatasets truncated at least one data set.
		if ((reducedDatasetFlag) && (! usedForPrint) && (startTime !=null) && (endTime !=null)) {
			String fromStart = "\n\tfrom "+startTime.prettyPrint();
			String toEnd     = "\n\tto "+endTime.prettyPrint();
			ErrorHandler.report(ErrorHandler.INFO,
					LanguageManager.instance().simpleTranslateJAVA("Too many logpoints."), 
					LanguageManager.instance().simpleTranslateJAVA("The chosen view:")+fromStart+toEnd+"\n"+
					LanguageManager.instance().simpleTranslateJAVA("contains too many logpoints to show the entire interval. ") + "\n"+
					LanguageManager.instance().simpleTranslateJAVA("Only logpoints for the start of the interval are shown.")+"\n"+ 
					LanguageManager.instance().simpleTranslateJAVA("Please zoom in to enhance resolution."));
		}

		// Listeners hear about a redraw only when nothing was truncated and the chart is for the
		// screen.
		if (!reducedDatasetFlag && !usedForPrint) {
			notifyLogChartSheetUpdateListeners(this, enabledDatasets, isHistory);
		}

		return chart;
	}


	/**
	 * Duplicates are accepted and notified once per entry; any failure to add is reported as
	 * TooManyListenersException.
	 */
	public void addLogChartSheetUpdateListener(LogChartSheetUpdateListener newListener) throws TooManyListenersException{
		try {
			eventListeners.addElement(newListener);
		}
		catch (Exception d) {
			throw new TooManyListenersException();
		}
	}

	/**
	 * Removes only the first entry equal to the listener.
	 */
	public void removeLogChartSheetUpdateListener (LogChartSheetUpdateListener listener) {
		eventListeners.removeElement(listener);
	}


	/**
	 * Sends nothing when there are no listeners or no enabled data sets. Otherwise it calls each
	 * listener in the order added, synchronously on the calling thread, all with one shared event
	 * object.
	 */
	public void notifyLogChartSheetUpdateListeners(Object src, Vector enabledDatasets, boolean clearStats) {
		if (eventListeners.size() == 0 || enabledDatasets == null || enabledDatasets.size() == 0) {
			return;
		}

		LogChartSheetUpdateListener.LogChartSheetUpdateEvent myEvent = new LogChartSheetUpdateListener.LogChartSheetUpdateEvent(src, enabledDatasets, clearStats);

		for (int i = 0 ; i < eventListeners.size(); i++) {
			(eventListeners.elementAt(i)).logChartRedrawnEvent(myEvent);
		}
	}

	/**
	 * Runs the load on the event thread, at once if already there; otherwise it is queued and this
	 * method returns before the load happens. Either way the wait indicator is destroyed after the
	 * load.
	 */
	public void loadGraphSets(final boolean scaleXaxis) {
		if (SwingUtilities.isEventDispatchThread()) {
			doLoadGraphSets(scaleXaxis);
			WaitIndicator.DestroySingleIndicator();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doLoadGraphSets(scaleXaxis);
					WaitIndicator.DestroySingleIndicator();
				}
			});
		}
	}

	private void doLoadGraphSets(boolean scaleXaxis) {
		// Cleared first so the flag reflects only truncation by this load's createXYDatasets call,
		// which must run before createXYLineChart reads it.
		reducedDatasetFlag = false;
		DnTimeStamp startTime;
		DnTimeStamp endTime;
		long maxSize;
		if (graphManagerSM != null) {
			enabledDatasets = graphManagerSM.getEnabledGraphDataSets();
			startTime = graphManagerSM.getStartShownInterval();
			endTime = graphManagerSM.getEndShownInterval();
			maxSize = graphManagerSM.getSettings().getXHistoryNumberOfPoints();
		} else {
			enabledDatasets = graphManager.getEnabledGraphDataSets();
			startTime = graphManager.getStartShownInterval();
			endTime = graphManager.getEndShownInterval();
			maxSize = graphManager.getSettings().getXHistoryNumberOfPoints();
		}
		java.util.Vector<XYDataset> xydatasets = createXYDatasets(enabledDatasets, maxSize);

		DnTimeStamp currentTime = graphManagerSM != null ? graphManagerSM.getCurrentTime() : graphManager.getCurrentTime();

		// True fixes the x axis to the manager's shown interval and sends isHistory true. False
		// leaves the axis auto-ranged and sends false, as for new trend data.
		if (scaleXaxis) {
			m_analogChart.setChart(createXYLineChart(
					xydatasets, startTime, endTime, currentTime, false, true));
		} else {
			m_analogChart.setChart(createXYLineChart(
					xydatasets, null, null, currentTime, false, false));
		}
		// Reapplied after every chart swap so the new chart follows the current zoom setting.
		m_analogChart.setMouseZoomable(mouseZoomEnabled, false);
	}


	/**
	 * Turns each GraphDataSet into one MyXYSeries, keyed by the data set's name, inside its own
	 * collection. x values are timestamp milliseconds and y values are the data values.
	 */
	private java.util.Vector<XYDataset> createXYDatasets(Vector datasets, long maxSize) {
		java.util.Vector<XYDataset> xydatasets = new java.util.Vector<XYDataset>();
		for (int i = 0; i < datasets.size(); i++) {
			GraphDataSet dataSet = (GraphDataSet) datasets.get(i);
			Vector coordinates = dataSet.getCoordinates();
			MyXYSeries series = new MyXYSeries(dataSet.getName());

			// setSize keeps only the first maxSize entries of the vector returned by
			// getCoordinates. For example, 1500 coordinates with a limit of 1000 leaves 1000 and
			// sets reducedDatasetFlag.
			if (coordinates.size() > maxSize) {
				coordinates.setSize((int)maxSize);
				reducedDatasetFlag = true;
			}

			for (int j = 0; j < coordinates.size(); j++) {
				GraphCoordinate coordinate = (GraphCoordinate) coordinates.get(j);
				ObronexTimeFormatter timeFormatter = coordinate.getTimeStamp().getObronexTimeFormatter();
				// An XYSeries made from a key alone sorts by x and accepts duplicate x values, so
				// the order of the coordinates does not matter.
				series.add(timeFormatter.getDaylightSavingFormatedTimeInMillis(), coordinate.getDataY());

			}
			// Stored so createXYLineChart can use it as the renderer's gap threshold.
			series.setSampleRate(dataSet.getSampleRate());
			xydatasets.add(new XYSeriesCollection(series));
		}
		return xydatasets;
	}


	/**
	 * Clear the graph to blank.
	 */
	public void clearGraph() {
		// Run the clearing on the EDT
		if (SwingUtilities.isEventDispatchThread()) {
			doClearGraph();
		} else {
			try {
				// invokeAndWait blocks the caller until the graph is cleared, unlike
				// loadGraphSets; an interrupt or an exception thrown by doClearGraph is dropped
				// silently.
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run(){
						doClearGraph();
					}
				});
			} catch (InterruptedException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * Must run on the event thread. An empty dataset vector leaves the plot with only its empty
	 * placeholder collection, and the current time is taken from the GraphManagerSM singleton.
	 */
	public void doClearGraph() {
		java.util.Vector<XYDataset> datasets = new java.util.Vector<XYDataset>();
		DnTimeStamp currentTime = GraphManagerSM.instance().getCurrentTime();
		m_analogChart.setChart(createXYLineChart(datasets, null, null, currentTime, false, true));
		m_analogChart.setMouseZoomable(mouseZoomEnabled, false);
	}

	//GraphManagerListener

	public void graphManagerGraphSetEnabledEvent(GraphManagerEvent e) {
	}
	/**
	 * Enabling a graph set needs no action here. Only disabling the last enabled set triggers a
	 * reload, which then builds a chart with no datasets.
	 */
	public void graphManagerGraphSetDisabledEvent(GraphManagerEvent e) {
		if (graphManagerSM != null && graphManagerSM.getEnabledSize() == 0) {
			loadGraphSets(true);
		} else if (graphManager != null && graphManager.getEnabledSize() == 0) {
			loadGraphSets(true);
		}
	}
	/**
	 * Builds a separate, never-displayed chart with a title and legend from the manager's current
	 * data and opens a print job for it. Trend modes print an auto-ranged x axis; other modes
	 * print the shown interval.
	 */
	public void graphManagerPrint() {
		Vector datasets;
		DnTimeStamp startTime;
		DnTimeStamp endTime;
		long maxSize;
		if (graphManagerSM != null) {
			datasets = graphManagerSM.getEnabledGraphDataSets();
			startTime = graphManagerSM.getStartShownInterval();
			endTime = graphManagerSM.getEndShownInterval();
			maxSize = graphManagerSM.getSettings().getXHistoryNumberOfPoints();
		} else {
			datasets = graphManager.getEnabledGraphDataSets();
			startTime = graphManager.getStartShownInterval();
			endTime = graphManager.getEndShownInterval();
			maxSize = graphManager.getSettings().getXHistoryNumberOfPoints();
		}
		java.util.Vector<XYDataset> xydatasets = createXYDatasets(datasets, maxSize);

		// Uses the device's controller time, as init does, rather than the manager's current time.
		ControllerTimeStamp ts = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
		DnTimeStamp currentTime = new DnTimeStamp(ts);

		ChartPanel printChart;
		if (graphManagerSM != null) {
			if (graphManagerSM.InTrendMode() || graphManagerSM.InEasyTrendMode()) {
				printChart = new ChartPanel(createXYLineChart(xydatasets, null, null, currentTime, true, false));
			} else {
				printChart = new ChartPanel(createXYLineChart(xydatasets, startTime, endTime, currentTime, true, false));
			}
		} else {
			if (graphManager.InTrendMode()) {
				printChart = new ChartPanel(createXYLineChart(xydatasets, null, null, currentTime, true, false));
			} else {
				printChart = new ChartPanel(createXYLineChart(xydatasets, startTime, endTime, currentTime, true, false));
			}
		}
		printChart.createChartPrintJob();

	}
	/**
	 * New trend data reloads with an auto-ranged x axis rather than the stored interval.
	 */
	public void graphManagerNewTrendData(DnTimeStamp timestamp) {
		loadGraphSets(false);
	}
	/**
	 * Zoom and trend notifications need no action here; XAxisListener sends graphManagerZoomUp to
	 * every manager listener, this sheet included.
	 */
	public void graphManagerZoomUp() {
	}
	public void graphManagerZoomDown() {
	}
	public void graphManagerStartTrend() {
	}

	public void graphManagerStopTrend() {
	}

	/**
	 * Reacts to every change of an x axis it is attached to, such as a mouse zoom, by writing the
	 * new axis range back to the manager as the shown interval.
	 */
	private class XAxisListener implements AxisChangeListener {
		public void axisChanged(AxisChangeEvent e) {
			MyDateAxis xAxis = (MyDateAxis) e.getAxis();
			Range xRange = xAxis.getRange();
			DnTimeStamp startRange = graphManagerSM != null ? graphManagerSM.getStartShownInterval() : graphManager.getStartShownInterval();
			DnTimeStamp endRange = graphManagerSM != null ? graphManagerSM.getEndShownInterval() : graphManager.getEndShownInterval();

			// The axis range is a double; the casts cut it to whole milliseconds.
			long upperBound = (long) xRange.getUpperBound();
			long lowerBound = (long) xRange.getLowerBound();

			GregorianCalendar calendar = new GregorianCalendar(new SimpleTimeZone(0,"GMT"));
			calendar.setTimeInMillis(lowerBound);
			// The manager's start and end timestamps receive the axis milliseconds unchanged,
			// since a GMT calendar returns the value it was set to.
			startRange.setLocalWinterTimeInMillis(calendar.getTimeInMillis());
			calendar.setTimeInMillis(upperBound);
			endRange.setLocalWinterTimeInMillis(calendar.getTimeInMillis());

			// Gives the axis the new range so refreshTicks labels the interval's ends.
			xAxis.setMargins(startRange, endRange);
			if (graphManagerSM != null) {
				DnTimeStamp timestamp = graphManagerSM.getStartShownInterval();
				DnTimeStamp startInterval = (DnTimeStamp)startRange.clone();
				DnTimeStamp endInterval = (DnTimeStamp)endRange.clone();
				// Clones are shifted so the axis keeps the unshifted values. When the start
				// timestamp uses daylight saving, both ends go back 3600 seconds, so an axis edge
				// at 12:00 is stored as 11:00.
				if (timestamp.isUsingDaylightSaving()) {
					startInterval.setLocalWinterTimeInSeconds(startRange.getLocalWinterTimeInSeconds() - (60L * 60L));
					endInterval.setLocalWinterTimeInSeconds(endRange.getLocalWinterTimeInSeconds() - (60L * 60L));
				}

				graphManagerSM.setStartShownInterval(startInterval);
				graphManagerSM.setEndShownInterval(endInterval);
				// After a truncated load, every manager listener is asked to zoom up. Otherwise
				// the manager crops its datasets and this sheet reloads directly with the new
				// interval, and any exception from that is ignored.
				if (reducedDatasetFlag) {
					Vector graphManagerListeners = graphManagerSM.getGraphManagerListeners();
					for(int i=0; i<graphManagerListeners.size(); i++){
						GraphManagerListener listener = (GraphManagerListener)graphManagerListeners.get(i);
						if(listener != null){
							listener.graphManagerZoomUp();
						}
					}
				} else {
					graphManagerSM.cropDatasets();

					try {
						// The event source is the axis that fired, and its lcs field is the sheet
						// that built it.
						MyDateAxis mda = (MyDateAxis) e.getSource();
						mda.lcs.doLoadGraphSets(true);
					} catch (Exception ex) {
					}
				}
			} else {
				// This manager gets the range without any daylight saving shift. No reload is done
				// here; the zoom is left to the manager's listeners.
				graphManager.setStartShownInterval(startRange);
				graphManager.setEndShownInterval(endRange);
				Vector graphManagerListeners = graphManager.getGraphManagerListeners();
				for(int i=0; i<graphManagerListeners.size(); i++){
					GraphManagerListener listener = (GraphManagerListener)graphManagerListeners.get(i);
					if(listener != null){
						listener.graphManagerZoomUp();
					}
				}
			}
		}
	}
	/**
	 * Both range zoom methods do nothing, so mouse zooming changes only the x axis while the y
	 * axis keeps its fixed or auto range.
	 */
	private class MyXYPlot extends XYPlot {    
		public MyXYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
			super(dataset, domainAxis, rangeAxis, renderer);
		}

		public void zoomRangeAxes(double factor, PlotRenderingInfo info, Point2D source) {
		}
		public void zoomRangeAxes(double lowerPercent, double upperPercent, PlotRenderingInfo info, Point2D source) {
		}

	}

	/**
	 * Carries the source data set's sample rate for use as the gap threshold; it stays 0 unless
	 * set.
	 */
	private class MyXYSeries extends XYSeries {

		double sampleRate = 0;

		public MyXYSeries(Comparable key) {
			super(key);
		}

		public double getSampleRate() {
			return sampleRate;
		}
		public void setSampleRate(double sampleRate) {
			this.sampleRate = sampleRate;
		}
	}

	/**
	 * A GMT DateAxis that, once both interval dates are known, adds labelled ticks at the
	 * interval's start and end and alternates the anchors of all tick labels.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	private class MyDateAxis extends DateAxis{

		private DnTimeStamp  firstDate;
		private DnTimeStamp  lastDate;
		private SimpleDateFormat df;
		private LogChartSheet lcs;

		public MyDateAxis(String label, DnTimeStamp firstDate, DnTimeStamp lastDate, SimpleDateFormat df, LogChartSheet lcs) {
			super(label,new SimpleTimeZone(0,"GMT"));
			this.firstDate = firstDate;
			this.lastDate = lastDate;
			this.df = df;
			this.lcs = lcs;
		}

		// Replaces the dates that refreshTicks uses for the end ticks.
		public void setMargins(DnTimeStamp firstDate, DnTimeStamp lastDate){
			this.firstDate = firstDate;
			this.lastDate = lastDate;
		}

		@Override
		public List refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
			List result = super.refreshTicks(g2, state, dataArea, edge);

			// Both dates are set only for charts built with an explicit interval or after
			// XAxisListener has called setMargins.
			if(firstDate != null && lastDate != null){
				GregorianCalendar cal = new GregorianCalendar(new SimpleTimeZone(0,"GMT"));
				ObronexTimeFormatter timeFormatter = firstDate.getObronexTimeFormatter();	
				cal.setTimeInMillis(timeFormatter.getDaylightSavingFormatedTimeInMillis());
				// df is the same format the tooltips and date override use; giving it a GMT
				// calendar keeps the end labels consistent with the other ticks.
				df.setCalendar(cal);
				String firstDateAsString = df.format(cal.getTime());

				// The start tick is inserted first and the end tick appended last; neither is
				// checked against the standard ticks for duplicates.
				result.add(0, new DateTick(cal.getTime(), firstDateAsString, TextAnchor.BOTTOM_CENTER, TextAnchor.CENTER, 0));
				String lastDateAsString;
				timeFormatter = lastDate.getObronexTimeFormatter();	
				cal.setTimeInMillis(timeFormatter.getDaylightSavingFormatedTimeInMillis());
				lastDateAsString = df.format(cal.getTime());
				result.add(new DateTick(cal.getTime(), lastDateAsString, TextAnchor.BOTTOM_RIGHT, TextAnchor.CENTER, 0));

				// Alternate tick labels above and below so neighbouring labels do not overlap
				for (int i = 0; i < result.size(); i++) {
					DateTick dateTick = (DateTick) result.get(i);
					Date date = dateTick.getDate();
					String label = dateTick.getText();
					TextAnchor rotationAnchor = dateTick.getRotationAnchor();
					double angle = dateTick.getAngle();
					TextAnchor textAnchor;

					// With five ticks, indexes 0, 2 and 4 are bottom-anchored and 1 and 3
					// top-anchored, and the last one, index 4, is right-aligned as BOTTOM_RIGHT.
					// With four ticks the last is index 3 and becomes TOP_RIGHT.
					if (i%2 == 0) {
						if (i != result.size() -1) {
							textAnchor = TextAnchor.BOTTOM_CENTER;
						} else {
							textAnchor = TextAnchor.BOTTOM_RIGHT;
						}
					} else {
						if (i != result.size() -1) {
							textAnchor = TextAnchor.TOP_CENTER;
						} else {
							textAnchor = TextAnchor.TOP_RIGHT;
						}
					}

					// A replacement tick keeps the date, text, rotation anchor and angle and
					// changes only the text anchor.
					DateTick copyTick = new DateTick(date, label, textAnchor, rotationAnchor, angle);
					result.set(i, copyTick);
				}
			}

			return result;
		}
	}

}
