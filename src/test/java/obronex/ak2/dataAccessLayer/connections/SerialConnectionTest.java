package obronex.ak2.dataAccessLayer.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A direct serial connection on one end of a pseudo-terminal pair (socat): reads get what the other
 * end sends, and closing the connection (a disconnect) ends a read that waits for data instead of
 * waiting for it forever.
 */
public class SerialConnectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The timeout also bounds the waits that have no limit of their own: ptyPair and the first
     * read.
     */
    @Test(timeout = 30000)
    public void closeEndsAReadThatWaitsForData() throws Exception {
        // Short names of this process; ptyPair tells why.
        File tool = new File(folder.getRoot(), "t" + ProcessHandle.current().pid());
        File controller = new File(folder.getRoot(), "c" + ProcessHandle.current().pid());
        Process socat = ptyPair(tool, controller);
        try {
            // the serial library lists only the ports it is told of (as start.sh tells it)
            System.setProperty("gnu.io.rxtx.SerialPorts", tool.getPath());
            SerialConnection link = new SerialConnection(tool.getPath(), 38400);
            link.connect();
            InputStream in = link.getInputStream();
            try (OutputStream out = new FileOutputStream(controller)) {
                out.write(0x42);
            }
            // The byte the other end wrote shows the link carries data before the disconnect is
            // tried.
            assertEquals(0x42, in.read());

            // The reader hands back what read returned or threw, for the test thread to check.
            BlockingQueue<Object> ended = new LinkedBlockingQueue<Object>();
            Thread reader = new Thread(() -> {
                try {
                    ended.add(in.read());
                } catch (IOException e) {
                    ended.add(e);
                }
            });
            reader.start();
            // Gives the reader time to block in read; otherwise close could come first and no
            // waiting read would be tested.
            Thread.sleep(300);
            link.close();
            // A byte, -1, or null from a poll that timed out after 5 seconds all fail this check.
            assertTrue(ended.poll(5, TimeUnit.SECONDS) instanceof IOException);
        } finally {
            // Runs even when an assertion fails, so other tests do not see the property or the
            // socat process.
            System.clearProperty("gnu.io.rxtx.SerialPorts");
            socat.destroy();
        }
    }

    /**
     * A pseudo-terminal pair (socat), once its links at the two files are there. Their names are
     * short ones of the process: the serial library locks a port by its file name alone
     * (/var/lock/LCK..name), which another run of the tests on the machine may hold meanwhile, and
     * its native code aborts the JVM on a long one.
     */
    public static Process ptyPair(File one, File other) throws Exception {
        // Skips the test rather than failing it where socat is not installed.
        assumeTrue(new File("/usr/bin/socat").canExecute());
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + one, "pty,raw,echo=0,link=" + other).start();
        // socat makes the links a moment after it starts; this loop has no limit of its own.
        while (!one.exists() || !other.exists()) {
            Thread.sleep(50);
        }
        return socat;
    }
}
