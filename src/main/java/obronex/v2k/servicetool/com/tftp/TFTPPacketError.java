package obronex.v2k.servicetool.com.tftp;

/**
 * Error packet: an error code (ErrorCodeDefinition) and a message.
 */
public class TFTPPacketError extends TFTPPacket {
	private int errorCode;
	private String errMsg;

	/**
	 * errorCode and errMsg are stored as given; errMsg may be null.
	 */
	public TFTPPacketError(int errorCode, String errMsg) {
		super(ERROR);
		this.errorCode = errorCode;
		this.errMsg = errMsg;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
}
