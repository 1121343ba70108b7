package obronex.v2k.servicetool.flashTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WinRegistryTest {

    /**
     * reg query output: CRLF lines, the key, then indented name, type and value separated by four
     * spaces.
     */
    private static final String OUTPUT = "\r\nHKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v3.5\r\n"
            + "    Install    REG_DWORD    0x1\r\n"
            + "    InstallPath    REG_SZ    C:\\Program Files\\NDP v3.5\r\n\r\n";

    /** The setup's .NET check reads a REG_DWORD; values of any type come whole, spaces included. */
    @Test
    public void readsTheValueOfTheKeyFromAQueryOutput() {
        assertEquals("0x1", WinRegistry.parseValue(OUTPUT, "Install"));
        // The value runs to the end of the line, inner spaces included.
        assertEquals("C:\\Program Files\\NDP v3.5", WinRegistry.parseValue(OUTPUT, "InstallPath"));
    }

    /** An absent value (reg query prints nothing on standard output) gives null: ".NET not installed". */
    @Test
    public void absentValueGivesNull() {
        assertNull(WinRegistry.parseValue(OUTPUT, "Version"));
        // Empty output gives null like an absent name.
        assertNull(WinRegistry.parseValue("", "Install"));
    }
}
