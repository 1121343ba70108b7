/*
 * Packet type codes, written as the first two bytes of every packet.
 */
package obronex.v2k.servicetool.com.tftp;

public interface OpcodeDefinition {
	  static final int RRQ = 1;
	  static final int WRQ = 2;
	  static final int DATA = 3;
	  static final int ACK = 4;
	  static final int ERROR = 5;
}
