/*
 * Numeric TFTP error codes. ERROR packets carry one as a two-byte field, and
 * TftpException.getErorCodeText turns a code into fixed text.
 */
package obronex.v2k.servicetool.com.tftp;

public interface ErrorCodeDefinition {
	static final int NOT_DEFINED = 0;
	static final int FILE_NOT_FOUND = 1;
	static final int ACCESS_VIOLATION = 2;
	static final int DISK_FULL_OR_ALLOCATION_EXCEEDED = 3;
	static final int ILLEGAL_TFTP_OPERATION = 4;
	static final int UNKNOWN_TRANSFER_ID = 5;
	static final int FILE_ALREADY_EXISTS = 6;
	static final int NO_SUCH_USER = 7;
}
