package obronex.v2k.servicetool.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import obronex.v2k.servicetool.application.ApplicationOfflineStartTest;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The UDP control of OPC mode: the control thread starts with the tool's datagram port, announces
 * itself, takes the text before the first comma (all of it without one) as the message type and
 * hands its answers to DnShareDLL (whose stand-in writes them to the answer file). Only commands
 * that need no connected controller are sent; "Calling" shows the program's splash screen (in a
 * copy of the working folder, for the program's free ports).
 */
public class DnDatagramThreadTest {

    /**
     * Announcement the control thread writes to the answer file once it has started, always the
     * first line.
     */
    private static final String READY = "<ak2:MT_READY ak2:UserMessage=\"Service Tool low-level driver is ready\"/>";
    private static final String ACCEPTED = "addIntegers 1 0";

    @Test
    public void answersAnUnknownTypeWithTheAcceptedCountCallingInXmlAndTakesADatagramWithoutACommaAsTheType() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        File answers = File.createTempFile("DnShareDLL", ".answers");
        // The file is only created here for a unique name; deleting it lets waitForLines treat a
        // missing file as no answers yet.
        answers.delete();
        System.setProperty(DnShareDLL.ANSWER_FILE_PROPERTY, answers.getPath());
        // A free port is found by binding to port 0 and closing again, so the control thread can
        // bind the same port.
        DatagramSocket probe = new DatagramSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        new DnDatagramThread("localhost", port);
        DatagramSocket client = new DatagramSocket(0, InetAddress.getLoopbackAddress());

        send(client, port, "MT_UNKNOWN,1");
        assertEquals(Arrays.asList(READY, ACCEPTED), waitForLines(answers, 2));

        // "Calling": no accepted count, the window in front, an answer that parses as XML
        send(client, port, "Calling");
        // If fewer than three lines arrive within the wait, get(2) throws and the test fails
        // there.
        String inFront = waitForLines(answers, 3).get(2);
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(inFront)), new DefaultHandler());

        // no comma: the whole datagram is the type, answered, and the control thread goes on
        send(client, port, "MT_READY");
        // A second unknown type after the comma-less datagram shows the control thread still
        // answers.
        send(client, port, "MT_UNKNOWN,2");
        List<String> lines = waitForLines(answers, 6);
        assertEquals(Arrays.asList(READY, ACCEPTED, inFront, ACCEPTED), lines.subList(0, 4));
        assertTrue(lines.get(4).startsWith("<ak2:MT_READY "));
        assertEquals(ACCEPTED, lines.get(5));
        client.close();
        System.clearProperty(DnShareDLL.ANSWER_FILE_PROPERTY);
        answers.delete();
    }

    private static void send(DatagramSocket client, int port, String command) throws Exception {
        byte[] data = command.getBytes("US-ASCII");
        client.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
    }

    /**
     * Polls every 100 ms, at most 50 times (5 s), and returns what it has even if that is fewer
     * than count.
     */
    private static List<String> waitForLines(File file, int count) throws Exception {
        List<String> lines = Collections.emptyList();
        for (int i = 0; i < 50 && lines.size() < count; i++) {
            Thread.sleep(100);
            lines = file.exists() ? Files.readAllLines(file.toPath()) : lines;
        }
        return lines;
    }
}
