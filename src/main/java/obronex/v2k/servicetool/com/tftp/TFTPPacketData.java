/*
 * DATA packet holding a block number and payload bytes. The array is stored as given, not copied,
 * so whoever passes it in still shares it. The no-argument form leaves data null.
 */
package obronex.v2k.servicetool.com.tftp;

public class TFTPPacketData extends TFTPPacket {
	private byte data[];
	private int block;
	
	public TFTPPacketData() {
		super(DATA);
	}
	public TFTPPacketData(byte data[], int block) {
		super(DATA);
		this.data = data;
		this.block = block;
	}
	public byte[] getData() {
		return data;
	}
	public int getBlock() {
		return block;
	}
	public void setData(byte data[]) {
		this.data = data;		
	}
	public void setBlock(int block) {
		this.block = block;
	}
}
