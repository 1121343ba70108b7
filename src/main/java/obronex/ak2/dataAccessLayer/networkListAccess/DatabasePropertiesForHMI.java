package obronex.ak2.dataAccessLayer.networkListAccess;

/*
 * Ports and message types used by the CID and HMI requests.
 */
final class DatabasePropertiesForHMI {

	/**
	 * Holds constants only; never instantiated.
	 */
	private DatabasePropertiesForHMI(){}
	
	/**
	 * Value to be sent during reading or writing CID
	 */
	public static final int DST_PORT = 1;
	/**
	 * Both the CID and HMI requests send from SRC_PORT to DST_PORT.
	 */
	public static final int SRC_PORT = 2;
	
	/**
	 * Message types
	 */
	public static final int MT_GET_CID_INST = 20;
	public static final int MT_RV = 4;
	
}
