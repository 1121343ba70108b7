package obronex.v2k.servicetool.com;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * A communication module of the legacy protocols: it tells its listener by a DnComEvent when data
 * has come in, and the listener reads it from the input stream.
 */
public interface DnCom {

	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;

	/**
	 * DnSerialModem takes one listener and throws TooManyListenersException when a second one is
	 * added.
	 */
	public void addEventListener(DnComEventListener listener)
		throws TooManyListenersException;

	public void removeEventListener(DnComEventListener listener);

	/**
	 * Releases the module's resources.
	 */
	void dispose();
}
