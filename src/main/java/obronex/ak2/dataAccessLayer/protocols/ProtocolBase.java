package obronex.ak2.dataAccessLayer.protocols;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.connections.ConnectionBase;

import java.io.IOException;

/**
 * Link layer between a connection and the CommunicationManager: sends one AK2 message per frame
 * and hands out the AK2 messages of the frames received, in order.
 */
public abstract class ProtocolBase
{
	/**
	 * Shared with subclasses, which also ask it whether the link is ready to send.
	 */
	protected final ConnectionBase connection;

	protected ProtocolBase(ConnectionBase connection)
	{
		this.connection = connection;
	}

	/**
	 * Starts the receiving thread in the given group, so that a failure in it reaches the
	 * group's handler.
	 */
	public abstract void start(ThreadGroup threadGroup);

	public abstract void shutDown();

	/**
	 * Call after shutDown(); in DniProtocol it waits for the receive thread to end.
	 */
	public abstract void waitForShutDown();

	/**
	 * Sends the message; throws when the link did not take it.
	 */
	public abstract void sendFrame(AK2MessageRequest request) throws IOException;

	/**
	 * Blocks until the next message (header and body) has been received.
	 */
	public abstract byte[] readFrame() throws IOException, InterruptedException;

	/**
	 * Sends the message once and tells whether the other side acknowledged the frame.
	 */
	public abstract boolean getLowLabelAckForUpgrade(AK2MessageRequest request) throws IOException;

	/**
	 * Reflects the link, not the protocol: it stays true after shutDown until the connection is
	 * closed.
	 */
	public boolean isConnected()
	{
		return connection.isConnected();
	}
}
