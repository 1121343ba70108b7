/*
 * Checks that RestoreRACParser takes restore_rac only from the ak2:servicetool element of a
 * presentation document; each check builds a fresh parser.
 */
package obronex.v2k.servicetool.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class RestoreRACParserTest {

    /**
     * Builds a new parser for each document, so one result never carries over into the next check.
     */
    private static String restoreRAC(String pview) throws Exception {
        RestoreRACParser parser = new RestoreRACParser(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
        parser.parse(new InputSource(new StringReader(pview)));
        return parser.getRestoreRAC();
    }

    /** A restore writes with the restore write only when the presentation file asks for it. */
    @Test
    public void restoreMethodComesFromTheServicetoolElement() throws Exception {
        assertEquals("1", restoreRAC("<html xmlns:ak2=\"urn:x\"><head><ak2:servicetool restore_rac=\"1\">C</ak2:servicetool></head>"
                + "<body><div id=\"main\"/></body></html>"));
        // The same attribute on a div is ignored, and a head without a servicetool element gives
        // null.
        assertNull(restoreRAC("<html><head/><body><div id=\"main\" restore_rac=\"1\"/></body></html>"));
    }
}
