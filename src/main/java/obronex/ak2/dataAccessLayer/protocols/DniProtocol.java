package obronex.ak2.dataAccessLayer.protocols;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.connections.ConnectionBase;
import obronex.ak2.dataAccessLayer.helpers.CRC_CCITT;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * DNIP, the link protocol of the serial and modem connections, framed as DnDNIProtocol does it:
 * <pre>
 *   data frame: DLE SOF | SAD frameNo sizeLo sizeHi payload crcLo crcHi | DLE EOF
 *   ACK frame:  DLE SOF | ACK frameNo crcLo crcHi | DLE EOF
 * </pre>
 * Between the markers every DLE is doubled. The CRC (helpers.CRC_CCITT) covers the control byte up
 * to the end of the payload, before stuffing; size and CRC go low byte first. Every good data frame
 * is ACKed with its own number. A frame with the number of the one before is a resend whose ACK got
 * lost: it is ACKed but not delivered again. A bad frame is dropped without an ACK, so that its
 * sender sends it again. A frame sent waits 3 s for its ACK and is sent up to 5 times.
 */
public class DniProtocol extends ProtocolBase
{
	protected static final int DLE = 0x10;
	protected static final int SOF = 0x1F;
	protected static final int EOF = 0x17;
	protected static final int SAD = 0x02;
	protected static final int ACK = 0x06;

	private static final int RETRANSMIT = 5;
	private static final int TRANSMITWAIT = 3000;
	// Frame numbers run from 18 to 255 and wrap
	private static final int MIN_FRAME_NO = 18;
	private static final int MAX_FRAME_NO = 255;
	/**
	 * Largest payload; a received frame may hold 6 more bytes for control, number, size and CRC.
	 */
	private static final int MAX_FRAME_SIZE = 550;
	// Set in what readStuffed returns for a DLE pair that is a marker, not a data DLE
	private static final int MARKER = 0x100;

	private final int retransmit;
	private final int transmitWait;
	private final boolean withCrc;

	private final InputStream in;
	private final OutputStream out;
	/**
	 * Unbounded queue from the receive thread to readFrame().
	 */
	private final LinkedBlockingQueue<byte[]> receivedFrames = new LinkedBlockingQueue<byte[]>();

	/**
	 * Guards ackFrameNo and frameAcked, which transmit and the receive thread share.
	 */
	private final Object ackLock = new Object();
	private int ackFrameNo = 0;
	private boolean frameAcked = false;
	private int frameNo = MIN_FRAME_NO;
	/**
	 * 0 is below MIN_FRAME_NO, so the first frame received is never taken for a resend.
	 */
	private int lastRcvFrameNo = 0;

	private volatile boolean running = false;
	private Thread receiveThread;

	public DniProtocol(ConnectionBase connection) throws IOException
	{
		this(connection, RETRANSMIT, TRANSMITWAIT, true);
	}

	/**
	 * @param withCrc false sends FF FF in the CRC field and does not check the field received
	 */
	protected DniProtocol(ConnectionBase connection, int retransmit, int transmitWait, boolean withCrc) throws IOException
	{
		super(connection);
		this.retransmit = retransmit;
		this.transmitWait = transmitWait;
		this.withCrc = withCrc;
		in = new BufferedInputStream(connection.getInputStream());
		out = connection.getOutputStream();
	}

	@Override
	public void start(ThreadGroup threadGroup)
	{
		// Set before the thread starts, so its loop does not end at once.
		running = true;
		receiveThread = new Thread(threadGroup, new Runnable() {
			@Override
			public void run()
			{
				try
				{
					while (running)
					{
						receiveFrame();
					}
				}
				catch (IOException ex)
				{
					// Closing the connection on shut down ends the read; any other failure goes to
					// the thread group, which closes the connection.
					if (running)
					{
						throw new RuntimeException(ex);
					}
				}
			}
		}, "DniProtocol receive frames");
		receiveThread.start();
	}

	/**
	 * A read blocked on the link ends when the connection is closed after this.
	 */
	@Override
	public void shutDown()
	{
		// Cleared first, so the IOException caused by closing the connection is swallowed.
		running = false;
		if (receiveThread != null)
		{
			// Wakes a read that sleeps between polls, as SerialConnection's does.
			receiveThread.interrupt();
		}
	}

	@Override
	public void waitForShutDown()
	{
		try
		{
			if (receiveThread != null)
			{
				receiveThread.join();
			}
		}
		catch (InterruptedException e)
		{
			// Gives up the join but keeps the interrupt for the caller.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void sendFrame(AK2MessageRequest request) throws IOException
	{
		if (!transmit(request, retransmit))
		{
			throw new IOException("The controller did not acknowledge the frame");
		}
	}

	@Override
	public byte[] readFrame() throws IOException, InterruptedException
	{
		return receivedFrames.take();
	}

	@Override
	public boolean getLowLabelAckForUpgrade(AK2MessageRequest request) throws IOException
	{
		// One try; no ACK gives false rather than an exception.
		return transmit(request, 1);
	}

	/**
	 * Sends the message in one frame, up to tries times, until the frame is ACKed. While the link
	 * is not ready to send (a modem without a call) nothing is written, but the try still counts.
	 */
	private synchronized boolean transmit(AK2MessageRequest request, int tries) throws IOException
	{
		// Builds the payload before waiting. Being synchronized, transmit keeps only one frame
		// waiting for its ACK at a time.
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		request.writeData(new DataOutputStream(message));
		byte[] payload = message.toByteArray();
		// Taken once, so every retry carries the same number and the receiver sees it as a resend.
		int number = getNextFrameNo();

		synchronized (ackLock)
		{
			// Set before the first write, so an ACK that comes back at once still matches.
			ackFrameNo = number;
			frameAcked = false;
			try
			{
				for (int i = 0; i < tries && !frameAcked; i++)
				{
					if (connection.isReadyToSend())
					{
						writeFrame(SAD, number, payload);
					}
					// Each try waits the full transmitWait even when nothing was written; 5 tries
					// of 3 s wait 15 s at most.
					long deadline = System.currentTimeMillis() + transmitWait;
					long wait;
					// Loops on the deadline, so spurious wakeups and ACKs for other frames do not
					// cut the wait short.
					while (!frameAcked && (wait = deadline - System.currentTimeMillis()) > 0)
					{
						// wait() releases ackLock, so the receive thread can set frameAcked.
						ackLock.wait(wait);
					}
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new InterruptedIOException("Interrupted while waiting for an ACK");
			}
			return frameAcked;
		}
	}

	private int getNextFrameNo()
	{
		// After 255 the next number is 18, which gives 238 numbers in turn.
		if (frameNo > MAX_FRAME_NO)
		{
			frameNo = MIN_FRAME_NO;
		}
		return frameNo++;
	}

	/**
	 * Writes a data frame, or an ACK frame when payload is null, in a single write.
	 */
	private void writeFrame(int control, int number, byte[] payload) throws IOException
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		content.write(control);
		content.write(number);
		if (payload != null)
		{
			// Low byte first: a 300-byte payload gives 2C 01.
			content.write(payload.length & 0xFF);
			content.write(payload.length >> 8);
			content.write(payload);
		}
		// The CRC covers the unstuffed bytes from the control byte to the end of the payload, with
		// a start value of 0.
		int crc = withCrc ? CRC_CCITT.calcCRC(content.toByteArray(), 0, content.size(), 0) : 0xFFFF;
		content.write(crc & 0xFF);
		content.write(crc >> 8);

		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write(DLE);
		frame.write(SOF);
		for (byte b : content.toByteArray())
		{
			// A data byte 0x10 goes out as 10 10, so it cannot be taken for a marker.
			if ((b & 0xFF) == DLE)
			{
				frame.write(DLE);
			}
			frame.write(b);
		}
		frame.write(DLE);
		frame.write(EOF);
		// The receive thread writes ACKs while transmit writes data, so one frame never
		// interleaves with another.
		synchronized (out)
		{
			frame.writeTo(out);
			out.flush();
		}
	}

	/**
	 * Skips to the next DLE SOF and collects the frame up to its DLE EOF. A DLE SOF inside starts
	 * the frame again; any other marker, or a frame longer than allowed, drops it.
	 */
	private void receiveFrame() throws IOException
	{
		int b;
		do
		{
			// Bytes before the first DLE SOF are dropped.
			b = readStuffed();
		}
		while (b != (MARKER | SOF));

		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		while (true)
		{
			b = readStuffed();
			if (b == (MARKER | SOF))
			{
				// A new start drops the bytes collected so far.
				frame.reset();
			}
			else if (b == (MARKER | EOF))
			{
				handleFrame(frame.toByteArray());
				return;
			}
			else if ((b & MARKER) != 0 || frame.size() > MAX_FRAME_SIZE + 6)
			{
				// Dropped without an ACK, so the sender sends the frame again.
				return;
			}
			else
			{
				frame.write(b);
			}
		}
	}

	/**
	 * Handles the unstuffed bytes between SOF and EOF: control, number, [size, payload,] CRC.
	 */
	private void handleFrame(byte[] frame) throws IOException
	{
		// Number of bytes before the 2-byte CRC.
		int length = frame.length - 2;
		// Checking the length first keeps crcMatches from reading past a frame shorter than 4
		// bytes.
		if (length < 2 || !crcMatches(frame, length))
		{
			return;
		}
		int number = frame[1] & 0xFF;
		// An ACK frame has no size field, so only control and number precede its CRC.
		if (frame[0] == ACK && length == 2)
		{
			synchronized (ackLock)
			{
				// An ACK for any other number is ignored.
				if (number == ackFrameNo)
				{
					frameAcked = true;
					ackLock.notifyAll();
				}
			}
		}
		else if (frame[0] == SAD && length >= 4 && length == 4 + ((frame[2] & 0xFF) | (frame[3] & 0xFF) << 8))
		{
			// The ACK goes out before the duplicate check, so a resend whose ACK was lost is ACKed
			// again.
			writeFrame(ACK, number, null);
			// Only a number repeated straight after itself is a resend; the same number after a
			// wrap is delivered.
			if (number != lastRcvFrameNo)
			{
				lastRcvFrameNo = number;
				// Delivers the payload alone, without control, number, size and CRC.
				receivedFrames.add(Arrays.copyOfRange(frame, 4, length));
			}
		}
	}

	private boolean crcMatches(byte[] frame, int length)
	{
		// The CRC field is read even without CRC, but it is not checked then.
		int crc = (frame[length] & 0xFF) | (frame[length + 1] & 0xFF) << 8;
		return !withCrc || crc == CRC_CCITT.calcCRC(frame, 0, length, 0);
	}

	/**
	 * Returns the next byte with DLE DLE taken as one data DLE; another DLE pair comes back as
	 * MARKER | its second byte.
	 */
	private int readStuffed() throws IOException
	{
		int b = readByte();
		if (b != DLE)
		{
			return b;
		}
		int next = readByte();
		// DLE SOF gives 0x11F, which no data byte from 0 to 255 can equal.
		return next == DLE ? DLE : MARKER | next;
	}

	private int readByte() throws IOException
	{
		int b = in.read();
		if (b < 0)
		{
			// End of stream becomes an IOException, which ends the receive loop.
			throw new EOFException("The connection was closed");
		}
		return b;
	}
}
