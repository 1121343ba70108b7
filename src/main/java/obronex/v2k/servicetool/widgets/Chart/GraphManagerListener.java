/*
 * Callbacks for the listeners of a graph manager, covering data set enabling, trend start and
 * stop, printing, zoom and the arrival of new trend data. The nested event has the same shape as
 * the data set event: a set name and a coordinate held as Object.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.DnTimeStamp;

import java.util.EventListener;
import java.util.EventObject;

/**
 * When the events occurs the class listening to this will be informed
 */
public interface GraphManagerListener extends EventListener
{
   // ###################  INNER CLASSES   ##########################
   public static class GraphManagerEvent extends EventObject
   {
    // ###################  DATA    ##################################
    private String m_GraphDataSetName;
    /**
     * Stored as Object with no type check in the constructor.
     */
    private Object m_Coordinate;

    // ###################  CONSTRUCTORS   ###########################
     public GraphManagerEvent(Object src,String setname,Object coordinate)
     {
        super(src);
        m_GraphDataSetName = setname;
        m_Coordinate = coordinate;
     }
    // ###################  PUBLIC METHODS  ##########################
    public String getName()
    {
        return m_GraphDataSetName;
    }

    public Object getCoordinate()
    {
        return m_Coordinate;
    }
   }


   public void graphManagerGraphSetEnabledEvent(GraphManagerEvent event);

   public void graphManagerGraphSetDisabledEvent(GraphManagerEvent event);

   public void graphManagerStartTrend();

   public void graphManagerStopTrend();

   public void graphManagerPrint();
   
   public void graphManagerZoomUp();

   public void graphManagerZoomDown();
   
   /**
    * The only callback that takes a time stamp instead of an event object; its argument is the
    * trend time interval.
    */
   public void graphManagerNewTrendData(DnTimeStamp trendTimeInterval);

}
