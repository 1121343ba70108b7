/*
 * Server side of a local link: the constructor binds a listening socket to the loopback address
 * only, connect blocks until a client arrives and keeps that socket, and the stream getters and
 * isConnected refer to it. close shuts the accepted socket first and then the listening one.
 */
package obronex.ak2.dataAccessLayer.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpWrapperServerConnection extends ConnectionBase
{
	private ServerSocket serverSocket = null;
	private Socket mySocket;

	public TcpWrapperServerConnection(int port) throws IOException
	{
        serverSocket = new ServerSocket();
        // Address reuse must be set before bind to take effect, letting the port be bound again
        // soon after an earlier close.
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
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
        mySocket = serverSocket.accept();
	}

	@Override
	public void close() throws IOException
	{
        if (mySocket != null)
        {
            // The accepted socket is closed only when it was connected; otherwise it is just
            // dropped.
            if (mySocket.isConnected())
            {
                mySocket.close();
            }
            mySocket = null;
        }
        if (serverSocket != null)
        {
            serverSocket.close();
            serverSocket = null;
        }
	}
	
    @Override
    public boolean isConnected() 
    {
		return mySocket != null && mySocket.isConnected();
	}
}
