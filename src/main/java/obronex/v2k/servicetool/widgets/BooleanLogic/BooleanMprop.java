/*
 * Holds one named entry with a DiD number, an address mode, cid and vid numbers, an object
 * reference, a refresh rate, an int in-use flag and a long timestamp. Only the name and DiD come
 * from the constructor; every other field stays zero until its setter is called.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

public class BooleanMprop {

  private int m_objref;
  private String m_ObjectName;
  private int m_DiD;
  /**
   * Held and returned as a byte, unlike BooleanSprop.getAddressMode, which returns an int.
   */
  private byte m_AddressMode;
  private int m_cid;
  private int m_vid;
  private int m_RefreshRate;
  private int m_InUse;
  /**
   * Starts at 0 and changes only through setTimestamp; this class does not fix its units.
   */
  private long m_Timestamp;
  
  public BooleanMprop(String objname, int did)
  {
    m_ObjectName = objname;
    m_DiD = did;
  }
  
  public String getObjectName()
  {
    return m_ObjectName;
  }

  public void setObjectName(String objname)
  {
    m_ObjectName = objname;
  }

  public int getDiD()
  {
    return m_DiD;
  }

  public void setDiD(int did)
  {
    m_DiD = did;
  }
  
  public byte getAddressMode()
  {
    return m_AddressMode;
  }

  public void setAddressMode(byte addressmode)
  {
    m_AddressMode = addressmode;
  }
  
  
  public int getcid()
  {
    return m_cid;
  }

  public void setcid(int cid)
  {
    m_cid = cid;
  }

  public int getvid()
  {
    return m_vid;
  }

  public void setvid(int vid)
  {
    m_vid = vid;
  }

  
  public int getObjRef()
  {
    return m_objref;
  }

  public void setObjRef(int objref)
  {
    m_objref = objref;
  }

  public int getRefreshRate()
  {
    return m_RefreshRate;
  }

  public void setRefreshRate(int refreshrate)
  {
    m_RefreshRate = refreshrate;
  }
  
  public int getInUse()
  {
    return m_InUse;
  }

  public void setInUse(int inuse)
  {
    m_InUse = inuse;
  }
  
  public long getTimestamp()
  {
    return m_Timestamp;
  }

  public void setTimestamp(long ts)
  {
    m_Timestamp = ts;
  }
  
}
