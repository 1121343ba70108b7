package obronex.v2k.servicetool.parser;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class BackupControllerParserTest {

    /** A backup header as Device.getDeviceInformation writes it, with one variable. */
    private static final String BACKUP = "<?xml version=\"1.0\"?>"
            + "<deftype xmlns:ak2=\"http://www.vendor.example/v2k/dtd/devicesceens.dtd\""
            + " ak2:checksum=\"00000012345\" ak2:servicetool=\"x\""
            + " ak2:controller=\"080Z0123\\Ver 1-0x\\Hmi ver 2\" ak2:productversion=\"\""
            + " ak2:devicename=\"&#x0044;&#x0031;\" ak2:deviceid=\"0\" ak2:sitename=\"&#x0053;&#x00e5;\">\r\n"
            + "<VAR ak2:storagetype=\"5\" ak2:address=\"ak2.0.21.2.value.RD-WD\" value=\"10\"/>\r\n"
            + "</deftype>";

    private static InputStream backup(String text) throws Exception {
        // ISO-8859-1 gives one byte per character, so å stays a single byte, as in the header.
        return new ByteArrayInputStream(text.getBytes("ISO-8859-1"));
    }

    /** Offline start finds the cache folder by the controller tag and names the site. */
    @Test
    public void headerGivesControllerTagAndDecodedSiteName() throws Exception {
        // The tag comes back exactly as written, backslashes included.
        assertEquals("080Z0123\\Ver 1-0x\\Hmi ver 2", new BackupControllerParser().parseDoc(backup(BACKUP)));
        assertEquals("S\u00e5", new SitenameParser().parseDoc(backup(BACKUP)));
    }

    /** Callers split the tag and use it in a path, so a header without it gives "". */
    @Test
    public void missingAttributeGivesEmptyString() throws Exception {
        // Only the root element's attribute counts; the same attribute on a child gives "".
        assertEquals("", new SitenameParser().parseDoc(backup("<deftype><VAR ak2:sitename=\"x\"/></deftype>")));
    }
}
