package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperConnection;
import obronex.ak2.dataAccessLayer.protocols.DnipTcpProtocol;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.BeforeClass;

/**
 * The jobs of OfflineSiteTest online: the tool's TCP link (TcpWrapperConnection, DnipTcpProtocol,
 * CommunicationManager) to the controller stand-in on 127.0.0.1, which answers from the same
 * backup and description files.
 */
public class OnlineSiteTest extends OfflineSiteTest {

    @BeforeClass
    public static void connectToTheController() throws Exception {
        File root = folder.getRoot();
        cm = connect(new ControllerStandIn(new File(root, "Data/Sites/S/site.bck"),
                new File(root, "Data/cache/" + CONTROLLER), ""));
    }

    /** The controller serving on a free port of 127.0.0.1, and the tool's started link to it. */
    public static CommunicationManager connect(final ControllerStandIn controller) throws Exception {
        ServerSocket free = new ServerSocket(0);
        final int port = free.getLocalPort();
        free.close();
        Thread server = new Thread(() -> controller.serveTcp(port));
        // A daemon thread, so the serving loop does not keep the JVM alive after the tests.
        server.setDaemon(true);
        server.start();

        TcpWrapperConnection link = new TcpWrapperConnection("127.0.0.1", port);
        for (int tries = 0; !link.isConnected(); tries++) {
            try {
                link.connect();
            } catch (IOException notListeningYet) {
                if (tries == 50) throw notListeningYet;
                Thread.sleep(100);
                link = new TcpWrapperConnection("127.0.0.1", port);
            }
        }
        // The protocol and the manager run in one thread group. The protocol is started before the
        // manager wraps it.
        ThreadGroup group = new ThreadGroup("online");
        DnipTcpProtocol protocol = new DnipTcpProtocol(link);
        protocol.start(group);
        CommunicationManager manager = new CommunicationManager(protocol);
        manager.start(group);
        return manager;
    }
}
