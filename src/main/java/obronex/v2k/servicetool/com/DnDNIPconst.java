package obronex.v2k.servicetool.com;

/*
 * This interface contains some constants, used by the DNIP protocol.
 */
public interface DnDNIPconst {

	// Number of retries before a Timeout is created
	public static final int RETRANSMIT=5;					// NO_RETRANSMISSION_TRIES

	// Time to wait between transmission of package
	public static final int TRANSMITWAIT=3000;

	//Line Control Constants
	public static final byte DLE=0x10;
	//Start of frame constants
	public static final byte SOF=0x1F;
	//End of frame constants
	public static final byte EOF=(byte)0x17;


	//Message coding
	public static final byte SAD=0x02;

	/**
	 * ACK control byte. In the control field, 0x06 marks an acknowledgement frame and SAD (0x02)
	 * marks a data frame.
	 */
	public static final byte ACK=0x06;

	//Frame number
	public static final int MIN_FRAME_NO=18; 			// Min frameNo 18 for DNIPProtocol
	/**
	 * Frame numbers run from MIN_FRAME_NO to this value and then wrap around.
	 */
	public static final int MAX_FRAME_NO=255;

}
