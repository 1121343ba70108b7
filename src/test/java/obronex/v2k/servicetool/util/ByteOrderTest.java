/*
 * Tests the byte-swap helpers against the static swapbyteorder flag, which the data access layer's
 * ByteOrder class also follows.
 */
package obronex.v2k.servicetool.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ByteOrderTest {

    @After
    public void restoreFlag() {
        // The flag is static, so it is reset after each test to keep later tests reading unswapped
        // values.
        ByteOrder.swapbyteorder = false;
    }

    /** One flag: set through the servicetool name, it also swaps in the data access layer. */
    @Test
    public void swapsOnlyWhenTheSharedFlagIsSet() {
        assertEquals(0x1234, ByteOrder.swapUnsignedShort(0x1234));
        // With the flag off, -1 read as an unsigned int is 0xFFFFFFFF, which is 4294967295.
        assertEquals(4294967295L, ByteOrder.swapUintToLong(-1));

        ByteOrder.swapbyteorder = true;
        // Only the servicetool class's flag was set, yet the data access layer's helper swaps as
        // well.
        assertEquals(0x3412, obronex.ak2.dataAccessLayer.helpers.ByteOrder.swapUnsignedShort(0x1234));
        assertEquals(0x78563412, ByteOrder.swapInteger(0x12345678));
        assertEquals((short) 0xFF00, ByteOrder.swapShort((short) 0x00FF));
    }
}
