package veltaza;

import java.beans.SimpleBeanInfo;

/**
 * Bean information for the <code>BaseTranslator</code> class; its properties are found by
 * introspection.
 *
 * @see veltaza.BaseTranslator
 */
public class BaseTranslatorBeanInfo extends SimpleBeanInfo {
}
