/*
 * Tests DnipTcpProtocol over loopback links. In the first test, a CommunicationManager sends a
 * request through one protocol instance on a plain TCP link. A second instance plays the
 * controller: it reads the raw frame, decodes it, and sends back a built reply, which must reach
 * the request's callback. The two TLS tests share overSecureLink. It writes a self-signed key
 * store and a copy of it as trust store next to the code location of TcpSecureWrapperConnection,
 * then runs a TLS server thread that handshakes, waits, and sends one byte. The given check then
 * runs against the tool's connection.
 */
package obronex.ak2.dataAccessLayer.protocols;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import obronex.ak2.dataAccessLayer.AK2MessageReply;
import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.connections.TcpSecureWrapperConnection;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperConnection;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperServerConnection;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

public class DnipTcpProtocolTest {

    /** The tool's CommunicationManager sends a request over TCP on 127.0.0.1; the controller side answers it. */
    @Test(timeout = 20000)
    public void requestGetsItsReplyOverTcp() throws Exception {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the server
        // connection can bind the same number.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TcpWrapperServerConnection controllerLink = new TcpWrapperServerConnection(port);
        TcpWrapperConnection toolLink = new TcpWrapperConnection("127.0.0.1", port);
        toolLink.connect();
        controllerLink.connect();
        // All three workers start in this group, so the exception each may throw when its link
        // closes is dropped rather than printed by the default handler.
        ThreadGroup group = new ThreadGroup("test") {
            public void uncaughtException(Thread t, Throwable e) {
                // the threads end with an exception on shut down
            }
        };
        DnipTcpProtocol tool = new DnipTcpProtocol(toolLink);
        DnipTcpProtocol controller = new DnipTcpProtocol(controllerLink);
        tool.start(group);
        controller.start(group);
        CommunicationManager communicationManager = new CommunicationManager(tool);
        communicationManager.start(group);

        final LinkedBlockingQueue<AK2MessageResponse> responses = new LinkedBlockingQueue<AK2MessageResponse>();
        AK2MessageRequest request = new AK2MessageRequest(4, new DalAK2DeviceId(0, 0), 2, 1);
        request.getBodyOutputStream().write(new byte[] {0, 21, 0, 2});
        // The callback only queues the response; take() below blocks until it arrives, bounded by
        // the 20 second test timeout.
        communicationManager.sendRequest(request, event -> responses.add(event.getResponse()));

        AK2MessageResponse received = new AK2MessageResponse();
        // The frame is decoded into a response so that the reply can be built from its ids and
        // device addresses.
        received.readData(new DataInputStream(new ByteArrayInputStream(controller.readFrame())));
        AK2MessageReply reply = new AK2MessageReply(5, received);
        // The reply comes from the device the request was sent to.
        reply.setSrcDeviceId(received.getDstDeviceId());
        reply.getBodyOutputStream().write(new byte[] {0, 21, 0, 2, 0x10, 0x17});
        controller.sendFrame(reply);

        AK2MessageResponse response = responses.take();
        // Equal ids show the manager paired the reply with the pending request.
        assertEquals(request.getMsgId(), response.getMsgId());
        assertEquals(5, response.getMsgSubCode());
        assertEquals(1, response.getSrcPort());
        byte[] body = new byte[6];
        response.getBodyData().readFully(body);
        assertArrayEquals(new byte[] {0, 21, 0, 2, 0x10, 0x17}, body);

        // The waits come last, after both links are closed, so workers blocked reading a link can
        // end.
        communicationManager.shutDown();
        tool.shutDown();
        controller.shutDown();
        toolLink.close();
        controllerLink.close();
        tool.waitForShutDown();
        controller.waitForShutDown();
    }

    /** A site with enhanced security links over TLS with the key and trust stores beside the program. */
    @Test(timeout = 30000)
    public void secureLinkSetsNoJvmWideStorePassword() throws Exception {
        // With no quiet time, the check runs right after connect: the connect must not leave the
        // store passwords in JVM-wide system properties.
        overSecureLink(0, toolLink -> {
            assertNull(System.getProperty("javax.net.ssl.keyStorePassword"));
            assertNull(System.getProperty("javax.net.ssl.trustStorePassword"));
        });
    }

    /** A device that is quiet for longer than the handshake may take still answers on the same TLS link. */
    @Test(timeout = 30000)
    public void secureLinkWaitsForADeviceThatIsQuietAWhile() throws Exception {
        // The read blocks through the six seconds the controller stays quiet after the handshake,
        // so the link must not give up in that gap.
        overSecureLink(6000, toolLink -> assertEquals(0x10, toolLink.getInputStream().read()));
    }

    /**
     * A separate interface is used so that checks may throw checked exceptions, which Runnable or
     * Consumer would not allow.
     */
    private interface LinkCheck {
        void check(TcpSecureWrapperConnection toolLink) throws Exception;
    }

    /** Connects the tool to a TLS controller that is quiet for the given time after the handshake, then sends 0x10. */
    private static void overSecureLink(long quietMillis, LinkCheck check) throws Exception {
        File[] stores = writeStores();
        try (SSLServerSocket controllerSide = controllerServerSocket(stores[0])) {
            TcpSecureWrapperConnection toolLink = new TcpSecureWrapperConnection("127.0.0.1", controllerSide.getLocalPort());
            // After sending 0x10, the final read holds the socket open until the tool closes its
            // end; any exception that close causes is ignored.
            Thread controller = new Thread(() -> {
                try (SSLSocket s = (SSLSocket) controllerSide.accept()) {
                    s.startHandshake();
                    Thread.sleep(quietMillis);
                    s.getOutputStream().write(0x10);
                    s.getOutputStream().flush();
                    s.getInputStream().read();
                } catch (Exception e) {
                    // the tool closes the link
                }
            });
            controller.start();
            toolLink.connect();
            check.check(toolLink);
            toolLink.close();
            // The join returns once the close above ends the controller thread's read.
            controller.join();
        } finally {
            stores[0].delete();
            stores[1].delete();
        }
    }

    /** Writes the key and trust stores where TcpSecureWrapperConnection looks for them. */
    private static File[] writeStores() throws Exception {
        String dir = new File(TcpSecureWrapperConnection.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).getParentFile().getPath();
        File keyStore = new File(dir + "\\keystore.jks");
        File trustStore = new File(dir + "\\truststore.jks");
        // Earlier copies go first: keytool refuses an alias already in the store, and Files.copy
        // throws if the target exists.
        keyStore.delete();
        trustStore.delete();
        // Uses the running JDK's keytool to make an RSA key pair with a self-signed certificate
        // for CN=localhost, valid two days.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "link", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "JKS",
                "-keystore", keyStore.getPath(), "-storepass", "KEYSTORE_PASSWORD", "-keypass", "KEYSTORE_PASSWORD")
                .redirectErrorStream(true).start();
        // Draining the merged output before waitFor keeps keytool from stalling on a full pipe.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
        // The trust store is a copy of the key store, so the controller's self-signed certificate
        // is trusted.
        Files.copy(keyStore.toPath(), trustStore.toPath());
        return new File[] {keyStore, trustStore};
    }

    private static SSLServerSocket controllerServerSocket(File keyStoreFile) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "KEYSTORE_PASSWORD".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random make the context use the platform defaults.
        context.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 and backlog 1 on the loopback address; the single test client is the only
        // connection.
        return (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }
}
