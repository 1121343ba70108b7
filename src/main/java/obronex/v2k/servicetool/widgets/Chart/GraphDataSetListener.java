/*
 * Declares no callbacks of its own and only defines the event type for graph data sets, which
 * carries the name of a set and one coordinate.
 */
package obronex.v2k.servicetool.widgets.Chart;

import java.util.EventListener;
import java.util.EventObject;

/**
 * When the events occurs the class listenes to this will be informed
 */
public interface GraphDataSetListener extends EventListener
{
   // ###################  INNER CLASSES   ##########################
   public static class GraphDataSetEvent extends EventObject
   {
    // ###################  DATA    ##################################
    private String m_GraphDataSetName;
    /**
     * Kept as Object; the constructor does not check its type, so receivers must cast it
     * themselves.
     */
    private Object m_Coordinate;

    // ###################  CONSTRUCTORS   ###########################
     public GraphDataSetEvent(Object src,String setname,Object coordinate)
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

}
