package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnEnumerationException;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 
 * the EnumerationValue class manages all enumerations.
 * 
 * It is a singleton of the complete application.
 * 
 */

public class EnumerationValue {

	/** map of enumerations */
	HashMap m_enumerations = null;

	/** the unique instance */
	private static EnumerationValue m_instance = null;

	/**
	 * Creates a new instance of EnumerationValue.
	 */
	protected EnumerationValue() {
		m_enumerations = new HashMap();
	}

	/**
	 * Returns the only instance of this class.
	 * 
	 */
	public static EnumerationValue instance() {
		// Lazy singleton without synchronisation; it is meant to be used from one thread.
		if (m_instance == null) {
			m_instance = new EnumerationValue();
		}
		return m_instance;
	}

	/**
	 * Removes all enumerations from the manager and sets the instance to null
	 */
	public void clear() {
		m_enumerations.clear(); // clear list of enumerations
		// After clear, the next instance() call creates a fresh manager. References held to this
		// object still point to the now empty map.
		m_instance = null; // clear old values
	}

	/**
	 * Puts an EnumValue in an enumeration.
	 * 
	 * @param enumName
	 *            the name of the enumeration
	 * @param key
	 *            the key of the new value, which is placed into the enumeration
	 * @param value
	 *            the new value
	 */
	public void putEnumValue(String enumName, int key, String value) {
		try {
			Vector enumTextList = (Vector) m_enumerations.get(enumName);

			if (enumTextList == null) // create a new enumeration
			{
				enumTextList = new Vector();
				m_enumerations.put(enumName, enumTextList);
			}

			// Entries are appended without a duplicate check. getEnumKey returns the first entry
			// whose text matches.
			enumTextList.add(new EnumValue(key, value)); // add new entry to the
			// enumeration
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a list of text strings in an enumeration.
	 * 
	 * @param enumName
	 *            the name of the enumeration
	 * 
	 * @return vector, containing the EnumValue's
	 */
	public Collection getEnumTextList(String enumName) {
		// Returns null for an unknown enumeration name, not an empty collection; callers must
		// check.
		return (Vector) m_enumerations.get(enumName);
	}

	/**
	 * Returns a key from an enumeration.
	 * 
	 * @param enumName
	 *            the name of the enumeration
	 * @param value
	 *            the value we want to find the key for
	 * 
	 * @return the key
	 * 
	 * @exception DnEnumerationException
	 *                is thrown when the entry is not found
	 */
	public String getEnumKeyAsString(String enumName, String value)
			throws DnEnumerationException {
		int key = getEnumKey(enumName, value);

		return Integer.toString(key);
	}

	/**
	 * Returns a key from an enumeration.
	 * 
	 * @param enumName
	 *            the name of the enumeration
	 * @param value
	 *            the value we want to find the key for
	 * 
	 * @return the key
	 * 
	 * @exception DnEnumerationException
	 *                is thrown when the entry is not found
	 * 
	 */
	public int getEnumKey(String enumName, String value)
			throws DnEnumerationException {
		try {
			Vector enumTextList = (Vector) m_enumerations.get(enumName);

			if (enumTextList == null) {
				throw new DnEnumerationException(MessageFormat.format(
						"Enumeration with name ''{0}'' does not exist",
						new Object[] { enumName }));
			}

			EnumValue enumValue = null;

			for (Iterator it = enumTextList.iterator(); it.hasNext();) {
				enumValue = (EnumValue) it.next();
				if (enumValue.getValue().equals(value)) {
					return enumValue.getKey();
				}
			}

			// not found
			throw new DnEnumerationException(MessageFormat
					.format(
							"Enumeration with name ''{0}'' has no entry for value ''{1}''",
							new Object[] { enumName, value }));

		} catch (Exception e) {
			// Both not-found cases above are also caught here and rethrown with only their
			// message, so every failure surfaces as a DnEnumerationException.
			throw new DnEnumerationException(e.getMessage());
		}
	}

}
