package obronex.v2k.servicetool.bom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

public class DnEnumerationsTest {

    @After
    public void clear() {
        // The enumerations are one shared instance. They are cleared after each test so these
        // entries cannot reach other tests.
        DnEnumerations.instance().clear();
    }

    /** Enumeration texts are found by key and keys by text; an unknown key is an error. */
    @Test
    public void looksUpKeysAndTexts() throws Exception {
        DnEnumerations enums = DnEnumerations.instance();
        enums.putEnumValue("OnOff", 0, "Off");
        enums.putEnumValue("OnOff", 1, "On");

        assertEquals("On", enums.getEnumValue("OnOff", 1));
        assertEquals(0, enums.getEnumKey("OnOff", "Off"));
        try {
            // Key 2 was never put for "OnOff".
            enums.getEnumValue("OnOff", 2);
            fail();
        } catch (DnEnumerationException e) {
            // expected
        }
    }
}
