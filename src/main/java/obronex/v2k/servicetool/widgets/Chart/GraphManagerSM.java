package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedParameter;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.EasyTrendGraphModel;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.ObronexTimeFormatter;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;

import java.awt.Color;
import java.awt.Shape;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TooManyListenersException;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Manages groups of GraphDataSet's.
 */
public class GraphManagerSM implements GraphDataSetListener {

	private static GraphManagerSM m_instance = null;
	
	/**
	 * When trying to zoom out too far a error message is printed.
	 */
	private static String ZoomOutErrorMsg = "It is not possible to zoom further out";
		
	private HashMap m_AvailableGraphDataSets = null;
	private Vector m_EnabledGraphDataSets = null;
	private Vector m_GraphManagerListeners = null;
	private Vector m_trendDataObjects = null;
	private GraphManagerTrendTimer m_trendTimer = null;
	private GraphManagerSettings m_Settings = null;
	private boolean m_bInTrendMode = false;
	private boolean m_bInEasyTrendMode = false;
	private DnTimeStamp startShownInterval;
	private DnTimeStamp endShownInterval;
	private DnTimeStamp trendEndTime = null;
	private ControllerTimeStamp trendEndTimeStamp = null;
	private DnLogManager m_LogManager = new DnLogManager();
	private DnSMLogManager m_SMLogManager = new DnSMLogManager(); // SM specific log/trend manager
	private LogExtractor m_LogExtractor;
	private java.util.Vector<Linestyle> graphStyles = null;
	private HashMap datasetStyles = null;
    private double groupSampleRate;
    private int groupLogPeriod;
	private String groupName;
	private boolean loadingProbes = false;
	
	/**
	 * Protected constructor for singleton pattern.
	 */
	protected GraphManagerSM() {
		m_Settings = new GraphManagerSettings(true);
		m_AvailableGraphDataSets = new HashMap();
		m_EnabledGraphDataSets = new Vector();
		m_GraphManagerListeners = new Vector();
		m_trendDataObjects = new Vector();
		m_bInTrendMode = false; 
		m_bInEasyTrendMode = false;
		
		// The SM manager is checked second, so it replaces the extractor when both managers have
		// probes. With neither, the extractor stays null.
		if(m_LogManager.getLogProbeListNames().size()>0) m_LogExtractor = new LogExtractor(m_LogManager);
		if(m_SMLogManager.getLogProbeListNames().size()>0) {
			m_LogExtractor = new LogExtractor(m_SMLogManager);
			setSampleRateAndLogPeriod();
		}
		initializeGraphStyles();
	}
	
	public void setSampleRateAndLogPeriod() {
		if(InEasyTrendMode()) {
			groupName = LanguageManager.instance().simpleTranslateJAVA("Easy Trending");
			return;
		}
		try {
		
			// A selected row adds the group offset to pick the log. Otherwise log 0 is used.
			if (RememberSelectedRow.instance().selectedrow != -1 && RememberSelectedRow.instance().groupOffset != -1) {
				m_SMLogManager.getLogProbeListNames2(RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset);
				groupName = m_SMLogManager.getLogName(RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset);
			}
			else {
				m_SMLogManager.getLogProbeListNames2(0);
				groupName = m_SMLogManager.getLogName(0);
			}
			groupSampleRate = m_SMLogManager.getSampleRate();
			groupLogPeriod = m_SMLogManager.getLogPeriod();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	private void initializeGraphStyles() {
		graphStyles = new java.util.Vector<Linestyle>();
		
		graphStyles.add(new Linestyle(new Color(200, 60, 135), null));
		graphStyles.add(new Linestyle(Color.MAGENTA, null));
		graphStyles.add(new Linestyle(Color.BLUE, null));
		graphStyles.add(new Linestyle(Color.GREEN, null));
		graphStyles.add(new Linestyle(Color.RED, null));
		graphStyles.add(new Linestyle(new Color(0, 150, 85), null));
		graphStyles.add(new Linestyle(Color.ORANGE, null));
		graphStyles.add(new Linestyle(Color.CYAN, null));
		graphStyles.add(new Linestyle(Color.PINK, null));
		graphStyles.add(new Linestyle(new Color(90, 111, 155), null));
	}
	public void updateGraphStyleShape(int index, Shape shape) {
		graphStyles.get(index).setShape(shape);
	}
	
	public void setStylesForDatasets() {
		Collection datasets = instance().getAvailableGraphDataSets();
		datasetStyles = new HashMap();
		Iterator datasetIterator = datasets.iterator();
		int chartstyleindex = 0;
		while (datasetIterator.hasNext()) {
			GraphDataSet dataset = (GraphDataSet) datasetIterator.next();
			if (dataset != null) {
				// Only ten styles exist. An eleventh non-null data set throws IndexOutOfBounds.
				Linestyle linestyle = graphStyles.get(chartstyleindex);
				datasetStyles.put(dataset.getName(), linestyle);
				chartstyleindex++;
			}
		}
	}
	
	public void setStylesForDatasets(java.util.Vector<GraphDataSet> datasets) {
		datasetStyles = new HashMap();
		int chartstyleindex = 0;
		for (GraphDataSet dataset : datasets) {
			if (dataset != null) {
				Linestyle linestyle = graphStyles.get(chartstyleindex);
				datasetStyles.put(dataset.getName(), linestyle);
				chartstyleindex++;
			}
		}
	}
	public Color getColorForDataset(String datasetName) {
		// Throws NullPointerException for a name that had no style assigned by
		// setStylesForDatasets.
		return ((Linestyle) datasetStyles.get(datasetName)).getColor();
	}
	public Shape getShapeForDataset(String datasetName) {
		return ((Linestyle) datasetStyles.get(datasetName)).getShape();
	}
	
	
	public java.util.Vector<Linestyle> getGraphStyles() {
		return graphStyles;
	}
		
	public DnTimeStamp getStartShownInterval() {
		// Returns a copy so callers cannot move the shown window. The setters, however, store the
		// caller's object as is.
		return (DnTimeStamp)startShownInterval.clone();
	}
	public void setStartShownInterval(DnTimeStamp startShownInterval) {
		this.startShownInterval = startShownInterval;
	}
	public DnTimeStamp getEndShownInterval() {
		return (DnTimeStamp)endShownInterval.clone();
	}
	public void setEndShownInterval(DnTimeStamp endShownInterval) {
		this.endShownInterval = endShownInterval;
	}
	public DnTimeStamp getTrendEndTime() {
		return trendEndTime;
	}

	public void setTrendEndTimeStamp(ControllerTimeStamp trendEndTimeStamp) {
		this.trendEndTimeStamp = trendEndTimeStamp;
	}
	public ControllerTimeStamp getTrendEndTimeStamp() {
		return trendEndTimeStamp;
	}
	public void setTrendEndTime(DnTimeStamp trendEndTime) {
		this.trendEndTime = trendEndTime;
	}
	public double getGroupSampleRate() {
		return groupSampleRate;
	}
	public int getGroupLogPeriod() {
		return groupLogPeriod;
	}
	public void setGroupSampleRate(double groupSampleRate) {
		this.groupSampleRate = groupSampleRate;
	}
	public String getGroupName() {
		return groupName;
	}
	
	/**
	 * Returns the Log manager object used to load logs.
	 */
	public DnLogManager getLogManager() {
		return m_LogManager;
	}
	
	/**
	 * Returns the Log manager object used to load trend logs from SM.
	 */
	public DnSMLogManager getSMLogManager() {
		return m_SMLogManager;
	}

	/**
	 * Returns the settings for GraphManager.
	 */
	public GraphManagerSettings getSettings() {
		return m_Settings;
	}

	/**
	 * Indicates whether history probes are already loading.
	 */
	public boolean isLoadingProbes() {
		return loadingProbes;
	}

	/**
	 * Sets whether history probes are already loading.
	 */
	public void setLoadingProbes(boolean loadingProbes) {
		this.loadingProbes = loadingProbes;
	}
	
	public static boolean instanceExists() {
		return m_instance != null;
	}
	
	/**
	 * Returns the single instance of GraphManager as specified by the singleton pattern.
	 */
	public static GraphManagerSM instance() {
		// Not synchronized. The instance is rebuilt lazily after clear().
		if(m_instance == null) {
			m_instance = new GraphManagerSM();
		}
		return m_instance;
	}

	/**
	 * Clear all data and set instance to null.
	 */
	public void clear() {
		//Stop trend. The listeners are not told: they would load anew from this manager, which is cleared below.
		stopTrend(false);
		
		//Store settings to persistent storage.
		if(m_Settings.isPersistentDataLoaded()) {
			m_Settings.savePersistentSettings();
		}
		// After clear, this object is unusable. Callers must fetch a new one through instance().
		m_Settings = null;
		
		//Release all graph data sets.
		m_AvailableGraphDataSets.clear();
		m_EnabledGraphDataSets.clear();
		//Release trend components.
		m_GraphManagerListeners.clear();
		m_trendDataObjects.clear();
		//Release log manager.
		m_SMLogManager = null;
		m_LogManager = null;
		//Set singelton instance to null so that it is reconstructed the next time it is used.
		m_instance = null;
	}
	
	/**
	 * Add graph manager listener.
	 */
	public void addGraphManagerListener(GraphManagerListener listener) {
		m_GraphManagerListeners.add(listener);
	}
	
	/**
	 * Remove graph manager listener.
	 */
	public void removeGraphManagerListener(GraphManagerListener listener) {
		m_GraphManagerListeners.remove(listener);
	}
	
	/**
	 * Returns a vector of graph manager listeners.
	 */
	public Vector getGraphManagerListeners() {
		return m_GraphManagerListeners;
	}
	
	/**
	 * Returns all graph manager data sets.
	 */
	public Collection getAvailableGraphDataSets() {
		return m_AvailableGraphDataSets.values();
	}
	
	/**
	 * Returns a graph data set in the graph manager
	 */
	public GraphDataSet getGraphDataSet(String setname) {
		return (GraphDataSet)m_AvailableGraphDataSets.get(setname);
	}
	
	
	public GraphDataSet getGraphDataSet(int logProbeNumber) {
		return m_LogExtractor.createDataSet(logProbeNumber);
	}
	public GraphDataSet getGraphDataSetEasyTrend(int logProbeNumber) {
		Iterator i = getAvailableGraphDataSets().iterator();
		
		while (i.hasNext()) {
			GraphDataSet gd = (GraphDataSet) i.next();
			
			if (gd.getProbeNumber() == logProbeNumber)
				return gd;
		}
		
		return null;
	}
	
	public Vector createDataSets(Vector logProbeNumbers)
		throws Exception {
		return m_LogExtractor.createDataSets(logProbeNumbers);
	}	
	
	/**
	 * Return JTrend mode status.
	 */
	public boolean InTrendMode() {
		return m_bInTrendMode;
	}
	
	/**
	 * Returns the number of currently active datasets.
	 */
	public int getEnabledSize() { 
		return m_EnabledGraphDataSets.size(); 
	}

	/**
	 * Returns active data sets.
	 */
	public Vector getEnabledGraphDataSets() {
		return m_EnabledGraphDataSets;
	}
	
	/**
	 * Add graph data set to internal data set vector.
	 */
	public void addGraphDataSet(GraphDataSet dataset) {
		//Add listener to data set.
		try {
			// A second registration throws, and it is ignored on purpose because the set already
			// has a listener.
			dataset.addEventListener(this);
		} catch (TooManyListenersException e) {
			//A GraphDataSet cannot accept more than one listener, so if this exception is thrown,
			//it means that the first listener was registered at another place in the program.
		}
		//Remove any dataset with the same name (version of the same dataset).
		GraphDataSet olddataset = (GraphDataSet)m_AvailableGraphDataSets.get(dataset.getName());
		if(olddataset != null) {
			// The map is keyed by name, so removing by value object removes nothing. put below
			// replaces the old entry anyway.
			m_AvailableGraphDataSets.remove(olddataset);
			m_EnabledGraphDataSets.remove(olddataset);
		}
		//Add new dataset to the HashMap.
		m_AvailableGraphDataSets.put(dataset.getName(), dataset);
		//Add dataset to the Vector if it is already enabled.
		if(dataset.getEnabled() && !m_EnabledGraphDataSets.contains(dataset)) {
			m_EnabledGraphDataSets.add(dataset);
		}
	}
	
	/**
	 * Removes the dataset with the given name from the internal data set vector.
	 */
	public void removeDataSet(String datasetname) {
		m_AvailableGraphDataSets.remove(datasetname);
		for(int i=0;i < m_EnabledGraphDataSets.size();i++) {
			GraphDataSet graphDataSet = (GraphDataSet)m_EnabledGraphDataSets.get(i);
			if(graphDataSet.getName().equals(datasetname)) {
				// Removes only the first enabled set with that name.
				m_EnabledGraphDataSets.remove(i);
				break;
			}
		}
	}
	
	public void removeAllDataSet() {
		m_AvailableGraphDataSets.clear();
		m_EnabledGraphDataSets.clear();
	}
	
	public void removeEnabledDataSet() {
		m_EnabledGraphDataSets.clear();
	}
	
	/**
	 * Enable/disable the given graph data set. Notifies interested listeners about this action.
	 */
	public void enableGraphDataSet(String setname, boolean enable) {
		GraphDataSet dataset = (GraphDataSet)m_AvailableGraphDataSets.get(setname);
		if(dataset != null) {
			dataset.setEnabled(enable);
			if(enable) {
				if(!m_EnabledGraphDataSets.contains(dataset)) {
					m_EnabledGraphDataSets.add(dataset);
				}
			}
			else {
				//Remove given dataset from internal vector of enabled data sets.
				m_EnabledGraphDataSets.remove(dataset);
			}
			//Notify listeners about the enable or disable of a data set.
			for(int i=0;i < m_GraphManagerListeners.size();i++) {
				GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
				if(listener != null) {
					if(enable) {
						listener.graphManagerGraphSetEnabledEvent(new GraphManagerListener.GraphManagerEvent(this, setname, null));
					}
					else {
						listener.graphManagerGraphSetDisabledEvent(new GraphManagerListener.GraphManagerEvent(this, setname, null));
					}
				}
			}
		}
	}
	
	/**
	 * Returns a vector containing trend data objects.
	 */
	public Vector getTrendDataObjects() {
		return m_trendDataObjects;
	}
	
	/**
	 * Get a DnTrendDataObject by the name of a DnDataObject. If no match is found, null is returned.
	 */
	public DnTrendDataObject getTrendDataObject(DnDataObject dataobject) {
		DnTrendDataObject resultObject = null;
		for(int i=0;i < m_trendDataObjects.size();i++) {
			DnTrendDataObject trenddataobject = (DnTrendDataObject)m_trendDataObjects.get(i);
			if(dataobject.equals(trenddataobject.getDataObject())) {
				resultObject = trenddataobject;
				break;
			}
		}
		return resultObject;
	}

	/**
	 * Get a DnTrendDataObject by the "re-used" logProbeNumber. If no match is found, null is returned.
	 */
	public DnTrendDataObject getTrendDataObject(int probenumber) {
		DnTrendDataObject resultObject = null;
		for (int i = 0; i < m_trendDataObjects.size(); i++) {
			DnTrendDataObject trenddataobject = (DnTrendDataObject) m_trendDataObjects.get(i);
			if (probenumber == trenddataobject.getProbeNumber()) {
				resultObject = trenddataobject;
				break;
			}
		}
		return resultObject;
	}
	
	/**
	 * Add trend data object to trend data object vector.
	 */
	public void addTrendDataObject(DnTrendDataObject trenddataobject) {
		m_trendDataObjects.add(trenddataobject);
	}
	
	/**
	 * Clear trend data object vector.
	 */
	public void eraseTrendDataObjects() {
		m_trendDataObjects.removeAllElements();
	}
	
	/**
	 * Reset values of all trend data objects.
	 */
	public void resetTrendDataObjectValues() {
		for(int i=0;i < m_trendDataObjects.size();i++) {
			DnTrendDataObject trenddataobject = (DnTrendDataObject)m_trendDataObjects.get(i);
			// NaN marks "no last value" for each trend object.
			trenddataobject.setLastValue(Double.NaN);
		}
	}

	/**
	 * Enables or disables trend mode. Notifies interested listeners about this action.
	 */
	public void setTrendMode(boolean trendmode) {
		if(trendmode) {
			startTrend(true);
		}
		else {
			stopTrend(true);
		}
	}
	
	/**
	 * Pan down.
	 */
	public void panDown() {

		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Panning shifts both ends by half the current width, so the width is kept. Listeners are
		// told through the zoom-up event.
		long timeIntervalSec = endShownInterval.getLocalWinterTimeInSeconds() - startShownInterval.getLocalWinterTimeInSeconds();

		c.setTimeInMillis((startShownInterval.getLocalWinterTimeInMillis()));
		c.add(Calendar.SECOND, (int) -(timeIntervalSec / 2));
		startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		
		c.setTimeInMillis(endShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int) -(timeIntervalSec / 2));
		endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		
		for(int i=0;i < m_GraphManagerListeners.size();i++) {
			GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
			if(listener != null) {
				listener.graphManagerZoomUp();
			}
		}


	}

	/**
	 * Pan up.
	 */
	public void panUp() {

		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		long timeIntervalSec = endShownInterval.getLocalWinterTimeInSeconds() - startShownInterval.getLocalWinterTimeInSeconds();

		c.setTimeInMillis((startShownInterval.getLocalWinterTimeInMillis()));
		c.add(Calendar.SECOND, (int) (timeIntervalSec / 2));
		startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		
		c.setTimeInMillis(endShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int) (timeIntervalSec / 2));
		endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		
		for(int i=0;i < m_GraphManagerListeners.size();i++) {
			GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
			if(listener != null) {
				listener.graphManagerZoomUp();
			}
		}

	}

	/**
	 * Call this method on every command that zooms in.
	 * Checks boundary conditions.
	 */
	public void zoomDown() {
		
		int anHourInSecs = 60*60;
		
		Calendar c = GregorianCalendar.getInstance(new SimpleTimeZone(0,"GMT"));
		
		long endInterValInSeconds = endShownInterval.getLocalWinterTimeInSeconds();
		long startInterValInSeconds = startShownInterval.getLocalWinterTimeInSeconds();
		long timeIntervalSec = endInterValInSeconds - startInterValInSeconds;
		
		c.setTimeInMillis((startShownInterval.getLocalWinterTimeInMillis()));
		// The cast applies before the division. A width over about 68 years would overflow the
		// int.
		c.add(Calendar.SECOND, (int) timeIntervalSec / 2);
		
		// At 5 min or less there is no smaller level. Otherwise the next smaller level is centred
		// on the current midpoint, e.g. any width up to 1 h becomes 30 min.
		if(timeIntervalSec <= 5*60) { // Min trend time is 5 minutes.
			ErrorHandler.report(ErrorHandler.INFO, "It is not possible to zoom further in", "The log chart is at minimum zoom level.");
			return;
		} else if((timeIntervalSec <= anHourInSecs/2)) { // The zoom level above 5 min is 30 min. 
			c.add(Calendar.SECOND, -150);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.SECOND, 300);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else if (timeIntervalSec <= anHourInSecs) { // The zoom level above 30 min is 1 hour. 
			c.add(Calendar.MINUTE, -15);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.MINUTE, 30);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else if (timeIntervalSec <= anHourInSecs*2) { // The zoom level above 1 hour is 2 hours. 
			c.add(Calendar.MINUTE, -30);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.MINUTE, 60);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else if (timeIntervalSec <= anHourInSecs*4) {	// The zoom level above 2 hour is 4 hours.
			c.add(Calendar.HOUR, -1);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.HOUR, 2);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else if (timeIntervalSec <= anHourInSecs*8) {	// The zoom level above 4 hours is 8 hours.
			c.add(Calendar.HOUR, -2);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.HOUR, 4);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else if (timeIntervalSec <= anHourInSecs*12) { // The zoom level above 8 hour is 12 hours.
			c.add(Calendar.HOUR, -4);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.HOUR, 8);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else if (timeIntervalSec <= anHourInSecs*24) { // The zoom level above 12 hour is 1 day (24 hours).
			c.add(Calendar.HOUR, -6);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.HOUR, 12);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else if (timeIntervalSec <= anHourInSecs*168) {	// The zoom level above 1 day (24 hours) is 1 week (168 hours).
			c.add(Calendar.HOUR, -12);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.HOUR, 24);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} else {	// Anything above 1 week (168 hours) zooms in to 1 week.
			c.add(Calendar.HOUR, -84);
			startShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
			c.add(Calendar.HOUR, 168);
			endShownInterval.setLocalWinterTimeInMillis(c.getTimeInMillis());
		} 

		for(int i=0;i < m_GraphManagerListeners.size();i++) {
			GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
			if(listener != null) {
				listener.graphManagerZoomDown();
			}
		}

	}	
	
	/**
	 * Call this method on every command that zooms out.
	 * Checks boundary conditions.
	 */
	
	public void zoomUp() {
		
		int anHourInSecs = 60*60;
		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		long timeIntervalSecs = endShownInterval.getLocalWinterTimeInSeconds() - startShownInterval.getLocalWinterTimeInSeconds();
		c.setTimeInMillis(startShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int) timeIntervalSecs / 2);
		
		double sampleRate = groupSampleRate;
        // The number of samples in the whole log period is period hours × 3600 / sample rate. For
        // example, a 24 h period at 60 s gives 1440 points.
        double numberOfPointsInLogPeriod = (groupLogPeriod * 60* 60) / groupSampleRate;
        double maxNumberOfPoints = m_Settings.getXHistoryNumberOfPoints();
		
		// Uses strict "<", so a window of exactly 5 min moves on to 30 min. The next level is
		// picked from the current width and centred on the current midpoint.
		if (timeIntervalSecs < 5*60) { // Max zoom is above 5 min.
			// A zoom step is allowed when the smaller of the next window's points and the whole
			// period's points fits within the configured maximum. For example, 30 min at 10 s
			// gives 180 points. A zero sample rate gives infinity for both, so the step is
			// refused.
			if (!(Math.min(5 * 60 / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "");
				return;
			}
			// This branch resets the window to 5 min, the minimum zoom level, around the midpoint.
			c.add(Calendar.SECOND, -150);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.SECOND, 300);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 30*60) { // Zoom level above 5 min is 30 min.
			if (!(Math.min(30 * 60 / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 30 minutes, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.MINUTE, -15);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.MINUTE, 30);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 1*anHourInSecs) { // Zoom level above 30 min is 1 hour.
			if (!(Math.min(1 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 1 hour, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.MINUTE, -30);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.MINUTE, 60);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 2*anHourInSecs) { // Zoom level above 1 hour is 2 hours.
			if (!(Math.min(2 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 2 hours, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.HOUR, -1);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.HOUR, 2);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 4*anHourInSecs) { // Zoom level above 2 hours is 4 hours.
			if (!(Math.min(4 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 4 hours, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.HOUR, -2);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.HOUR, 4);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 8*anHourInSecs) { // Zoom level above 4 hours is 8 hours.
			if (!(Math.min(8 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 8 hours, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.HOUR, -4);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.HOUR, 8);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 12*anHourInSecs) { // Zoom level above 8 hours is 12 hours.
			if (!(Math.min(12 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 12 hours, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.HOUR, -6);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.HOUR, 12);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 24*anHourInSecs) { // Zoom level above 12 hours is 24 hours.
			if (!(Math.min(24 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 24 hours, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.HOUR, -12);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.HOUR, 24);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 7*24*anHourInSecs) { // Zoom level above 1 day (24 hours) is 1 week (168 hours).
			if (!(Math.min(7 * 24 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 7 days, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.HOUR, -84);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.HOUR, 168);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else if (timeIntervalSecs < 30 * 24*anHourInSecs) { // Zoom level above 1 week (168 hours is 30 days
			if (!(Math.min(30 * 24 * anHourInSecs / sampleRate, numberOfPointsInLogPeriod) <= maxNumberOfPoints)) { // The number of points must be below the max allowed.
				ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The next zoom level covers 30 days, and contains too many logpoints to show.");
				return;
			}
			c.add(Calendar.HOUR, -360);
			startShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
			c.add(Calendar.HOUR, 720);
			endShownInterval.setLocalWinterTimeInMillis(c.getTime().getTime());
		} else { // Max zoom is 30 days (previous zoom level).
			ErrorHandler.report(ErrorHandler.INFO, ZoomOutErrorMsg, "The log chart is at maximum zoom level.");
			return;
		} 
		for(int i=0;i < m_GraphManagerListeners.size();i++) {
			GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
			if(listener != null) {
				listener.graphManagerZoomUp();
			}
		}
	}

	private class ExportDataRecord {
		public boolean daylightSavingOn = false;
		public ArrayList<Double> values = null;
	}
	
	/**
	 *  The exportHandling handles customized trend history, i.e.
	 *  the function is enabled in the right-click menu 'Easy trending'
	 */
	public boolean exportAKMEasyTrend(EasyTrendGraphModel model,
			String exportpath, String filename, char decimalSeparator) {
		String dataString = "Easy Trend";
		dataString = dataString + "\r\n";
		dataString = dataString + "\r\n";
		dataString = dataString
				+ "Log name;AKA system addr.;AKC system addr.;AKA ID code;AKC ID code;Default text;Custom text;Log no.;Log type;Block type;Block no.;Par. no.;Par. Type;";
		dataString = dataString + "\r\n";

		try {
			// Get information to be exported...
			java.util.Vector<CustomizedParameter> trendParameters = obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedParListManager
					.getInstance().getTrendParameters();

			String[] lines = new String[13];

			// Initialize strings...
			for (int i = 0; i < lines.length; i++)
				lines[i] = "";
			
			AK2SMDevice systemManager = ApplicationDeviceAccess.getActiveNetwork().getSystemManager();
			String akaSystemAddr = systemManager.getColonSeparatedDeviceAddress();
			String akaIDCode = systemManager.getProductId();//network/device id code
			boolean daylightSavingOn = false;
			
			// Easy-trend probe numbers run from 1 to 10. Numbers with no data set are skipped.
			for (int i = 1; i <= 10; i++) {
				GraphDataSet gd = getGraphDataSetEasyTrend(i);
				if (gd == null)
					continue;

				if (gd.getEnabled() == true) {
					// The parameter list is indexed by probe number minus one. Probe i maps to
					// trendParameters entry i-1, so the list must hold at least as many entries as
					// the highest enabled probe number, up to 10.
					AK2Device d = trendParameters.get(i - 1).getAK2Variable()
							.getComponent().getDevice();

					lines[0] += "[" + i + "];";
					lines[1] += akaSystemAddr + ";";
					lines[2] += d.getColonSeparatedDeviceAddress() + ";";
					lines[3] += akaIDCode + ";";
					lines[4] += d.getProductId() + ";";
					lines[5] += trendParameters.get(i - 1).getFullDisplayName()
							+ ";";
					lines[6] += ";";
					lines[7] += ";";
					lines[8] += ";";
					lines[9] += ";";
					lines[10] += ";";
					lines[11] += ";";
					lines[12] += ";";
				}
			}

			// Transposes the per-column lines into one row per enabled set. Row N takes field N of
			// each line.
			for (int logidx = 0; logidx < m_EnabledGraphDataSets.size(); logidx++) {
				for (int i = 0; i < lines.length; i++) {
					String[] s = lines[i].split(";");
					// Empty fields collapse when split, and trailing ones are dropped. Columns 6
					// to 12 hold only ";" and so always fall here and print as empty.
					if (s == null || logidx >= s.length)
						dataString += ";";
					else
						dataString += s[logidx] + ";";
				}
				dataString += "\r\n";
			}
			dataString = dataString + "\r\n";
			dataString = dataString + "\r\n";
			dataString = dataString + "Date/Time;";

			// Timestamp + Value pairs
			// Prepare trend headers...
			for (int i = 1; i <= 10; i++) {
				GraphDataSet gd = getGraphDataSetEasyTrend(i);
				if (gd == null)
					continue;
				
				if (gd.getEnabled() == true) {
					dataString += "[" + i + "];";
					dataString += "";
				}
			}
			
			dataString += "\r\n";
			
			
			// Start sorting
			TreeMap<Long, StringBuffer> timeStampsSorted = new TreeMap<Long, StringBuffer>();
			// Collect values...
			for (int i = 1; i <= 10; i++) {
				GraphDataSet gd = getGraphDataSetEasyTrend(i);
				if (gd == null)
					continue;

				if (gd.getEnabled() == true) {
					Vector coords = gd.getCoordinates();

					for (int j = 0; j < coords.size(); j++) {
						GraphCoordinate c = (GraphCoordinate) coords.get(j);
						// Only the flag from the last coordinate read survives. It is used when
						// formatting every row's time stamp below.
						daylightSavingOn = c.getTimeStamp().isUsingDaylightSaving();
						
						// Rows are keyed by whole local winter seconds. A sample from another data
						// set at the same second appends to the same row.
						StringBuffer s = timeStampsSorted.get(c.getTimeStamp().getLocalWinterTimeInSeconds());
						
						if (s == null) {
							s = new StringBuffer();
							timeStampsSorted.put(c.getTimeStamp().getLocalWinterTimeInSeconds(), s);
						}
						 
						DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
						decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
						DecimalFormat decimalFormat = new DecimalFormat("0.000", decimalFormatSymbols);

						s.append(decimalFormat.format(c.getDataY())
								+ ";");
					}
				}
			}
			
			// Print as ordered stringbuffer
			Set<java.util.Map.Entry<Long, StringBuffer>> entries = timeStampsSorted.entrySet();
			for(java.util.Map.Entry e:entries) {
				String datapoints = ((StringBuffer)e.getValue()).toString();
				String[] point = datapoints.split(";");
				
				// A row holding fewer values than there are enabled sets is rebuilt from scratch.
				// Each enabled set either contributes its value at this exact second or gets
				// "***".
				if(point.length < m_EnabledGraphDataSets.size()) {
					// Some data sets have no value at this time stamp: rebuild the row and mark missing values with ***
					datapoints = "";
					
					for (int i = 0; i < m_EnabledGraphDataSets.size(); i++) {
						GraphDataSet gd = (GraphDataSet)m_EnabledGraphDataSets.get(i);
						boolean found = false;
						
						for (int j = 0; j < gd.getCoordinates().size(); j++) {
							
							GraphCoordinate gc = (GraphCoordinate) gd
									.getCoordinates().get(j);
							
							// Warning: Equality check! Not possible to check within +- 1 sec
							if(e.getKey().equals((gc.getTimeStamp().getLocalWinterTimeInSeconds()))) {
								
								DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
								decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
								DecimalFormat decimalFormat = new DecimalFormat("0.000", decimalFormatSymbols);
								datapoints += decimalFormat.format(gc.getDataY()) + ";";
								found = true;
								break;
							}
						}
						
						if(!found) {
							datapoints += "***;";
						}
					}
				}
				
				// Time stamps are always written as yyyy-MM-dd HH:mm:ss
				Long timestamp = (Long) e.getKey();
				
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 4-digit year
				df.setTimeZone(new SimpleTimeZone(0, "GMT"));
				ObronexTimeFormatter timeFormatter = new ObronexTimeFormatter(timestamp, (byte)0, daylightSavingOn);
				String timeString = timeFormatter.prettyPrintAsFormat(df);
				
				dataString = dataString + timeString + ";";
				dataString = dataString + datapoints + "\r\n";
			}
			
		} catch (Exception e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to export easy trend data", e);
			return false;
		}

		// Write header including checksum
		char[] byteprintout = dataString.toCharArray();
		long lchecksum = 0;
		for (char aByteprintout : byteprintout) {
				lchecksum += aByteprintout;
		}

		String schecksum = Long.toString(lchecksum);
		while (schecksum.length() < 11) {
			schecksum = "0" + schecksum; 
		} // Always 11 bytes
			
		// Create file for export + write data and header+checksum to it
		try {
			FileOutputStream f = createExportFile(exportpath, filename);
			if (f == null)
				return false;
			
			Writer writer = new BufferedWriter(new OutputStreamWriter(f));
			// The first line is "21 " followed by the checksum. The data text comes after it,
			// beginning with its own blank lines.
			writer.write("21 " + schecksum + "\r\n" + dataString);
			writer.flush();
			writer.close();
			f.close();
		} catch (FileNotFoundException fex) {
			ErrorHandler.report(ErrorHandler.WARNING,
					"Could not find or open file", fex);
			return false;
		} catch (IOException ioex) {
			ErrorHandler.report(ErrorHandler.WARNING,
					"Could not find or open file", ioex);
			return false;
		}
		
		return true;
	}

	/**
	 * Exports the enabled graph data sets as history data to a file.
	 */
	public boolean exportAKMHistory(String exportpath, String filename, char decimalSeparator) {

		DnLogProbe probe = null;
		
		Vector probevector = new Vector();
		String printoutstring = "";
		LinkedHashMap<Long, ExportDataRecord> resultDataMap = new LinkedHashMap<Long, ExportDataRecord>();
		try{
			// This for loop collects time-value data from all probes.
			for(int i=0;i < m_EnabledGraphDataSets.size();i++){
				GraphDataSet dataset = (GraphDataSet)m_EnabledGraphDataSets.get(i);
				if(dataset == null)
					continue;
				
				// When both managers have probes, the SM manager wins because it runs second. If
				// neither finds a probe, the probe from the previous set is added again.
				if(m_LogManager.getLogProbeListNames().size() > 0) {
					probe = m_LogManager.getLogProbe(dataset.getProbeNumber());
				}
				if(m_SMLogManager.getLogProbeListNames().size() > 0) {
					probe = m_SMLogManager.getLogProbe(dataset.getProbeNumber());
				}
				if(probe != null){
					probevector.add(probe);
				}
				
				Vector probeCoordinates = dataset.getCoordinates();
				Iterator graphCoordinatesIterator = probeCoordinates.iterator();
				
				while(graphCoordinatesIterator.hasNext()){
					GraphCoordinate graphCoordinate = (GraphCoordinate)graphCoordinatesIterator.next();
					
					// Merges all enabled sets into one record per local winter second. Values sit
					// at the position of the set in the enabled list.
					ExportDataRecord data = resultDataMap.get(graphCoordinate.getTimeStamp().getLocalWinterTimeInSeconds());
					
					if(data == null){
						data = new ExportDataRecord();
						// Every record holds one NaN slot per enabled set. A set with no sample at
						// that second leaves its NaN, which is written as an empty field.
						data.values = new ArrayList<Double>(m_EnabledGraphDataSets.size());
						// The daylight-saving flag comes from the first coordinate seen for that
						// second.
						data.daylightSavingOn = graphCoordinate.getTimeStamp().isUsingDaylightSaving();
						
						for(int j = 0; j < m_EnabledGraphDataSets.size(); j = j + 1){
							data.values.add(Double.NaN);
						}
					}
					
					// The index i is the position in the enabled list. This is why NaN slots must
					// be pre-filled before set(i) is called.
					data.values.set(i, graphCoordinate.getDataY());
					resultDataMap.put(graphCoordinate.getTimeStamp().getLocalWinterTimeInSeconds(), data);
				}
			}
			
			printoutstring = buildHeaderString(printoutstring, probevector);
			
			// Sorting time entries
			TreeSet<Long> sortedTimeSet = new TreeSet<Long>(resultDataMap.keySet());
			Long[] sortedTimeList = sortedTimeSet.toArray(new Long[sortedTimeSet.size()]);
			
			
			// This part converts one time-date data record to a map of values. 
			DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
			decimalFormatSymbols.setDecimalSeparator(decimalSeparator);
			DecimalFormat decimalFormat = new DecimalFormat("0.000", decimalFormatSymbols);
			for(Long timeStampLocalWinterTime : sortedTimeList){
				ExportDataRecord data = resultDataMap.get(timeStampLocalWinterTime);
				
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				df.setTimeZone(new SimpleTimeZone(0, "GMT"));
				ObronexTimeFormatter timeFormatter = new ObronexTimeFormatter(timeStampLocalWinterTime, (byte)0, data.daylightSavingOn);
				String timeString = timeFormatter.prettyPrintAsFormat(df) + ";";
				
				String valuesString = ""; 
				
				for(Double value : data.values){
					if(!value.isNaN()){
						valuesString += decimalFormat.format(value);
					}
					
					valuesString += ";";
				}
				
				printoutstring += (timeString + valuesString + "\r\n");
			}
		}catch(Exception e){
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to export history data", e);
			return false;
		}
			
		// Write header + data to file
		char[] byteprintout = printoutstring.toCharArray();
		long lchecksum = 0;
		for (char aByteprintout : byteprintout) { lchecksum += aByteprintout; }
		String schecksum = Long.toString(lchecksum);
		
		// 11 byte length of checksum string:
		while(schecksum.length()<11) { schecksum = "0" + schecksum; }
			
		// Create file for export + write data and header+checksum to it
		try {
			FileOutputStream f = createExportFile(exportpath, filename);
			if (f == null) return false;
			Writer writer = new BufferedWriter(new OutputStreamWriter(f));
			writer.write("21 " + schecksum + "\r\n" + printoutstring);
			writer.flush();
			writer.close();
			f.close();
		} catch(FileNotFoundException fex){
			ErrorHandler.report(ErrorHandler.WARNING,"Could not find or open file", fex);
			return false;
		}catch(IOException ioex){
			ErrorHandler.report(ErrorHandler.WARNING,"Could not find or open file", ioex);
			return false;
		}
		
		return true;
	}
	
	// This function is used to build header string in the exported file.
	private String buildHeaderString(String m_printoutstring, Vector probevector) {

		AK2Device device;
		AK2SMDevice systemManager = ApplicationDeviceAccess.getActiveNetwork().getSystemManager();
		
		// With a selected row, the device comes from the SM log manager's did. Otherwise it is the
		// owner of the active device's first log group.
		if (RememberSelectedRow.instance().selectedrow != -1) {
            int did = getSMLogManager().getDid();
            device = ApplicationDeviceAccess.getDeviceByDid(did);
        } else {
            AK2LogGroupComponent comp = ApplicationDeviceAccess.getActiveDevice().getLogGroups().get(0);
            device = comp.getDevice();
        }

		String akaSystemAddr;
		String akaIDCode;
		if (systemManager != null) {
			akaSystemAddr = systemManager.getColonSeparatedDeviceAddress();
			akaIDCode = systemManager.getProductId(); // network/device id code
		}else{
			akaSystemAddr = "N/A";
			akaIDCode = "N/A";
		}

		String akcSystemAddr;
		String akcIDCode;

		if (device != null) {
			akcSystemAddr = device.getColonSeparatedDeviceAddress();
			akcIDCode = device.getProductId();
		} else {
			akcSystemAddr = "N/A";
			akcIDCode = "N/A";
		}

		// The ID codes are padded with nine trailing spaces in the history header.
		akaIDCode = akaIDCode + "         ";
		akcIDCode = akcIDCode + "         ";

		m_printoutstring = m_printoutstring + "\r\n";
		m_printoutstring = m_printoutstring + "\r\n";
		m_printoutstring = m_printoutstring
				+ "Log name;AKA system addr.;AKC system addr.;AKA ID code;AKC ID code;Default text;Custom text;Log no.;Log type;Block type;Block no.;Par. no.;Par. Type;";
		m_printoutstring = m_printoutstring + "\r\n";

		// Prepare trend headers...
		for (int i = 0; i < probevector.size(); i++) {
			DnLogProbe probe = (DnLogProbe)probevector.get(i);	
			int storagetype =getAKMDatatype(probe.getStorageType());
			String result = Integer.toString(i + 1);

			while (result.length() < 2) {
				result = "0" + result; 
			} // Always 2 byte, eg: [04]

			// Header row i takes its name from enabled set i. This lines up only if every enabled
			// set added exactly one probe to probevector.
			String nameString = ((GraphDataSet)m_EnabledGraphDataSets.get(i)).getName();
			m_printoutstring = m_printoutstring + "[" + result
					+ "]                     ;" + "N/A:N/A;N/A:N/A;"
					+ akaIDCode + ";" + akcIDCode + ";" + nameString
					+ ";;;;;;" + probe.getProbeNumber() + ";" + storagetype;

			m_printoutstring = m_printoutstring + "\r\n";
		}

		m_printoutstring = m_printoutstring + "\r\n";
		
		// Prepare trend headers...
		m_printoutstring = m_printoutstring + "      Date/Time    ;";

		for (int i = 0; i < probevector.size(); i++) {
			String result = Integer.toString(i + 1);

			while (result.length() < 2) {
				result = "0" + result; 
			}

			m_printoutstring = m_printoutstring + "[" + result + "];";
		}
		
		m_printoutstring = m_printoutstring + "\r\n";

		return m_printoutstring;
	}

	// to translate the ST-datatypes to AK-datatypes
	private int getAKMDatatype(int STdataType) {

		// Codes 1 to 6 map to 249 and 8 maps to 248. Everything else, including 7, maps to 250.
		switch (STdataType) {
		case 1: // DATA_TYPE_FLOAT
			return 249;
		case 2: // DATA_TYPE_FLOAT_READONLY
			return 249;
		case 3: // DATA_TYPE_INTEGER
			return 249;
		case 4: // DATA_TYPE_INTEGER_READONLY
			return 249;
		case 5: // DATA_TYPE_ENUM
			return 249;
		case 6: // DATA_TYPE_BIT
			return 249;
		case 8: // DATA_TYPE_COMMAND = rest value
			return 248;
		default:
			return 250;
		}
	}

	private FileOutputStream createExportFile(String path, String filename)
			throws IOException, FileNotFoundException {
		File filePath = new File(path);
		// Creates any missing parent directories. The result of mkdirs is ignored, and a failure
		// shows up as an exception from the stream constructor.
		filePath.mkdirs();
		File file = new File(path + File.separator + filename);
		// This either returns a stream or throws, so the callers' null checks never trigger.
		return new FileOutputStream(file);
	}

	
	
	/*
	 * Exports the trend data of the enabled graph data sets to a file.
	 */
	public boolean exportAKMTrend(String exportpath, String filename, char decimalSeparator) {
		String result = "";
		int counter = 0;

		DnLogProbe probe = null;
		
		Vector probevector = new Vector();
		Vector namevector = new Vector();
		String m_printoutstring = "";
		int storagetype;
		AK2Device device;
		
		AK2SMDevice systemManager = ApplicationDeviceAccess.getActiveNetwork().getSystemManager();
		if (RememberSelectedRow.instance().selectedrow != -1) {
            int did = getSMLogManager().getDid();
            device = ApplicationDeviceAccess.getDeviceByDid(did);
        } else {
            AK2LogGroupComponent comp = ApplicationDeviceAccess.getActiveDevice().getLogGroups().get(0);
            device = comp.getDevice();
        }
		
		String akaSystemAddr;
		String akaIDCode;
		
		if (systemManager != null) {
			akaSystemAddr = systemManager.getColonSeparatedDeviceAddress();
			akaIDCode = systemManager.getProductId();
		}else{
			akaSystemAddr = "N/A";
			akaIDCode = "N/A";
		}
		
		
		String akcSystemAddr;
		String akcIDCode;
        if (device != null){
        	akcSystemAddr = device.getColonSeparatedDeviceAddress();
            akcIDCode = device.getProductId();
        }else{
        	akcSystemAddr = "N/A";
            akcIDCode = "N/A";
        }
        
		try{
			/*
			 * This for loop collects time-date data from probe
			 */
			for(int i=0;i < m_EnabledGraphDataSets.size();i++){
				GraphDataSet dataset = (GraphDataSet)m_EnabledGraphDataSets.get(i);
				if(dataset == null)
					continue;
				
				Vector datapairs = createExportCoordinates(dataset);
				
				probe = null;
				if(m_LogManager.getLogProbeListNames().size() > 0) {
					probe = m_LogManager.getLogProbe(dataset.getProbeNumber());
				}
				if(m_SMLogManager.getLogProbeListNames().size() > 0) {
					probe = m_SMLogManager.getLogProbe(dataset.getProbeNumber());
				}
				if(probe != null){
					probevector.add(probe);
					namevector.add(dataset.getName());
					// Hands the probe a cloned copy of the data set's coordinates to export.
					probe.exportData(datapairs);
				}
			}
			
			m_printoutstring = m_printoutstring + "\r\n";
			m_printoutstring = m_printoutstring + "\r\n";
			m_printoutstring = m_printoutstring
					+ "Log name;AKA system addr.;AKC system addr.;AKA ID code;AKC ID code;Default text;Custom text;Log no.;Log type;Block type;Block no.;Par. no.;Par. Type;";
			m_printoutstring = m_printoutstring + "\r\n";

			// Prepare trend headers...
			for (int i = 0; i < probevector.size(); i++) {
				probe = (DnLogProbe) probevector.get(i);
				storagetype =  getAKMDatatype(probe.getStorageType());
				result = Integer.toString(i + 1);

				while (result.length() < 2) {
					result = "0" + result; 
				} // Always 2 byte, eg: [04]

				m_printoutstring = m_printoutstring
						+ "["
						+ result
						+ "];"
						+ akaSystemAddr
						+ ";"
						+ akcSystemAddr
						+ ";"
						+ akaIDCode
						+ ";"
						+ akcIDCode
						+ ";"
						+ (String) namevector.get(i) + ";;;;;;" + probe.getProbeNumber()
						+ ";" + storagetype;

				// Next row
				m_printoutstring = m_printoutstring + "\r\n";
			}

			m_printoutstring = m_printoutstring + "\r\n";

			// Prepare trend headers...
			m_printoutstring = m_printoutstring + "      Date/Time    ;";
			for (int i = 0; i < probevector.size(); i++) {
				result = Integer.toString(i + 1);

				while (result.length() < 2) {
					result = "0" + result; 
				}

				m_printoutstring = m_printoutstring + "[" + result + "];";
			}

			// Next row
			m_printoutstring = m_printoutstring + "\r\n";

			// Collect values...
			while (result != null) {

				for (int i = 0; i < probevector.size(); i++) {
					probe = (DnLogProbe) probevector.get(i);
					// Only the first probe is asked to emit the time stamp column. The others
					// append only their values.
					if(i==0){
						result = probe.GetAKMtxtFormat(counter, true, true, decimalSeparator);
					}else{
						result = probe.GetAKMtxtFormat(counter, true, false, decimalSeparator);
					}

					if (result != null)
						m_printoutstring = m_printoutstring + result;
				}
				
				// Make sure the loop ends when there are no probes.
				if(probevector.size() == 0)
					result = null;
				
				// Next row
				m_printoutstring = m_printoutstring + "\r\n";
				counter++;
			}
		}catch(Exception e){
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to export trend data", e);
			return false;
		}
			
		// Write header + data to file
		byte[] byteprintout = m_printoutstring.getBytes();
		long lchecksum = 0;
		for (byte aByteprintout : byteprintout) { lchecksum += aByteprintout; }
		String schecksum = Long.toString(lchecksum);
		while(schecksum.length()<11) { schecksum = "0" + schecksum; } // Always 11 bytes
			
		// Create file for export + write data and header+checksum to it
		try {
			FileOutputStream f = createExportFile(exportpath, filename);
			if(f==null){ ErrorHandler.report(ErrorHandler.INFO, "History export cancelled", ""); return false; }
			Writer writer = new BufferedWriter(new OutputStreamWriter(f));
			writer.write("21 " + schecksum + "\r\n" + m_printoutstring);
			writer.flush();
			writer.close();
			f.close();
		} catch(FileNotFoundException fex){ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", fex); return false;}
		catch(IOException ioex){ErrorHandler.report(ErrorHandler.WARNING,"Could not find or open file", ioex); return false;}
		
		return true;
	}
		
	
	/**
	 * Creates a Vector of DnDataPairs from a GraphDataSet. The Vector is used
	 * by the DnLogProbe.exportData, to export trend data.
	 */

	private Vector createExportCoordinates(GraphDataSet dataset) {
		Vector coordinates = dataset.getCoordinates();
		Vector exportset = new Vector();
		for (int i = 0; i < coordinates.size(); i++) {
			GraphCoordinate tmpcoord = (GraphCoordinate) coordinates.get(i);
			DnDataPair datapair = new DnDataPair();
			datapair.setDoubleValue(tmpcoord.getDataY());
			DnTimeStamp firstTimestamp = tmpcoord.getTimeStamp();
			// The time stamp is cloned, so export-side changes cannot alter the graph coordinates.
			DnTimeStamp convertedTimestamp = (DnTimeStamp)firstTimestamp.clone();
			datapair.setTimeStamp(convertedTimestamp);
			exportset.add(datapair);
		}
		return exportset;
	}

	/**
	 * Notify that a print task is initiated.
	 */
	public void printChart() {
		//Notify interested listeners.
		for(int i=0;i < m_GraphManagerListeners.size();i++) {
			GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
			if(listener != null) {
				listener.graphManagerPrint();
			}
		}
	}
	
	/**
	 * Set EasyTrend mode status.
	 */
	public void setEasyTrendMode(boolean mode) {
		m_bInEasyTrendMode = mode;
	}
	
	/**
	 * Return EasyTrend mode status.
	 */
	public boolean InEasyTrendMode() {
		return m_bInEasyTrendMode;
	}
	
	/**
	 * Starts trend mode. Notifies interested listeners about this action.
	 */
	public void startTrend(boolean notify) { 
		
				m_bInTrendMode = true;
		
		//Only notify listeners if allowed.
		if(notify) {
			for(int i=0;i < m_GraphManagerListeners.size();i++) {
				GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
				if(listener != null) {
					listener.graphManagerStartTrend();
				}
			}
		}
		// Any previous timer is cancelled before a new one starts, so only one runs at a time.
		int delayms = (int) m_Settings.getXTrendRefreshMillisecs();
		
		//Cancel old trend timer task.
		if(m_trendTimer != null) {
			m_trendTimer.cancel();
			m_trendTimer = null;
		}
		
		//Start new trend timer task.
		m_trendTimer = new GraphManagerTrendTimer(delayms, m_GraphManagerListeners, true);
		m_trendTimer.start();
	}

	/**
	 * Stops trend mode. Notifies interested listeners about this action, if notify is true.
	 */
	public void stopTrend(boolean notify) {
		m_bInTrendMode = false;
		//Only notify listeners if allowed.
		if(notify) {
			for(int i=0;i < m_GraphManagerListeners.size();i++) {
				GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get(i);
				if(listener != null) {
					listener.graphManagerStopTrend();
				}
			}
		}
		//Cancel trend timer task.
		if(m_trendTimer != null) {
			m_trendTimer.cancel();
			m_trendTimer = null;
		}
	}
	
	/**
	 * This crops all enabled graph datasets to match the current start and end of currently shown interval.
	 */
	public void cropDatasets() {
		
		Iterator GraphDataSetsIterator = m_EnabledGraphDataSets.iterator();
		while (GraphDataSetsIterator.hasNext()) {
			GraphDataSet graphDataSet = (GraphDataSet)GraphDataSetsIterator.next(); 
			Vector coordinates = graphDataSet.getCoordinates();
			
			// Counts leading coordinates strictly before the shown start. This assumes coordinates
			// are in time order: the count stops growing at the first coordinate at or after the
			// start.
			int indexOfLastCoordinateBeforeStartTime = 0;
			// Counts coordinates up to and including the shown end. The scan breaks at the first
			// one past the end, so anything after it is dropped even if a later one would fall
			// back inside the window.
			int indexOfFirstCoordinateAfterEndTime = 0;
			boolean startIndexFound = false;
			
			// Works on clones, so calls on the compared values cannot change the shown interval.
			DnTimeStamp convertedStartInterval = (DnTimeStamp)startShownInterval.clone();
	        
			DnTimeStamp convertedEndInterval = (DnTimeStamp)endShownInterval.clone();
			
			Iterator coordinatesIterator = coordinates.iterator();
			while(coordinatesIterator.hasNext()) {
				GraphCoordinate coordinate = (GraphCoordinate) coordinatesIterator.next();
				
				// Find all indexes where the time stamp is within trend start to trend end.
				if(!startIndexFound && coordinate.getTimeStamp().getObronexTimeFormatter().getDaylightSavingFormatedTimeInMillis() < convertedStartInterval.getObronexTimeFormatter().getDaylightSavingFormatedTimeInMillis()) {
					indexOfLastCoordinateBeforeStartTime++;
				} else {
					startIndexFound = true;
				}				
				if(coordinate.getTimeStamp().getObronexTimeFormatter().getDaylightSavingFormatedTimeInMillis() <= convertedEndInterval.getObronexTimeFormatter().getDaylightSavingFormatedTimeInMillis()) {
					indexOfFirstCoordinateAfterEndTime++;
				} else { 
					break;
				}
			}

			// The end count can never exceed the size, so this branch always runs. With an end
			// count of 0 the whole vector is cleared.
			if (indexOfFirstCoordinateAfterEndTime <= coordinates.size()) {
				// Crops the tail first so the trailing indexes stay valid; cutting the head first
				// would shift every later index down by the head count.
				coordinates.subList(indexOfFirstCoordinateAfterEndTime,coordinates.size()).clear(); // Remove from end.
			}
			// Removes the counted prefix. If every coordinate is before the start, both counts
			// equal the size and the whole vector is emptied.
			coordinates.subList(0, indexOfLastCoordinateBeforeStartTime).clear(); // Remove from start.

		}
	}

	/**
	 * Creates [a] start history time interval and [b] end history time interval
	 * from the current history interval type, around the current time
	 * including offset and daylight saving information.
	 */
	public void setHistoryInterval() {
		
		DnTimeStamp time = getCurrentTime();

		ControllerTimeStamp ts = new ControllerTimeStamp(time.getLocalWinterTimeInSeconds(), 
				time.getTimeZone(), time.isUsingDaylightSaving());
		
		Calendar timeStampCalendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"), LanguageManager.instance().getOrgLocale());
		timeStampCalendar.setTimeInMillis(ts.getLocalTimeInMillis());

        
		DnTimeStamp timeStamp = new DnTimeStamp(ts);
		
		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(timeStamp.getLocalWinterTimeInMillis());

		/*
		 * This local calender is required as the startIntervalTime,
		 * endIntervalTime should have the date information also.
		 */
		Calendar clocal = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));

		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH); // Month value starts with 0 instead
											// of 1, so no need of "-1".
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);

		DnTimeStamp startIntervalTime = new DnTimeStamp(ts);
		DnTimeStamp endIntervalTime = new DnTimeStamp(ts);

		// Only these five interval types update the bounds. Any other value leaves both at the
		// current time.
		long historyIntervalType = m_Settings.getXHistoryIntervalType();

		// Setting start and end interval time
		if (historyIntervalType == GraphManagerSettings.eXIntervalOneHour) {
			/*
			 * Here the requirement is to show the time interval: 10.00 - 11.00
			 */
			clocal.set(year, month, day, hour, 0, 0);
			startIntervalTime
					.setLocalWinterTimeInMillis(clocal.getTimeInMillis());
			clocal.set(year, month, day, hour + 1, 0, 0);
			endIntervalTime.setLocalWinterTimeInMillis(clocal.getTimeInMillis());

		} else if (historyIntervalType == GraphManagerSettings.eXIntervalTwelveHours) {

			if (0 <= hour && hour < 12) {
				clocal.set(year, month, day, 0, 0, 0);
				startIntervalTime.setLocalWinterTimeInMillis(clocal
						.getTimeInMillis());
				clocal.set(year, month, day, 12, 0, 0);
				endIntervalTime.setLocalWinterTimeInMillis(clocal
						.getTimeInMillis());

			} else {
				clocal.set(year, month, day, 12, 0, 0);
				startIntervalTime.setLocalWinterTimeInMillis(clocal
						.getTimeInMillis());
				// Hour 24 rolls over to midnight of the next day.
				clocal.set(year, month, day, 24, 0, 0);
				endIntervalTime.setLocalWinterTimeInMillis(clocal
						.getTimeInMillis());

			}
		} else if (historyIntervalType == GraphManagerSettings.eXIntervalDaily) {

			clocal.set(year, month, day, 0, 0, 0);
			startIntervalTime
					.setLocalWinterTimeInMillis(clocal.getTimeInMillis());
			// A day past the month's end rolls into the next month, and likewise month 12 rolls
			// into January of the next year.
			clocal.set(year, month, day + 1, 0, 0, 0);
			endIntervalTime.setLocalWinterTimeInMillis(clocal.getTimeInMillis());

		} else if (historyIntervalType == GraphManagerSettings.eXIntervalWeekly) {

			// Steps back day by day from the current date until the locale's first weekday is
			// reached. clocal starts at midnight of the current date, so on that weekday itself no
			// step is taken.
			clocal.set(year, month, day, 0, 0, 0);
			while (clocal.get(Calendar.DAY_OF_WEEK) != timeStampCalendar.getFirstDayOfWeek()) {
				day--;
				clocal.set(year, month, day, 0, 0, 0);
			}
			startIntervalTime.setLocalWinterTimeInMillis(clocal
					.getTimeInMillis());
			clocal.set(year, month, day, 0, 0, 0);
			clocal.add(Calendar.DATE, 7);
			endIntervalTime.setLocalWinterTimeInMillis(clocal.getTimeInMillis());

		} else if (historyIntervalType == GraphManagerSettings.eXIntervalMonthly) {
			clocal.set(year, month, 1, 0, 0, 0);
			startIntervalTime
					.setLocalWinterTimeInMillis(clocal.getTimeInMillis());
			clocal.set(year, month + 1, 1, 0, 0, 0);
			endIntervalTime.setLocalWinterTimeInMillis(clocal.getTimeInMillis());

		}

		this.setEndShownInterval(endIntervalTime);

		this.setStartShownInterval(startIntervalTime);
	}
	
	/**
	 * Returns the current time of the current device, except, if easy trending
	 * is on then it gets the system time.
	 */

	public DnTimeStamp getCurrentTime() {

		if (InEasyTrendMode()) {
			// System time is shifted by the raw zone offset only. Daylight saving is passed as a
			// flag, set when the default zone defines any DST savings at all.
			long Systemtimestamp = System.currentTimeMillis() + new GregorianCalendar().getTimeZone().getRawOffset();
			return new DnTimeStamp(Systemtimestamp, (byte) 0, new GregorianCalendar().getTimeZone().getDSTSavings() > 0);
			
		} else {
			ControllerTimeStamp ts = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
			return new DnTimeStamp(ts);
		}

	}
	
	/**
	 * Returns the ControllerTimeStamp when trending the last parameter: from the
	 * getCurrentTime() method, except, if easy trending is on then it gets the system time.
	 *
	 */
	public ControllerTimeStamp getCurrentControllerTime() {
		
		DnTimeStamp dts = getCurrentTime();
		return new ControllerTimeStamp(dts.getLocalWinterTimeInSeconds(), 
				dts.getTimeZone(), dts.isUsingDaylightSaving());
	}
	
}
