package obronex.ak2.dataAccessLayer.helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CRC_CCITTTest {

    /** The test frame of DnSerial.main: its CRC bytes 66 6E cover CTRL through the end of the payload. */
    @Test
    public void linkFrameCrcMatchesTheFrameTheCodeSends() {
        byte[] frame = {16, 31, 2, 18, 14, 0, 56, 0, -127, 0, -126, 0, 2, 1, 2, 4, 1, 0, 2, 0, 102, 110, 16, 23};
        CRC_CCITT crc = new CRC_CCITT();
        // Bytes 2..19: DLE SOF before them and the CRC and DLE EOF after them are not covered.
        for (int i = 2; i < 20; i++) {
            crc.update(frame[i]);
        }
        // Frame bytes 20 and 21 are 102 = 0x66 and 110 = 0x6E, low byte first, so the value is
        // 0x6E66.
        assertEquals(0x6E66, crc.getValue());
    }

    /** As CheckedInputStream calls it: update(bytes, offset, length) covers length bytes from offset. */
    @Test
    public void blockUpdateAtAnOffsetGivesTheSameCrc() {
        byte[] frame = {16, 31, 2, 18, 14, 0, 56, 0, -127, 0, -126, 0, 2, 1, 2, 4, 1, 0, 2, 0, 102, 110, 16, 23};
        CRC_CCITT crc = new CRC_CCITT();
        // Offset 2 and length 18 cover the same bytes 2..19 as the loop in the test above.
        crc.update(frame, 2, 18);
        assertEquals(0x6E66, crc.getValue());
    }
}
