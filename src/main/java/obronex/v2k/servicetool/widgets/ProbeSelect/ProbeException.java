package obronex.v2k.servicetool.widgets.ProbeSelect;

/**
 * Checked exception for probe handling, carrying an optional message.
 */
public class ProbeException extends Exception {


    public ProbeException() {
    }

    /**
     * Constructs an <code>ProbeException</code> with the specified
     * detail message.
     *
     * @param s the detail message
     */
    public ProbeException(String s) {
	super(s);
    }
}
