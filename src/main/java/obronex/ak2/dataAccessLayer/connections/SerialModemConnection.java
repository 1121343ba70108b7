package obronex.ak2.dataAccessLayer.connections;

import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Hayes modem on a serial port. connect() opens the port, sends the two AT init commands of the
 * site and then dials the site's number, or, for dial-in (the controller calls back), waits for
 * the call and answers it. Every command and modem answer is told as a Settings event for the
 * modem trace. Closing the port drops DTR, which makes the modem hang up.
 */
public class SerialModemConnection extends SerialConnection
{
	private static final int DEFAULT_BAUD_RATE = 38400;
	/**
	 * Milliseconds: 5 s for an OK, 60 s for CONNECT and 2 minutes for a RING.
	 */
	private static final int COMMAND_TIMEOUT = 5000;
	private static final int CONNECT_TIMEOUT = 60000;
	private static final int CALL_TIMEOUT = 120000;

	private final String at1Command;
	private final String at2Command;
	private final String phoneNumber;
	private final boolean dialin;
	private volatile boolean online = false;

	public SerialModemConnection(String portName, int baudRate, String at1Command, String at2Command,
			String phoneNumber, boolean dialin)
	{
		super(portName, baudRate);
		this.at1Command = at1Command;
		this.at2Command = at2Command;
		this.phoneNumber = phoneNumber;
		this.dialin = dialin;
	}

	/**
	 * The baud rate of a site as stored in its settings; one that is not a number gives the
	 * default of the setup dialog.
	 */
	public static int getIntBaudRate(String baudRate)
	{
		try
		{
			// Spaces are trimmed, so " 9600 " gives 9600.
			return Integer.parseInt(baudRate.trim());
		}
		catch (NumberFormatException e)
		{
			return DEFAULT_BAUD_RATE;
		}
	}

	@Override
	public void connect() throws IOException
	{
		if (isConnected())
		{
			return;
		}
		// openPort rather than the inherited connect(), so Connecting is told only once the call
		// is through.
		openPort();
		try
		{
			sendInitCommand(at1Command);
			sendInitCommand(at2Command);
			if (dialin)
			{
				notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Progressing, "Waiting for call on " + portName));
				// Dial-in waits for the controller's call and answers it with ATA.
				waitForAnswer("RING", CALL_TIMEOUT);
				sendCommand("ATA");
			}
			else
			{
				notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Progressing, "Dialling " + phoneNumber));
				sendCommand("ATD" + phoneNumber);
			}
			waitForAnswer("CONNECT", CONNECT_TIMEOUT);
			// Clears the last receive timeout, so the protocol's reads block again instead of
			// ending early.
			serialPort.disableReceiveTimeout();
		}
		catch (IOException e)
		{
			// Closing the port drops DTR, which hangs up a call half made; online is still false
			// here.
			super.close();
			throw e;
		}
		// Set only after CONNECT, so isReadyToSend() stays false while dialling.
		online = true;
		notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Connecting, dialin ? portName : phoneNumber));
	}

	private void sendInitCommand(String command) throws IOException
	{
		// A null or blank command is skipped, and no OK is waited for.
		if (command != null && command.trim().length() > 0)
		{
			sendCommand(command.trim());
			waitForAnswer("OK", COMMAND_TIMEOUT);
		}
	}

	private void sendCommand(String command) throws IOException
	{
		notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Settings, command));
		OutputStream out = getOutputStream();
		// A Hayes command ends with a carriage return.
		out.write((command + "\r").getBytes("US-ASCII"));
		out.flush();
	}

	/**
	 * Reads the modem's answer lines (the echo of the command among them) until one starts with
	 * the expected text. A final result that ends the command otherwise, or no line within the
	 * time, fails the connection.
	 */
	private void waitForAnswer(String expected, int timeout) throws IOException
	{
		try
		{
			// The timeout bounds each read, not the whole wait, so lines that keep arriving keep
			// the wait going.
			serialPort.enableReceiveTimeout(timeout);
		}
		catch (UnsupportedCommOperationException e)
		{
			throw new IOException(e.getMessage());
		}
		// The raw port stream rather than getInputStream()'s polling wrapper, so the receive
		// timeout applies.
		InputStream in = serialPort.getInputStream();
		StringBuilder line = new StringBuilder();
		while (true)
		{
			int c = in.read();
			if (c < 0)
			{
				throw new IOException("No answer from the modem on " + portName);
			}
			// CR and LF both end a line; the empty line between them in CR LF is skipped below.
			if (c != '\r' && c != '\n')
			{
				line.append((char) c);
				continue;
			}
			String answer = line.toString().trim();
			line.setLength(0);
			if (answer.length() == 0)
			{
				continue;
			}
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Settings, answer));
			// A prefix match, so "CONNECT 9600" answers an expected "CONNECT".
			if (answer.startsWith(expected))
			{
				return;
			}
			// Any other line, such as the echo of the command, is ignored and the reading goes on.
			if (answer.equals("ERROR") || answer.equals("NO CARRIER") || answer.equals("BUSY")
					|| answer.equals("NO DIALTONE") || answer.equals("NO ANSWER"))
			{
				throw new IOException("Modem: " + answer);
			}
		}
	}

	/**
	 * Frames may only be sent while the call is through.
	 */
	@Override
	public boolean isReadyToSend()
	{
		return online;
	}

	@Override
	public void close() throws IOException
	{
		// Cleared first, so no frame is written while the port closes.
		online = false;
		super.close();
	}
}
