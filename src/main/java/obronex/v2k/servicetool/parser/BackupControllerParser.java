package obronex.v2k.servicetool.parser;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Reads one attribute of the deftype header of a backup file (the header that
 * Device.getDeviceInformation writes and BackupReader reads); this class reads ak2:controller,
 * the controller tag such as "080Z0123\Ver 1-0x" or "080Z0123\Ver 1-0x\Hmi ver 2".
 */
public class BackupControllerParser extends XMLFilterImpl implements TypeConst {

	/** Current depth in tree; the header is the root element at depth 1. **/
	private int m_curDepth;

	/** Qualified name of the header attribute to read. **/
	private String m_attributeName = null;

	/** Value of the attribute, "" when the header has none. **/
	private String m_value = "";

	public BackupControllerParser() {
		this("ak2:controller");
	}

	/**
	 * @param attributeName
	 *            Qualified name of the deftype attribute to read.
	 */
	protected BackupControllerParser(String attributeName) {
		super();
		m_attributeName = attributeName;
		// Stays -1 until startDocument sets it to 0, after which the root element counts as depth
		// 1.
		m_curDepth = -1;
	}

	/**
	 * Parses a backup file; external entities and DTDs are not loaded.
	 *
	 * @param inputStream
	 *            The backup file.
	 * @return The attribute value, "" when the deftype header does not carry it.
	 */
	public String parseDoc(InputStream inputStream) throws ParserConfigurationException,
			SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// If the parser does not know one of these features, setFeature throws and parseDoc fails
		// instead of parsing with the feature on.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// Each call takes a new reader, and this filter gets its events when parse runs.
		setParent(factory.newSAXParser().getXMLReader());

		parse(new InputSource(inputStream));
		return m_value;
	}

	public void startDocument() throws SAXException {
		m_curDepth = 0;
		// Reset so that a second parseDoc on the same object does not return the previous file's
		// value.
		m_value = "";
	}

	public void startElement(String nsURI, String lcName, String qlName, Attributes atts)
			throws SAXException {
		m_curDepth++;
		// The parser decodes the &#xHHHH; references the names are written with.
		if ((m_curDepth == 1) && qlName.equals(DEFTYPE)) {
			String value = atts.getValue(m_attributeName);
			if (value != null) {
				m_value = value;
			}
		}
	}

	public void endElement(String nsURI, String lcName, String qlName) throws SAXException {
		m_curDepth--;
	}
}
