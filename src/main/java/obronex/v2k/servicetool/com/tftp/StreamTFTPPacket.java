/*
 * Converts TFTP packet objects to and from their byte form on Data streams. streamPacket writes
 * the two-byte big-endian opcode, then hands off to a per-type writer that casts the packet to its
 * subclass and writes the body. parsePacket reads the opcode and sends the stream to a per-type
 * reader, which builds the packet through the create methods. Text fields travel as bytes ended by
 * a zero byte. DATA parsing reuses one byte array held in fields, so an instance keeps state from
 * one call to the next.
 */
package obronex.v2k.servicetool.com.tftp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StreamTFTPPacket implements OpcodeDefinition, ModeDefinidtion {
	public TFTPPacket createRRQ(String filename, String mode) {
		return new TFTPPacketRRQ(filename, mode);
	}
	public TFTPPacket createWRQ(String filename, String mode) {
		return new TFTPPacketWRQ(filename, mode);
	}
	public TFTPPacket createData(byte[] data, int block) {
		return new TFTPPacketData(data, block);		
	}
	public TFTPPacket createACK(int block) {
		return new TFTPPacketAck(block);
	}
	public TFTPPacket createError(int errorCode, String errMsg) {
		return new TFTPPacketError(errorCode, errMsg);		
	}
	public void streamPacket(TFTPPacket packet, DataOutputStream ostream) throws IOException {
		ostream.writeShort(packet.getOpCode());
		// An opcode outside RRQ to ERROR falls to default, so only the two opcode bytes are
		// written.
		switch (packet.getOpCode()) {
		case RRQ:
			streamRRQ(packet, ostream);
			break;
		case WRQ:
			streamWRQ(packet, ostream);
			break;
		case DATA:
			streamData(packet, ostream);
			break;
		case ACK:
			streamAck(packet, ostream);
			break;
		case ERROR:
			streamError(packet, ostream);
			break;
		default:
			break;
		}
		
	}

	public TFTPPacket parsePacket(DataInputStream istream) throws IOException {
		int opcode = 0;
		// Read unsigned, giving 0 to 65535; any value outside 1 to 5 returns null, so callers must
		// check for null.
		opcode = istream.readUnsignedShort();
		switch (opcode) {
		case RRQ:
			return parseRRQ(istream);
		case WRQ:
			return parseWRQ(istream);
		case DATA:
			// DATA goes to parseDataABC, which still returns a packet when the payload is empty.
			return parseDataABC(istream);
		case ACK:
			return parseAck(istream);
		case ERROR:
			return parseError(istream);
		default:
			return null;			
		}	
	}
	private TFTPPacket parseRRQ(DataInputStream istream) throws IOException {
		byte c = 0;
		String filename = "";
		String mode = "";
		
		// Bytes build up until a zero byte, first for the filename and then for the mode; if the
		// stream ends before a zero byte, readByte throws EOFException.
		while ((c=istream.readByte()) != 0) {
			filename = filename + (char)c;
		}
		while ((c=istream.readByte()) != 0) {
			mode = mode+(char)c;
		}
		

		return createRRQ(filename, mode);		
	}
	private void streamRRQ(TFTPPacket packet, DataOutputStream ostream) throws IOException {
		// A plain TFTPPacket built with opcode RRQ fails this cast with ClassCastException after
		// its opcode is already on the stream; every stream method casts the same way.
		TFTPPacketRRQ packetRRQ = (TFTPPacketRRQ) packet;
		// getBytes uses the platform default charset, and each string is followed by a zero byte
		// so the reader's loops can find its end.
		ostream.write(packetRRQ.getFileName().getBytes());
		ostream.writeByte(0);
		ostream.write(packetRRQ.getMode().getBytes());
		ostream.writeByte(0);
		
	}
	private TFTPPacket parseWRQ(DataInputStream istream) throws IOException {
		byte c = 0;
		String filename = "";
		String mode = "";
		
		while ((c=istream.readByte()) != 0) {
			filename = filename + (char)c;
		}
		while ((c=istream.readByte()) != 0) {
			mode = mode + (char)c;
		}
		return createWRQ(filename, mode);		
	}
	private void streamWRQ(TFTPPacket packet, DataOutputStream ostream) throws IOException {
		TFTPPacketWRQ packetWRQ = (TFTPPacketWRQ) packet;
		ostream.write(packetWRQ.getFileName().getBytes());
		ostream.writeByte(0);
		ostream.write(packetWRQ.getMode().getBytes());
		
	}
	// Receive buffer, reallocated only when the payload size changes
	byte m_data [] = null;
	/**
	 * Length of m_data; both DATA parsers compare it with each new payload length and share it.
	 */
	int	 m_lastAvailable = 0;
	
	private TFTPPacket parseData(DataInputStream istream) throws IOException {
		int block = 0;
		block = istream.readUnsignedShort();
		int available = istream.available();
		if(available == 0)
			return null;
		
		
		if(available != m_lastAvailable){
			m_data = new byte[available];
			m_lastAvailable = available;
		}
		istream.read(m_data);		
		return createData(m_data, block);		
	}
	private TFTPPacket parseDataABC(DataInputStream istream) throws IOException {
		int block = 0;
		block = istream.readUnsignedShort();
		// The payload length is whatever available() reports after the four header bytes, so the
		// count is right only when the stream holds just this packet: a 516-byte packet leaves
		// 512.
		int available = istream.available();
	
		if(available == 0){
			// m_lastAvailable is reset, so a later payload of any size gets a new array.
			m_data = null;
			m_lastAvailable = 0;
			System.out.println(" TFTP Data NULL Length");
		} else {
		
			// The same length as last time reuses the array. After two 512-byte packets in a row,
			// both packets point at one array, and the second read overwrites the first packet's
			// bytes.
			if(available != m_lastAvailable){
				m_data = new byte[available];
				m_lastAvailable = available;
			}
			istream.read(m_data);		
		}
		// With an empty payload the packet carries null data, not an empty array.
		return createData(m_data, block);		
	}
	
	private void streamData(TFTPPacket packet, DataOutputStream ostream) throws IOException {
		TFTPPacketData packetData = (TFTPPacketData) packet;
		// writeShort keeps only the low 16 bits, so block 65536 goes out as 0.
		ostream.writeShort(packetData.getBlock());
		// Null data, as parseDataABC gives for an empty payload, makes this write throw
		// NullPointerException.
		ostream.write(packetData.getData());
		
	}
	private TFTPPacket parseAck(DataInputStream istream) throws IOException {
		int block = 0;
				
		block = istream.readUnsignedShort();

		return createACK(block);		
	}
	private void streamAck(TFTPPacket packet, DataOutputStream ostream) throws IOException {
		TFTPPacketAck packetAck = (TFTPPacketAck) packet;
		ostream.writeShort(packetAck.getBlock());
		
	}
	private TFTPPacket parseError(DataInputStream istream) throws IOException {
		byte c = 0;
		int errCode = 0;
		String errMsg = "";
		
		// The error code is read unsigned before the zero-terminated message.
		errCode = istream.readUnsignedShort();
		while ((c=istream.readByte()) != 0) {
			errMsg = errMsg + (char)c;
		}

		return createError(errCode, errMsg);		
	}
	private void streamError(TFTPPacket packet, DataOutputStream ostream) throws IOException {
		TFTPPacketError packetError = (TFTPPacketError) packet;
		ostream.writeShort(packetError.getErrorCode());
		ostream.write(packetError.getErrMsg().getBytes());
		ostream.writeByte(0);
		
	}
}
