package veltaza;

import java.beans.SimpleBeanInfo;

/**
 * Bean information for the <code>LoginDictionary</code> class; its properties are found by
 * introspection.
 *
 * @see veltaza.LoginDictionary
 */
public class LoginDictionaryBeanInfo extends SimpleBeanInfo {
}
