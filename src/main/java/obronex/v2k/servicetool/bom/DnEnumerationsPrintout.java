/*
 * Printout variant of the enumeration store: a separately created object with its own map, whose
 * lookups render a missing or non-numeric key as "? key ?" text instead of throwing.
 */
package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import java.text.MessageFormat;

/**This class holds enumeration values for printouts.
 * Unknown keys are rendered as "? key ?" instead of failing.
 */
public class DnEnumerationsPrintout extends DnEnumerationsBaseClass
{
  public DnEnumerationsPrintout()
  {
    super();

    // Each instance gets an empty map of its own.
    m_enumerations = new HashMap();
  }

  /**
   * Only an unknown enumeration name still throws; a known name without key 7 returns "? 7 ?".
   */
  public String getEnumValue(String enumeration, int enumKey) throws DnEnumerationException
  {
    String strReturn = null;

    try
    {
      Vector enumVector = (Vector)m_enumerations.get(enumeration);
      if (enumVector == null)
      {
        throw new DnEnumerationException(MessageFormat.format("Enumeration with name ''{0}'' does not exist", enumeration));
      }

      DnEnumValue enumEntry = null;
      for (Iterator iter = enumVector.iterator(); iter.hasNext(); )
      {
        enumEntry = (DnEnumValue)iter.next();
        if (enumEntry.getKey() == enumKey)
        {
          strReturn = enumEntry.getValue();
          break; // exit for
        }
      }
    }
    catch (Exception ex)
    {
      throw new DnEnumerationException(ex.getMessage());
    }

    if (strReturn == null)
    {
      strReturn = "? " + enumKey + " ?";
    }
    return strReturn;
  }

  /**
   * A non-numeric key such as "abc" returns "? abc ?" at once, without checking that the
   * enumeration exists.
   */
  public String getEnumValue(String enumeration, String enumKey) throws DnEnumerationException
  {
    int nKey = -1;
    try
    {
      nKey = Integer.parseInt(enumKey);
    }
    catch (NumberFormatException ex)
    {
      return "? " + enumKey + " ?";
    }
    return getEnumValue(enumeration, nKey);
  }

  /**
   * Unlike DnEnumerations, this list holds plain strings, not key and value pairs.
   */
  public Collection getDefaultBooleanEnumTextList()
  {
    Collection bv = null;
    try
    {
      bv = new Vector();
      bv.add("true");
      bv.add("false");
    }
    catch (Exception ex)
    {
    }
    return bv;
  }

  /**
   * Same append rule as DnEnumerations: the list is created on first use and duplicates are kept,
   * with the first match winning in getEnumValue.
   */
  public void putEnumValue(String enumeration, int enumKey, String enumValue) throws DnEnumerationException
  {
    try
    {
      Vector enumVector = (Vector)m_enumerations.get(enumeration);
      if (enumVector == null)
      {
        enumVector = new Vector();
        m_enumerations.put(enumeration, enumVector);
      }
      enumVector.add(new DnEnumValue(enumKey, enumValue));
    } 
    catch (ClassCastException ccex)
    {
      ccex.printStackTrace();
    }
    catch (Exception ex)
    {
      throw new DnEnumerationException(ex.getMessage());
    }
  }

  /**
   * Returns the stored list itself and, unlike getEnumValue, throws when the name is unknown.
   */
  public Vector getEnum(String enumeration) throws DnEnumerationException
  {
    Vector enumVector = (Vector)m_enumerations.get(enumeration);
    if (enumVector == null)
    {
      throw new DnEnumerationException(MessageFormat.format("Enumeration with name \"{0}\" does not exist", enumeration));
    }
    return enumVector;
  }
}
