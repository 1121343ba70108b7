package obronex.ak2.dataAccessLayer.authorizationServerAccess;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;

import java.text.MessageFormat;

/**
 * 
 * This enum holds the list of commands that appear in a message body
 * of the AS Message.
 *
 */
enum ASCommand {
	
	GET_AU_USER_LIST_IDX (1),
	RESP_GET_AU_USER_LIST_IDX (2),
	GET_ALL_AU_USER_LIST (3),
	RESP_GET_ALL_AU_USER_LIST (4),
	INSERT_AU_USER (5),
	RESP_INSERT_AU_USER (6),
	UPDATE_AU_USER (7),
	RESP_UPDATE_AU_USER (8),
	DEL_AU_USER (9),
	RESP_DEL_AU_USER (10),
	AUTHORIZE (11),
	RESP_AUTHORIZE (12),
	AU_GET_USERS_LOGGED_IN (13),
	RESP_AU_GET_USERS_LOGGED_IN (14),
	AU_LOGOUT_USER (15),
	RESP_AU_LOGOUT_USER (16),
	/**
	 * Value 17 has no constant, so receiving it makes creatDBSubCode throw.
	 */
	SM_LOGOUT_USER (18),
	
	GET_APPLICATION_ID (252),
	RESP_GET_APPLICATION_ID (253),
	GET_DEVICE_ID (254),
	/**
	 * Codes must stay within 0..255 because they are written as a single byte in the application
	 * header.
	 */
	RESP_GET_DEVICE_ID (255);
	
    private int asSubCodeValue;
	
	/*
	 * Constructor
	 */
    ASCommand( int messageSubCodeValue ){
    	asSubCodeValue = messageSubCodeValue;
    }
    
    /*
     * Get the value of the instance (1 byte number)
     */
    public int getValue(){
    	return asSubCodeValue;
    }
    
    /*
     * Create an instance of ASCommand corresponding to the passed INT value
     */
    public static ASCommand creatDBSubCode( int subCode ) throws InvalidValueException{
    	
		/* Return the value corresponding to the passed INT value */
		for(ASCommand asSubCode : values() ){
			// Linear search over values(); the first match wins, so code values must stay unique
			// across constants.
			if( asSubCode.asSubCodeValue == subCode ){
				return asSubCode;
			}  	
		}
		
		/* If the requested value wasn't found, we got here */
		throw new InvalidValueException( MessageFormat.format(
            	"The message command value is invalid:\n" +
            	"value = {0} " ,
            	 Integer.toString(subCode)));
    }
}
