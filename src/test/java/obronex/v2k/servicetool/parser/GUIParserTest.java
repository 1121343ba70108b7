/*
 * Runs GUIParser over a one-window view with a GUIFactory stub that logs every callback as a
 * string, then compares the whole log against the expected sequence. The expected list fixes both
 * the order and the depth of the calls: each object is created before its text arrives and is
 * closed by an end call at the same depth, a table brings row, header and cell calls and a
 * trailing endTable, and startWindow and endWindow enclose the window. Implementing GUIObjectConst
 * lets the test use the CLASSID_ constants without a class prefix.
 */
package obronex.v2k.servicetool.parser;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import obronex.v2k.servicetool.gui.GUIFactory;
import obronex.v2k.servicetool.gui.GUIObjectConst;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

public class GUIParserTest implements GUIObjectConst {

    /** A window as GUIPreParser hands it over: the header, one div and the footer. */
    private static final String VIEW = "<html xmlns:ak2=\"x\"><head><ak2:servicetool lck_enabled=\"false\">080Z0123</ak2:servicetool></head><body>\n"
            + "<div id=\"parameters\"><h2>Parameters</h2>\n"
            + "<table ak2:cols=\"2\"><tr><th><span>Name</span></th><td><input ak2:address=\"21:2\"/></td></tr></table>\n"
            + "<select><option value=\"0\">Off</option></select>\n"
            + "<object class=\"Navigator\"><param name=\"buttons\" value=\"main\"/></object>\n"
            + "</div></body></html>";

    /** Records the factory calls as "call depth detail". */
    private final List<String> calls = new ArrayList<String>();

    /**
     * The two addComponent overloads log the class name or the numeric class id, so the expected
     * list shows which overload the parser chose; for this view every entry is numeric.
     */
    private final GUIFactory factory = new GUIFactory() {
        public void clearObjects() { calls.add("clear"); }
        public void addComponent(int depth, Attributes atts, String className) { calls.add("component " + depth + " " + className); }
        public void addComponent(int depth, Attributes atts, int classNameID) { calls.add("component " + depth + " " + classNameID); }
        public void addTableRow(int depth, Attributes atts) { calls.add("row " + depth); }
        public void addTableElement(int depth, Attributes atts) { calls.add("cell " + depth); }
        public void addTableHeaderElement(int depth, Attributes atts) { calls.add("header " + depth); }
        public void addParameter(int depth, Attributes atts) { calls.add("param " + depth + " " + atts.getValue("name")); }
        public void addApplication(Attributes atts) { calls.add("application " + atts.getValue("lck_enabled")); }
        public void addSplitPane(int depth, Attributes atts) { calls.add("split " + depth); }
        public void addSplitElement(int depth, Attributes atts) { calls.add("splitelement " + depth); }
        public void endTable() { calls.add("endTable"); }
        public void endObjectElement(int depth) { calls.add("end " + depth); }
        public void dataContent(int depth, String content, String classname) { calls.add("content " + depth + " " + classname + " " + content); }
        public void addStyle(String classid, Attributes atts) { calls.add("style " + classid); }
        public void startWindow() { calls.add("startWindow"); }
        public void endWindow() { calls.add("endWindow"); }
    };

    /**
     * Each element builds its object at its depth: a label in a th is a column header, an input in
     * a td a table text field; texts go to their objects, and the table and window are closed.
     */
    @Test
    public void buildsTheObjectsOfAWindow() throws Exception {
        // The parser takes its reader and the factory up front, and parse then pushes each element
        // and text of the view into the factory.
        new GUIParser(SAXParserFactory.newInstance().newSAXParser().getXMLReader(), factory)
                .parse(new InputSource(new StringReader(VIEW)));
        // Depth is the element's nesting level with html at 1: servicetool and the div at 3, h2,
        // table, select and object at 4, tr at 5, th and td at 6, span, input and option at 7 or
        // 5. The div becomes the GUIFrame before startWindow. tr, th and td get no end call, and
        // the table's end 4 comes before endTable.
        assertEquals(Arrays.asList(
                "application false", "content 3 ak2:servicetool 080Z0123",
                "component 3 " + CLASSID_GUIFrame, "startWindow",
                "component 4 " + CLASSID_GUILabel, "content 4 h2 Parameters", "end 4",
                "component 4 " + CLASSID_GUITable, "row 5",
                "header 6", "component 7 " + CLASSID_GUITableElementLabelHeader, "content 7 span Name", "end 7",
                "cell 6", "component 7 " + CLASSID_GUITableElementTextField, "end 7",
                "end 4", "endTable",
                "component 4 " + CLASSID_GUIDropdownBox, "component 5 " + CLASSID_GUIDropdownBoxOption,
                "content 5 option Off", "end 5", "end 4",
                "component 4 " + CLASSID_GUIGraphicsObject, "param 5 buttons", "end 4",
                "end 3", "endWindow"), calls);
    }
}
