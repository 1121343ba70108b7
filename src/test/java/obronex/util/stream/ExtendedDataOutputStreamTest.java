/*
 * Checks that ExtendedDataOutputStream writes each UnsignedByte as a single byte, and that
 * UnsignedByte wraps its int argument: 200 and -1 come out as 200 and 255.
 */
package obronex.util.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;

import obronex.lang.UnsignedByte;

import org.junit.Test;

public class ExtendedDataOutputStreamTest {

    /** An UnsignedByte keeps the low 8 bits, is written as one byte and compares by value. */
    @Test
    public void writesUnsignedByteAsOneByte() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(bytes);
        out.writeUnsignedByte(new UnsignedByte(200));
        out.writeUnsignedByte(new UnsignedByte(-1));
        out.flush();
        assertArrayEquals(new byte[] { (byte) 200, (byte) 255 }, bytes.toByteArray());

        // 256 is 0x100, whose low 8 bits are 0, so it equals UnsignedByte(0).
        assertEquals(new UnsignedByte(256), new UnsignedByte(0));
        assertFalse(new UnsignedByte(1).equals(new UnsignedByte(2)));
    }
}
