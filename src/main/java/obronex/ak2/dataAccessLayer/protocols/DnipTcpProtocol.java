package obronex.ak2.dataAccessLayer.protocols;

import obronex.ak2.dataAccessLayer.connections.ConnectionBase;

import java.io.IOException;

/**
 * DNIP over TCP, as DnTcpProtocol does it: the same frames, but with FF FF in the CRC field, which
 * is not checked, and each frame sent once with 30 s to wait for its ACK.
 */
public class DnipTcpProtocol extends DniProtocol
{
	public DnipTcpProtocol(ConnectionBase connection) throws IOException
	{
		super(connection, 1, 30000, false);
	}
}
