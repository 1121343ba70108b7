/*
 * Read request holding a filename and a mode string, which StreamTFTPPacket writes as
 * zero-terminated text. With the no-argument constructor both stay null until the setters run.
 */
package obronex.v2k.servicetool.com.tftp;

public class TFTPPacketRRQ extends TFTPPacket {
	private String filename;
	private String mode;

	public TFTPPacketRRQ() {
		super(RRQ);
	}
	public TFTPPacketRRQ(String filename, String mode) {
		super(RRQ);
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
