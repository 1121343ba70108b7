package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.HashMap;

/**Common base of the enumeration holders (DnEnumerations, DnEnumerationsPrintout).
 * The subclasses create the map and fill it with one Vector of DnEnumValue per enumeration name.
 */
public abstract class DnEnumerationsBaseClass
{
  /** Enumeration name -> Vector of DnEnumValue, in the order the entries were put. */
  protected HashMap m_enumerations;

  /**One entry of an enumeration: a numeric key and its text.*/
  public static class DnEnumValue
  {
    private int m_key;
    private String m_value;

    /**
     * Key and text are set only here; the entry has no setters.
     */
    public DnEnumValue(int key, String value)
    {
      m_key = key;
      m_value = value;
    }

    public int getKey()
    {
      return m_key;
    }

    public String getValue()
    {
      return m_value;
    }
  }
}
