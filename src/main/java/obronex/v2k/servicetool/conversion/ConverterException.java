package obronex.v2k.servicetool.conversion;

// Exception for when Converter Fails in encode-, decode functions
public class ConverterException extends Exception {
	public ConverterException() {
    	super();
    }
    /**
     * The message carries the rejected unit value for the printed report.
     */
    public ConverterException(String message) {
    	super(message);
    }
}
