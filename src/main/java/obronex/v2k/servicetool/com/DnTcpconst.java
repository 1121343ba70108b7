package obronex.v2k.servicetool.com;

public interface DnTcpconst {
  //Number of retransmits
  static final int RETRANSMIT = 5;
  //Number of miliseconds to wait for a response
  static final int TRANSMITWAIT = 30000;

  /**
   * A frame is DLE SOF, a control byte, the frame number, a two-byte size with the data (SAD
   * only), a two-byte check field, then DLE EOF.
   */
  static final byte DLE = 0x10;
  static final byte SOF = 0x1F;
  static final byte EOF = 0x17;

  static final byte SAD = 0x02;
  static final byte ACK = 0x06;

  //lowest frame number handed out by getNextFrameNo
  static final int MIN_FRAME_NO = 0x12;
  // max is 255
  static final int MAX_FRAME_NO = 0xff;
}
