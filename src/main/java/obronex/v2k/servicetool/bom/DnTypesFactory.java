/*
 * Static entry points that register type definitions; only enumerations are stored, in the shared
 * DnEnumerations instance.
 */
package obronex.v2k.servicetool.bom;

import obronex.v2k.servicetool.util.ErrorHandler;

public class DnTypesFactory {

    public static void addBasicType(String attrName, String attrScale) {
    }

    /**
     * The key must be decimal text; a bad key is reported as a warning and the entry is dropped.
     */
    public static void addEnumeration(String enumId, String key, String value) {
        try {
            DnEnumerations.instance().putEnumValue(enumId, Integer.parseInt(key), value);
        } catch (NumberFormatException ex) {
            ErrorHandler.report(ErrorHandler.WARNING, "Cannot add enumerated value type", ex);
        } catch (DnEnumerationException ex) {
            ErrorHandler.report(ErrorHandler.WARNING, "Cannot add enumerated value type", ex);
        }
    }
}
