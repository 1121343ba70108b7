/*
 * Provides a common base for graph models that hold a LogChartSheet and react to refresh events:
 * refreshEvent hands the event's reload flag to the subclass's refresh, and shutdown is left for
 * subclasses to define.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.v2k.servicetool.widgets.Chart.LogChartSheet;

abstract class GraphModel implements RefreshGraphModelListener {

    // **************************************************************************************
    //        VARIABLES
    // **************************************************************************************
    // The graph panel
    protected LogChartSheet logSheet;


    // **************************************************************************************
    //        PUBLIC METHODS
    // **************************************************************************************
    // The logsheet is the data model
    public LogChartSheet getLogSheet ()    {
        // Nothing in this class assigns logSheet, so this returns null unless a subclass sets the
        // field.
        return logSheet;
    }


    // **************************************************************************************
    //        ABSTRACT METHODS
    // **************************************************************************************
    public abstract void refresh(boolean pReload);
    public abstract void shutdown();

    // **************************************************************************************
    //        METHODS    from interface RefreshGraphModelListener
    // **************************************************************************************
    public void refreshEvent (RefreshGraphModelListener.RefreshGraphModelEvent ev)   {
        // The value of reloadGraphData is passed on unchanged as pReload, so the event alone
        // decides what refresh receives.
        refresh (ev.reloadGraphData());
    }

}
