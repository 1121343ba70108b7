package veltaza;

import java.beans.SimpleBeanInfo;

/**
 * Bean information for the <code>Dictionary</code> class; its properties are found by
 * introspection.
 *
 * @see veltaza.Dictionary
 */
public class DictionaryBeanInfo extends SimpleBeanInfo {
}
