/*
 * Keeps the charting state in one shared instance: the datasets known by name, the subset that is
 * drawn, the shown time window, a palette of line styles, trend data objects and the listeners to
 * notify. Callers change the window through setHistoryInterval, pan and zoom, which rewrite the
 * start and end stamps in place and then send a GraphManagerListener event. Enabling or disabling
 * a set, starting or stopping trend mode and printing are broadcast the same way, and trend mode
 * runs a GraphManagerTrendTimer that is given the listener vector. Exports walk the enabled sets,
 * look up a log probe for each set's probe number and write either per-set files through the probe
 * or one semicolon-separated text with a checksum line in front. The shown window must be set
 * before pan or zoom, and setStylesForDatasets must run before the colour and shape lookups.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.Color;
import java.awt.Shape;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TooManyListenersException;

public class GraphManager implements GraphDataSetListener
{


	/**
	 * Built lazily by instance() and reset to null by clear(). The constructor is protected, so
	 * code outside this package and its subclasses gets the manager only through instance().
	 */
	private             static GraphManager m_instance                 = null;
	/**
	 * Every dataset added, keyed by its name; adding a set whose name is already present replaces
	 * the old entry.
	 */
	private                    HashMap      m_AvailableGraphDataSets = null;

	/**
	 * The sets the chart currently draws and every export walks, in the order they were enabled or
	 * added.
	 */
	private                    Vector                  m_EnabledGraphDataSets = null;
	private                    Vector                  m_GraphManagerListeners  = null;
	/**
	 * Searched linearly by data object or by probe number; the first match wins.
	 */
	private                    Vector                  m_trendDataObjects       = null;
	private                    GraphManagerTrendTimer  m_trendTimer             = null;
	private                    GraphManagerSettings    m_Settings                = null;

	/**
	 * Set by startTrend, cleared by stopTrend and read through InTrendMode.
	 */
	private            boolean             m_bInTrendMode                = false;

	/**
	 * Start and end of the shown window. Both are null until set, and pan and zoom change the held
	 * objects in place, so any stamp passed to the setters changes with them.
	 */
	private DnTimeStamp startShownInterval;
	private DnTimeStamp   endShownInterval;
	private DnTimeStamp trendEndTime = null;

	private DnLogManager m_LogManager = new DnLogManager();

	private DnSMLogManager m_SMLogManager = new DnSMLogManager();

	private LogExtractor m_LogExtractor;

	/**
	 * Ten styles filled by initializeGraphStyles; setStylesForDatasets hands them out by index
	 * modulo the count.
	 */
	private java.util.Vector<Linestyle> graphStyles = null;

	/**
	 * Dataset name to style; null until setStylesForDatasets runs.
	 */
	private HashMap datasetStyles = null;

	private boolean loadingProbes = false;



	protected GraphManager()
	{
		m_Settings                = new GraphManagerSettings(false);
		m_AvailableGraphDataSets = new HashMap();
		m_EnabledGraphDataSets = new Vector();
		m_GraphManagerListeners  = new Vector();
		m_trendDataObjects       = new Vector();

		m_bInTrendMode = false;

		// The classic chart requests its probes through m_LogManager, so its probes are extracted
		// from there when the device has any. If neither has any, m_LogExtractor stays null and
		// getLogExtractor returns null.
		if(m_LogManager.getLogProbeListNames().size() > 0)
			m_LogExtractor = new LogExtractor(m_LogManager);
		else if(m_SMLogManager.getLogProbeListNames().size() > 0)
			m_LogExtractor = new LogExtractor(m_SMLogManager);

		initializeGraphStyles();

	}

	/**
	 * Builds the ten-entry palette with no shapes; updateGraphStyleShape fills in shapes later.
	 */
	private void initializeGraphStyles()
	{
		graphStyles = new java.util.Vector<Linestyle>();

		graphStyles.add(new Linestyle(new Color(200,  60, 135), null));    // PInk
		graphStyles.add(new Linestyle(Color.MAGENTA           , null));    // Magenta
		graphStyles.add(new Linestyle(Color.BLUE              , null));    // Blue
		graphStyles.add(new Linestyle(Color.GREEN             , null));    // Green
		graphStyles.add(new Linestyle(Color.RED               , null));    // Red
		graphStyles.add(new Linestyle(new Color(  0, 150,   85), null)); // Dark Green
		graphStyles.add(new Linestyle(Color.ORANGE            , null));  // Orange
		graphStyles.add(new Linestyle(Color.CYAN              , null));  // Cyan
		graphStyles.add(new Linestyle(Color.PINK              , null));  // Pink
		graphStyles.add(new Linestyle(new Color( 90, 111,  155), null)); // dark blue
	}

	/**
	 * Sets the shape on a shared style object, so every dataset already mapped to that style by
	 * setStylesForDatasets draws with the new shape too. index must lie in 0..9, or Vector.get
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void updateGraphStyleShape(int index, Shape shape)
	{
		graphStyles.get(index).setShape(shape);
	}

	/**
	 * Rebuilds the name-to-style map from scratch, giving the non-null sets consecutive styles in
	 * the map's iteration order. With 12 sets and 10 styles, the 11th and 12th sets get styles 0
	 * and 1 again (10 % 10 and 11 % 10). Sets added afterwards have no entry until this runs
	 * again.
	 */
	public void setStylesForDatasets()
	{
		Collection datasets = getAvailableGraphDataSets();
		datasetStyles = new HashMap();

		Iterator datasetIterator = datasets.iterator();
		int chartstyleindex = 0;

		while(datasetIterator.hasNext())
		{
			GraphDataSet dataset = (GraphDataSet)datasetIterator.next();
			if(dataset != null)
			{
				// cycle through the available styles
				Linestyle linestyle = graphStyles.get(chartstyleindex % graphStyles.size());
				datasetStyles.put(dataset.getName(), linestyle);
				chartstyleindex++;
			}
		}
	}

	/**
	 * setStylesForDatasets must have run and covered this name; otherwise the map or its entry is
	 * null and the call throws NullPointerException.
	 */
	public Color getColorForDataset(String datasetName)
	{
		return ((Linestyle)datasetStyles.get(datasetName)).getColor();
	}

	public Shape getShapeForDataset(String datasetName)
	{
		return ((Linestyle)datasetStyles.get(datasetName)).getShape();
	}

	public java.util.Vector<Linestyle> getGraphStyles()
	{
		return graphStyles;
	}

	/**
	 * @return the startShownInterval
	 */
	public DnTimeStamp getStartShownInterval()
	{
		return startShownInterval;
	}

	/**
	 * @param startShownInterval the startShownInterval to set
	 */
	public void setStartShownInterval(DnTimeStamp startShownInterval)
	{
		this.startShownInterval = startShownInterval;
	}

	/**
	 * @return the endShownInterval
	 */
	public DnTimeStamp getEndShownInterval()
	{
		return endShownInterval;
	}

	/**
	 * @param endShownInterval the endShownInterval to set
	 */
	public void setEndShownInterval(DnTimeStamp endShownInterval)
	{
		this.endShownInterval = endShownInterval;
	}

	/**
	 * @return the trendEndTime
	 */
	public DnTimeStamp getTrendEndTime()
	{
		return trendEndTime;
	}

	/**
	 * @param trendEndTime the trendEndTime to set
	 */
	public void setTrendEndTime(DnTimeStamp trendEndTime)
	{
		this.trendEndTime = trendEndTime;
	}

	public DnLogManager getLogManager()
	{
		return this.m_LogManager;
	}

	/**
	 * @return the sMLogManager
	 */
	public DnSMLogManager getSMLogManager()
	{
		return m_SMLogManager;
	}

	/**
	 * @return the logExtractor
	 */
	public LogExtractor getLogExtractor()
	{
		return m_LogExtractor;
	}

	public GraphManagerSettings getSettings()
	{
		return m_Settings;
	}

	/**
	 * @return the loadingProbes
	 */
	public boolean isLoadingProbes()
	{
		return loadingProbes;
	}

	/**
	 * @param loadingProbes the loadingProbes to set
	 */
	public void setLoadingProbes(boolean loadingProbes)
	{
		this.loadingProbes = loadingProbes;
	}

	/**
	 * Lets callers check for a manager without instance() creating one as a side effect.
	 */
	public static boolean instanceExists()
	{
		return(m_instance != null);
	}

	public static GraphManager instance()
	{
		if(m_instance == null)
			m_instance = new GraphManager();
		return m_instance;
	}

	/**
	 * stopTrend runs first so that listeners that are still registered hear the stop and the timer
	 * is cancelled before the list is emptied. Settings are saved before the reference is dropped.
	 * The cleared object keeps null settings and log managers, and the next instance() call builds
	 * a new manager.
	 */
	public void clear()
	{
		stopTrend(true);
		m_Settings.savePersistentSettings();
		m_Settings                 = null;
		m_AvailableGraphDataSets.clear();
		m_EnabledGraphDataSets.clear();
		m_GraphManagerListeners.clear();
		m_trendDataObjects.clear();
		m_SMLogManager = null;
		m_LogManager = null;
		m_instance  = null;
	}


	public void addGraphManagerListener( GraphManagerListener listener)
	{
		m_GraphManagerListeners.add(listener);
	}

	public void removeGraphManagerListener( GraphManagerListener listener)
	{
		m_GraphManagerListeners.remove( listener);
	}

	public Vector getGraphManagerListeners()
	{
		return m_GraphManagerListeners;
	}

	public Collection getAvailableGraphDataSets()
	{
		return m_AvailableGraphDataSets.values();
	}

	public GraphDataSet getGraphDataSet(String setname)
	{
		return (GraphDataSet)m_AvailableGraphDataSets.get(setname);
	}

	public boolean InTrendMode()
	{
		return this.m_bInTrendMode;
	}

	public int getEnabledSize()
	{
		return m_EnabledGraphDataSets.size();
	}

	/**
	 * Returns the held vector itself, so changes made by the caller change what the manager draws
	 * and exports.
	 */
	public Vector getEnabledGraphDataSets()
	{
		return m_EnabledGraphDataSets;
	}

	/**
	 * Registers this manager for the set's events; a TooManyListenersException from the set is
	 * swallowed and the set is stored anyway. A set with the same name leaves the enabled list and
	 * its map entry is overwritten by the put, so the new set takes its place. It is listed as
	 * enabled only if its own flag says so.
	 */
	public void addGraphDataSet(GraphDataSet dataset)
	{
		try
		{
			dataset.addEventListener( this);
		}
		catch (TooManyListenersException eIgnore)
		{
			// Ignore
		}

		GraphDataSet olddataset = (GraphDataSet)m_AvailableGraphDataSets.get(dataset.getName());
		if (olddataset != null)
		{
			m_AvailableGraphDataSets.remove(olddataset);
			m_EnabledGraphDataSets.remove(olddataset);
		}
		m_AvailableGraphDataSets.put(dataset.getName(), dataset);
		if ( dataset.getEnabled())
		{
			m_EnabledGraphDataSets.add( dataset);
		}
	}

	/**
	 * Removes one set by name. The whole enabled list is emptied as well, while each remaining set
	 * keeps its own enabled flag.
	 */
	public void removeDataSet( String dataset)
	{
		m_AvailableGraphDataSets.remove( dataset);
		// Clear m_EnabledGraphDataSets as well
		m_EnabledGraphDataSets.removeAllElements();
	}

	public void removeAllDataSet()
	{
		m_AvailableGraphDataSets.clear();
		m_EnabledGraphDataSets.clear();
	}

	public void removeEnabledDataSet()
	{
		m_EnabledGraphDataSets.clear();
	}

	/**
	 * Keeps the set's flag and the enabled list in step, then sends each non-null listener an
	 * enabled or disabled event carrying the set name. An unknown name changes nothing and sends
	 * no event.
	 */
	public void enableGraphDataSet( String setname, boolean enable)
	{
		GraphDataSet dataset = (GraphDataSet)m_AvailableGraphDataSets.get( setname);

		if (dataset != null)
		{
			dataset.setEnabled( enable);

			if (enable)
				m_EnabledGraphDataSets.add( dataset);
			else
				m_EnabledGraphDataSets.remove( dataset);

			// Let listeners know about set state change
			for( int i = 0; i < m_GraphManagerListeners.size(); i++)
			{
				GraphManagerListener listener = (GraphManagerListener)m_GraphManagerListeners.get( i);
				if ( listener != null)
				{
					if ( enable)
						listener.graphManagerGraphSetEnabledEvent( new GraphManagerListener.GraphManagerEvent(this, setname, null));
					else
						listener.graphManagerGraphSetDisabledEvent( new GraphManagerListener.GraphManagerEvent(this, setname, null));

				}
			}
		}
	}

	public Vector getTrendDataObjects()
	{
		return m_trendDataObjects;
	}

	/**
	 * Compares the given object with equals, so a null argument throws NullPointerException;
	 * returns null when no entry matches.
	 */
	public DnTrendDataObject getTrendDataObject( DnDataObject dataobject)
	{
		DnTrendDataObject resultObject = null;

		for( int i = 0; i < m_trendDataObjects.size(); i++)
		{
			DnTrendDataObject trenddataobject = (DnTrendDataObject)m_trendDataObjects.get(i);
			if( dataobject.equals(trenddataobject.getDataObject()))
			{
				resultObject = trenddataobject;
				break;
			}
		}
		return resultObject;
	}

	/**
	 * Returns the first entry whose probe number matches, or null if none does.
	 */
	public DnTrendDataObject getTrendDataObject( int probenumber)
	{
		DnTrendDataObject resultObject = null;

		for( int i = 0; i < m_trendDataObjects.size(); i++)
		{
			DnTrendDataObject trenddataobject = (DnTrendDataObject)m_trendDataObjects.get(i);
			if( probenumber == trenddataobject.getProbeNumber())
			{
				resultObject = trenddataobject;
				break;
			}
		}
		return resultObject;
	}

	public void addTrendDataObject( DnTrendDataObject trenddataobject)
	{
		m_trendDataObjects.add(trenddataobject);
	}

	public void eraseTrendDataObjects()
	{
		m_trendDataObjects.removeAllElements();
	}

	/**
	 * Gives every trend entry NaN as its last value; NaN compares unequal to any number, itself
	 * included.
	 */
	public void resetTrendDataObjectValues()
	{
		for( int i = 0; i < m_trendDataObjects.size(); i++)
		{
			DnTrendDataObject trenddataobject = (DnTrendDataObject)m_trendDataObjects.get(i);
			trenddataobject.setLastValue(Double.NaN);
		}
	}

	/**
	 * Both directions notify the listeners.
	 */
	public void setTrendMode(boolean trendmode)
	{
		if(trendmode)
			startTrend(true);
		else
			stopTrend(true);
	}

	/**
	 * Shifts both ends back by half the window width and keeps the width, so a 10:00–12:00 window
	 * becomes 09:00–11:00. Listeners are then sent graphManagerZoomUp. Both interval stamps must
	 * be set, or the width computation throws NullPointerException.
	 */
	public void panDown()
	{
		// - Move the interval in the negative direction (panning down)
		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		long timeIntervalSec = endShownInterval.getLocalWinterTimeInSeconds() - startShownInterval.getLocalWinterTimeInSeconds();

		c.setTimeInMillis(startShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int) -(timeIntervalSec/2));
		startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

		c.setTimeInMillis(endShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int) -(timeIntervalSec/2));
		endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

		for(int i=0;i<m_GraphManagerListeners.size();i++)
		{
			GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get(i);
			if(listener != null)
				listener.graphManagerZoomUp();
		}
	}

	/**
	 * Mirror of panDown: a 10:00–12:00 window becomes 11:00–13:00.
	 */
	public void panUp()
	{
		// - Move the interval in the positive direction (panning up)
		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		long timeIntervalSec = endShownInterval.getLocalWinterTimeInSeconds() - startShownInterval.getLocalWinterTimeInSeconds();

		c.setTimeInMillis(startShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int)(timeIntervalSec/2));
		startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

		c.setTimeInMillis(endShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int)(timeIntervalSec/2));
		endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

		for(int i=0;i<m_GraphManagerListeners.size();i++)
		{
			GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get(i);
			if(listener != null)
				listener.graphManagerZoomUp();
		}
	}

	/**
	 * Zooms in by picking a narrower window from the current width and centring it on the current
	 * midpoint. The calendar first moves to the midpoint. The start is set half a window before
	 * it, and then one full window is added to reach the end, so the second offset must stay twice
	 * the first. For example, a 1200 s window from 10:00 has its midpoint at 10:10 and becomes
	 * 10:07:30–10:12:30, which is 300 s wide.
	 */
	public void zoomDown()
	{
		int anHourInSecs = 60*60;
		int twoHoursInSecs = 2*60*60;
		int anDayInSecs = 24*60*60;

		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		long timeIntervalSec = endShownInterval.getLocalWinterTimeInSeconds() - startShownInterval.getLocalWinterTimeInSeconds();

		c.setTimeInMillis(startShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int)timeIntervalSec/2);

		// At 300 s or below the window stays as it is and listeners are not notified.
		if (timeIntervalSec <= 300L)
		{
			ErrorHandler.report(ErrorHandler.INFO, "It is not possible to zoom further in", "");
			return;
		}
		else if(timeIntervalSec <= 1800L)
		{
			c.add(Calendar.SECOND, -150);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.SECOND, 300);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec <= (anHourInSecs))
		{
			c.add(Calendar.MINUTE, -15);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.MINUTE, 30);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec <= twoHoursInSecs)
		{
			c.add(Calendar.MINUTE, -30);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.MINUTE, 60);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec <= 4*anHourInSecs)
		{
			c.add(Calendar.HOUR, -1);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 2);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec <= 8*anHourInSecs)
		{
			c.add(Calendar.HOUR, -2);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 4);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec <= 12*anHourInSecs)
		{
			c.add(Calendar.HOUR, -4);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 8);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec <= 24*anHourInSecs)
		{
			c.add(Calendar.HOUR, -6);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 12);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec <= 7*anDayInSecs)
		{
			c.add(Calendar.HOUR, -12);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 24);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else
		{
			// Widths over seven days shrink to a 168-hour window.
			c.add(Calendar.HOUR, -12*7);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 24*7);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}

		for(int i=0;i<m_GraphManagerListeners.size();i++)
		{
			GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get(i);
			if(listener != null)
				listener.graphManagerZoomDown();
		}
	}

	/**
	 * Zooms out as the mirror of zoomDown, but with strict bounds, so a width exactly on a bound
	 * moves up one step: a 300 s window becomes 30 minutes, and a 3600 s window becomes 2 hours.
	 * The largest step gives a 720-hour window. At 30 days or more the window stays as it is and
	 * listeners are not notified.
	 */
	public void zoomUp()
	{
		int anHourInSecs = 60*60;
		int twoHoursInSecs = 2*60*60;
		int anDayInSecs = 24*60*60;

		Calendar c = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT"));
		long timeIntervalSec = endShownInterval.getLocalWinterTimeInSeconds() - startShownInterval.getLocalWinterTimeInSeconds();

		c.setTimeInMillis(startShownInterval.getLocalWinterTimeInMillis());
		c.add(Calendar.SECOND, (int)timeIntervalSec/2);

		if(timeIntervalSec < 300L)
		{
			c.add(Calendar.SECOND, -150);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.SECOND, 300);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < 1800L)
		{
			c.add(Calendar.MINUTE, -15);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.MINUTE, 30);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < anHourInSecs)
		{
			c.add(Calendar.MINUTE, -30);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.MINUTE, 60);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < twoHoursInSecs)
		{
			c.add(Calendar.HOUR, -1);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 2);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < 4*anHourInSecs)
		{
			c.add(Calendar.HOUR, -2);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 4);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < 8*anHourInSecs)
		{
			c.add(Calendar.HOUR, -4);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 8);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < 12*anHourInSecs)
		{
			c.add(Calendar.HOUR, -6);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 12);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < 24*anHourInSecs)
		{
			c.add(Calendar.HOUR, -12);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 24);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < 7*anDayInSecs)
		{
			c.add(Calendar.HOUR, -12*7);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 24*7);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else if(timeIntervalSec < 30*anDayInSecs)
		{
			c.add(Calendar.HOUR, -12*30);
			startShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());

			c.add(Calendar.HOUR, 24*30);
			endShownInterval.setLocalWinterTimeInSeconds(c.getTime().getTime());
		}
		else
		{
			ErrorHandler.report(ErrorHandler.INFO, "It is not possible to zoom further out", "");
			return;
		}

		for(int i=0;i<m_GraphManagerListeners.size();i++)
		{
			GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get(i);
			if(listener != null)
				listener.graphManagerZoomUp();
		}
	}

	/**
	 * Writes one file per enabled set, named after the set, through the probe that m_LogManager
	 * holds for the set's probe number; sets without such a probe are skipped. Because of result
	 * && ..., once one export returns false, the calls for later sets are not made. Any exception
	 * ends the loop, is reported and yields false.
	 */
	public boolean exportHistory(String exportpath)
	{
		boolean result = true;
		try
		{
			for( int i = 0; i < m_EnabledGraphDataSets.size(); i++)
			{
				GraphDataSet dataset = (GraphDataSet)m_EnabledGraphDataSets.get(i);
				if ( dataset != null)
				{
					DnLogProbe probe = m_LogManager.getLogProbe(dataset.getProbeNumber());
					if ( probe != null)
					{
						String exportfile = dataset.getName() + "_historyexport.csv";
						result = result && probe.exportHistoryToFile(exportpath, exportfile, false);
					}
				}
			}
		}
		catch ( Exception e)
		{
			result = false;
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to export history data", e);
		}

		return result;
	}

	/**
	 * Like exportHistory, but each set's chart coordinates are first converted to data pairs and
	 * handed to the probe, so the file is built from the plotted values.
	 */
	public boolean exportTrend(String exportpath)
	{
		boolean result = true;
		try
		{
			for( int i = 0; i < m_EnabledGraphDataSets.size(); i++)
			{
				GraphDataSet dataset = (GraphDataSet)m_EnabledGraphDataSets.get(i);
				if ( dataset != null)
				{
					Vector datapairs = createExportCoordinates(dataset);

					DnLogProbe probe = m_LogManager.getLogProbe(dataset.getProbeNumber());

					if ( probe != null)
					{
						String exportfile = dataset.getName() + "_trendexport.csv";
						result = result && probe.exportTrendToFile(datapairs, exportpath, exportfile, false);
					}
				}
			}
		}
		catch ( Exception e)
		{
			result = false;
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to export trend data", e);
		}


		return result;
	}


	/**
	 * Builds one semicolon-separated text in memory and writes it with a checksum line in front.
	 * The text holds two blank lines, a column header, one row per probe found, a blank line, a
	 * Date/Time header naming the probes [01], [02] and so on, and then one line per counter value
	 * made of each probe's part from GetAKMtxtFormat. The address and ID fields fall back to N/A
	 * when no system manager or active device is present. Returns false, after reporting, on any
	 * error while building or writing.
	 */
	public boolean exportAKMHistory(String exportpath,String filename, char decimalSeparator)
	{
		String result = "";
		int counter = 0;
		DnLogProbe probe = null;
		Vector probevector = new Vector();                  //vector of chosen DnLogProbes
        String m_printoutstring = "";
        Vector namevector = new Vector();                   //names of the sets whose probes are in probevector
        AK2SMDevice systemManager = ApplicationDeviceAccess.getActiveNetwork().getSystemManager();
        String akaSystemAddr;
        String akaIDCode;
        AK2Device device = ApplicationDeviceAccess.getActiveDevice();

        String akcSystemAddr;
        String akcIDCode;

        if(systemManager != null){
            akaSystemAddr = systemManager.getColonSeparatedDeviceAddress();
            akaIDCode = systemManager.getProductId();
        }
        else {
            akaSystemAddr = "N/A";
            akaIDCode = "N/A";
        }

        if(device != null){
            akcSystemAddr = device.getColonSeparatedDeviceAddress();
            akcIDCode = device.getProductId();
        }
        else {
            akcSystemAddr = "N/A";
            akcIDCode = "N/A";
        }

		try
		{
			for( int i = 0; i < m_EnabledGraphDataSets.size(); i++)
			{
				GraphDataSet dataset = (GraphDataSet)m_EnabledGraphDataSets.get(i);
				if ( dataset != null)
				{
					// The probes come from m_LogManager when the device has any, as the chart
					// requests them. probe is reset for each set, so a set that finds no probe
					// adds nothing.
					probe = null;
					if(m_LogManager.getLogProbeListNames().size() > 0)
					{
						probe = m_LogManager.getLogProbe(dataset.getProbeNumber());

					}
					else if(m_SMLogManager.getLogProbeListNames().size() > 0)
					{
						probe = m_SMLogManager.getLogProbe(dataset.getProbeNumber());

					}
					if(probe != null)
					{
						probevector.add(probe);
						namevector.add(dataset.getName());
					}
				}
			}

            m_printoutstring = m_printoutstring + "\r\n";
            m_printoutstring = m_printoutstring + "\r\n";
            m_printoutstring = m_printoutstring + "Log name;AKA system addr.;AKC system addr.;AKA ID code;AKC ID code;Default text;Custom text;Log no.;Log type;Block type;Block no.;Par. no.;Par. Type;";
            m_printoutstring = m_printoutstring + "\r\n";


            for (int i = 0; i < probevector.size(); i++) {
                probe = (DnLogProbe) probevector.get(i);
                // The row's name is the one stored alongside the probe in namevector.
                int storagetype = getAKMDatatype(probe.getStorageType());

                //pads the number in the list to at least two digits
                result = Integer.toString(i + 1);
                while (result.length() < 2) result = "0" + result;


                // Columns: the padded index, both addresses, both ID codes, the set name, five
                // empty fields, the probe number and the type code from getAKMDatatype. From 100
                // probes on, the index has three digits.
                m_printoutstring = m_printoutstring + "[" + result + "]" + ";" + akaSystemAddr + ";" + akcSystemAddr + ";" + akaIDCode + ";" + akcIDCode + ";" + (String) namevector.get(i) + ";" + ";" + ";" + ";" + ";" + ";" + probe.getProbeNumber() + ";" + storagetype;
                m_printoutstring = m_printoutstring + "\r\n";


            }
            m_printoutstring = m_printoutstring + "\r\n";

            m_printoutstring = m_printoutstring + "      Date/Time    ;";

            for (int i = 0; i < probevector.size(); i++) {
                probe = (DnLogProbe) probevector.get(i);

                //pads the number in the list to at least two digits
                result = Integer.toString(i + 1);
                while (result.length() < 2) result = "0" + result;

                m_printoutstring = m_printoutstring + "[" + result + "]" + ";";

            }
            m_printoutstring = m_printoutstring + "\r\n";

            // result is the padded index here, not null, so the loop runs at least once. It stops
            // after a row where the last probe returns null. With no probes, the size check ends the
            // loop after a single empty row.
            while((result != null))
			{
                // The first probe on each line is called with its third argument true and the rest
                // with false; the second argument, false here, is true in exportAKMTrend.
                for (int i = 0; i < probevector.size(); i++) {
                    probe = (DnLogProbe) probevector.get(i);
                    if(i == 0)
                        result = probe.GetAKMtxtFormat(counter,false,true, decimalSeparator);
                    else
                        result = probe.GetAKMtxtFormat(counter,false,false, decimalSeparator);
                    if (result != null)
                        m_printoutstring = m_printoutstring + result;
                }
				if(probevector.size() == 0) result = null;
				m_printoutstring = m_printoutstring + "\r\n";
				counter++;
			}
		}
		catch ( Exception e)
		{
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to export history data", e);
			return false;
		}
		// The checksum is the plain sum of the char values of the whole text, left-padded with
		// zeros to at least 11 digits. For a text of just "AB" the sum is 65 + 66 = 131, giving
		// 00000000131. It covers the text only, not the first line written below.
		char[] byteprintout = m_printoutstring.toCharArray();

		//the checksum (Long)
		long lchecksum = 0;
		String schecksum = "";
		for (int i = 0; i < byteprintout.length; i++) {
			lchecksum = lchecksum + byteprintout[i];
		}
		schecksum = Long.toString(lchecksum);
		while  (schecksum.length() <11)
		{
			schecksum = "0" + schecksum;
		}

		try {
			FileOutputStream f = createExportFile(exportpath,filename);
			DataOutputStream d = new DataOutputStream(f);
			// writeBytes keeps only the low eight bits of each char. The first line is 21, a space
			// and the checksum; the text follows it.
			d.writeBytes("21 " + schecksum + "\r\n");
			d.writeBytes(m_printoutstring);
			//now the string is no longer needed
			m_printoutstring = "";
			f.close();
			return true;
		}catch (FileNotFoundException fex){
			ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", fex);
			return false;
		}catch (IOException ioex){
			ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", ioex);
			return false;
		}
	}

    /**
     * Maps a probe storage type to the code in the row's last column: 1 to 6 give 249, 8 gives
     * 248, and 7 or any other value gives 250.
     */
    private int getAKMDatatype(int STdataType){
        switch(STdataType){
            case 1:
                return 249;
            case 2:
                return 249;
            case 3:
                return 249;
            case 4:
                return 249;
            case 5:
                return 249;
            case 6:
                return 249;
            case 8:
                return 248;
            default:
                return 250;
        }
    }

	/**
	 * Creates the folder and any missing parents, without checking the result of mkdirs, removes
	 * an existing file of that name and opens a new one. The caller owns the stream and must close
	 * it.
	 */
	private FileOutputStream createExportFile(String path, String filename)
			throws IOException, FileNotFoundException
	{
		File filePath = new File(path);
		filePath.mkdirs();
		File file = new File( path+File.separator+filename);

		if(file.exists())
			file.delete();
		return new FileOutputStream(file);
	}

	/**
	 * Same layout and checksum line as exportAKMHistory, but each probe is first given its set's
	 * chart coordinates through exportData, and GetAKMtxtFormat is called with its second argument
	 * true. The checksum here sums bytes rather than chars.
	 */
	public boolean exportAKMTrend(String exportpath,String filename, char decimalSeparator)
	{
		String result = "";
		int counter = 0;
		DnLogProbe probe = null;
		Vector probevector = new Vector();                  //vector of chosen DnLogProbes
        String m_printoutstring = "";
        Vector namevector = new Vector();                   //names of the sets whose probes are in probevector
		AK2SMDevice systemManager = ApplicationDeviceAccess.getActiveNetwork().getSystemManager();

        String akaSystemAddr;
        String akaIDCode;
        AK2Device device = ApplicationDeviceAccess.getActiveDevice();

        String akcSystemAddr;
        String akcIDCode;

        if(systemManager != null){
            akaSystemAddr = systemManager.getColonSeparatedDeviceAddress();
            akaIDCode = systemManager.getProductId();
        }
        else {
            akaSystemAddr = "N/A";
            akaIDCode = "N/A";
        }

        if(device != null){
            akcSystemAddr = device.getColonSeparatedDeviceAddress();
            akcIDCode = device.getProductId();
        }
        else {
            akcSystemAddr = "N/A";
            akcIDCode = "N/A";
        }

		try
		{
			for( int i = 0; i < m_EnabledGraphDataSets.size(); i++)
			{
				GraphDataSet dataset = (GraphDataSet)m_EnabledGraphDataSets.get(i);
				if ( dataset != null)
				{
					Vector datapairs = createExportCoordinates(dataset);

					// Reset for every set; the same test as in exportAKMHistory picks which log
					// manager to ask.
					probe = null;
					if(m_LogManager.getLogProbeListNames().size() > 0)
					{
					probe = m_LogManager.getLogProbe(dataset.getProbeNumber());

					}
					else if(m_SMLogManager.getLogProbeListNames().size() > 0)
					{
					probe = m_SMLogManager.getLogProbe(dataset.getProbeNumber());

					}
					if(probe != null)
					{
						probevector.add(probe);
						namevector.add(dataset.getName());
						// The probe gets its set's coordinates here, before the row loop below
						// reads from it.
						probe.exportData(datapairs);
					}

				}
			}
            m_printoutstring = m_printoutstring + "\r\n";
            m_printoutstring = m_printoutstring + "\r\n";
            m_printoutstring = m_printoutstring + "Log name;AKA system addr.;AKC system addr.;AKA ID code;AKC ID code;Default text;Custom text;Log no.;Log type;Block type;Block no.;Par. no.;Par. Type;";
            m_printoutstring = m_printoutstring + "\r\n";


            for (int i = 0; i < probevector.size(); i++) {
                probe = (DnLogProbe) probevector.get(i);
                int storagetype = getAKMDatatype(probe.getStorageType());

                //pads the number in the list to at least two digits
                result = Integer.toString(i + 1);
                while (result.length() < 2) result = "0" + result;


                m_printoutstring = m_printoutstring + "[" + result + "]" + ";" + akaSystemAddr + ";" + akcSystemAddr + ";" + akaIDCode + ";" + akcIDCode + ";" + (String) namevector.get(i) + ";" + ";" + ";" + ";" + ";" + ";" + probe.getProbeNumber() + ";" + storagetype;
                m_printoutstring = m_printoutstring + "\r\n";


            }
            m_printoutstring = m_printoutstring + "\r\n";

            m_printoutstring = m_printoutstring + "      Date/Time    ;";

            for (int i = 0; i < probevector.size(); i++) {
                probe = (DnLogProbe) probevector.get(i);

				//pads the number in the list to at least two digits
				result = Integer.toString(i + 1);
				while (result.length() < 2) result = "0" + result;

                m_printoutstring = m_printoutstring + "[" + result + "]" + ";";

            }
            m_printoutstring = m_printoutstring + "\r\n";

			while((result != null))
			{
                for (int i = 0; i < probevector.size(); i++) {
                    probe = (DnLogProbe) probevector.get(i);
                    if(i == 0)
                        result = probe.GetAKMtxtFormat(counter,true,true, decimalSeparator);
                    else
                        result = probe.GetAKMtxtFormat(counter,true,false, decimalSeparator);
                    if (result != null)
                        m_printoutstring = m_printoutstring + result;
                }
				if(probevector.size() == 0) result = null;
				m_printoutstring = m_printoutstring + "\r\n";
				counter++;
			}
		}
		catch ( Exception e)
		{
			ErrorHandler.report(ErrorHandler.ERROR, "Failed to export trend data", e);
			return false;
		}

		// getBytes uses the platform default charset, and Java bytes are signed, so any byte above
		// 0x7F adds a negative amount. For ASCII text the sum equals the char sum used by
		// exportAKMHistory.
		byte[] byteprintout = m_printoutstring.getBytes();

		//the checksum (Long)
		long lchecksum = 0;
		String schecksum = "";
		for (int i = 0; i < byteprintout.length; i++) {
			lchecksum = lchecksum + byteprintout[i];
		}
		schecksum = Long.toString(lchecksum);
		while  (schecksum.length() <11)
		{
			schecksum = "0" + schecksum;
		}

		// Write errors are reported and make this method return false.
		try {
			FileOutputStream f = createExportFile(exportpath,filename);
			DataOutputStream d = new DataOutputStream(f);
			d.writeBytes("21 " + schecksum + "\r\n");
			d.writeBytes(m_printoutstring);
			//now the string is no longer needed
			m_printoutstring = "";
			f.close();
		}catch (FileNotFoundException fex){
			ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", fex);
			return false;
		}catch (IOException ioex){
			ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", ioex);
			return false;
		}


		return true;
	}


	/**
	 * Turns each plotted coordinate into a data pair holding its Y value and time stamp, keeping
	 * the order; a set with no coordinates gives an empty vector.
	 */
	private Vector createExportCoordinates(GraphDataSet dataset)
	{
		Vector coordinates = dataset.getCoordinates();
		Vector exportset = new Vector();
		for ( int i = 0; i < coordinates.size(); i++)
		{
			GraphCoordinate tmpcoord = (GraphCoordinate)coordinates.get(i);
			DnDataPair datapair = new DnDataPair();
			datapair.setDoubleValue(tmpcoord.getDataY());
			datapair.setTimeStamp(tmpcoord.getTimeStamp());

			exportset.add(datapair);
		}
		return exportset;
	}

	/**
	 * Only forwards a print request to each non-null listener.
	 */
	public void printChart()
	{
		for(int i=0;i<m_GraphManagerListeners.size();i++)
		{
			GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get(i);
			if(listener != null)
				listener.graphManagerPrint();
		}
	}

	/**
	 * Sets the flag and notifies listeners first, then replaces any running timer with a new one
	 * at the refresh period from the settings, so at most one timer from this manager runs. The
	 * timer is given the listener vector itself.
	 */
	public void startTrend(boolean notify)
	{
		m_bInTrendMode = true;

		if(notify)
		{
			for(int i=0;i<m_GraphManagerListeners.size();i++)
			{
				GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get(i);
				if(listener != null)
					listener.graphManagerStartTrend();
			}
		}
		int delayms = (int)m_Settings.getXTrendRefreshMillisecs();
		if ( m_trendTimer != null)
		{
			m_trendTimer.cancel();
			m_trendTimer = null;
		}

		m_trendTimer = new GraphManagerTrendTimer( delayms, m_GraphManagerListeners, false);
		m_trendTimer.start();
	}

	/**
	 * With no timer running, only the flag changes and, if notify is true, the listeners are told.
	 * clear() calls this with notify true.
	 */
	public void stopTrend(boolean notify)
	{
		m_bInTrendMode = false;

		if(notify)
		{
			for(int i=0;i<m_GraphManagerListeners.size();i++)
			{
				GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get(i);
				if(listener != null)
					listener.graphManagerStopTrend();
			}
		}
		if ( m_trendTimer != null)
		{
			m_trendTimer.cancel();
			m_trendTimer = null;
		}
	}

	/**
	 * Derives the shown window from the controller clock and the history interval type. The
	 * controller's local time goes into a GMT calendar so that its fields read back as the
	 * controller's local date and hour, and clocal, also GMT, rebuilds the boundaries from them.
	 * An unknown type leaves both stamps as freshly constructed DnTimeStamp objects. Both setters
	 * store these new objects.
	 */
	public void setHistoryInterval()
	{
		ControllerTimeStamp timeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();

	    Calendar controllerCalendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));

	    controllerCalendar.setTimeInMillis(timeStamp.getLocalTimeInMillis());

	    Calendar clocal = GregorianCalendar.getInstance(new SimpleTimeZone(0, "GMT"));

		int year = controllerCalendar.get( Calendar.YEAR);
		int month = controllerCalendar.get( Calendar.MONTH);
		int day = controllerCalendar.get( Calendar.DAY_OF_MONTH);
		int hour = controllerCalendar.get( Calendar.HOUR_OF_DAY);

		DnTimeStamp startIntervalTime = new DnTimeStamp();
		DnTimeStamp   endIntervalTime = new DnTimeStamp();

		// Compared with the GraphManagerSettings constants below; the first one that matches
		// decides the window.
		long historyIntervalType = m_Settings.getXHistoryIntervalType();

		if (historyIntervalType == GraphManagerSettings.eXIntervalOneHour)
		{
			startIntervalTime.set(year, month, day, hour, 0, 0);
			endIntervalTime.set(year, month, day, hour+1, 0, 0);
		}
		else if(historyIntervalType ==  GraphManagerSettings.eXIntervalTwelveHours)
		{
			// For hour 15 the window runs from 12:00 to hour 24, which the lenient calendar turns
			// into 00:00 of the next day.
			if(0<=hour && hour< 12)
			{
				clocal.set(year, month, day,  0, 0, 0);
				startIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());

				clocal.set(year, month, day,  12, 0, 0);
				endIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());
			}
			else
			{
				clocal.set(year, month, day, 12, 0, 0);
				startIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());

				clocal.set(year, month,day, 24, 0, 0);
				endIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());
			}
		}
		else if(historyIntervalType ==  GraphManagerSettings.eXIntervalDaily)
		{
			clocal.set(year, month, day, 0, 0, 0);
			startIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());

			// day+1 rolls over month ends, so a window on 31 January ends at 1 February 00:00.
			clocal.set(year, month, day+1, 0, 0, 0);
			endIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());
		}
		else if(historyIntervalType ==  GraphManagerSettings.eXIntervalWeekly)
		{
			// begin searching from the controller's date
			clocal.set(year, month, day, 0, 0, 0);
			// Steps back one day at a time until the weekday equals the first day of the week for
			// the default locale; a day of 0 or below rolls into the previous month. With the 10th
			// a Wednesday and Monday as the first day, day goes 10, 9, 8, and the week runs from
			// the 8th to the 15th.
			while (clocal.get(Calendar.DAY_OF_WEEK) != controllerCalendar.getFirstDayOfWeek() )
			{
				day=day-1;
				clocal.set(year, month, day, 0, 0, 0);
			}

			// start time is first day of week
			startIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());

			// end time is 7 days afterwards
			clocal.set(year, month, day, 0, 0, 0);
			clocal.add(Calendar.DAY_OF_MONTH, 7);
			endIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());
		}
		else if(historyIntervalType ==  GraphManagerSettings.eXIntervalMonthly)
		{
			// month+1 on December (11) rolls into January of the next year.
			clocal.set(year, month, 1, 0, 0, 0);
			startIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());

			clocal.set(year, month+1, 1, 0, 0, 0);
			endIntervalTime.setLocalWinterTimeInSeconds(clocal.getTimeInMillis());
		}

		setEndShownInterval(endIntervalTime);
		setStartShownInterval(startIntervalTime);
	}

	public DnTimeStamp getHistoryIntervalStartTime()
	{
		ControllerTimeStamp controllerTimeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();

		// The interval type is in milliseconds; a one-day type gives the controller's time less
		// 86400 seconds.
		return new DnTimeStamp(controllerTimeStamp.getLocalTimeInMillis() - m_Settings.getXHistoryIntervalType(),
				controllerTimeStamp.getTimeZone(), controllerTimeStamp.isUsingDayLightSavning());
	}

	/**
	 * Builds a new stamp on each call from the controller's time, zone and daylight-saving flag.
	 */
	public DnTimeStamp getCurrentTime()
	{
		ControllerTimeStamp controllerTimeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();

		return new DnTimeStamp(controllerTimeStamp.getLocalTimeInMillis(),
				controllerTimeStamp.getTimeZone(), controllerTimeStamp.isUsingDayLightSavning());
	}
}
