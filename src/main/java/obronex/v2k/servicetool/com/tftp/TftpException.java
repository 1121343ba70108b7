/*
 * Checked exception carrying a TFTP error code and its message; getErorCodeText maps the code to a
 * fixed English description.
 */
package obronex.v2k.servicetool.com.tftp;

public 	class TftpException extends Exception {
	/**
	 * The code is stored as given with no range check, so any int is kept.
	 */
	int m_value = 0;
	String m_error = null;
	
	public TftpException(int value, String __errMessage ) {
		super(__errMessage);	
		m_value = value;
		m_error = __errMessage;
	}
	public int getValue(){
		return m_value;
	}
	/**
	 * Returns the same string as getMessage(), kept in its own field.
	 */
	public String getTftpErrorMsg() {
		return m_error;
	}
	/**
	 * FILE_ALREADY_EXISTS has no case of its own, so it and every value outside the defined codes
	 * fall to the default text, the same as NOT_DEFINED.
	 */
	public String getErorCodeText(){
		switch(m_value){
	    case ErrorCodeDefinition.NOT_DEFINED:
	    	return "Not defined, see error messag if any.";
	    case ErrorCodeDefinition.FILE_NOT_FOUND:
	    	return "File not found.";
	    case ErrorCodeDefinition.ACCESS_VIOLATION:
	    	return "Access violation.";
	    case ErrorCodeDefinition.DISK_FULL_OR_ALLOCATION_EXCEEDED: 
	    	return "Disk full or allocation exceeded";
	    case ErrorCodeDefinition.ILLEGAL_TFTP_OPERATION: 
	    	return "Illegal TFTP operation.";
	    case ErrorCodeDefinition.UNKNOWN_TRANSFER_ID:
	    	return "Unknown transfer ID.";
	    case ErrorCodeDefinition.NO_SUCH_USER: 
	    	return "No such user.";
		default:
			return "Not defined, see error messag if any.";        
		}
	}

}
