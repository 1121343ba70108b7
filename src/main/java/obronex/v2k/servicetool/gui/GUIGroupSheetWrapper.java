/*
 * Declares an empty public class with no fields or methods.
 */
package obronex.v2k.servicetool.gui;

public class GUIGroupSheetWrapper {
}
