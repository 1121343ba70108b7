/*
 * Plays the controller's end of a DniProtocol link through pipes: bytes written to toProtocol
 * reach the protocol's input, and whatever the protocol sends is read from fromProtocol. frame
 * builds a whole framed byte string, so tests can compare sent bytes exactly and can feed in good,
 * bad or repeated frames. start and stop bracket the protocol's threads in each test.
 */
package obronex.ak2.dataAccessLayer.protocols;

import static org.junit.Assert.assertArrayEquals;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.connections.ConnectionBase;
import obronex.ak2.dataAccessLayer.helpers.CRC_CCITT;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** DniProtocol on a link whose far end (the controller) is played by the test through pipes. */
public class DniProtocolTest {

    /**
     * Connect and close do nothing, and the link always reports itself connected; each pipe
     * buffers 4096 bytes.
     */
    static class PipeConnection extends ConnectionBase {
        final PipedInputStream in = new PipedInputStream(4096);
        final PipedOutputStream out = new PipedOutputStream();
        final OutputStream toProtocol;
        final DataInputStream fromProtocol;

        PipeConnection() throws IOException {
            toProtocol = new PipedOutputStream(in);
            fromProtocol = new DataInputStream(new PipedInputStream(out, 4096));
        }
        public InputStream getInputStream() { return in; }
        public OutputStream getOutputStream() { return out; }
        public void connect() {}
        public void close() {}
        public boolean isConnected() { return true; }
    }

    /** A request whose bytes are given. */
    static class RawRequest extends AK2MessageRequest {
        final byte[] bytes;
        RawRequest(byte[] bytes) {
            super(0, new DalAK2DeviceId(), 0, 0);
            this.bytes = bytes;
        }
        public void writeData(DataOutputStream out) throws IOException {
            out.write(bytes);
        }
    }

    /** DLE SOF, content and CRC (or a wrong one) with every DLE doubled, DLE EOF. */
    static byte[] frame(boolean goodCrc, int... content) {
        byte[] c = new byte[content.length];
        for (int i = 0; i < c.length; i++) c[i] = (byte) content[i];
        // The CRC covers the content from a start value of 0; XOR 1 flips its lowest bit when a
        // bad CRC is wanted.
        int crc = CRC_CCITT.calcCRC(c, 0, c.length, 0) ^ (goodCrc ? 0 : 1);
        c = Arrays.copyOf(c, c.length + 2);
        // The CRC goes low byte first, as in the legacy frame's CRC bytes 102, 110.
        c[c.length - 2] = (byte) crc;
        c[c.length - 1] = (byte) (crc >> 8);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x10); f.write(0x1F);
        for (byte b : c) {
            // Each 0x10, whether in the content or the CRC, is written twice so that it cannot
            // start a marker.
            if (b == 0x10) f.write(0x10);
            f.write(b);
        }
        f.write(0x10); f.write(0x17);
        return f.toByteArray();
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : parts) all.write(p, 0, p.length);
        return all.toByteArray();
    }

    static DniProtocol start(PipeConnection link) throws IOException {
        DniProtocol protocol = new DniProtocol(link);
        protocol.start(new ThreadGroup("test"));
        return protocol;
    }

    static void stop(DniProtocol protocol, PipeConnection link) throws IOException {
        protocol.shutDown();
        // Closing the writing end makes reads of the protocol's input return end of stream once
        // the pipe is drained, which frees a thread blocked there before waitForShutDown.
        link.toProtocol.close();
        protocol.waitForShutDown();
    }

    /** The first frame sent is byte for byte the test frame of DnSerial.main; its ACK ends the send. */
    @Test(timeout = 10000)
    public void sentFrameIsTheLegacyTestFrameAndItsAckEndsTheSend() throws Exception {
        final byte[] legacy = {16, 31, 2, 18, 14, 0, 56, 0, -127, 0, -126, 0, 2, 1, 2, 4, 1, 0, 2, 0, 102, 110, 16, 23};
        PipeConnection link = new PipeConnection();
        final DniProtocol protocol = start(link);
        // Runs on its own thread because sendFrame returns only after the ACK, and this thread is
        // the one that writes the ACK.
        FutureTask<Void> send = new FutureTask<Void>(() -> {
            // Bytes 6 to 19 are the body; the protocol itself must add the 2, 18, 14, 0 in front
            // of them, the CRC and the markers.
            protocol.sendFrame(new RawRequest(Arrays.copyOfRange(legacy, 6, 20)));
            return null;
        });
        new Thread(send).start();

        byte[] sent = new byte[legacy.length];
        link.fromProtocol.readFully(sent);
        assertArrayEquals(legacy, sent);
        // An ACK carries 6 and the number of the frame it answers, here 18, which is the legacy
        // frame's second content byte.
        link.toProtocol.write(frame(true, 6, 18));
        send.get(2, TimeUnit.SECONDS);
        stop(protocol, link);
    }

    /**
     * A frame with a bad CRC is neither ACKed nor delivered; a frame with DLE bytes before marker
     * bytes arrives whole; a resend of the same frame number is ACKed again but not delivered twice.
     */
    @Test(timeout = 10000)
    public void receivedFramesAreAckedUnstuffedAndBadOrRepeatedOnesNotDelivered() throws Exception {
        int[] stuffed = {2, 21, 6, 0, 0x38, 0x10, 0x1F, 0x10, 0x17, 0x10};
        PipeConnection link = new PipeConnection();
        DniProtocol protocol = start(link);

        // This is frame number 20 with a flipped CRC; the expected ACKs hold only 21, 21 and 22.
        link.toProtocol.write(frame(false, 2, 20, 2, 0, 0x38, 0));
        link.toProtocol.write(frame(true, stuffed));
        link.toProtocol.write(frame(true, stuffed));
        link.toProtocol.write(frame(true, 2, 22, 2, 0, 0x38, 1));

        // readFrame gives the content past its first four bytes, with the doubled DLEs undone; the
        // next call yields frame 22, so the repeat of 21 was dropped.
        assertArrayEquals(new byte[] {0x38, 0x10, 0x1F, 0x10, 0x17, 0x10}, protocol.readFrame());
        assertArrayEquals(new byte[] {0x38, 1}, protocol.readFrame());
        byte[] acks = concat(frame(true, 6, 21), frame(true, 6, 21), frame(true, 6, 22));
        byte[] sent = new byte[acks.length];
        // Reads exactly three ACK frames; an ACK of the bad frame would shift the bytes and fail
        // the comparison.
        link.fromProtocol.readFully(sent);
        assertArrayEquals(acks, sent);
        stop(protocol, link);
    }
}
