/*
 * Message type codes carried in the subcode byte of a DnMessage header; DnMessage implements this
 * interface, so it uses them unqualified.
 */
package obronex.v2k.servicetool.com;

/***********************************************************************
 *
 * Constants for message types.
 *
 */
public interface DnMessageTypeEnum   {
		    public static final int MT_GET         		= 1;
		    public static final int MT_PUT         		= 2;
		    public static final int MT_RESP        		= 3;
		    /**
		     * Subcode given by DnMessage's no-argument constructor.
		     */
		    public static final int MT_RV          		= 4;
		    public static final int MT_RESP_RV     		= 5;
		    public static final int MT_WV          		= 6;
		    public static final int MT_GET_ATTR    		= 7;
		    public static final int MT_RESP_ATTR   		= 8;
		    public static final int MT_PUT_ATTR    		= 9;
		    public static final int MT_GET_FD      		= 10;
		    public static final int MT_RESP_FD     		= 11;
		    public static final int MT_GET_VI      		= 12;
		    public static final int MT_RESP_VI     		= 13;
		    public static final int MT_MYDID       		= 14;
		    public static final int MT_DEVDOWN     		= 15;
		    public static final int MT_ACK         		= 16;

		    /**
		     * Codes leave gaps, for example 16 to 20 and 23 to 44, so a received subcode may match
		     * none of these constants.
		     */
		    public static final int MT_GET_CID_INST 			= 20;
		    public static final int MT_GET_CID_INST_RESP 		= 21;

		    public static final int MT_BLOGIC_S    		= 22;
		    public static final int MT_BLOGIC_R    		= 23;
		    
		    public static final int MT_MUL_RV      		= 44;
		    public static final int MT_RESP_MUL_RV 		= 45;
		    public static final int MT_MUL_WV      		= 46;
		    public static final int MT_MUL_RESP_WV 		= 47;
	
		    public static final int MT_MUL_NEW_RESTORE_VALUE  		= 50;
		    public static final int MT_MUL_NEW_RESP_RESTORE_VALUE  	= 51;
		    
		    
		    public static final int MT_SET_AU              	= 70;
		    public static final int MT_RESP_SET_AU         	= 71;
		    public static final int MT_GET_AU_USERS        	= 72;
		    public static final int MT_RESP_AU_USERS  		= 73;

		    public static final int MT_FILE_DATA  		= 101; //0x65
		    public static final int MT_FILE_REQUEST   	= 102; //0x66
		    public static final int MT_FILE_ACK   		= 103; //0x67
		    public static final int MT_FILE_ERR   		= 104; //0x68
		    
		    /**
		     * Values above 127 still round-trip because readFrom reads the subcode with
		     * readUnsignedByte: 170 is written as byte 0xAA and read back as 170, where readByte
		     * would give -86.
		     */
		    public static final int MT_RQ_PR      		= 170; 
		    public static final int MT_RESP_PR    		= 171;
}
