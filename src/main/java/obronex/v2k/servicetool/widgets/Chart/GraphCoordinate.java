package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.DnTimeStamp;

/**
 * A simple coordinate which can be uses as part of a graph dataset object
 */
public class GraphCoordinate
{
  // ###################  PRIVATE DATA    ##########################
  private double m_Y;
  private DnTimeStamp m_TimeStamp;
  /**
   * Stays null when the two-argument constructor is used.
   */
  private String m_unit = null;

  // ###################  CONSTRUCTORS    ##########################
  public GraphCoordinate(double dataY,DnTimeStamp timestamp)
  {
    m_Y = dataY;
    m_TimeStamp = timestamp;
  }

  public GraphCoordinate(double dataY,DnTimeStamp timestamp, String unit)
  {
    m_Y = dataY;
    m_TimeStamp = timestamp;
    m_unit = unit;
  }

  // ###################  PUBLIC METHODS  ##########################
  public void setDataY(double y)
  {
      m_Y = y;
  }
  public double getDataY()
  {
    return m_Y;
  }
  
  public String getUnitY()
  {
      return m_unit;
  }
  
  public DnTimeStamp getTimeStamp()
  {
      return m_TimeStamp;
  }

}
