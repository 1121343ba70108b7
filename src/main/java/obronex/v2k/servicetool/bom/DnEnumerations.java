/*
 * Stores named enumerations as lists of integer key and text value pairs in one shared, lazily
 * created instance, and translates keys to texts and texts to keys. Entries are added through
 * putEnumValue, which DnTypesFactory.addEnumeration calls. The getEnum lookups throw
 * DnEnumerationException when the name, key or value is missing. The string-key overloads parse or
 * format the int key and delegate to the int versions.
 */
package obronex.v2k.servicetool.bom;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import java.text.MessageFormat;

/**This class holds all values from enumerated value types.
 * The class is implemented as singleton with static instance method.
 */
public class DnEnumerations extends DnEnumerationsBaseClass
{
  /**
   * Shared instance; clear sets it back to null so the next instance call builds a fresh, empty
   * object.
   */
  private static DnEnumerations _this = null;

  protected DnEnumerations() 
  {
    m_enumerations = new HashMap();
  }

  /**Get the instance variable for the DnEnumerations object*/
  public static DnEnumerations instance()
  {
    if (_this == null)
    {
      _this = new DnEnumerations();
    }
    return _this;
  }

  public void clear()
  {
    m_enumerations.clear();
    _this = null;
  }

  /**
   * Scans the named list in insertion order and returns the key of the first entry whose value
   * equals enumValue exactly, case included.
   */
  public int getEnumKey(String enumeration, String enumValue) throws DnEnumerationException
  {
    // Find an entry with the same value, and return the associated
    // key if found, else throw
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
        if (enumEntry.getValue().equals(enumValue))
        {
          return enumEntry.getKey();
        }
      }
    }
    catch (Exception ex)
    {
      // Any failure inside the try, including the not-found exception thrown above, is rewrapped
      // with its message kept.
      throw new DnEnumerationException(ex.getMessage());
    }
    throw new DnEnumerationException(MessageFormat.format("Enumeration with name ''{0}'' has no entry for value '{1}'", enumeration, enumValue));
  }

  public String getEnumKeyAsString(String enumeration, String enumValue) throws DnEnumerationException
  {
    int i = getEnumKey(enumeration, enumValue);
    return Integer.toString(i);
  }

  /**
   * Mirror of getEnumKey: returns the value of the first entry with the given key, so with
   * duplicate keys later entries are never reached.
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
      if (strReturn == null)
      {
        throw new DnEnumerationException(MessageFormat.format("Enumeration with name ''{0}'' has no entry for key '{1}'", enumeration, enumKey));
      }
    }
    catch (Exception ex)
    {
      throw new DnEnumerationException(ex.getMessage());
    }
    return strReturn;
  }

  /**
   * Parses the key as a decimal int, so "3" finds key 3, while "x3" fails with a wrong-type
   * message before any lookup.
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
      throw new DnEnumerationException("Value has wrong type: " + ex.getMessage());
    }

    return getEnumValue(enumeration, nKey);
  }

  /**
   * Each call returns a new two-element list of DnEnumValue, as the list dialogs take them: "true"
   * with key 1, then "false" with key 0.
   */
  public Collection getDefaultBooleanEnumTextList()
  {
    Collection bv = null;
    try
    {
      bv = new Vector();
      bv.add(new DnEnumValue(1, "true"));
      bv.add(new DnEnumValue(0, "false"));
    }
    catch (Exception ex)
    {
    }
    return bv;
  }

  /**
   * Returns the stored list itself, so changes made by the caller alter the enumeration; an
   * unknown name yields null instead of an exception.
   */
  public Collection getEnumTextList(String enumeration) throws DnEnumerationException
  {
    return (Vector)m_enumerations.get(enumeration);
  }

  /**
   * Numbers the non-null strings from 0 in array order, and a null uses up no key: {"a", null,
   * "b"} gives a with key 0 and b with key 1.
   */
  public Collection createCollection(String[] enums)
  {
    Vector eVec = new Vector();
    int key = 0;
    for (String enm : enums) {
      if (enm != null) {
        eVec.add(new DnEnumValue(key++, enm));
      }
    }
    return eVec;
  }

  /**
   * Creates the list on first use of a name and appends without a duplicate check, so a repeated
   * key or value stays hidden behind the first one in lookups.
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
}
