/*
 * Base packet that holds only its type code; subclasses add the fields for each type.
 */
package obronex.v2k.servicetool.com.tftp;

public class TFTPPacket implements OpcodeDefinition {
	private int opcode = 0;
	
	public TFTPPacket(int opcode) {
		this.opcode = opcode;
	}
	
	public int getOpCode() {
		return opcode;
	}
}
