package obronex.ak2.dataAccessLayer.protocols;

import obronex.ak2.dataAccessLayer.connections.ConnectionBase;

import java.io.IOException;

/**
 * DNIP over TCP, as DnTcpProtocol does it: the same frames, but with FF FF in the CRC field, which
 * is not checked, and each frame sent once with 30 s to wait for its ACK. Frames received are
 * ACKed as DnTcpProtocol.sendFrameAck writes it (FF FF for the CRC), so that a peer which waits
 * for ACKs, such as this class on the controller side, is answered.
 */
public class DnipTcpProtocol extends DniProtocol
{
	public DnipTcpProtocol(ConnectionBase connection) throws IOException
	{
		// One try, 30 000 ms to wait for the ACK, FF FF sent in the CRC field and the CRC received
		// left unchecked.
		super(connection, 1, 30000, false);
	}
}
