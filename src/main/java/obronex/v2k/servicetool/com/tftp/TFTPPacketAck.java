package obronex.v2k.servicetool.com.tftp;

/**
 * Acknowledges the data block with the given number.
 */
public class TFTPPacketAck extends TFTPPacket {
	private int block;

	/**
	 * block is stored as given and not checked.
	 */
	public TFTPPacketAck(int block) {
		super(ACK);
		this.block = block;
	}
	public int getBlock() {
		return block;
	}
}
