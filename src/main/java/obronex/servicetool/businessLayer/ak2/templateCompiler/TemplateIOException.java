package obronex.servicetool.businessLayer.ak2.templateCompiler;

import java.io.IOException;

/**
 * <strong>Short Description:</strong><BR>
 * This exception is an extension of Throwable class.<BR>
 * <strong>Extended Description:</strong><BR>
 * Sometimes this TemplateIOException object will appear for "IOException" and
 * "Exception" classes.<BR>
 * 
 */
public class TemplateIOException extends Throwable {
	/**
	 * The Exception object.<br>
	 */
	Exception e;

	/**
	 * The parameterized constructor of the class.<br>
	 * 
	 * @param e
	 *            :the exception parameter supplied by the client.<br>
	 * @param raf
	 *            :the {@link TemplateRandomAccessFile} supplied by the client
	 *            representing the template file , this is closed upon clsoing
	 *            of the method.<br>
	 */
	public TemplateIOException(Exception e, TemplateRandomAccessFile raf) {
		// Closing the file here means a caller that catches this exception does not need to close
		// it again; a close failure is only printed.
		try {
			raf.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.e = e;
	}

	/**
	 * The parameterized constructor with string as parameter.<br>
	 * 
	 * @param s
	 *            :the parameter for creating the exception supplied.<br>
	 */
	public TemplateIOException(String s) {
		e = new Exception(s);
	}

	@Override
	public String toString() {
		// Delegates to the wrapped exception, so the text shows that exception's class and
		// message.
		return e.toString();
	}
}
