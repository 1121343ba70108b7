package obronex.ak2.dataAccessLayer.connections;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Direct connection over a serial port (RXTX): 8 data bits, 1 stop bit, no parity, no flow
 * control and DTR on, opened the way DnSerial opens its port. Reads block until data arrives
 * or the port is closed.
 */
public class SerialConnection extends ConnectionBase
{
	/**
	 * Milliseconds between checks for data, so data waits at most about this long before it is
	 * read.
	 */
	private static final int POLL_STEP = 10;

	protected final String portName;
	protected final int baudRate;
	protected SerialPort serialPort = null;

	public SerialConnection(String portName, int baudRate)
	{
		this.portName = portName;
		this.baudRate = baudRate;
	}

	/**
	 * Reads wait for data without holding the port, looking every few milliseconds, and then read
	 * what has come: RXTX's close() waits as long as a read is blocked in the port, and a read that
	 * starts while the port closes fails in the native library. So close() takes the port between
	 * two looks, and a read after it ends with an IOException.
	 */
	@Override
	public InputStream getInputStream() throws IOException
	{
		// Valid only after connect(); the wrapper reads the port opened then.
		return new FilterInputStream(serialPort.getInputStream()) {
			@Override
			public int read() throws IOException
			{
				byte[] b = new byte[1];
				read(b, 0, 1);
				return b[0] & 0xFF;
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				while (true)
				{
					// Locks the same monitor as close(), so the port cannot close between the null
					// check and the read.
					synchronized (SerialConnection.this)
					{
						if (serialPort == null)
						{
							throw new IOException(portName + " is closed");
						}
						// Reads only what is already there, so the read never blocks while the
						// lock is held.
						if (in.available() > 0)
						{
							return in.read(b, off, len);
						}
					}
					try
					{
						// Sleeps outside the lock so that close() can take the port between two
						// looks.
						Thread.sleep(POLL_STEP);
					}
					catch (InterruptedException e)
					{
						// Thread.sleep has cleared the interrupt flag; this exception carries the
						// interruption out to the reader, as DniProtocol.shutDown needs.
						throw new InterruptedIOException();
					}
				}
			}
		};
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
		return serialPort.getOutputStream();
	}

	@Override
	public void connect() throws IOException
	{
		if (!isConnected())
		{
			openPort();
			// Told only after openPort() succeeded; a failed open throws before this.
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Connecting, portName + " : " + baudRate));
		}
	}

	/**
	 * Opens and sets up the port without announcing it, so that a modem can announce the
	 * connection only once the call is through.
	 */
	protected void openPort() throws IOException
	{
		try
		{
			CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
			// The owner name is what others see in PortInUseException; the wait for the port to be
			// released is 1 ms.
			serialPort = (SerialPort) portIdentifier.open("Service Tool App", 1);
			serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			serialPort.setDTR(true);
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Settings,
					"Port " + portName + " opened: " + baudRate + " baud, 8N1, no flow control"));
		}
		catch (NoSuchPortException e)
		{
			throw new IOException("Could not open " + portName + ": no such port");
		}
		catch (PortInUseException e)
		{
			throw new IOException("Could not open " + portName + ": port in use by " + e.currentOwner);
		}
		catch (UnsupportedCommOperationException e)
		{
			// The port is already open here, so it is closed and cleared so that isConnected()
			// stays false.
			serialPort.close();
			serialPort = null;
			throw new IOException("Could not set up " + portName + ": " + e.getMessage());
		}
	}

	@Override
	public synchronized void close() throws IOException
	{
		// A second close does nothing, and Closing is told only when a port was open.
		if (serialPort != null)
		{
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Closing, portName));
			serialPort.close();
			serialPort = null;
		}
	}

	@Override
	public boolean isConnected()
	{
		return serialPort != null;
	}
}
