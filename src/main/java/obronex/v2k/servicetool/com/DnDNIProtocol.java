package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.CRC_CCITT;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;

/**
 * Implements DnDNIP.
 *
 */
public class DnDNIProtocol implements
        DnComEventListener,
        DnProtocol,
        DnDNIPconst {

    // Receive DNIP message
    private byte rcvDle = 0x00;           // byte read from DLE field
    /**
     * Frame layout: DLE SOF, then CTRL, frame number and (for data frames) a byte-swapped size and
     * payload, all covered by the CRC. After that come the byte-swapped CRC, then DLE EOF.
     */
    private byte rcvSof = 0x00;           // byte read from SOF field
    private byte rcvControl = 0x00;           // byte read from CTRL field
    private int rcvFrameNo = 0x0000;        // byte read from messagenr. field
    private int rcvSize = 0;        // UINT16 readed from Packet size field
    private int rcvFC = 0x0000;        // UINT16 read from flow from checksum field
    private int rcvDleEnd = 0;     //byte read from DLE end field
    private int rcvEof = 0;     //byte read from EOF end field

    /**
     * Type of last protocol event, which was sent.
     */
    private int lastEventType = 3;

    /**
     * Buffer, which contains received data.
     */
    private byte[] rcvData;

    /**
     * output buffer for the data, which should be send.
     */
    private ByteArrayOutputStream sndData;

    /**
     * Frame no., for which an ACK is awaited.
     */
    private int ackFrameNo = 0;

    /**
     * Frame no. of the last received frame.
     */
    private int lastRcvFrameNo = 0;

    /**
     * Flag, which indicates, that the frame was ACK'd.
     */
    private boolean frameWasSend = false;

    /**
     * Frame no. counter, which produce a new frame no.
     */
    private int frameNo = MIN_FRAME_NO;


    /**
     * Vector of registered event listeners.
     */
    private Vector eventListeners = new Vector();

    /**
     * Datastream, which has been used to receive data.
     */
    private DataInputStream din;
    /**
     * Reads through crc_in, so every byte taken from cdin is added to the frame CRC. The header
     * and trailer are read through din so they stay out of the CRC.
     */
    private DataInputStream cdin;

    /**
     * Datastream, which has been used to send data.
     */
    private DataOutputStream dout;

    /**
     * Checked data output stream.
     */
    private DataOutputStream cdout;




    /**
     * Instance of CRC-calculator.
     */
    private CRC_CCITT crc_in;
    /**
     * A separate CRC for outgoing frames, so that building an ACK does not disturb the checksum of
     * a frame being received.
     */
    private CRC_CCITT crc_out;

    /**
     * Communication module used to transmitt and receive data.
     */
    private DnCom com;


    // PUBLIC FUNCTIONS

    /**
     * Creates a new instance of this class.
     * All streams should be initialized, before creating DnDNIProtocol-object.
     *
     * @param comModule    communication module, used to communicate with the controller
     * @throws IOException If one of the streams couldnt be opened.
     */
    public DnDNIProtocol(DnCom comModule) throws IOException {
        try {
            com = comModule;
            comModule.addEventListener((DnComEventListener) this);
            // create CRC calculator
            crc_in = new CRC_CCITT();
            crc_out = new CRC_CCITT();
            // Both the checked and the unchecked streams wrap the same DLE-stuffing streams. Reads
            // and writes through either one therefore share a single byte position.
            DleStuffingInputStream dleIn = new DleStuffingInputStream(comModule.getInputStream());
            DleStuffingOutputStream dleOut = new DleStuffingOutputStream(comModule.getOutputStream());
            //  Get the needed streams
            din = new DataInputStream(dleIn);
            dout = new DataOutputStream(dleOut);
            cdout = new DataOutputStream(new CheckedOutputStream(dleOut, crc_out));
            cdin = new DataInputStream(new CheckedInputStream(dleIn,crc_in));
        }
        catch (TooManyListenersException tle) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, 
                "TooManyListenerException thrown, should newer happen", tle);
        }
    }


    /**
     * Receive data from the comunication module.
     * When data is available, all frame data will be read into a buffer,
     * and the DnProtocolEvent will be send to all listeners.
     *
     * @param ev    Communication event, which indicates, that data has been received.
     */
    public void comEvent(DnComEvent ev) {
        try {
            // Bytes before a DLE SOF pair are consumed and thrown away. Only one frame is handled
            // per com event.
            if ((rcvDle = din.readByte()) == DLE) {    // Start Of  frame
                if ((rcvSof = din.readByte()) == SOF) {
                    // The CRC is reset only after DLE SOF has been read, so the checksum covers
                    // CTRL onward.
                    crc_in.reset();
                    // create the checked and unchecked streams to read from
                    rcvControl = cdin.readByte();
                    switch (rcvControl) {
                        case ACK: {  // Return frame is ACK 
                            receiveFrameAck();
                            break;
                        }
                        case SAD: {  // DNIP Receive frame
                            receiveFrame();
                            break;
                        }
                        default: {
                            Debug.println(1,
                                    "Unexpected frame received from Controller");
                            break;
                        }
                    }

                }
            }

        }

        catch (IOException e) {
            Debug.println(1,
                    "DnComEvent: IOException, should newer happen " + e.toString());
        }
    }


    /**
     * Function receives one frame directly.
     */
    private void receiveFrame() throws IOException {
    		rcvFrameNo =cdin.readUnsignedByte();
            // The size arrives low byte first and is swapped. Sizes above 550 make the method stop
            // reading, which leaves the rest of the frame in the stream to be skipped on the next
            // resync.
            rcvSize = ByteOrder.swapUnsignedShort(cdin.readUnsignedShort()); // 
            
            if (rcvSize < 0 || rcvSize > 550) {
                Debug.print(37, "!Error receiving frame!");
                return;
            }
            
            byte[] data = new byte[rcvSize];
  
            cdin.readFully(data, 0, rcvSize);
            int size = rcvSize;
            
            if(size <= 550){
            // Frame number, size and payload were read through cdin, so at this point crc_in holds
            // their checksum, which is compared with the received FC.
            rcvFC = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
            rcvDleEnd = din.readUnsignedByte();
            rcvEof = din.readUnsignedByte();
        if ((rcvDleEnd == DLE) && 
                (rcvEof == EOF) && 
                (rcvFC  == crc_in.getValue())) {
            // Every valid frame is acknowledged, even a repeat, because a repeat means the
            // controller lost the previous ACK.
            sendFrameAck();
            rcvData = data;
            // A frame with the same number as the previous one is a retransmission. Its data
            // replaces rcvData, but listeners are not told again.
            if(lastRcvFrameNo == rcvFrameNo){ 
               /*frame already received, but the controller does not has the 
                * ACK for the frame, so the same frame will be send again
                * just ACK it.
                */
               Debug.print(37, " !receiving an old frame do not inform protocol! ");
            }else{
                createProtocolEvent(1);
                lastRcvFrameNo = rcvFrameNo; //the frame is received saves
                                             //the frame number.
            } 
        
        }else {
            /*Frame has errors, resend has to be generated by the controller.
             *(CRC error, malformed package etc.)
             */
            Debug.print(37, "!Error receiving frame!");
        }
        }
        
    }

   

    /**
     * Function returns the type of the last protocol event, which has been
     * produced.
     *
     * @return type of the last event
     */
    public int lateEventType() {
        return lastEventType;
    }


    /**
     * Function tries to receive a frame, which has been ACK'd by the receiver.
     * This function will be executed synchronized. If the frame no., which has been received,
     * matches with the waiting frame no. frameWasSend will be set to True, and the sending thread
     * will continue.
     */
    private void receiveFrameAck() throws IOException {
        try {
          rcvFrameNo = cdin.readUnsignedByte();
          rcvFC = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
          rcvDleEnd = din.readByte();
          rcvEof = din.readByte();
    
            // Takes the lock that sendFrame is waiting on. A matching ACK sets frameWasSend and
            // wakes the sender early.
            synchronized (this) {
            if ((rcvDleEnd == DLE) && (rcvEof == EOF) && 
            		(rcvFC  == crc_in.getValue()) && 
            		(ackFrameNo == rcvFrameNo)) {
                frameWasSend = true;
                notify();   // let the sending thread continue
            } else {
                Debug.print(37,
                        " !Error reading data! ");
                // A bad or mismatched ACK clears the flag. The sender then keeps waiting until its
                // timeout and retransmits.
                frameWasSend = false;  // indicates error
            }
            }
        }
        catch (IllegalMonitorStateException ie) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, 
                "receiveFrameAck: IllegalMonitorStateException ", ie);
        }
    }


    /* Function sends one ACK frame */

    private synchronized void sendFrameAck() throws IOException {
        try {
            dout.writeByte(DLE);
            dout.writeByte(SOF);
            //Restart the CRC_out.
            crc_out.reset();
            //cdout for checked output, dout for the unchecked data output.
            cdout.writeByte(ACK);
            // The ACK echoes the number of the frame just received. Its checksum covers the ACK
            // control byte and that number.
            cdout.writeByte(rcvFrameNo); 

            int crc =(int) crc_out.getValue();

            dout.writeShort(ByteOrder.swapUnsignedShort(crc));
            dout.writeByte(DLE);
            dout.writeByte(EOF);
            dout.flush();
        }

        catch (IOException e) {

        }
    }


    /**
     * Sends a frame using DNIP.
     * <p>
     * Builds one frame of the data, and send this frame to the controller.
     * This function continuously sends the frame after a TRANSMITWAIT Timeout, in maximum
     * for RETRANSMIT times, until an ACK for the frame has been received,
     * or an uncorrected error occoured.
     *
     * @param frameNo    the frame no. of the frame, which should be sent. This frame no. will be used
     *                   while waiting for an ACK
     * @return   true, if the frame has been send.
     */
    synchronized public boolean sendFrame(int frameNo) {
    	
        // Sends the buffered frame up to RETRANSMIT (5) times and waits for the ACK after each
        // try. Online each wait is 3000 ms, about 15 s in total. Offline the first wait is 500 ms
        // and the rest 10 ms.
        int i = 0;
        try {
            ackFrameNo = frameNo;
            frameWasSend = false;
            int size = 0;
            /* Keep the data, when trying to send several times.*/
            byte [] data = sndData.toByteArray();
            size = sndData.size();
            
            // Try to send frame NO_RETRANSMISSION_TRIES times
            for (i = 0; (i < RETRANSMIT) && (frameWasSend == false); i++) {
                // Send the frame
            	 try {
                 // A write failure is ignored, and the loop still waits and retries.
                 sendFrameSub(data, size, frameNo);
                 } catch (IOException e) {}

                // Wait for an ACK or retranmision timeout
                // Offline mode uses shorter timeouts
                if(!Boolean.valueOf(PersistentData.getStringValue("UseOffline","false")))
                	wait(TRANSMITWAIT);
                else{
                	if( i<1){
                		wait(500);
                	}
                	else 
                		wait(10);
                	
                
                }

                // check if the frame was correctly transmitted, otherwise send again!
                if (frameWasSend == false) {
                    // Listeners are told about each missed ACK, before the next retry or the final
                    // result.
                    createProtocolEvent(4);
                }

            }
            // End of for loop
            // At the end make sure that we always activate the correct event.

        } catch (IllegalMonitorStateException ie) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, 
                "sendFrame: IllegalMonitorStateException ", ie);
        } catch (InterruptedException ie) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, 
                "sendFrame: InterruptedException ", ie);
        }
        finally {        // SIGNAL CORRECT EVENT TO THE REST OF THE PROGRAM
            // Returning from finally discards any exception, so the caller always receives true or
            // false plus a matching event.
            if (frameWasSend) {
            	createProtocolEvent(3);
                return true;
            }

            // No ACK was received: signal the transmission error
            else {
                createProtocolEvent(2);
                return false;
            }
        }
    }


    /**
     * Function to send one frame, which contains data.
     * After a send error, the transmission will be abriged.
     *
     * @param data    data, which should be send
     * @param size    length of data, it is possibly to init data with an longer buffer, and skip length of
     *                data, if size is specified.
     * @param frameNo    number, which has the created frame sender
     * @return   true if the frame has been succesfully send
     */
    
    private boolean sendFrameSub(byte[] data, int size, int frameNo) throws IOException{
    	// When the serial port is not ready, nothing is written, but the method still returns true
    	// and the caller goes on to wait for an ACK.
    	if(CheckIsReadyToSend()){
    		dout.writeByte(DLE);
    		dout.writeByte(SOF);
    		//Restart the CRC_out.
    		crc_out.reset();
    		cdout.writeByte(SAD);
    		cdout.writeByte(frameNo);
    		// The length is written as 16 bits with the bytes swapped to match how the receiver
    		// reads it. This is only correct for sizes up to 65535.
    		cdout.writeShort(ByteOrder.swapUnsignedShort(size));
    		cdout.write(data, 0, size);
    		int crc =(int) crc_out.getValue();

    		dout.writeShort(ByteOrder.swapUnsignedShort(crc));

    		dout.writeByte(DLE);
    		dout.writeByte(EOF);

    		dout.flush();
    	}
        return true;
    }
    
    
    private boolean CheckIsReadyToSend(){
    	
    	if(com instanceof DnSerial){
    		DnSerial sp = (DnSerial)com;
    		
    		return sp.CheckIsReadyToSend();
    	}else if(com instanceof DnSerialModem){
    		DnSerialModem sp = (DnSerialModem)com;
    		
    		return sp.CheckIsReadyToSend();
    	}
    	
    	return true;
    }


    /**
     * Returns the DNIP frame next frame no.
     *
     * @return   next frame no.
     */
    public int getNextFrameNo() {
        // The counter wraps from 255 back to MIN_FRAME_NO (18), so numbers below 18 are never used
        // for sent frames.
        if(frameNo > MAX_FRAME_NO) 
        	   frameNo = MIN_FRAME_NO;
        return frameNo++;
    }


    /**
     * Returns the frame no. of the last received frame.
     *
     * @return   Frame no. of the last received frame.
     */
    public int recvFrameNo() {
        return rcvFrameNo;
    }


    /**
     * Adds a protocol event listener to the protocol object.
     *
     * @param event    event objekt
     * @see      DnProtocolEventListener
     */
    public void addEventListener(DnProtocolEventListener event) throws TooManyListenersException {
        try {
            eventListeners.addElement(event);
        }
        catch (Exception d) {
            throw new TooManyListenersException();
        }
    }


    /**
     * Removes a protocol event listener from the protocol object.
     *
     * @param event    event objekt
     */
    public void removeEventListener(DnProtocolEventListener event) {
        eventListeners.removeElement(event);
    }


    /**
     * Terminates the communication with this protocol-module.
     * All allocated resources will be deleted.
     */
    public void dispose() {
       eventListeners.clear();
    }

    /**
     * Function creates a protocol event, of type eventType, and send
     * it to all protocol listeners.
     *
     * @param eventType    protocol event type. Should be one of the following constants:
     *                     DnProtocolEvent.DNIP_MESSAGE_RECEIVED
     *                     DnProtocolEvent.DNIP_ACK_ERROR
     *                     DnProtocolEvent.DNIP_ACK_RECEIVED
     *                     DnProtocolEvent.DNIP_TIMEOUT
     */
    private void createProtocolEvent(int eventType) {
            
        // lastEventType is recorded even when no listener is registered.
        lastEventType = eventType;
        if (eventListeners.size() == 0) {
            return;   
        }
        DnProtocolEvent ev = new DnProtocolEvent(this, eventType, 0, "");
        // inform all listeners
        int i;
        DnProtocolEventListener eventReceiver = null;
        for (i = 0; i < eventListeners.size(); i++) {
            eventReceiver = (DnProtocolEventListener) eventListeners.elementAt(i);
            eventReceiver.protocolEvent(ev);
        }
    }

   /**
    * Returns a fresh view of the most recently accepted payload. Calling it before any frame has
    * been received means rcvData is null.
    */
   public InputStream getInputStream() throws IOException {
  
        return new ByteArrayInputStream(rcvData);
    }



    public OutputStream getOutputStream() throws IOException {
    	    // Every call drops the previous send buffer. The caller must write the payload to the
    	    // stream returned by the latest call before calling sendFrame.
    	    sndData = new ByteArrayOutputStream(); 
        return sndData;
    }

}
