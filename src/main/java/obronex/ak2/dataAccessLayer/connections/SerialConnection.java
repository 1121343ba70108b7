package obronex.ak2.dataAccessLayer.connections;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Direct connection over a serial port (RXTX): 8 data bits, 1 stop bit, no parity, no flow
 * control and DTR on, opened the way DnSerial opens its port. Reads block until data arrives.
 */
public class SerialConnection extends ConnectionBase
{
	protected final String portName;
	protected final int baudRate;
	protected SerialPort serialPort = null;
	/** How long one read of the port waits for data before it looks again whether the port is closing. */
	private static final int READ_POLL_TIMEOUT = 200;
	private volatile boolean closing = false;

	public SerialConnection(String portName, int baudRate)
	{
		this.portName = portName;
		this.baudRate = baudRate;
	}

	@Override
	public InputStream getInputStream() throws IOException
	{
		// The serial library's close waits until no read is going on, so a read of a block waits
		// for data READ_POLL_TIMEOUT at a time, until data comes or the port is being closed.
		return new FilterInputStream(serialPort.getInputStream())
		{
			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException
			{
				int count;
				while ((count = super.read(buffer, offset, length)) == 0 && length > 0 && !closing)
				{
				}
				return closing && count <= 0 ? -1 : count;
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
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Connecting, portName + " : " + baudRate));
		}
	}

	/**
	 * Opens and sets up the port without announcing it, so that a modem can announce the
	 * connection only once the call is through.
	 */
	protected void openPort() throws IOException
	{
		closing = false;
		try
		{
			CommPortIdentifier portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
			serialPort = (SerialPort) portIdentifier.open("Service Tool App", 1);
			serialPort.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			serialPort.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			serialPort.enableReceiveTimeout(READ_POLL_TIMEOUT);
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
			serialPort.close();
			serialPort = null;
			throw new IOException("Could not set up " + portName + ": " + e.getMessage());
		}
	}

	@Override
	public void close() throws IOException
	{
		if (serialPort != null)
		{
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Closing, portName));
			closing = true;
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
