/*
 * Holds one named entry with an object reference, an int in-use flag and a float value. Only the
 * name comes from the constructor; the other fields stay zero until their setters are called.
 */
package obronex.v2k.servicetool.widgets.BooleanLogic;

public class BooleanCprop {

  private int m_objref;
  private String m_ObjectName;
  private int m_InUse;
  private float m_Value;

  public BooleanCprop(String objname)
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

  public int getInuse()
  {
    return m_InUse;
  }

  public void setInuse(int inuse)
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

  public float getValue()
  {
    return m_Value;
  }

  public void setValue(float value)
  {
    m_Value = value;
  }  
  
  
}
