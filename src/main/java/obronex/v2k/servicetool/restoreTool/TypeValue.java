package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnTypesFactory;
import obronex.v2k.servicetool.parser.TypeConst;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * SAX filter that reads a types file. It registers basic types with DnTypesFactory and enumeration
 * entries with UnReslovedParameterDialog. Only deftype, simpletype and enumeration tags at the
 * expected nesting are recorded.
 */
public class TypeValue extends XMLFilterImpl implements TypeConst {
	/** maximum hierarchy length in XML file */
	private final int m_maxDepth = 10;

	/** current depth */
	private int m_curDepth;

	/** Names of elements of xml file */
	private Vector m_elementNames = null;

	private String m_enumName = null;

	private FileOutputStream fileStream = null;
	private DataOutputStream dataStream = null;

	public TypeValue(XMLReader xmlReader) {
		super(xmlReader);
		m_elementNames = new Vector();
		// Pre-filled with empty names so that get and set by depth work up to depth 9. Deeper
		// nesting throws an index error.
		for (int i = 0; i < m_maxDepth; ++i) {
			m_elementNames.add("");
		}
		m_curDepth = -1;
	}

	/**
	 * Resets the depth and marks the document root.
	 * 
	 * @throws SAXException
	 * 
	 * @see org.xml.sax.ContentHandler#startDocument
	 */
	public void startDocument() throws SAXException {
		m_curDepth = 0;
		setElementName(m_curDepth, ROOT);
	}

	/**
	 * Fired when tag started. Registers basic types and enumeration entries.
	 */
	public void startElement(String nsURI, String lcName, String qlName,
			Attributes atts) throws SAXException {
		boolean valid = false;
		// Depth is raised for every tag, even one that is not recorded. Its slot then keeps a
		// stale or empty name, so its children fail the parent checks.
		++m_curDepth;

		String parentTag = getElementName(m_curDepth - 1);
		if (parentTag.equals("")) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Error in XML file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
		}

		if (qlName.equals(SIMPLETYPE)) {
			if (getElementName(m_curDepth - 1).equals(DEFTYPE)) {
				/* <simpletype ...> */
				valid = true;

				String name = atts.getValue(NAME);
				String id = atts.getValue(ID);
				String base = atts.getValue(BASE);
				if ((base != null) && (base.equals(ENUM))) { // this is an
					// enumeration!
					m_enumName = name;
				} else {
					// A non-enumeration simpletype resets the name, so any enumeration children of
					// it are ignored.
					m_enumName = null;
					DnTypesFactory.addBasicType(name, id);
				}
			}
		}
		else if (qlName.equals(ENUMERATION)) {
			// enumeration
			if (getElementName(m_curDepth - 1).equals(SIMPLETYPE)) {
				valid = true;

				if (m_enumName != null) { // an enumeration list!
					String key = atts.getValue(VALUE); // the value as text
					String text = atts.getValue(TEXT); // the text

					UnReslovedParameterDialog.addEnumeration(m_enumName, key, text);
				}
			}
		}
		else if (qlName.equals(DEFTYPE)) {
			if (getElementName(m_curDepth - 1).equals(ROOT))
				valid = true;
		}
		if (valid) { // add hierarchy
			setElementName(m_curDepth, qlName);
		}
	}

	/**
	 * Fired on tag ends. Decrements depth level
	 */
	public void endElement(String nsURI, String lcName, String qlName)
			throws SAXException {
		--m_curDepth;
	}

	/**
	 * Getter for property elementName.
	 * 
	 * @param depth
	 *            of searched tag
	 * 
	 * @return String of searched tag (parent)
	 */
	private String getElementName(int depth) {
		return (String) m_elementNames.get(depth);
	}

	/**
	 * Setter for property elementName.
	 * 
	 * @param depth
	 *            of searched tag
	 * @param text
	 *            string - the name of tag
	 */
	private void setElementName(int depth, String text) {
		m_elementNames.set(depth, text);
	}

}
