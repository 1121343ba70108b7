/*
 * Checks that FilenameConverter.convert resolves a relative path, written with backslashes or
 * forward slashes, below user.dir with platform separators.
 */
package obronex.v2k.servicetool.conversion;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class FilenameConverterTest {

    /** Either slash becomes the platform separator below user.dir; spaces stay. */
    @Test
    public void resolvesBelowTheWorkingFolder() {
        // With user.dir "/w" on Linux this is "/w/IconsAK2/a b.gif".
        String expected = System.getProperty("user.dir") + File.separator + "IconsAK2" + File.separator + "a b.gif";
        // A leading backslash still resolves below user.dir.
        assertEquals(expected, FilenameConverter.convert("\\IconsAK2\\a b.gif"));
        assertEquals(expected, FilenameConverter.convert("IconsAK2/a b.gif"));
    }
}
