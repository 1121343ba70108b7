/*
 * Plain TCP client connection to a fixed host and port that reports Connecting and Closing
 * progress events to the listeners kept by ConnectionBase. The constructor makes the one
 * unconnected socket, connect opens it, the stream getters hand out its streams, and close closes
 * and drops it, so an instance carries a single connection.
 */
package obronex.ak2.dataAccessLayer.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TcpWrapperConnection extends ConnectionBase
{
	private Socket mySocket = null;
	private String intAddr;
    private int port;

	public TcpWrapperConnection(String inetAddr, int port)
	{
		
        mySocket = new Socket();
        
        intAddr = inetAddr;
        this.port = port;
	}
	

	@Override
	public InputStream getInputStream() throws IOException
	{
		return mySocket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
		return mySocket.getOutputStream();
	}

	@Override
	public void connect() throws IOException
	{
		if (!isConnected())
		{
			mySocket.setTcpNoDelay(true);
			// Connects without a timeout, so this blocks until the host answers or the attempt
			// fails; the host name is resolved when the address is built.
			mySocket.connect(new InetSocketAddress(intAddr, port));
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Connecting,	intAddr  + " : " + port));
		}
	}

	@Override
	public void close() throws IOException
	{
		if (mySocket != null)
		{
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Closing, intAddr + " : " + port));
			
			if (mySocket.isConnected())
			{
				mySocket.close();
			}
			mySocket = null;
		}
	}

    public boolean isReadyToSend()
    {
        return true;
    }

    @Override
    public boolean isConnected() 
    {
        if (mySocket != null)
        {
        	return mySocket.isConnected();
        }
        else
        {
        	return false;
        }
		
	}

	
}
