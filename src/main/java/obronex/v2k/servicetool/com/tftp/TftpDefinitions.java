/*
 * Length limits for filename, mode, error text and data block, shared as inheritable constants.
 */
package obronex.v2k.servicetool.com.tftp;

public interface TftpDefinitions {
	
	static final int MAX_FILE_NAME_LENGTH = 13;
	static final int MAX_MODE_LENGTH = 8;
	static final int MAX_ERR_TXT_LENGTH = 25;
	static final int TFTP_DATA_SIZE = 512;
}
