/*
 * Runs a UDP link to a remote device. The constructor opens the socket and runs a handshake in
 * sendServicePIN: it sends a fixed frame and, if a set-device-id request comes back, stores the
 * device id and the sender as SM_ADDRESS. It then starts a thread that calls HandleRequest in a
 * loop. Callers queue framed bytes through getOutputStream. HandleRequest sends them to SM_ADDRESS
 * once the byte count in the first two bytes is buffered, then reads replies into ReceiveData,
 * which backs the stream from getInputStream, and fires one listener event per reply. The socket,
 * SM_ADDRESS, ReceiveData and the out/dout pair are shared by every send and receive.
 */
package obronex.v2k.servicetool.com;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.TooManyListenersException;

/**
 * Started through a separate Thread wrapping this object in the constructor, not through its own
 * start method.
 */
public class DnSocketDatagram extends Thread implements DnCom, Runnable {
    private static Thread th = null;
    
    // Fields
    private int UDP_PORT = 3000;
    
    /**
     * Built from bytes 3 and 4 of a set-device-id request.
     */
    private int myDID = 0;
    private DatagramSocket socket = null;
    private DatagramPacket sendPacket;
    private DatagramPacket receivePacket;
    /**
     * Scratch buffer for the handshake and query frames; it is reset after each toByteArray so
     * frames never pile up.
     */
    private ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
    
    private DataOutputStream dout = new DataOutputStream(out);
    byte[] SendDataSize = new byte[1000];
    byte[] SendData = new byte[1000];
    byte[] ReceiveData = new byte[1000];
    /**
     * Caller-written outgoing data; HandleRequest drains it and resets it.
     */
    private ByteArrayOutputStream OutStream = new ByteArrayOutputStream(1000);  
    /**
     * Reads straight over the ReceiveData array, so it shows whatever the latest receive wrote
     * there.
     */
    public InputStream InStream = new ByteArrayInputStream(ReceiveData);
    BufferedWriter bfw;
    private InetAddress SM_ADDRESS;
    
    private byte rcvType = 0;
    private byte rcvCode = 0;
    
    /**
     * Compared against byte 0 of a received datagram; the Msg codes below are compared against
     * byte 1.
     */
    static final byte REQUEST = 0;
    static final byte RESPONSE = 1;
    static final byte ACKED = 2;
    static final byte UNACKED = 3;
    static final byte UNACKRPT = 4;
    static final byte ACK = 5;
    static final byte MsgCodeData = 1;
    static final byte MsgSetDeviceIdRequest = 12;
    static final byte MsgSetDeviceIdResponse = 14;
    static final byte MsgQueryId = 97;
    static final byte MsgQueryIdResponse = 98;
    static final byte MsgCodeWink = 112;
    static final byte MsgCodeServicePin = 127;

    public static class Dgram {
        
        /**
         * The buffer is one byte longer than the string and its last byte stays zero, so "abc"
         * becomes 4 bytes: a, b, c, 0.
         */
        public static DatagramPacket toDatagram(String s, InetAddress destIA, int destPort) {
            byte[] buf = new byte[s.length() + 1];
            s.getBytes(0, s.length(), buf, 0);
            return new DatagramPacket(buf, buf.length, destIA, destPort);
        }
        /**
         * Copies from the third character on into a buffer of length minus one. For a 6-character
         * string the buffer has 5 bytes: characters 2 to 5 fill bytes 0 to 3 and byte 4 stays
         * zero. Callers need at least two characters.
         */
        public static DatagramPacket toMyDatagram(String s, InetAddress destIA, int destPort) {
            byte[] buf = new byte[s.length()-1];
            s.getBytes(2, s.length(), buf, 0);
            
            return new DatagramPacket(buf, buf.length, destIA, destPort);
        }
        
        /**
         * Decodes only the received length with the platform default charset.
         */
        public static String toString(DatagramPacket p) {
            return new String(p.getData(), 0, p.getLength());
        }
    }
    /**
     * The handshake runs synchronously before the reader thread starts, so HandleRequest finds
     * socket and SM_ADDRESS already set. A SocketException here ends the JVM.
     */
    public DnSocketDatagram(String inetAddr, int port) {
        
        this.UDP_PORT = port;
        
        try {
            sendServicePIN();
            
        } catch (SocketException e) {
            System.err.println("Can't open socket");
            System.exit(1);
        } catch (IOException e) {
            System.err.println("Communication error");
            e.printStackTrace();
        }
        
        
        // This local variable, not the static field th, holds the started thread.
        Thread th = new Thread(this);
        th.setName("UDP thread");
        th.start();
        
    }
    
    
    private DnComEventListener eventListener = null;
    

    
    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.com.DnCom#getInputStream()
     */
    public InputStream getInputStream() throws IOException {
        return InStream;
    }
    
    /* (non-Javadoc)
     * @see obronex.v2k.servicetool.com.DnCom#getOutputStream()
     */
    public OutputStream getOutputStream() throws IOException {
        return OutStream;
    }
    
    /**
     * Overrides DnCom.
     */
    public void addEventListener(DnComEventListener event) throws TooManyListenersException {
        // Only one listener is allowed, and a second add throws until removeEventListener is
        // called.
        if (this.eventListener != null) {
    		throw new TooManyListenersException();
    	} else {
    		this.eventListener = event;
    	}
    }
    
    public void removeEventListener(DnComEventListener event) {
    	// Clears the listener whatever argument is passed.
    	this.eventListener = null;
    }
    
    /**
     * The event carries no data; the listener is expected to read the received bytes from
     * InStream.
     */
    public void UDPEvent() {
        System.out.println("UDP Event ");
        if (eventListener != null) {
            DnComEvent comEvent = new DnComEvent(this, 1, 0, "");
            eventListener.comEvent(comEvent);
        }
    }
    
    /**
     * Sends the service-pin frame, waits for a set-device-id request, stores the sender as
     * SM_ADDRESS and answers it. If no request arrives, SM_ADDRESS stays the host the service-pin
     * frame was sent to.
     */
    public boolean sendServicePIN() throws IOException {
        
        try {
            // Binds the local port UDP_PORT, which is also used as the destination port of every
            // packet.
            socket = new DatagramSocket(UDP_PORT);
            
            
        } catch (SocketException e) {
            System.err.println("Can't open socket");
            System.exit(1);
        } catch (IOException e) {
            System.err.println("Communication error");
            e.printStackTrace();
        }
        
        String s = "AK2ST01";
        
        dout.writeByte(3);  // Messagetype
        
        dout.writeByte(127);  // Messagecode
        
        dout.writeByte(18);  // length 
        
        // The string gets one extra zero byte, so its 7 characters become 8 bytes.
        byte[] buf = new byte[s.length() + 1];
        s.getBytes(0, s.length(), buf, 0);
        dout.write(buf, 0, buf.length);
        // Tail of message
        dout.writeByte(0x00);
        dout.writeByte(0xD0);
        dout.writeByte(0x59);
        dout.writeByte(0xD8);
        dout.writeByte(0x23);
        dout.writeByte(0x95);
        dout.writeByte(0x0a);
        dout.writeByte(0x08);
        dout.writeByte(0xF5);
        dout.writeByte(0xA8);
        dout.writeByte(0x00);
        dout.writeByte(0x00);
        dout.writeByte(0x00);
        dout.writeByte(0x63);

        dout.flush();
        
        // Take the data that is sent as UDP packet
        // and reset the data buffer for the next use.
        SendData = out.toByteArray();
        out.reset();
        
        InetAddress host = InetAddress.getByName("sm-host.example");
        InetAddress myOwnIPAddress = InetAddress.getByName("service-pc.example");
        byte[] ipaddress = host.getAddress();
        // Set the UDP broadcast address bytes
        byte FF = -1;
        ipaddress[0] = FF;
        ipaddress[1] = FF;
        ipaddress[2] = FF;
        ipaddress[3] = FF;
        
        sendPacket = new DatagramPacket(SendData, SendData.length, host, UDP_PORT);
        SM_ADDRESS = host;
        receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);
        socket.send(sendPacket);
        // The timeout applies to the receives below and to later receives until HandleRequest sets
        // its own.
        socket.setSoTimeout(2000);
        // On timeout nothing is received, so the switch reads the earlier contents of ReceiveData.
        // On a first call those are zeros: type 0 with code 0, which matches no inner case.
        try {
            socket.receive(receivePacket);
            // skip packets sent by this machine itself
            while (receivePacket.getAddress().getHostAddress().compareTo(myOwnIPAddress.getHostAddress()) == 0) 
            {
                socket.receive(receivePacket);
            }
            
        } catch(InterruptedIOException iioe) {
        } 
        
        // Type is in byte 0 and code in byte 1.
        rcvType = ReceiveData[0];
        rcvCode = ReceiveData[1];
        switch (rcvType ) {
        case REQUEST:
            switch (rcvCode) { // write new id
                case MsgSetDeviceIdRequest:
                // Example: bytes 0x01 and 0x02 give 0x0100 + 2 = 258. The mask on the next lines
                // removes sign extension, so a high byte of -1 becomes 0xFF00 and not 0xFFFFFF00.
                myDID = ReceiveData[3];
                myDID = myDID << 8;
                myDID = myDID & 0xFF00;
                myDID += ReceiveData[4];
                DnDid.setMyDid(new DnDid(ReceiveData[3], ReceiveData[4], 0));
                DnDid.setCurrentDid(new DnDid(ReceiveData[3], ReceiveData[4], 0));
                // This replaces the value set just above, so the current id ends as DnDid(44, 1),
                // while the own id keeps the received bytes.
                DnDid.setCurrentDid(new DnDid(44, 1 ));
                
                
                // Store the address of the connection thru which the client
                // is serviced, because we want to talk only to same client.
                host = receivePacket.getAddress();
                SM_ADDRESS = host;
                
                // The reply reuses dout and holds only these three header bytes.
                dout.writeByte(3);    // 3:UNACKED
                
                dout.writeByte(14);   // MsgSetDeviceIdResponse
                
                dout.writeByte(0x13); // length
                dout.flush();
                SendData = out.toByteArray();
                out.reset();
                
                sendPacket = new DatagramPacket(SendData, SendData.length, host, UDP_PORT);
                
                socket.send(sendPacket);
                
                // A fresh packet restores the full buffer length, because the earlier receive
                // shrank the old packet's length to the size of that datagram.
                receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);
                
                try {
                    socket.receive(receivePacket);
                    while (receivePacket.getAddress().getHostAddress().compareTo(myOwnIPAddress.getHostAddress()) == 0) 
                    {
                        socket.receive(receivePacket);
                    }
                    rcvType = ReceiveData[0];
                    rcvCode = ReceiveData[1];
                    switch (rcvType ) {
                        case UNACKED:
                            switch (rcvCode) { 
                                case MsgCodeWink:
                                System.out.println("MESSAGECODE WINK");
                                break; // wink
                            }
                            break;
                        default:
                            break; 
                    }
                } catch(InterruptedIOException iioe) {
                }
                // Leaves only the inner switch; the break that follows leaves the outer one.
                break;
                
            }
            break;
        case UNACKED:
            switch (rcvCode) { 
                case MsgCodeWink:
                System.out.println("MESSAGECODE WINK");
                break; // wink
            }
            break;
            
        }
        // Returns true on every path that does not throw.
        return true;
    }
    
    /*
     * @see obronex.v2k.servicetool.com.DnCom#dispose()
     */
    public void dispose() {
    }
    
    /**
     * Sends a three-byte query to SM_ADDRESS and waits for one reply under the socket's current
     * timeout. Unlike the handshake, it does not skip packets from this machine.
     */
    public boolean sendQueryID() throws IOException {
        dout.writeByte(0);    // 0:REQUEST
        dout.writeByte(97);   // MsgQueryId
        dout.writeByte(20); // length
        dout.flush();
        SendData = out.toByteArray();
        out.reset();
        
        // Needs the address set in sendServicePIN; it is null only when the handshake failed
        // before the service-pin frame was sent, and then send fails.
        sendPacket = new DatagramPacket(SendData, SendData.length, SM_ADDRESS, UDP_PORT);
        
        receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);
        
        socket.send(sendPacket);
        
        // On timeout the switch reads whatever the last receive left in ReceiveData.
        try {
            socket.receive(receivePacket);
        } catch(InterruptedIOException iioe) {
        } 
        
        rcvType = ReceiveData[0];
        rcvCode = ReceiveData[1];
        switch (rcvType ) {
            case REQUEST:
                switch (rcvCode) {
                }
                break;
            case RESPONSE:
                System.out.println("MESSAGECODE RESPONSE");
                
                break;
            case ACKED:
                
                break;
            case UNACKED:
                switch (rcvCode) { 
                    case MsgCodeWink:
                    System.out.println("MESSAGECODE WINK");
                    break; // wink
                }
                break;
            default:
                break; 
        }
        
        
        
        return true;
    }
    
    /**
     * Called repeatedly by run. With fewer than two bytes queued it returns at once.
     */
    public void HandleRequest() throws IOException {
        
        // timeout when no data has been received within a certain period
        int size = 0;
        boolean timeout = false;
        
        // At least the two length bytes must be present before the size can be read.
        if (OutStream.size() > 1 ) {
            
            SendDataSize = OutStream.toByteArray();
            // Big-endian 16-bit size: 0x01 then 0x2C gives 0x0100 + 44 = 300. The size is compared
            // with the whole stream, so it includes the two length bytes.
            size = SendDataSize[0];
            size = (size << 8);
            size = size & 0xFF00;
            // The low byte is added as an unsigned value.
            size += SendDataSize[1] & 0xFF;
            // wait a certain period of time to let the entire
            // packet arrive in the buffer
            while (OutStream.size() < size) {
                try {
                    System.out.println("size of UDP Outstream = " + OutStream.size());
                    th.sleep(55);
                } catch (InterruptedException e) {
                }
                
            }
            if (OutStream.size() >= size ) {  
                byte[] ipaddr = SM_ADDRESS.getAddress();
                sendPacket = new DatagramPacket(SendData ,SendData.length);
                // ByteArrayOutputStream methods lock the stream itself, so holding that lock keeps
                // writers out between the snapshot and the reset.
                synchronized (OutStream) {
                    // ISO-8859-1 maps each byte to one character, and toMyDatagram takes back the
                    // low byte of each character. The payload bytes therefore survive, the two
                    // length bytes are dropped and a zero byte is appended: 6 queued bytes become
                    // a 5-byte datagram.
                    sendPacket = Dgram.toMyDatagram(OutStream.toString("ISO-8859-1"), SM_ADDRESS, UDP_PORT);
                    OutStream.reset();
                }
                
                // A short timeout ends the reply loop after a 200 ms gap.
                socket.setSoTimeout(200);
                socket.send(sendPacket);
                
                // Each reply overwrites ReceiveData from index 0. InStream is rewound first so the
                // listener reads from the start.
                while (timeout == false) {
                    InStream.reset();
                    receivePacket = new DatagramPacket(ReceiveData ,ReceiveData.length);
                    
                    try {
                        socket.receive(receivePacket);
                        
                    } catch(InterruptedIOException iioe) {
                        timeout = true;
                    }
                    if (timeout == false) {
                        if(receivePacket.getLength() >=0 ) {
                            UDPEvent();
                        }
                    }
                }
            }
        }
    }
    
    /*
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Loops with no pause. A SocketException ends the JVM, while another IOException only
        // prints and ends this thread.
        try {
            while (true)
            {
                HandleRequest();
                
            }
        } catch (SocketException e) {
            System.err.println("Can't open socket");
            System.exit(1);
        } catch (IOException e) {
            System.err.println("Communication error");
            e.printStackTrace();
        }
    }
}
