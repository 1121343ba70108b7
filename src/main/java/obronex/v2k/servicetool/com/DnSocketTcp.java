package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PlantData;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.TooManyListenersException;

/**
 * Connects over TCP to the plant's IpAdress on port 1041, copies incoming bytes into a ring
 * buffer, and raises an event for each complete frame delimited by 16,31 ... 16,23.
 */
public class DnSocketTcp extends Thread implements DnCom, Runnable {
	// Fields
	Socket mySocket = null;
	DataOutputStream os = null;
	DataInputStream is = null;
	
	BufferedOutputStream buffOut = null;
	
	private static Thread th = null;
	private int MAX_BUFFER_SIZE = 4000;

	private DatagramSocket socket = null;
	private DatagramPacket sendPacket;
	private DatagramPacket receivePacket;
	private ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
	private DataOutputStream dout = new DataOutputStream(out);
	byte[] ReceiveData = new byte[1000];
	byte[] RawData = new byte[MAX_BUFFER_SIZE];
	int RawStart;
	int RawEnd;
	private ByteArrayOutputStream OutStream = new ByteArrayOutputStream(1000);
	private ByteArrayOutputStream TempStream = new ByteArrayOutputStream(1000);
	public DataOutputStream TempStream1 = new DataOutputStream(TempStream);
	public InputStream InStream = new ByteArrayInputStream(ReceiveData);
	BufferedWriter bfw;
    /**
     * Read once here and again in the constructor; a zero index leaves ip empty, which the Socket
     * constructor takes as the loopback address.
     */
    protected int plantindex = PlantData.getPlantIndex();
	
	private InetAddress SM_ADDRESS;

	private byte rcvType = 0;
	private byte rcvCode = 0;

	private void DnSocketExceptionCatch(SocketException e) {
		System.err.println("Socket error" + e.getMessage());
		ErrorHandler.report(ErrorHandler.ERROR, "SocketException " + e.getMessage(), e);
	}
	private void DnSocketExceptionCatch(IOException e) {
		System.err.println("IOException" + e.getMessage());
		ErrorHandler.report(ErrorHandler.ERROR, "IOException " + e.getMessage(), e);
	}


	public DnSocketTcp(String inetAddr, int port) {

		String ip = "";
		RawStart = 0;
		RawEnd = 0;
		
		plantindex = PlantData.getPlantIndex();
        if (plantindex != 0) {
            ip = PlantData.getStringValue(plantindex, "IpAdress");
            plantindex = 0;
        }

		try {
			mySocket = new Socket(ip, 1041);
			
			// read timeout in milliseconds
			mySocket.setSoTimeout(15);
			buffOut = new BufferedOutputStream(mySocket.getOutputStream());
			os = new DataOutputStream(buffOut);
			is = new DataInputStream(mySocket.getInputStream());

		} catch (SocketException e) {
			DnSocketExceptionCatch(e);
		} catch (IOException e) {
			DnSocketExceptionCatch(e);
		}

		// The reader thread is only started when the connect and stream setup succeeded.
		if (is != null) {
			Thread th = new Thread(this);
			th.setName("TCP thread");
			th.start();
		}
	}

	private DnComEventListener eventListener = null;

	/*
	 * @see obronex.v2k.servicetool.com.DnCom#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		return InStream;
	}

	/*
	 * @see obronex.v2k.servicetool.com.DnCom#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException {
	    return os;
	}

	/**
	 * Overrides DnCom.
	 * Adding listener for com events.
	 */
	public void addEventListener(DnComEventListener event)
			throws TooManyListenersException {
		if (this.eventListener != null) {
			throw new TooManyListenersException();
		} else {
			this.eventListener = event;
		}
	}

	public void removeEventListener(DnComEventListener event) {
		this.eventListener = null;
	}

	public void UDPEvent() {
	    if (eventListener != null) {
            DnComEvent comEvent = new DnComEvent(this, 1,
                    0, "");
            eventListener.comEvent(comEvent);
	    }
	}

	// Write a foreign byte into the raw data array
	private void DnSocketWriteToRawBuf(byte rcvbyte) {
		// Ring buffer of MAX_BUFFER_SIZE bytes: RawStart == RawEnd means empty, so it holds at
		// most MAX_BUFFER_SIZE-1 bytes. When full, the byte at RawEnd keeps being overwritten
		// instead of advancing past RawStart.
		RawData[RawEnd] = rcvbyte;
		int nextEnd = RawEnd + 1;
		if (nextEnd >= MAX_BUFFER_SIZE) nextEnd = 0;
		if (nextEnd == RawStart)
			{
			// do not increment 
			} else {
			RawEnd = nextEnd;	
			}
	}
	
	private void DnSocketIncrRawStart() {
		int nextStart = RawStart + 1;
		if (nextStart >= MAX_BUFFER_SIZE) {
			RawStart = 0;
		} else {
			RawStart = nextStart;
		}
	}
	
	private boolean DnSocketCheckReadAByte() {
		if (RawStart != RawEnd) {
			return true;
		} else {
			return false;
		}
	}
	
	private byte DnSocketReadAByte() {
		byte readbyte = RawData[RawStart];
		DnSocketIncrRawStart();
		return readbyte;
	}
	private void DnSocketReadDnipPacket() {
		byte ch;
		byte flag = 0;
		// The parse works like a transaction: if data runs out before the end marker, RawStart is
		// put back so the partial frame is parsed again from the start next time.
		int oldStart = RawStart;
		boolean result = false;
		int index = 0;
		
		try {
			// While data is available read a byte and check if this is a valid dnip sequence
			while (true) {
				result = DnSocketCheckReadAByte();
				if (result == false) {
					// No complete packet yet. Reset the read pointer to the original position
					RawStart = oldStart;
					break;
				}
				ch = DnSocketReadAByte();
				if (index >= ReceiveData.length) {
					// Packet does not fit in the receive buffer: drop the bytes collected so far
					oldStart = RawStart;
					index = 0;
					flag = 0;
				}
				// Byte 16 escapes the next byte: 16,16 stores one 16, 16,31 starts a frame, 16,23
				// ends it, and any other byte after 16 is dropped. Both marker bytes are kept in
				// ReceiveData.
				if (flag == 0) {
					ReceiveData[index] = ch;
					index++;
					if (ch == 16) {
						flag = 16;
					}
	                
				} else {
					if (ch == 16) {
						// found a plain 10 in data stream
						ReceiveData[index] = ch;
						index++;
						flag = 0;
	                    
					} else {
						if (ch == 31) {
							// reset the buffer and start reading the dnip packet again.
							InStream.reset();
							index = 0;
							ReceiveData[index] = 16;
							index++;
							ReceiveData[index] = 31;
							index++;						
							flag = 0;
							
						} else {
							if (ch == 23) {
								// Only the 23 is stored here; the preceding 16 was already written
								// when the flag was set.
								ReceiveData[index] = ch;
								// We end up here if we have a valid dnip packet
								// A complete packet is available, inform the upper layer
								UDPEvent();
								break;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			DnSocketExceptionCatch(e);
		}
	}
	
	public int HandleRequest() throws IOException {

		byte[] buf = new byte[1024];
		int msgsize = 0;

		int avail = 0;
		try {
			avail = is.available();
			while (avail > 0) {
				// Determine maximum amount to read
				int amt = avail;
				if (amt > buf.length)
					amt = buf.length;
				
				// Read that amount
				amt = is.read(buf, 0, amt);
				
				// Print the received bytes as hex
				for (int h = 0; h < amt; h++) {
					System.out.print(Integer.toHexString(buf[h] & 0xFF) + " ");
				}
				
				// Copy the received bytes into the raw buffer
				for (int i = 0; i < amt; i++) {
					DnSocketWriteToRawBuf(buf[i]);
					msgsize += 1;
				}

				avail = is.available();
			}
		} catch (UnknownHostException e) {
			DnSocketExceptionCatch(e);
			System.err.println("Host not found.");
			System.exit(-1);

		} catch (SocketException e) {
			DnSocketExceptionCatch(e);
     	} catch (IOException e) {
			DnSocketExceptionCatch(e);
		}
		
		return msgsize;

	}


	/**
	 * Closes the socket and its streams.
	 */
	public void close() {
		if (mySocket != null) {
			try {
				if (mySocket.isConnected()) {
					mySocket.close();
				}
				mySocket = null;
				
				buffOut.close();
				buffOut =null;
				is.close();
				is = null;
				
				os.close();
				os = null;
				
			} catch (IOException e) {
			}
		}
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			while (true) {
				// Holding m_lock for each pass keeps dispose from closing the socket in the middle
				// of a read.
				synchronized (m_lock) {
					if (m_objectDisposed) {
						return;
					}

                	if (mySocket.isConnected() && !mySocket.isClosed()) {
                		// Check for messages in buffer
                		if (is.available() > 0 || DnSocketCheckReadAByte() == true) {

                			int receivedBytes = HandleRequest();
                			if (receivedBytes != 0) {
                				// Put a data in buffer and indicate correct
                				// messages
                				DnSocketReadDnipPacket();
                				DnSocketReadDnipPacket();
                			} else {
                				DnSocketReadDnipPacket();
                			}
                		}   
                	}
				}
				// Sleeps outside the lock, so dispose can get in between passes.
				sleep(10);
			}
		} catch (SocketException e) {
			DnSocketExceptionCatch(e);
		} catch (IOException e) {
			DnSocketExceptionCatch(e);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Object used as lock while dispose is performed. This Object should be
	 * synchronized during each operation from other classes.
	 */
	private Object m_lock = new Object();

	/**
	 * This boolean flag is set to true after dispose.
	 */
	private boolean m_objectDisposed = false;

	/*
	 * @see obronex.v2k.servicetool.com.DnCom#dispose()
	 */
	public void dispose() {
		// setup the flag so that this or other class can respectively abort the
		// process.

		synchronized (m_lock) {
			// The flag is checked by run under the same lock, so the thread ends on its next pass
			// after close.
			m_objectDisposed = true;

			// closing the opened sockets
			close();
		}

		// remove the reference
		eventListener = null;

	}
}
