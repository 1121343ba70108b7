package obronex.ak2.dataAccessLayer.connections;

import obronex.util.event.EventListener;
import obronex.util.event.EventListenerCollection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte link to a controller (TCP, TLS, serial port or modem). The protocol on top reads and
 * writes the streams once connect() has succeeded; progress of connecting and closing is told to
 * the progress listeners.
 */
public abstract class ConnectionBase
{
	/**
	 * One collection per connection; subclasses report only through notifyProgressEventListeners.
	 */
	private final EventListenerCollection<ConnectionProgressEvent> progressEventListeners = new EventListenerCollection<ConnectionProgressEvent>();

	/**
	 * The streams belong to the link opened by connect(); ask for them only after it succeeds.
	 */
	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void connect() throws IOException;

	public abstract void close() throws IOException;

	public abstract boolean isConnected();

	/**
	 * Whether a frame may be written now; a link without a carrier to wait for is always ready.
	 */
	public boolean isReadyToSend()
	{
		return true;
	}

	public void addProgessEventListener(EventListener<ConnectionProgressEvent> listener)
	{
		progressEventListeners.addEventListener(listener);
	}

	public void removeProgessEventListener(EventListener<ConnectionProgressEvent> listener)
	{
		progressEventListeners.removeEventListener(listener);
	}

	protected void notifyProgressEventListeners(ConnectionProgressEvent event)
	{
		progressEventListeners.notifyEventListeners(event);
	}
}
