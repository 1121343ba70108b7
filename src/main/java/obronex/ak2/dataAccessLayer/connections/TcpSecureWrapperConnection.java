/*
 * Opens a TLS client connection to one host and port, authenticating with a key store and checking
 * the peer against a trust store, both read from the folder that holds this class's code source.
 * The socket is created lazily: getInputStream, getOutputStream and connect each call initialize
 * when no socket exists. initialize already opens the TCP link, and connect then runs the
 * handshake. A handshake listener sets handshakeCompleted, which isConnected requires along with a
 * live socket. close clears both the flag and the socket, so the next call builds a new context
 * and socket from the stores again.
 */
package obronex.ak2.dataAccessLayer.connections;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.logging.Logger;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class TcpSecureWrapperConnection extends ConnectionBase
{
	private SSLSocket socket = null;
	private String intAddr;
    private int port;

    /**
     * Handshake timeout in milliseconds, applied through setSoTimeout in connect.
     */
    private static final int HANDSHAKE_TO = 5000;
    /**
     * Written by the handshake listener and reset by initialize and close; isConnected reports
     * false until it is set.
     */
    private boolean handshakeCompleted = false;
    private static final Logger logger = Logger.getLogger(TcpSecureWrapperConnection.class.getName());

	public TcpSecureWrapperConnection(String inetAddr, int port)
	{
        intAddr = inetAddr;
        this.port = port;
    }

    /**
     * Builds an SSL context of its own from the key and trust stores; no JVM-wide javax.net.ssl
     * property is set.
     */
    public void initialize() throws IOException
    {
        CodeSource codeSource = TcpSecureWrapperConnection.class.getProtectionDomain().getCodeSource();
        String keyStoreDir = "";
        String trustStoreDir = "";
        try
        {
            // The code source location is turned into a file path, and its parent folder, which
            // holds the jar or class tree, is where both store files are looked up.
            File jarFile = new File(codeSource.getLocation().toURI().getPath());
            String jarDir= jarFile.getParentFile().getPath();
            keyStoreDir = jarDir+"\\keystore.jks";
            trustStoreDir = jarDir+"\\truststore.jks";
            logger.info("Looking for Key Store in "+keyStoreDir);
        }
        catch (URISyntaxException e) 
        {
            e.printStackTrace();
        }
        // One password opens both stores and also unlocks the private keys for the key manager
        // factory.
        char[] storePassword = "KEYSTORE_PASSWORD".toCharArray();
        SSLSocketFactory factory;
        try
        {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keyStoreDir))
            {
                keyStore.load(in, storePassword);
            }
            KeyStore trustStore = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(trustStoreDir))
            {
                trustStore.load(in, storePassword);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, storePassword);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trustStore);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            factory = context.getSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            // Store, algorithm and key failures from the security API are rethrown as IOException,
            // so callers handle a single exception type.
            throw new IOException(e);
        }
        // createSocket with a host and port connects the TCP socket at once; the TLS handshake
        // waits until connect runs it or the first read or write starts it.
        socket = (SSLSocket) factory.createSocket(intAddr,port);
        handshakeCompleted = false;
        socket.addHandshakeCompletedListener(new HandshakeCompletedListener() 
        {
            @Override
            public void handshakeCompleted(HandshakeCompletedEvent e) {
                logger.info("Handshake successful!");
                logger.info("Using cipher suite: " + e.getCipherSuite());
                handshakeCompleted = true;
            }
        });
    }
	
	

	@Override
	public InputStream getInputStream() throws IOException
	{
        if(socket==null)
        {
            initialize();
        }
		return socket.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException
	{
        if(socket==null)
        {
            initialize();
        }
		return socket.getOutputStream();
	}

	@Override
	public void connect() throws IOException
	{
        if(socket==null)
        {
            initialize();
        }
		// initialize leaves the flag false, so a freshly created socket always reaches the
		// handshake step here.
		if (!isConnected())
		{
			socket.setTcpNoDelay(true);
			// The timeout holds for the handshake only; later reads wait for the device as long as
			// it is quiet.
			socket.setSoTimeout(HANDSHAKE_TO);
			socket.startHandshake();
			// If startHandshake throws, for example after the 5000 ms timeout, this reset and the
			// Connecting event are skipped and the exception propagates.
			socket.setSoTimeout(0);
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Connecting,	intAddr  + " : " + port));
		}
	}

	@Override
	public void close() throws IOException
	{
		if (socket != null)
		{
			notifyProgressEventListeners(new ConnectionProgressEvent(this, ConnectionProgressEventType.Closing, intAddr + " : " + port));
            handshakeCompleted = false;
			if (socket.isConnected())
			{
				socket.close();
			}
			// The reference is dropped even when the socket reports not connected, so any later
			// stream or connect call starts over through initialize.
			socket = null;
		}
	}

    public boolean isReadyToSend()
    {
        return true;
    }

    @Override
    public boolean isConnected() 
    {
        if (socket ==null){
            return  false;
        }
        if (!socket.isConnected()) {
            return false;    
        }
        if (!handshakeCompleted) {
            return false;
            
        }
		return true;
	}

	
}
