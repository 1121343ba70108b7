/*
 * Tests two SAX-driven parsers that read XML from in-memory strings. PmInitParser hands
 * name/address pairs to the product model, where the test reads them back through the static
 * DnProductModelManager.getM_atts(). DeviceParser fills the device database of a DatabaseHandler
 * through a DatabaseFactory, and the test looks a component up by cid.
 */
package obronex.v2k.servicetool.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.StringReader;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.database.DatabaseFactory;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;

import org.junit.Test;
import org.xml.sax.InputSource;

public class PmInitParserTest {

    /**
     * Four items: a name used once, a name given twice with the addresses .2 and .9, and a name
     * with no address.
     */
    private static final String PMINIT = "<pminit xmlns:ak2=\"x\">"
            + "<item ak2:pmwr=\"pmTestMainSwitch\" ak2:address=\"ak2.0.21.1.value.RD-WD\"/>"
            + "<item ak2:pmwr=\"pmTestSetpoint\" ak2:address=\"ak2.0.21.2.value.RD-WD\"/>"
            + "<item ak2:pmwr=\"pmTestSetpoint\" ak2:address=\"ak2.0.21.9.value.RD-WD\"/>"
            + "<item ak2:pmwr=\"pmTestNoAddress\"/></pminit>";

    /** At start the pairs go to the product model; a repeated name keeps its first address, a half pair is skipped. */
    @Test
    public void handsThePairsToTheProductModel() throws Exception {
        // Each parser gets its own XMLReader and reads the string through an InputSource, so no
        // file is needed.
        new PmInitParser(SAXParserFactory.newInstance().newSAXParser().getXMLReader())
                .parse(new InputSource(new StringReader(PMINIT)));
        Map<?, ?> pairs = DnProductModelManager.getM_atts();
        assertEquals("ak2.0.21.1.value.RD-WD", pairs.get("pmTestMainSwitch"));
        assertEquals("ak2.0.21.2.value.RD-WD", pairs.get("pmTestSetpoint"));
        // An item with a name but no address forms no pair, so no key is added for it.
        assertFalse(pairs.containsKey("pmTestNoAddress"));
    }

    /** A device whose cids leave a gap finds its component with a cid above the component count. */
    @Test
    public void findsAComponentWhoseCidIsAboveTheComponentCount() throws Exception {
        DatabaseHandler database = new DatabaseHandler();
        // The cids 1 and 3 leave 2 unused, so only two components are parsed and the clock's cid 3
        // is above that count.
        new DeviceParser(SAXParserFactory.newInstance().newSAXParser().getXMLReader(), new DatabaseFactory(database))
                .parse(new InputSource(new StringReader("<DEVICE><COMP name=\"Main switch\" cid=\"1\"/>"
                        + "<COMP name=\"Clock\" cid=\"3\"/></DEVICE>")));
        // Lookup goes by cid, not by position, so getComponent(3) must find the clock even though
        // only two components exist.
        assertEquals("Clock", database.getDeviceDatabase().getComponent(3).getName());
    }
}
