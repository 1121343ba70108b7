/*
 * Tests GUIGroupParser over a reader from the default JAXP SAX factory in three ways: parsing a
 * group document and then asking for parameters by group index and unit and for names by address;
 * writing a group file from a presentation document through CreateGroupFile and the two-argument
 * parse, then reading that file back; and parsing a tiny group file as GUIPreParser reads it. Each
 * query answers from whatever the same parser instance parsed last. JUnit builds a new test object
 * for each test, so every test starts with a fresh parser and temporary folder.
 */
package obronex.v2k.servicetool.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import com.sun.java.util.collections.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class GUIGroupParserTest {

    /**
     * Service carries ak2:groupsdisable, so the counted groups are Thermostat at index 0 and
     * Alarms at index 1; Thermostat lists Cut in, Pressure and Cut out in that order, with
     * Pressure the only one not in THERMODYNTEMP.
     */
    private static final String GROUPS = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><groups xmlns:ak2=\"x\">"
            + "<groupname ak2:name=\"Service\" ak2:groupsdisable=\"st\">"
            + "<parameter ak2:parametertext=\"Hidden\" ak2:address=\"ak2.0.30.1.value.RD-WD\" ak2:unit=\"THERMODYNTEMP\"/></groupname>"
            + "<groupname ak2:name=\"Thermostat\">"
            + "<parameter ak2:parametertext=\"Cut in\" ak2:address=\"ak2.0.21.1.value.RD-WD\" ak2:unit=\"THERMODYNTEMP\"/>"
            + "<parameter ak2:parametertext=\"Pressure\" ak2:address=\"ak2.0.21.3.value.RD-WD\" ak2:unit=\"PRESSURE\"/>"
            + "<parameter ak2:parametertext=\"Cut out\" ak2:address=\"ak2.0.21.2.value.RD-WD\" ak2:unit=\"THERMODYNTEMP\"/></groupname>"
            + "<groupname ak2:name=\"Alarms\">"
            + "<parameter ak2:parametertext=\"High alarm\" ak2:address=\"ak2.0.22.1.value.RD-WD\" ak2:unit=\"THERMODYNTEMP\"/></groupname>"
            + "</groups>";

    /**
     * Gives each test its own directory, removed afterwards, so the groups3.xml written or created
     * in one test is never seen by another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final GUIGroupParser parser;

    public GUIGroupParserTest() throws Exception {
        // The default factory is not namespace-aware, so the ak2: prefixes stay part of the
        // element and attribute names the parser receives.
        parser = new GUIGroupParser(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
    }

    /**
     * The probe selection lists a group's parameters of the filter unit, in file order; the index
     * counts the groups shown (a disabled group is not one), as the device's group order does.
     */
    @Test
    public void sortedParametersOfAGroupByUnit() throws Exception {
        parser.parse(new InputSource(new StringReader(GROUPS)));
        // The parameters in this file carry units, and the filter is reported on; the unit-less
        // file in the last test leaves it off.
        assertTrue(parser.isFilterEnabled());
        // Index 0 resolves to Thermostat, not the disabled Service group; Pressure drops out by
        // unit, and the two that remain keep their order in the file.
        assertEquals(Arrays.asList("Cut in ak2.0.21.1.value.RD-WD", "Cut out ak2.0.21.2.value.RD-WD"),
                texts(parser.getSortedparameters(0, "THERMODYNTEMP")));
        // Index 1 is Alarms; if the disabled group were counted, this index would give
        // Thermostat's parameters instead.
        assertEquals(Arrays.asList("High alarm ak2.0.22.1.value.RD-WD"), texts(parser.getSortedparameters(1, "THERMODYNTEMP")));
        // The name is the parametertext of the parameter with that address, found here in the
        // second counted group.
        assertEquals("Cut out", parser.getName("ak2.0.21.2.value.RD-WD"));
    }

    /**
     * Without a group file, one is written from the presentation file: a group per heading with the
     * inputs of its rows under the text of the span before them.
     */
    @Test
    public void writesTheGroupFileFromTheViews() throws Exception {
        // Called before the presentation parse, with the folder and file name that the following
        // two-argument parse writes to.
        parser.CreateGroupFile(folder.getRoot().getPath(), "groups3.xml");
        // The table's second row has an input with no span and no unit, and the second div holds
        // only a heading, so it gives a group with no inputs.
        parser.parse(new InputSource(new StringReader("<html xmlns:ak2=\"x\"><body>"
                + "<div id=\"parameters\"><h2>Thermostat</h2><table>"
                + "<tr><td><span>Cut in</span></td><td><input ak2:address=\"ak2.0.21.1.value.RD-WD\" ak2:unit=\"THERMODYNTEMP\"/></td></tr>"
                + "<tr><td><input ak2:address=\"ak2.0.21.9.value.RD-WD\"/></td></tr>"
                + "<tr><td><span>Pressure</span></td><td><input ak2:address=\"ak2.0.21.3.value.RD-WD\" ak2:unit=\"PRESSURE\"/></td></tr>"
                + "</table></div><div id=\"empty\"><h2>Menu</h2></div></body></html>")), null);

        // The written file is read back through the ordinary one-argument parse, the same path a
        // shipped group file takes.
        parser.parse(new InputSource(new FileInputStream(new File(folder.getRoot(), "groups3.xml"))));
        // Of the heading's inputs, only Cut in has the THERMODYNTEMP unit; the span-less input and
        // Pressure are left out.
        assertEquals(Arrays.asList("Cut in ak2.0.21.1.value.RD-WD"), texts(parser.getSortedparameters(0, "THERMODYNTEMP")));
        // The name comes from the span in the cell before the input, so Pressure keeps its text
        // even though its unit is not the one filtered here.
        assertEquals("Pressure", parser.getName("ak2.0.21.3.value.RD-WD"));
    }

    /**
     * A group file shorter than 64 bytes, of a controller without groups, is read as the log views
     * read it (GUIPreParser.NEWreadFile) and holds no units.
     */
    @Test(timeout = 10000)
    public void aShortGroupFileIsReadAsTheLogViewsReadIt() throws Exception {
        // The file is well under 64 bytes, and the 10 s timeout makes a read that hangs fail the
        // test instead of stalling the run.
        File groups = folder.newFile("groups3.xml");
        Files.write(groups.toPath(), "<?xml version=\"1.0\"?><groups/>".getBytes("ISO-8859-1"));
        // NEWreadFile returns the file content as a String, and that text, not the file, is what
        // gets parsed.
        parser.parse(new InputSource(new StringReader(GUIPreParser.instance().NEWreadFile(groups.getPath()))));
        // An empty groups element holds no parameters and no units, so the filter stays off.
        assertFalse(parser.isFilterEnabled());
    }

    /**
     * Each Vector entry is a String[] whose first two entries, text then address, are joined with
     * a space so whole lists can be compared with assertEquals.
     */
    private static List<String> texts(Vector parameters) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < parameters.size(); i++) {
            String[] parameter = (String[]) parameters.get(i);
            texts.add(parameter[0] + " " + parameter[1]);
        }
        return texts;
    }
}
