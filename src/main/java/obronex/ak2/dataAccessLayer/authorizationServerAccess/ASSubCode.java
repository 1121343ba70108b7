package obronex.ak2.dataAccessLayer.authorizationServerAccess;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;

import java.text.MessageFormat;

/**
 * 
 * This enum holds the list of Sub Codes that appear in header of a message 
 * of type AS Message.
 *
 */
enum ASSubCode {
	
	/**
	 * REQ and RESP go in the message header, while ASCommand values go in the body; the two sets
	 * are looked up separately.
	 */
	REQ(170),
	RESP(171);
	
    private int asSubCodeValue;
	
	/*
	 * Constructor
	 */
    ASSubCode( int messageSubCodeValue ){
    	asSubCodeValue = messageSubCodeValue;
    }
    
    /*
     * Get the value of the instance (1 byte number)
     */
    public int getValue(){
    	return asSubCodeValue;
    }
    
    /*
     * Create an instance of ASSubCode corresponding to the passed INT value
     */
    public static ASSubCode creatDBSubCode( int subCode ) throws InvalidValueException{
    	
		/* Return the value corresponding to the passed INT value */
		for(ASSubCode asSubCode : values() ){
			// Unknown codes are not mapped to a default; the caller gets InvalidValueException
			// instead.
			if( asSubCode.asSubCodeValue == subCode ){
				return asSubCode;
			}  	
		}
		
		/* If the requested value wasn't found, we got here */
		throw new InvalidValueException( MessageFormat.format(
            	"The message sub code value is invalid:\n" +
            	"value = {0} " ,
            	 Integer.toString(subCode)));
    }
}
