/*
 * Holds one named entry with a byte address mode, cid and vid numbers, an object reference and an
 * int in-use flag. Only the name is set by the constructor; the other fields stay zero until set.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

public class BooleanSprop {

  private int m_objref;
  private String m_ObjectName;
  private byte m_AddressMode;
  private int m_cid;
  private int m_vid;  
  private int m_InUse;
  
  public BooleanSprop(String objname)
  {
    m_ObjectName = objname;
  }
  
  /**
   * The byte is widened to int, so a stored negative byte comes back as the same negative number,
   * for example -1 stays -1.
   */
  public int getAddressMode()
  {
    return m_AddressMode;
  }

  public void setAddressMode(byte addressmode)
  {
    m_AddressMode = addressmode;
  }
  
  
  public String getObjectName()
  {
    return m_ObjectName;
  }

  public void setObjectName(String objname)
  {
    m_ObjectName = objname;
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
  
  public int getInUse()
  {
    return m_InUse;
  }

  public void setInUse(int inuse)
  {
    m_InUse = inuse;
  }
  
  
}
