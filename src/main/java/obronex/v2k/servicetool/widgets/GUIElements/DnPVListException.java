/*
 * Checked exception the list getters throw when no selected value exists.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

public class DnPVListException extends Exception {
    public DnPVListException() {
    }
    public DnPVListException(String s) {
        super(s);
    }
}
