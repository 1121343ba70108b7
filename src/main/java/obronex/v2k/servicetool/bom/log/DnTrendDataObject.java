/*
 * Pairs a data object with a probe number and the last value recorded for it; the probe number is
 * -1 and the last value NaN until they are set.
 */
package obronex.v2k.servicetool.bom.log;

import obronex.v2k.servicetool.bom.DnDataObject;

public class DnTrendDataObject
{
  private DnDataObject m_dataObject  = null;
  private int          m_nProbeNumber = -1;
  /**
   * NaN until setLastValue is called; test it with Double.isNaN, because NaN never equals itself.
   */
  private double       m_dLastValue   = Double.NaN;

  public DnTrendDataObject( DnDataObject dataobject, int probenumber )
  {
    m_dataObject  = dataobject;
    m_nProbeNumber = probenumber;
  }

  public void setDataObject( DnDataObject dataobject )
  {
    m_dataObject = dataobject;
  }

  public DnDataObject getDataObject( )
  {
    return m_dataObject;
  }

  public void setProbeNumber( int probenumber )
  {
    m_nProbeNumber = probenumber;
  }
  
  public int getProbeNumber( )
  {
    return m_nProbeNumber;
  }

  public void setLastValue( double value )
  {
    m_dLastValue = value;
  }
  
  public double getLastValue( )
  {
    return m_dLastValue;
  }
}
