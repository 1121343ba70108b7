package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.gui.GUIFactory;
import obronex.v2k.servicetool.util.ErrorHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Filter that tracks the element nesting depth and hands each style element found directly under a
 * defstyle under the root to the GUI factory.
 */
public class StyleParser extends XMLFilterImpl {
    /** Maximum value is 10. **/
    private final int m_maxDepth = 10;

    /** Current depth in tree. **/
    private int m_curDepth;

    /** List with name of the element to use when depth ist m_curDepth. **/
    private Vector m_elementNames = null;

    /** GUI factory receiving the styles. **/
    private GUIFactory m_guiFactory = null;

    /**
     * Constructor.
     *
     * @param xmlreader
     *            Underlying parser.
     * @param guiFactory
     *            GUI factory.
     */
    public StyleParser(XMLReader xmlreader, GUIFactory guiFactory) {
        super(xmlreader);

        m_guiFactory = guiFactory;
        // One slot per depth, so nesting deeper than m_maxDepth makes get or set fail on the
        // Vector index.
        m_elementNames = new Vector();
        // Initialize for all depth with empty string
        for (int i = 0; i < m_maxDepth; i++) {
            m_elementNames.add("");
        }
        // Depth -1 means no document has started yet; startDocument sets it to 0 for the root.
        m_curDepth = -1;
    }

    /**
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException).
     * @param e
     *            Exception.
     */
    public void error(SAXParseException e) {
        ErrorHandler.report(ErrorHandler.ERROR, "Error in parsing XML file at line number "
                + e.getLineNumber(), e);
    }

    /**
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException).
     * @param e
     *            Exception.
     */
    public void fatalError(SAXParseException e) {
        ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number "
                + e.getLineNumber(), e);
    }

    /**
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException).
     * @param e
     *            Exception.
     */
    public void warning(SAXParseException e) {
        ErrorHandler.report(ErrorHandler.WARNING, "Error in parsing XML file at line number "
                + e.getLineNumber(), e);
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument().
     */
    public void startDocument() throws SAXException {
        // Depth 0 holds the root name, so a defstyle at depth 1 sees the root as its parent.
        m_curDepth = 0;
        setElementName(m_curDepth, TagConst.ROOT);
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(String, String, String,
     *      Attributes).
     * @param nsURI
     *            Namespace name.
     * @param lcName
     *            Local name.
     * @param qlName
     *            Qualified (prefixed) name.
     * @param atts
     *            Attributes.
     */
    public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
            throws SAXException {
        /** Indicates if tag is valid. */
        boolean validTag = false;
        String parentTag = null;
        String classid = null;
        // Go one level deeper and check that the parent tag is valid
        m_curDepth++;
        parentTag = getElementName(m_curDepth - 1);
        // An empty name means the parent at this depth was never recorded as valid, so the
        // hierarchy is reported as wrong but parsing continues.
        if (parentTag.equals("")) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file",
                    "Wrong XML hierarchy, no valid parent tag for tag=" + lcName);
        }
        if (qlName.equals("style") == true) {
            if (getElementName(m_curDepth - 1).equals("defstyle") == true) {
                validTag = true;
                classid = atts.getValue("class");
                // A style without a class attribute is accepted as a valid tag but is not passed
                // to the factory.
                if (classid != null) {
                    m_guiFactory.addStyle(classid, atts);
                }
            }
        } else if (qlName.equals("defstyle") == true) {
            if (getElementName(m_curDepth - 1).equals(TagConst.ROOT) == true) {
                validTag = true;
            }
        }
        // Remember valid tag for its depth
        if (validTag == true) {
            setElementName(m_curDepth, qlName);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(String, String, String).
     * @param nsURI
     *            Namespace name.
     * @param lcName
     *            Local name.
     * @param qlName
     *            Qualified (prefixed) name.
     */
    public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
        // Stored names are not cleared here; the next startElement at this depth overwrites the
        // slot only if the new tag is valid.
        m_curDepth--;
    }

    /**
     * Gets name of element at given depth.
     *
     * @param depth
     *            Depth.
     * @return Name or "".
     */
    private String getElementName(int depth) {
        return (String) m_elementNames.get(depth);
    }

    /**
     * Sets name of element at given depth.
     *
     * @param depth
     *            Depth.
     * @param name
     *            Name of element.
     */
    private void setElementName(int depth, String name) {
        m_elementNames.set(depth, name);
    }
}
