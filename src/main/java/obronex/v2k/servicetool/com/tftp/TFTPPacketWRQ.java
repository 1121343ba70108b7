/*
 * Write request with a filename and a mode. It is built like the read request but passes the WRQ
 * opcode to the base class. The no-argument constructor leaves both strings null.
 */
package obronex.v2k.servicetool.com.tftp;

public class TFTPPacketWRQ extends TFTPPacket {
	private String filename;
	private String mode;

	public TFTPPacketWRQ() {
		super(WRQ);
	}
	public TFTPPacketWRQ(String filename, String mode) {
		super(WRQ);
		this.filename = filename;
		this.mode = mode;
	}
	public String getFileName() {
		return filename;
	}
	public String getMode() {
		return mode;
	}
	public void setFileName(String filename) {
		this.filename = filename;		
	}
	public void setMode(String mode) {
		this.mode = mode;		
	}
}
