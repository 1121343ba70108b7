package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.log.DnLogProbe;
import obronex.v2k.servicetool.bom.log.DnTrendDataObject;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ControllerTimeStamp;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Thread which periodically adds the latest trend values to the
 * enabled graph data sets and notifies the listeners.
 */
public class GraphManagerTrendTimer extends Thread
{
    private long m_delay = 0;
    private Vector m_GraphManagerListeners = null;
    private boolean m_SMversion;

    /**
     * Constructor
     *
     * @param delay      delay in milliseconds (the refresh interval is taken from the settings)
     * @param listeners  listeners notified on new trend data
     * @param smVersion  true when used for the SM version
     */
    GraphManagerTrendTimer( long delay, Vector listeners, boolean smVersion )
    {
        m_GraphManagerListeners = listeners;
        m_delay = delay;
        m_SMversion = smVersion;
    }

    /**
     * run is synchronized so that wait() can be called on this thread object; wait releases the
     * monitor while it sleeps.
     */
    @Override
    public synchronized void run()
    {
        try
        {
            while (true)
            {
                // The refresh period is the one the starting graph manager took from its settings.
                // A value of 0 makes wait() block until notified.
                wait( m_delay );
                
                Vector datasets;

                if (m_SMversion)
                {
                    datasets = GraphManagerSM.instance().getEnabledGraphDataSets();
                }else
                {
                    datasets = GraphManager.instance().getEnabledGraphDataSets();
                }

                // All data sets share one timestamp per tick, so their points line up in time.
                ControllerTimeStamp controllerTimeStamp = DnBomManager.instance().getCurrentDevice().getControllerTimeStamp();
                DnTimeStamp timestamp = new DnTimeStamp(controllerTimeStamp);

                for (int u = 0; u < datasets.size(); u++)
                {

                    GraphDataSet dataset = (GraphDataSet) datasets.get(u);
                    if (dataset == null)
                    {
                        ErrorHandler.report( ErrorHandler.ERROR, "Failed creating graphdata set", "No trend data" );
                        continue;
                    }
                    DnTrendDataObject trenddataobject;
                    
                    DnLogProbe probe;
                    if (m_SMversion)
                    {
                        trenddataobject = GraphManagerSM.instance().getTrendDataObject( dataset.getProbeNumber() );
                        // A null probe makes getDataType throw; the outer catch then reports the
                        // error and the loop ends.
                        probe = GraphManagerSM.instance().getSMLogManager().getLogProbe( dataset.getProbeNumber() );
                    }else
                    {
                        trenddataobject = GraphManager.instance().getTrendDataObject( dataset.getProbeNumber() );
                        probe = GraphManager.instance().getLogManager().getLogProbe( dataset.getProbeNumber() );
                    }
                    int probeDatatype = probe.getDataType();

                    // The shift happens before the null and NaN checks, so a tick with no valid
                    // value still moves the existing points.
                    dataset.leftShiftCoordinates();

                    double m_trendvalue;

                    if (trenddataobject != null) // Can be null when switching up to SM
                    {
                        double lastValue = trenddataobject.getLastValue();
                        // A NaN value means no reading this tick; no coordinate is added for it.
                        if (!Double.isNaN( lastValue ))
                        {
                            String unit = UnitConverter.getUnit( probeDatatype );
                            m_trendvalue = UnitConverter.encode( probeDatatype, lastValue );

                            GraphCoordinate coordinate = new GraphCoordinate( m_trendvalue, timestamp, unit );
                            dataset.addCoordinate( coordinate );
                        }

                    }else
                    {
                        // Skip the remaining data sets when there is no trend data
                        break;
                    }
                }

                // Send new trend data
                if (m_GraphManagerListeners != null)
                {
                    // Listeners are notified after all data sets are updated, once per tick, even
                    // when the loop broke early.
                    for (int i = 0; i < m_GraphManagerListeners.size(); i++)
                    {
                        GraphManagerListener listener = (GraphManagerListener) m_GraphManagerListeners.get( i );

                        if (listener != null)
                        {
                            listener.graphManagerNewTrendData( timestamp );
                        }
                    }
                }

                // Reset all
                if (m_SMversion)
                {
                    // Clearing the values after notifying means a probe without a new reading
                    // reports NaN on the next tick and is not repeated.
                    GraphManagerSM.instance().resetTrendDataObjectValues();
                }else
                {
                    GraphManager.instance().resetTrendDataObjectValues();
                }
            }
        }catch (InterruptedException ex)
        {
            // Stopped by cancel()
            return;
        }catch (Exception ex)
        {
            // Any other exception ends the thread after it is reported; the timer does not restart
            // itself.
            ErrorHandler.report( ErrorHandler.ERROR, "Error in trend", ex );
        }
    }

    /**
     * Stop chart timer
     */
    public synchronized void cancel()
    {
        try
        {
            // interrupt() makes wait() throw InterruptedException, which ends run without an error
            // report.
            interrupt();
        }catch (Exception ex)
        {
        }
    }
}
