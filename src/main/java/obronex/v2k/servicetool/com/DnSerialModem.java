package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.connections.SerialModemConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

/**
 * The modem as a DnCom for the legacy protocols: a SerialModemConnection, dialled on
 * construction, whose incoming data is told to the listener, polled as DnSocketTcp does it.
 */
public class DnSerialModem implements DnCom, Runnable {

	private final SerialModemConnection modem;
	private DnComEventListener eventListener = null;
	private volatile boolean disposed = false;

	public DnSerialModem(SerialModemConnection modem) throws IOException {
		this.modem = modem;
		// Dials before the polling thread starts. If connect throws, no thread is left running.
		modem.connect();
		Thread th = new Thread(this, "Modem thread");
		// A daemon, so a modem that is never disposed does not keep the application alive.
		th.setDaemon(true);
		th.start();
	}

	/**
	 * Frames may be sent only while the call is through.
	 */
	public boolean CheckIsReadyToSend() {
		return modem.isReadyToSend();
	}

	public InputStream getInputStream() throws IOException {
		return modem.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return modem.getOutputStream();
	}

	public void addEventListener(DnComEventListener event) throws TooManyListenersException {
		if (eventListener != null) {
			throw new TooManyListenersException();
		}
		eventListener = event;
	}

	public void removeEventListener(DnComEventListener event) {
		eventListener = null;
	}

	public void run() {
		try {
			while (!disposed) {
				// Read once into a local, because dispose or removeEventListener may clear the
				// field between the check and the call.
				DnComEventListener listener = eventListener;
				if (listener != null && modem.isConnected() && modem.getInputStream().available() > 0) {
					listener.comEvent(new DnComEvent(this, 1, 0, ""));
				} else {
					// Sleeps only when there is nothing to report. After an event it polls again
					// at once, so the listener must read the data or it is told again.
					Thread.sleep(10);
				}
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Hangs up and stops telling the listener.
	 */
	public void dispose() {
		disposed = true;
		eventListener = null;
		try {
			modem.close();
		} catch (IOException e) {
		}
	}
}
