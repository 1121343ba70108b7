/*
 * Holds one named entry with only an object reference and an int in-use flag, both zero until set;
 * the name comes from the constructor.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

public class BooleanVprop {

  private int m_objref;
  private String m_ObjectName;
  private int m_InUse;

  public BooleanVprop(String objname)
  {
    m_ObjectName = objname;
  }
  
  public String getObjectName()
  {
    return m_ObjectName;
  }

  public void setObjectName(String objname)
  {
    m_ObjectName = objname;
  }

  public int getInUse()
  {
    return m_InUse;
  }

  public void setInUse(int inuse)
  {
    m_InUse = inuse;
  }
  
  public int getObjRef()
  {
    return m_objref;
  }

  public void setObjRef(int objref)
  {
    m_objref = objref;
  }
  
}
