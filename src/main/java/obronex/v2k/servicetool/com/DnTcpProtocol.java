/*
 * Frames messages to and from a controller over a DnCom link. Each com event reads one frame that
 * starts with DLE and SOF, and a control byte then picks the path. A SAD data frame has its
 * payload stored for getInputStream and raises event type 1. An ACK frame wakes a sendFrame that
 * is waiting for that frame number. Sending means calling getOutputStream, writing the payload and
 * then calling sendFrame with a number from getNextFrameNo. ackFrameNo and frameWasSend are shared
 * between the sending thread and the event thread, guarded by this object's monitor.
 */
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

public class DnTcpProtocol implements DnComEventListener, DnProtocol, DnTcpconst {

  /**
   * Fields of the last frame read, overwritten by every frame; rcvFrameNo is also echoed by
   * sendFrameAck and returned by recvFrameNo.
   */
  private byte rcvDle = 0x00;
  private byte rcvSof = 0x00;
  private byte rcvControl = 0x00;
  private int rcvMsgType = 0x0000;
  private int rcvMsgCode = 0x0000;
  private int rcvFrameNo = 0x0000;
  private int rcvSize = 0x0000;
  private int rcvFC = 0x0000;
  private int rcvDleEnd = 0x0000;
  private int rcvEof = 0x0000;

  /**
   * Type most recently passed to createProtocolEvent and returned by lateEventType; it holds 2
   * until the first event.
   */
  private int lastEventType = 2;

  /**
   * Payload of the last data frame accepted with a valid trailer; it stays null until one arrives.
   */
  private byte[] rcvData;
  private ByteArrayOutputStream sndData;

  /**
   * Frame number sendFrame is waiting for; an ack sets frameWasSend only when its number equals
   * this.
   */
  private int ackFrameNo = 0;
  /**
   * Used to drop repeated data frames; it starts at 0, so a first frame numbered 0 raises no
   * event.
   */
  private int lastRcvFrameNo = 0;

  private boolean frameWasSend = false;

  private int msgtype = 0x0003;
  /**
   * Next number from getNextFrameNo, starting at MIN_FRAME_NO.
   */
  private int frameNo = 0x0012;

  private Vector eventListeners = new Vector();

  /**
   * din and dout carry delimiters and the FC field. cdin and cdout wrap the same stuffing streams
   * and also feed crc_in and crc_out, so bytes interleave in read and write order.
   */
  private DataInputStream din;
  private DataInputStream cdin;
  private DataOutputStream dout;
  private DataOutputStream cdout;
  private CRC_CCITT crc_in;
  private CRC_CCITT crc_out;

  private DnCom com;

  public DnTcpProtocol(DnCom com1) throws IOException{
    super();
    try {
      com = com1;
      // Registers this object so the connection calls comEvent when data arrives.
      com1.addEventListener(this);
      crc_in = new CRC_CCITT();
      crc_out = new CRC_CCITT();
      DleStuffingInputStream dleIn = new DleStuffingInputStream(com1.getInputStream());
      DleStuffingOutputStream dleOut = new DleStuffingOutputStream(com1.getOutputStream());
      din = new DataInputStream(dleIn);
      dout = new DataOutputStream(dleOut);
      cdout = new DataOutputStream(new CheckedOutputStream(dleOut, crc_out));
      cdin = new DataInputStream(new CheckedInputStream(dleIn, crc_in));
    }
    catch (TooManyListenersException tle) {
        ErrorHandler.report(ErrorHandler.CATASTROPHIC, "TooManyListenerException thrown, should newer happen", tle);
    }

  }

  public void comEvent(DnComEvent ev) {

    try  {

      // One frame is handled per event; if the first byte is not DLE or the second is not SOF,
      // what was read is discarded and nothing more is read until the next event.
      if ( (rcvDle = din.readByte()) == DLE) {
        if ( (rcvSof = din.readByte()) == SOF) {
          rcvControl = cdin.readByte();
          switch (rcvControl) {
            case SAD:
              receiveFrame();
              break;
            case ACK:
              Debug.print(37, " FrameAck: ");
              receiveFrameAck();
              break;
            default:
              Debug.println(1, "Unexpected frame received from Controller");
          }
        }
      }
    }
    catch (IOException e) {
      Debug.println(1, "DnComEvent: IOException, should newer happen "+e.toString());
    }

  }

  private void receiveFrameAck() throws IOException{
    try {

      // The ack body is the frame number, read through the CRC stream, then a two-byte FC field
      // and the DLE EOF trailer.
      rcvFrameNo = cdin.readUnsignedByte();
      rcvFC = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
      rcvDleEnd = din.readByte();
      rcvEof = din.readByte();

      // notify needs the monitor, and sendFrame waits on this same object.
      synchronized (this) {
        // Example: sendFrame(0x12) sets ackFrameNo to 0x12, and an ack carrying 0x13 leaves
        // frameWasSend false, so the sender waits until its timeout.
        if (rcvDleEnd == DLE && rcvEof == EOF && ackFrameNo == rcvFrameNo) {
          frameWasSend = true;
          notify();
        }
        else {
          Debug.print(37, " !Error reading data! ");
          frameWasSend = false; // nothing needed but to be sure
        }
      }
    }
    catch (IllegalMonitorStateException ie) {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "receiveFrameAck: IllegalMonitorStateException ", ie);
    }
  }

  private void receiveFrame() throws IOException{
    rcvFrameNo = cdin.readUnsignedByte();
    rcvSize = ByteOrder.swapUnsignedShort(cdin.readUnsignedShort());
    byte [] data = new byte[rcvSize];

    cdin.readFully(data, 0, rcvSize);
    int size = rcvSize;

    // A payload over 550 bytes is read, but its trailer is not read, it is not stored and no event
    // is raised.
    if (size <= 550) {
      rcvFC = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
      rcvDleEnd = din.readUnsignedByte();
      rcvEof = din.readUnsignedByte();
      if (rcvDleEnd == DLE && rcvEof == EOF) {

        rcvData = data;

        // Only the previous accepted number is compared, so a repeated frame still replaces
        // rcvData but gives no event.
        if (lastRcvFrameNo == rcvFrameNo) {
          Debug.print(37, " !receiving an old frame do not inform protocol! ");
        } else {
          createProtocolEvent(1);
            for (int h=0;h<size;h++) {System.out.print(Integer.toHexString(data[h] & 0xff)+" ");}
          lastRcvFrameNo = rcvFrameNo;
        }
      }
      else {
        Debug.print(37, "!Error receiving frame!");
      }
    }
  }

  /**
   * Listeners are called in the order they were added, on the calling thread. Type 1 follows a new
   * data frame, 3 an acknowledged send and 2 an unacknowledged one.
   */
  private void createProtocolEvent(int eventType) {
    lastEventType = eventType;
    if (eventListeners.size() == 0) {
      //no listeners registered
      return;
    }
    DnProtocolEvent ev = new DnProtocolEvent(this,eventType,0, "");
    DnProtocolEventListener eventReceiver = null;
    for (int i = 0; i < eventListeners.size(); i++) {
    eventReceiver = (DnProtocolEventListener) eventListeners.elementAt(i);
    eventReceiver.protocolEvent(ev);
    }
  }


  public int lateEventType() {
    return lastEventType;
  }

  /**
   * Echoes rcvFrameNo in an ACK frame; crc_out is reset just before the control byte, and the FC
   * field is fixed at 0xffff.
   */
  private synchronized void sendFrameAck()  throws IOException{

      try {
        dout.writeByte(DLE);
        dout.writeByte(SOF);
        crc_out.reset();
        cdout.writeByte(ACK);
        cdout.writeByte(rcvFrameNo);
        dout.writeShort(ByteOrder.swapUnsignedShort(0xffff));
        dout.writeByte(DLE);
        dout.writeByte(EOF);
        dout.flush();
    }
    catch (IOException e) {
    }

  }

  /**
   * Holding the monitor while wait releases it lets receiveFrameAck run from comEvent and notify.
   * The return in finally decides the result even after an interrupt.
   */
  public synchronized boolean sendFrame(int frameNo) {

    try {
      ackFrameNo = frameNo;
      frameWasSend = false;

      byte[] data = sndData.toByteArray();
      int size = sndData.size();

      for (int i=0;i<1;i++) {
        try {
          sendFrameSub(data, size, frameNo);
        }
        catch (IOException e) {};

        // Only a "true" value, case ignored, picks the 100 ms wait; otherwise it waits
        // TRANSMITWAIT, which is 30000 ms.
        if ( !(Boolean.valueOf(PersistentData.getStringValue("UseOffline", "false")).booleanValue() )) {
          wait(TRANSMITWAIT);
        } else {
          wait(100);
        }
      }
    }
    catch (IllegalMonitorStateException ie) {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "sendFrame: IllegalMonitorStateException ", ie);
    }
    catch (InterruptedException ie) {
      ErrorHandler.report(ErrorHandler.CATASTROPHIC, "sendFrame: InterruptedException ", ie);
    }
    finally {
      if (frameWasSend) {
        createProtocolEvent(3);
        return true;
      }
      else {
        createProtocolEvent(2);
        return false;
      }
    }
  }

  /**
   * Example: with frameNo at 0xff the call returns 0xff and leaves 0x100, so the next call resets
   * to 0x12 and returns that; numbers cycle 0x12 to 0xff.
   */
  public int getNextFrameNo() {
    if (frameNo > MAX_FRAME_NO) {
      frameNo = MIN_FRAME_NO;
    }
    return frameNo++;
  }

  public int recvFrameNo() {
    return rcvFrameNo;
  }

  /**
   * When the link is not ready nothing is written, yet true is still returned, and sendFrame does
   * not use the result.
   */
  private boolean sendFrameSub(byte [] data, int size, int frameNo) throws IOException {

    if (CheckIsReadyToSend()){
      dout.writeByte(DLE);
      dout.writeByte(SOF);

      cdout.writeByte(SAD);
      // writeByte keeps only the low 8 bits of frameNo.
      cdout.writeByte(frameNo);
      cdout.writeShort(ByteOrder.swapUnsignedShort(size));
      cdout.write(data, 0, size);
      int crc = 0xffff;
      dout.writeShort(ByteOrder.swapUnsignedShort(crc));
      dout.writeByte(DLE);
      dout.writeByte(EOF);
      dout.flush();
    }

    return true;
  }

  /**
   * Only a DnSerialModem connection is asked; any other DnCom counts as ready.
   */
  private boolean CheckIsReadyToSend() {
    if( com instanceof DnSerialModem ) {
      DnSerialModem sp = (DnSerialModem)com;
      return sp.CheckIsReadyToSend();
    }
    else //LAN (TCP) is always ready
      return true;
  }
  /**
   * State the interest in beeing notified when a message enters the
   * input buffer. One should be carefull to remove listeners when they aren't needed
   * anymore, otherwise a memmoryleak will occour.
   */
  public void addEventListener(DnProtocolEventListener event) throws TooManyListenersException {
    try {
      // A Vector accepts duplicates, so a listener added twice receives each event twice.
      eventListeners.addElement(event);
    }
    catch (Exception d) {
      throw new TooManyListenersException();
    }

  }

   /** Remove an EventListener from the protocol laer - see also "addEventListener"
  */
  public void removeEventListener(DnProtocolEventListener event){
    // Removes only the first occurrence of the listener.
    eventListeners.removeElement(event);
  }

   /** Returns the input stream connected to the communications layer
  */
  public InputStream getInputStream() throws IOException {
    // Each call returns a new stream over the same rcvData array, positioned at its start.
    return new ByteArrayInputStream(rcvData);
  }

   /** Returns the output stream connected to the communications layer
  */
  public OutputStream getOutputStream() throws IOException {
    // Each call replaces the buffer, discarding anything written before.
    sndData = new ByteArrayOutputStream();
    return sndData;

  }

  public static void main(String[] args) {}

  /**
   * Disposes ressources
   *
   */
  public void dispose() {
    // Only the listener list is cleared; the streams and the registration with com are left as
    // they are.
    eventListeners.clear();
  }
}
