/*
 * Contract for a transport that supplies the byte streams for DnMessage frames, handles frame
 * numbering and delivers DnProtocolEvent objects to registered listeners.
 */
package obronex.v2k.servicetool.com;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/*******************************************************************
 * 
 * Interface for the generic Obronex protocol used to exchange
 * Obronex messages with a device.
 *
 */

public interface DnProtocol {
	
	public InputStream getInputStream() throws IOException;

	public OutputStream getOutputStream() throws IOException;
	
	public int getNextFrameNo();
	public boolean sendFrame(int number);
	public int recvFrameNo();
	
	/**
	 * Declares TooManyListenersException, so an implementation may refuse an extra listener.
	 */
	public void addEventListener(DnProtocolEventListener listener) 
		throws TooManyListenersException;
	
	public void removeEventListener(DnProtocolEventListener listener);
	
	public int lateEventType();

	void dispose();


}
