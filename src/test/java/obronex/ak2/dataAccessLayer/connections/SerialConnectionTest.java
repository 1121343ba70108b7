package obronex.ak2.dataAccessLayer.connections;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.FutureTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A direct serial connection on one end of a pseudo-terminal pair (socat), named to the serial
 * library as start.sh names the settings' ports.
 */
public class SerialConnectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 20000)
    public void closesWhileAReadWaitsForData() throws Exception {
        // as the upgrade closes the direct connection before the programming takes the port
        // the serial library locks a port by its file name (a unique one) and takes short paths only
        String port = folder.getRoot() + "/st" + ProcessHandle.current().pid();
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
                "pty,raw,echo=0,link=" + port + "-device").start();
        try {
            while (!new File(port).exists()) {
                Thread.sleep(50);
            }
            System.setProperty("gnu.io.rxtx.SerialPorts", port);
            SerialConnection connection = new SerialConnection(port, 38400);
            connection.connect();
            InputStream in = connection.getInputStream();
            FutureTask<Integer> read = new FutureTask<Integer>(() -> in.read(new byte[16]));
            new Thread(read).start();
            Thread.sleep(500);
            connection.close();
            assertEquals(-1, (int) read.get());
        } finally {
            socat.destroy();
        }
    }
}
